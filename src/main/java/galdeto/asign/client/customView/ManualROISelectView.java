package galdeto.asign.client.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import galdeto.asign.client.R;

/**
 * Transparent layer over a photo that shows the region the user is selecting: the area outside
 * the rectangle is shaded and the rectangle outlined. It takes no touches itself, so they reach
 * the photo view below, whose owner reports the rectangle here in this view's coordinates.
 */
public class ManualROISelectView extends View {

    private RectF selection;
    private final Paint shadePaint = new Paint();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlineShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ManualROISelectView(Context context) {
        super(context);
        init();
    }

    public ManualROISelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ManualROISelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        shadePaint.setColor(getResources().getColor(R.color.translucent_shadow_dark));
        shadePaint.setStyle(Paint.Style.FILL);
        outlinePaint.setColor(getResources().getColor(R.color.colorAccent));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * density);
        outlinePaint.setPathEffect(new DashPathEffect(new float[]{8 * density, 4 * density}, 0));
        outlineShadowPaint.setColor(Color.BLACK);
        outlineShadowPaint.setStyle(Paint.Style.STROKE);
        outlineShadowPaint.setStrokeWidth(4 * density);
    }

    /**
     * Shows the given rectangle, or no selection for null. The rectangle is copied.
     */
    public void drawRect(RectF rect) {
        selection = rect == null ? null : new RectF(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selection == null) {
            return;
        }
        RectF r = new RectF(selection);
        r.sort();
        int w = getWidth();
        int h = getHeight();
        // Shade above, below, left and right of the selection.
        canvas.drawRect(0, 0, w, r.top, shadePaint);
        canvas.drawRect(0, r.bottom, w, h, shadePaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, shadePaint);
        canvas.drawRect(r.right, r.top, w, r.bottom, shadePaint);
        canvas.drawRect(r, outlineShadowPaint);
        canvas.drawRect(r, outlinePaint);
    }
}
