package galdeto.asign.client.mainMenu;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import galdeto.asign.client.R;
import galdeto.asign.client.customView.CircleCanvas;
import galdeto.asign.client.customView.CircleViewButton;

import java.util.ArrayList;
import java.util.List;

public class CircleView extends RelativeLayout
{
    /**
     * ARGB defaults, used when the matching XML attribute is absent.
     */
    private static int kCircleViewDefaultCenterColor = 0xB4F1F1F2;
    private static int kCircleViewDefaultEdgeColor = 0xC8BCBABE;
    private static int kCircleViewDefaultClickedColor = 0x3C000000;
    private static int kCircleViewDefaultItemIconColor = 0xFF000000;
    private static int kCircleViewDefaultItemTextColor = 0xFF000000;

    private Context mContext;

    private int mWidth;
    private int mHeight;
    private int mRadius;
    private int mPaddingX;
    private int mPaddingY;
    private int mCircleX;
    private int mCircleY;

    /**
     * In degrees. Item 0 is centred on this angle, measured counterclockwise from the right-hand
     * side of the circle.
     */
    private double mOffsetAngle = 0; //Puts all object in the right position
    private int mItemSectionAngle;   //Angle between every object
    private int mItemSize;
    private int mItemPosition;       //How far are the items from the center of the circle
    private RelativeLayout itemsLayout;

    private int mCenterColor;
    private int mEdgeColor;
    private int mClickedColor;
    private int mItemIconColor;
    private int mItemTextColor;

    private List<CircleViewItem> mObjectsList;
    private boolean mIsTouchable = true;

    private CircleCanvas mCircleCanvas;
    //if object was clicked save it
    private int actionDownItem = -1;

    public CircleView(Context context)
    {
        super(context);
        init(context, null);
    }

    public CircleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public List<CircleViewItem> getObjectsList()
    {
        return mObjectsList;
    }

    public void setObjectsList(List<CircleViewItem> objectsList)
    {
        mObjectsList = new ArrayList<CircleViewItem>();
        mObjectsList = objectsList;

        removeView(itemsLayout);
        addObjectsToView();
    }

    public int getCenterColor()
    {
        return mCenterColor;
    }

    public void setCenterColor(int color)
    {
        this.mCenterColor = color;
    }

    public int getEdgeColor()
    {
        return mEdgeColor;
    }

    public void setEdgeColor(int color)
    {
        this.mEdgeColor = color;
    }

    public double getOffsetAngle()
    {
        return mOffsetAngle;
    }

    public void setOffsetAngle(double angle)
    {
        this.mOffsetAngle = angle;
    }

    public int getItemIconColor() { return mItemIconColor; }

    public void setItemIconColor(int iconColor) { this.mItemIconColor = iconColor; }

    public int getItemTextColor() { return mItemTextColor; }

    public void setItemTextColor(int itemTextColor) { this.mItemTextColor = itemTextColor; }

    public int getItemPosition()
    {
        return mItemPosition;
    }

    public void setItemPosition(int position)
    {
        this.mItemPosition = position;
    }

    public int getClickedColor()
    {
        return mClickedColor;
    }

    public void setClickedColor(int clickedColor)
    {
        this.mClickedColor = clickedColor;
    }

    public boolean isTouchable()
    {
        return mIsTouchable;
    }

    public void setTouchable(boolean isTouchable)
    {
        this.mIsTouchable = isTouchable;
    }


