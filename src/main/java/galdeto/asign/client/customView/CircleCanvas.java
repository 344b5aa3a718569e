/*
 * Draws a gradient-filled circle and, on request, animates a translucent pie wedge growing outward
 * from the view's midpoint. A caller supplies geometry and colours, then `drawColor` with a start
 * angle. `DrawAngleAnimation` then feeds a rising radius and alpha back into the view for 200 ms.
 * When it ends, the wedge is cleared and the `Listener` is told.
 */
package galdeto.asign.client.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CircleCanvas extends View implements Animation.AnimationListener {
    private int mCenterColor;
    private int mEdgeColor;
    private int mClickedColor;
    private RectF mRect;

    private int mWidth;
    private int mHeight;

    private int mCircleX;
    private int mCircleY;

    /**
     * Radius of the main circle and also the final radius the wedge animation grows to.
     */
    private int mRadius;
    private int mInitAngle = 0;
    private float mAnimationRadius = 0.0f;
    private int mArcAlpha = 0;

    private DrawAngleAnimation mDrawAngleAnimation;
    private boolean mCircleClicked;
    private int mItemSectionAngle;
    private Listener mListener;

    public interface Listener
    {
        void onAnimationFinished();
    }

    public CircleCanvas(Context context) {
        super(context);
    }

    /**
     * Until this runs, every size is zero; `RadialGradient` rejects a non-positive radius, so call
     * it before the first draw.
     */
    public void updateCircleValues(int mWidth, int mHeight, int mRadius, int mCircleX,
                                  int mCircleY) {
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        this.mRadius = mRadius;
        this.mCircleX = mCircleX;
        this.mCircleY = mCircleY;
    }

    public void setCircleCanvasColors(int mCenterColor, int mEdgeColor, int mClickedColor) {
        this.mCenterColor = mCenterColor;
        this.mEdgeColor = mEdgeColor;
        this.mClickedColor = mClickedColor;
    }

    public int getItemSectionAngle() {
        return mItemSectionAngle;
    }

    public void setItemSectionAngle(int mItemSectionAngle) {
        this.mItemSectionAngle = mItemSectionAngle;
    }

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);

        // The gradient is centred on the view's midpoint, not on `mCircleX`/`mCircleY`; MIRROR
        // reflects the colours beyond `mRadius`.
        circlePaint.setShader(new RadialGradient(mWidth / 2, mHeight / 2, mRadius, mCenterColor, mEdgeColor, Shader.TileMode.MIRROR));
        canvas.drawCircle(mCircleX, mCircleY, mRadius, circlePaint);

        // The wedge is drawn only between `drawColor` and `clearColor`, which toggle
        // `mCircleClicked`.
        if (mCircleClicked) {
            mRect = new RectF();
            Paint arcPaint = new Paint();
            arcPaint.setAntiAlias(true);
            arcPaint.setColor(mClickedColor);
            arcPaint.setAlpha(mArcAlpha);

            // Square bounding box around the view midpoint; with a 400×400 view and animation
            // radius 50 it spans 150 to 250 on both axes.
            mRect.set(mWidth / 2 - mAnimationRadius, mHeight / 2 - mAnimationRadius, mWidth / 2 + mAnimationRadius, mHeight / 2 + mAnimationRadius);
            // `useCenter` true joins the arc to the centre, giving a pie slice from `mInitAngle`
            // sweeping `mItemSectionAngle` degrees, e.g. 90 and 60 cover 90° to 150°.
            canvas.drawArc(mRect, mInitAngle, mItemSectionAngle, true, arcPaint);
        }
    }

    /**
     * The radius is reset to zero before the animation is built, because its constructor reads the
     * current radius as its starting point.
     */
    public void drawColor(int initAngle) {
        this.mCircleClicked = true;
        this.mInitAngle = initAngle;
        this.mAnimationRadius = 0f;
        mDrawAngleAnimation = new DrawAngleAnimation(this, mRadius);
        mDrawAngleAnimation.setDuration(200);
        mDrawAngleAnimation.setFillAfter(true);
        mDrawAngleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mDrawAngleAnimation.setAnimationListener(this);
        startAnimation(mDrawAngleAnimation);
    }

    public void clearColor() {
        this.mCircleClicked = false;
        invalidate();
    }

    public float getAnimationRadius() {
        return mAnimationRadius;
    }

    public void setAnimationRadius(float mAnimationRadius) {
        this.mAnimationRadius = mAnimationRadius;
    }


    public int getArcAlpha() {
        return mArcAlpha;
    }

    public void setArcAlpha(int mArcAlpha) {
        this.mArcAlpha = mArcAlpha;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        clearColor();
        if (mListener != null)
        {
            mListener.onAnimationFinished();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public class DrawAngleAnimation extends Animation {

        private float oldRadius;
        private float newRadius;
        private CircleCanvas arcView;

        /**
         * The start radius is captured here, so it reflects whatever `mAnimationRadius` held when
         * the animation was created.
         */
        public DrawAngleAnimation(CircleCanvas circelView, int newRadius) {
            this.oldRadius = circelView.getAnimationRadius();
            this.newRadius = newRadius;
            this.arcView = circelView;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The radius grows linearly from zero by the span between the radii; with old 0 and
            // new 100, time 0.5 gives 50.
            float radius = 0.0f + (newRadius - oldRadius) * interpolatedTime;
            arcView.setAnimationRadius(radius);

            // The alpha ramps from 0 to 130 out of 255, so the wedge stays semi-transparent even
            // at its end.
            float alpha = 0.0f + (130) * interpolatedTime;
            arcView.setArcAlpha((int) alpha);
            arcView.requestLayout();
        }
    }
}