    private void init(Context context, AttributeSet attrs)
    {
        mContext = context;
        // With null attrs, as when built from code, every getter below falls back to its default.
        TypedArray arr = getContext().obtainStyledAttributes(attrs,
                R.styleable.CircleView);

        mCenterColor = arr.getColor(R.styleable.CircleView_centerColor, kCircleViewDefaultCenterColor);
        mEdgeColor = arr.getColor(R.styleable.CircleView_edgeColor, kCircleViewDefaultEdgeColor);
        mItemIconColor = arr.getColor(R.styleable.CircleView_itemIconColor, kCircleViewDefaultItemIconColor);
        mItemTextColor = arr.getColor(R.styleable.CircleView_textColor, kCircleViewDefaultItemTextColor);
        mClickedColor = arr.getColor(R.styleable.CircleView_clickedColor, kCircleViewDefaultClickedColor);
        mItemSize = arr.getInt(R.styleable.CircleView_itemSize, (int)getResources().getDimension(R.dimen.circle_item_size));

        // Must come after all attributes are read, because the array cannot be used once recycled.
        arr.recycle();

        // Animates children being added and removed, including the rebuild after each layout
        // change.
        this.setLayoutTransition(new LayoutTransition());
        mCircleCanvas = new CircleCanvas(context);
        mCircleCanvas.setCircleCanvasColors(mCenterColor, mEdgeColor, mClickedColor);

        // The canvas is added first, so the items layout added later is drawn over it.
        addView(mCircleCanvas);
        createOnTouchListener();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        if (changed)
        {
            int w = getWidth();
            int h = getHeight();

            int pl = getPaddingLeft();
            int pr = getPaddingRight();
            int pt = getPaddingTop();
            int pb = getPaddingBottom();

            mWidth = w - (pr + pl);
            mHeight = h - (pb + pt);

            // Largest circle that fits the content box. For 400x300 the radius is 150, mPaddingX
            // is 50 and mPaddingY is 0.
            mRadius = Math.min(mWidth, mHeight);
            mRadius = mRadius/2;

            mPaddingX = mWidth/2 - mRadius;
            mPaddingY = mHeight/2 - mRadius;

            mCircleX = pl + mWidth/2;
            mCircleY = pt + mHeight/2;
            // Overwrites any value from setItemPosition whenever the layout changes. A radius of
            // 150 gives 100.
            mItemPosition = (int)(mRadius/1.5);

            if (mObjectsList != null)
            {
                // The geometry changed, so the canvas and all buttons are rebuilt at the new
                // positions.
                removeAllViews();
                addObjectsToView();
            }

            mCircleCanvas.updateCircleValues(mWidth, mHeight, mRadius, mCircleX, mCircleY);
        }
    }


    private void createOnTouchListener()
    {
        /**
         * Get coordinates where user touched the screen and send them to getTouchedZone function
         */
        this.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (mIsTouchable)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                        event.getAction() == MotionEvent.ACTION_UP)
                    {
                        CircleView.this.getTouchedZone(event);
                    }
                    // Consuming ACTION_DOWN is what makes this view receive the later ACTION_UP.
                    // When not touchable, events pass on.
                    return true;
                }
                return false;
            }
        });
    }

    private void addObjectsToView()
    {
        itemsLayout = new RelativeLayout(mContext);
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(itemsLayout);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(mItemSize, mItemSize);

        if(mObjectsList != null && mObjectsList.size() > 0)
        {
            if(mObjectsList.size() == 1)
            {
                mItemSectionAngle = 360;
                CircleViewItem currentObject = mObjectsList.get(0);
                CircleViewButton button = new CircleViewButton(mContext, null);
                button.setLayoutParams(rlp);
                button.setTextVisibility(View.GONE);

                //Set this object's image
                button.setImageDrawable(getResources().getDrawable(currentObject.getObjectIconResource()));
                //Change image color
                button.setImageColorFilter(mItemIconColor);
                //Give the image and text a decent size
                button.scaleImage(1.2f,1.2f);

                //Give this object's button an Listener
                button.setOnClickListener(currentObject.getOnClickListener());
                // Buttons take no touches themselves. The view's own touch listener reaches their
                // click listeners through performClick.
                button.setClickable(false);

                //Set Position of item
                button.setX(mWidth/2 - mItemSize/2);
                button.setY(mHeight/2 - mItemSize/2);

                //Add the button to the view
                itemsLayout.addView(button);
            }
            else
            {
                // Integer division: with 7 items each section is 51 degrees, so the sections span
                // 357 degrees and not 360.
                mItemSectionAngle = 360/mObjectsList.size();
                //For each object create a button
                for (int count = 0; count < mObjectsList.size(); count++)
                {
                    CircleViewItem currentObject = mObjectsList.get(count);

                    CircleViewButton button = new CircleViewButton(mContext, null);
                    button.setLayoutParams(rlp);

                    //Set this object's text
                    button.setText(currentObject.getObjectTitle());
                    button.setTextColor(mItemTextColor);
                    //Set this object's image
                    button.setImageDrawable(getResources().getDrawable(currentObject.getObjectIconResource()));
                    //Change color of image
                    button.setImageColorFilter(mItemIconColor);
                    //Give this object's button an Listener
                    button.setOnClickListener(currentObject.getOnClickListener());

                    button.setClickable(false);

                    //Set Position of item
                    double angle = getAngleButton(count);
                    button.setX(getButtonPositionX(angle));
                    button.setY(getButtonPositionY(angle));

                    //Add the button to the view
                    itemsLayout.addView(button);
                }
            }
            mCircleCanvas.setItemSectionAngle(mItemSectionAngle);

            //Bring objects over circleCanvas
            itemsLayout.bringToFront();
        }
    }

    /**
     * Calculate the angle at which the given button is placed.
     * @param p Index of the button.
     * @return Angle in radians.
     */
    public double getAngleButton(int p)
    {
        // Items go clockwise from the offset. With offset 90 and four items, item 0 is at the top,
        // item 1 at the right and item 2 at the bottom.
        return Math.toRadians(mOffsetAngle - p * mItemSectionAngle);
    }

    /**
     * Calculate the X position of the button with the given angle.
     * @param angle Angle in radians.
     * @return X position of the button.
     */
    public int getButtonPositionX(double angle)
    {
        // mRadius + mPaddingX equals mWidth/2, the circle centre. Subtracting half the item size
        // centres the button on its point.
        return (int) (mRadius + mPaddingX - mItemSize/2 + mItemPosition*Math.cos(angle));
    }

    public int getButtonPositionY(double angle)
    {
        // Screen y grows downward, so the sine term is subtracted to put positive angles above the
        // centre.
        return (int) (mRadius + mPaddingY - mItemSize/2 - mItemPosition*Math.sin(angle));
    }

    /**
     * Removes all children and adds a new circle canvas.
     */
    @Override
    public void removeAllViews()
    {
        // This also removes the canvas, so a new one is made with the stored colours and geometry.
        // Without it no circle would be drawn.
        super.removeAllViews();

        mCircleCanvas = new CircleCanvas(mContext);
        mCircleCanvas.setCircleCanvasColors(mCenterColor, mEdgeColor, mClickedColor);
        mCircleCanvas.updateCircleValues(mWidth, mHeight, mRadius, mCircleX, mCircleY);
        addView(mCircleCanvas);
    }

    /**
     * Calculates the distance between the touched point and the center of the circle.
     * @return Distance from the center.
     */
    private int calculateDistanceFromCenter(int x, int y)
    {
        //Calculate distance from the center of circle
        int dx = Math.abs(x - mRadius - mPaddingX);
        // The centre is taken as (mRadius + mPaddingX, mRadius + mPaddingY), which is (mWidth/2,
        // mHeight/2), the same point used to place the buttons.
        int dy = Math.abs(y - mRadius - mPaddingY);
        return (int)Math.sqrt(Math.pow(dx,2) + Math.pow(dy,2));
    }

    private void getTouchedZone(MotionEvent motionEvent)
    {
        /*First we got the touched distance*/
        final int x = (int) motionEvent.getX();
        final int y = (int) motionEvent.getY();

        final int distance = calculateDistanceFromCenter(x,y);

        switch (motionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                //Check if distance is inside the circle
                if (distance < mRadius)
                {
                    // A single item fills the whole circle, so no sector is looked up and
                    // actionDownItem stays -1.
                    if (mObjectsList.size() == 1)
                    {
                        mCircleCanvas.drawColor(Color.TRANSPARENT);
                    }
                    else
                    {
                        int item = getPressedButton(x, y);
                        //Draw color because button was pressed
                        if (item != -1)
                        {
                            // With offset 90, four items (section 90) and item 0, this gives 360 -
                            // 90 - 45 = 225.
                            int angle = (int) (360 - mOffsetAngle - mItemSectionAngle * (0.5 - item));
                            mCircleCanvas.drawColor(angle);
                            actionDownItem = item;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // The click waits until the canvas animation ends. The x, y and distance used here
                // are the ones captured from this ACTION_UP.
                mCircleCanvas.setListener(new CircleCanvas.Listener()
                {
                    @Override
                    public void onAnimationFinished()
                    {
                        //Check if distance is inside the circle
                        if (distance < mRadius)
                        {
                            if(mObjectsList.size() == 1)
                            {
                                // A single item is clicked on any release inside the circle, with
                                // no matching press required.
                                itemsLayout.getChildAt(0).performClick();
                            }
                            else
                            {
                                int item = getPressedButton(x, y);
                                //Perform onClick in the pressed button
                                if (item != -1 && actionDownItem == item)
                                {
                                    itemsLayout.getChildAt(item).performClick();
                                }
                            }
                        }
                        // Reset in every case so a later release cannot reuse an old press.
                        actionDownItem = -1;
                    }
                });
                break;
        }
    }


    private int getPressedButton(int x, int y)
    {
        double degree = calculateAngle(x, y);//Get angle of touch

        for(int i = 0; i < mObjectsList.size(); i++)
        {
            // Sector i spans half a section on either side of its centre angle. Offset 90, section
            // 90 and item 1 give -45 to 45.
            double leftAngle = mOffsetAngle - mItemSectionAngle*(i + 0.5);
            double rightAngle = mOffsetAngle + mItemSectionAngle*(0.5 - i);

            // This holds when the sector is centred on 180 degrees, for example with edges 135 and
            // 225, where a plain range test works.
            if(leftAngle == Math.abs(360 - rightAngle))
            {
                if (degree > leftAngle && degree < rightAngle)
                {
                    return i;
                }
            }
            else
            {
                // Wrapped distances let negative angles match. A touch at 350 is 10 from the
                // sector's centre 0, within half the section, so it falls in that sector.
                if (distanceBetweenAngles(degree, (leftAngle + rightAngle) / 2) < mItemSectionAngle / 2.0)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * This method returns an correct distance in degree between Alpha and Beta.
     * For example distance between 55 and 45 is 10 and between 45 and 300 is 105.
     * @param Alpha Angle in degree.
     * @param Beta Angle in degree.
     * @return Distance in degree.
     */
    private double distanceBetweenAngles(double Alpha, double Beta)
    {
        // A negative edge can push the difference past 360. The modulo and the fold keep the
        // result within 0..180.
        double distance = Math.abs(Beta - Alpha) % 360;
        return distance > 180 ? 360 - distance : distance;
    }

    /**
     * Return angle between the center of the circle to touch.
     * @param x X axe of the touch.
     * @param y Y axe of the touch.
     * @return Angle between the center of the circle to touch.
     */
    private double calculateAngle(int x, int y)
    {
        //Instead of considering mCircleX and mCircleY we consider mPadding
        double dx = Math.abs(x - mRadius - mPaddingX);
        double dy = Math.abs(y - mRadius - mPaddingY);
        // The atan of absolute values gives a reference angle of 0..90. The branches below map it
        // to 0..360 counterclockwise, with y flipped because screen y grows downward; a touch up
        // and left at 45 degrees returns 135.
        double angle = Math.toDegrees(Math.atan(dy/dx));

        if(x - mPaddingX < mRadius && y - mPaddingY < mRadius)
        {
            //Upper Left
            return 180 - angle;
        }

        else if(x - mPaddingX < mRadius && y - mPaddingY > mRadius)
        {
            //Down Left
            return 180 + angle;
        }

        else if(x - mPaddingX > mRadius && y - mPaddingY > mRadius)
        {
            //Down Right
            return 360 - angle;
        }
        else return angle;
    }

    public void clearCircleCanvasColor()
    {
        // Clears only while a press is pending, then drops that press so a later release does not
        // click it.
        if(actionDownItem != -1)
        {
            mCircleCanvas.clearColor();
            actionDownItem = -1;
        }
    }


}
