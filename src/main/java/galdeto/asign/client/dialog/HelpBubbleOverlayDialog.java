/*
 * Shows a tap-through sequence of help bubbles over an activity or fragment, each with a text and,
 * where it can, an arrow pointing at a given view. setupProgram stores the text and view pairs,
 * the available width and height, and the arrow size in pixels. A present method then adds a
 * translucent full-size overlay, builds one HelpBubbleView and shows the first step. Every tap on
 * the overlay calls showNextHelpBubble for the next step, until the list runs out and the overlay
 * is removed. Placement code writes the shared arrowDirection and arrowOffset fields, which the
 * bubble view reads when it draws, so they are set before the bubble is added.
 */
package galdeto.asign.client.dialog;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import galdeto.asign.client.R;
import galdeto.asign.client.skin.AsignSkinManager;
import galdeto.asign.client.util.CGTools;

import java.util.ArrayList;
import java.util.Collections;

import timber.log.Timber;

/**
 * A single shared instance, reached through getInstance, keeps the program, the overlay and the
 * drawing state between calls, so a new setupProgram replaces whatever sequence was set before.
 */
public class HelpBubbleOverlayDialog
{
    private static final String TAG = "HelpBubbleOverlayDialog";

    /**
     * Created on the first getInstance call; the Context given then is kept in mContext and used
     * for all later views and resource lookups, whatever context later callers pass.
     */
    private static HelpBubbleOverlayDialog sharedInstance = null;
    private Context mContext;

    /**
     * Arrow depth and base width in dip; setupProgram converts them to pixels into arrowHeight and
     * arrowBase, truncating to int.
     */
    private final int kArrowHeightDIP = 15;
    private final int kArrowBaseDIP = 30;

    /**
     * Pixel size of the area bubbles may use: the display size, or the fragment root view's
     * current size when setupProgram gets a fragment. setupWithText sizes text from the width, and
     * centring and rectForSmartArrow check and clamp against both.
     */
    private int screenWidth;
    private int screenHeight;
    private int arrowHeight;
    private int arrowBase;

    /**
     * Visible display frame of the activity's decor view, read when presenting; its left and top
     * are subtracted from computed positions to turn window coordinates into overlay coordinates.
     */
    private Rect                windowOffsets;
    private HelpBubbleView      bubble;
    private AbsoluteLayout      fullscreenLayout;

    /**
     * Steps in display order; helpCounter is the index of the step the next showNextHelpBubble
     * call will show, and actionBarOffset is the support action bar height in pixels, or 0 for
     * fragments or when there is no action bar.
     */
    private ArrayList<HelpProgramEntry> program;
    private int                 helpCounter;
    private int                 actionBarOffset;

    /**
     * One step of the program; a null baseView makes the bubble appear centred with no arrow.
     */
    class HelpProgramEntry {
        String text;
        View baseView;
    }

    /**
     * A candidate free region on one side of the target view, paired with the arrow direction a
     * bubble placed there would use.
     */
    class WXPopoverArea
    {
        public CGTools.CGSize   areaSize;
        public int              arrowDirection;

        /**
         * Scores the region by counting 10-pixel cells, rounding each side up, so 1080 by 305
         * scores 108 times 31, that is 3348; a region with a zero or negative side scores 0.
         */
        double value() {
            if (areaSize.width > 0 && areaSize.height > 0) {
                return Math.ceil(areaSize.width / 10.0) * Math.ceil(areaSize.height / 10.0);
            } else return 0;
        }

        WXPopoverArea(CGTools.CGSize aSize) {
            areaSize = aSize;
            arrowDirection = HelpBubbleArrowDirectionNone;
        }
    }

    /**
     * Copied into the bubble view only when a present method creates it, so changing them through
     * the setters takes effect at the next presentation.
     */
    private int rimColour;
    private int innerColour;
    private int textColour;

    //Arrow
    private float arrowOffset;
    /**
     * Written by rectForSmartArrow and setBubbleInCenterScreen, read by HelpBubbleView.onDraw.
     * arrowOffset, declared just above, moves the arrow tip along its edge away from the bubble's
     * centre, negative meaning left or up.
     */
    private int arrowDirection;

    private Class programOwner;

    /**
     * Bit flags, so the four directions can be combined into a mask for rectForSmartArrow, with
     * All as 0x0F; None is 0x10, outside that mask, and marks a plain bubble with no arrow.
     */
    public static final int HelpBubbleArrowDirectionUnknown    = 0x00;
    public static final int HelpBubbleArrowDirectionUp         = 0x01;
    public static final int HelpBubbleArrowDirectionDown       = 0x02;
    public static final int HelpBubbleArrowDirectionLeft       = 0x04;
    public static final int HelpBubbleArrowDirectionRight      = 0x08;
    public static final int HelpBubbleArrowDirectionAll        = 0x0F;
    public static final int HelpBubbleArrowDirectionNone       = 0x10;

    /**
     * Set by callers; when true, positions are not shifted up by the action bar height, and on
     * Lollipop and later not by the window's top offset either.
     */
    public boolean isUsingToolbar;



    /**
     * Draws the bubble body as a rounded rectangle, with a triangular arrow on one side when
     * arrowDirection asks for it, and the wrapped text inside. setupWithText must run before the
     * view is drawn, since it builds the text layout and the preferred size; that size leaves out
     * the arrow, which placement code adds to the layout size.
     */
    class HelpBubbleView extends View
    {
        /**
         * Body of the bubble without the arrow, recomputed on each draw from strokableBoundsRect.
         */
        private CGTools.CGRect  bubbleRect = new CGTools.CGRect();

        public int  preferredWidth;
        public int  preferredHeight;

        /**
         * Sizes in dip, converted to pixels by initPaint into the three fields below.
         */
        private int rimThicknessDIP = 2;
        private int marginThicknessDIP = 8;
        private int cornerRadiusDIP = 20;

        private int rimThickness;
        private int marginThickness;
        private int cornerRadius;

        /**
         * View bounds inset by half the rim thickness, so a stroke centred on this outline stays
         * inside the view; set in onSizeChanged and needed by onDraw.
         */
        private RectF strokableBoundsRect;

        private String text;
        private StaticLayout textLayout;
        private TextPaint textPaint;

        private Paint rimStrokePaint;
        private Paint innerFillPaint;

        /**
         * Reused between draws so onDraw allocates no new objects.
         */
        private Path  currentDrawPath       = new Path();
        private RectF arcRect               = new RectF();

        public HelpBubbleView(Context context)
        {
            super(context);
            initPaint();
        }

        public HelpBubbleView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            initPaint();
        }

        public HelpBubbleView(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);
            initPaint();
        }

        public void setRimColour(int rimColour) {
            rimStrokePaint.setColor(rimColour);
            invalidate();
        }

        public void setInnerFillColour(int fillColour) {
            innerFillPaint.setColor(fillColour);
            invalidate();
        }

        public void setTextColour(int textColour) {
            textPaint.setColor(textColour);
            invalidate();
        }

        /**
         * Picks a wrap width for the text and stores the resulting layout and the bubble's
         * preferred size in pixels, rim and margin included on every side.
         */
        public void setupWithText(String aText) {
            text = aText;
            //First calculate a suitable maxWidth to ensure a reasonable aspect ratio for the text
            int minMaxWidth = (int)(0.5 * screenWidth);
            int maxMaxWidth = (int)(0.8 * screenWidth);
            int incMaxWidth = (int)(0.03 * screenWidth);

            float   bestDelta = 10000;
            int     bestMaxWidth = maxMaxWidth;
            StaticLayout eLayout;

            // Text whose whole measured width is under half the screen is laid out at exactly that
            // width; wider text tries wrap widths from 80 percent of the screen down to 50 percent
            // in steps of 3 percent, keeping the one whose layout comes closest to 2.3 times as
            // wide as it is tall.
            if (!(textPaint.measureText(aText) < (screenWidth * .5))) {
                for (int loopMaxWidth = maxMaxWidth; loopMaxWidth >= minMaxWidth; ) {
                    eLayout = new StaticLayout(aText, textPaint, loopMaxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
                    float desiredRatio = 2.3f;
                    // StaticLayout reports the width passed in, so the ratio is wrap width over
                    // the resulting height. On a 1000-pixel screen, 800 wide by 200 tall gives
                    // 4.0, off by 1.7, and 770 by 300 gives about 2.57, off by 0.27, so 770 is
                    // kept and 740 is tried next.
                    float deltaRatio = Math.abs(desiredRatio - ((float) eLayout.getWidth() / eLayout.getHeight()));
                    if (deltaRatio < bestDelta) {
                        bestDelta = deltaRatio;
                        bestMaxWidth = loopMaxWidth;
                        loopMaxWidth -= incMaxWidth;
                    } else if (deltaRatio > bestDelta) {
                        //Gettin' worse... bale.
                        break;
                    }
                }

                // The loop keeps only the chosen width, so the final layout is built again here at
                // that width.
                textLayout = new StaticLayout(aText, textPaint, bestMaxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);

            } else {
                textLayout = new StaticLayout(aText, textPaint, (int)textPaint.measureText(aText), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
            }

            // With a rim of 4 pixels, a margin of 16 and text 600 wide, the preferred width is 600
            // plus 2 times 20, that is 640.
            preferredWidth = textLayout.getWidth() + ((rimThickness + marginThickness) * 2);
            preferredHeight = textLayout.getHeight() + ((rimThickness + marginThickness) * 2);
        }

        /**
         * Sets up the paints and converts the dip sizes to pixels, truncating to int; every
         * constructor calls it, so the paints exist before any setter runs.
         */
        private void initPaint()
        {
            innerFillPaint = new Paint();
            rimStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG|Paint.LINEAR_TEXT_FLAG);

            rimThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    rimThicknessDIP,
                    getResources().getDisplayMetrics());

            marginThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    marginThicknessDIP,
                    getResources().getDisplayMetrics());

            cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    cornerRadiusDIP,
                    getResources().getDisplayMetrics());

            // Defaults of accent rim and white fill; the present methods override them with the
            // dialog's colours right after creating the view.
            rimStrokePaint.setColor(getResources().getColor(R.color.colorAccent));
            rimStrokePaint.setStrokeWidth(rimThickness);
            rimStrokePaint.setStyle(Paint.Style.STROKE);

            innerFillPaint.setColor(getResources().getColor(R.color.white));

            // Text is drawn at 14 dip in the skin's normal font.
            textPaint.setTypeface(AsignSkinManager.getFont(AsignSkinManager.FontKey.FontNormal));

            int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    14,
                    getResources().getDisplayMetrics());

            textPaint.setTextSize(textSize);

        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            super.onSizeChanged(w, h, oldw, oldh);


            // With w of 640 and a rim of 4, the outline runs from 2 to 638 across, half the stroke
            // width in from each edge.
            strokableBoundsRect = CGTools.CGRect.CGRectMake(rimThickness/2,
                    rimThickness/2,
                    w-rimThickness,
                    h-rimThickness).toRectF();

        }



        @Override
        protected void
        onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (innerFillPaint == null) {
                initPaint();
            }


            // Text starts inside the rim and margin; the Up and Left cases below push it further
            // by the arrow height, because their body is shifted by it.
            float textStartX = rimThickness + marginThickness;
            float textStartY = rimThickness + marginThickness;


            // No arrow: the whole outline is one rounded rectangle, filled first so the rim is
            // drawn on top of the fill.
            if (arrowDirection == HelpBubbleArrowDirectionNone) {
                canvas.drawRoundRect(strokableBoundsRect, cornerRadiusDIP, cornerRadiusDIP, innerFillPaint);
                canvas.drawRoundRect(strokableBoundsRect, cornerRadiusDIP, cornerRadiusDIP, rimStrokePaint);

            } else {

                // Arrow pointing down: the body loses arrowHeight at the bottom. The path starts
                // at the right end of the arrow base, runs to the tip below the body and back up
                // to the left end, then goes round the four corners; each arcTo joins the current
                // point with a straight edge, and close returns to the arrow start.
                if (arrowDirection == HelpBubbleArrowDirectionDown) {

                    bubbleRect.set(strokableBoundsRect.left, strokableBoundsRect.top, strokableBoundsRect.width(), strokableBoundsRect.height() - arrowHeight);
                    //First draw the bubble outline
                    float arrowStartX = (float) (bubbleRect.getMidX() + arrowOffset + (arrowBase / 2));
                    float arrowStartY = (float) (bubbleRect.getMaxY());
                    currentDrawPath.reset();
                    currentDrawPath.moveTo(arrowStartX, arrowStartY);

                    //Arrow mid
                    currentDrawPath.lineTo((float) (bubbleRect.getMidX() + arrowOffset), (float) (bubbleRect.getMaxY() + arrowHeight));
                    //Arrow other side
                    currentDrawPath.lineTo((float) (bubbleRect.getMidX() + arrowOffset - (arrowBase / 2)), (float) (bubbleRect.getMaxY()));
                    //Then lower left corner
                    arcRect.set(bubbleRect.getMinX(), bubbleRect.getMaxY() - cornerRadius, bubbleRect.getMinX() + cornerRadius, bubbleRect.getMaxY());
                    currentDrawPath.arcTo(arcRect, 90, 90);
                    //Then upper left corner arc
                    arcRect.set(bubbleRect.getMinX(), bubbleRect.getMinY(), bubbleRect.getMinX() + cornerRadius, bubbleRect.getMinY() + cornerRadius);
                    currentDrawPath.arcTo(arcRect, 180, 90);
                    //Then upper right corner arc
                    arcRect.set(bubbleRect.getMaxX() - cornerRadius, bubbleRect.getMinY(), bubbleRect.getMaxX(), bubbleRect.getMinY() + cornerRadius);
                    currentDrawPath.arcTo(arcRect, 270, 90);

                    //Then lower right corner, connecting with the arrow start point
                    arcRect.set(bubbleRect.getMaxX() - cornerRadius, bubbleRect.getMaxY() - cornerRadius, bubbleRect.getMaxX(), bubbleRect.getMaxY());
                    currentDrawPath.arcTo(arcRect, 0, 90);
                    currentDrawPath.close();
                    // Filled and stroked with the same path, fill first so the rim stays visible.
                    canvas.drawPath(currentDrawPath, innerFillPaint);
                    canvas.drawPath(currentDrawPath, rimStrokePaint);

                } else if (arrowDirection == HelpBubbleArrowDirectionUp) {

                    // Arrow pointing up: the body starts arrowHeight lower, and the path starts at
                    // the left end of the arrow base, tracing the outline the same way round as
                    // the Down case.
                    bubbleRect.set(strokableBoundsRect.left, strokableBoundsRect.top + arrowHeight, strokableBoundsRect.width(), strokableBoundsRect.height() - arrowHeight);
                    //First draw the bubble outline
                    float arrowStartX = (float) (bubbleRect.getMidX() + arrowOffset - (arrowBase / 2));
                    float arrowStartY = (float) (bubbleRect.getMinY());
                    currentDrawPath.reset();
                    currentDrawPath.moveTo(arrowStartX, arrowStartY);

                    //Arrow mid
                    currentDrawPath.lineTo((float) (bubbleRect.getMidX() + arrowOffset), (float) (bubbleRect.getMinY() - arrowHeight));
                    //Arrow other side
                    currentDrawPath.lineTo((float) (bubbleRect.getMidX() + arrowOffset + (arrowBase / 2)), (float) (bubbleRect.getMinY()));
                    //Then upper right corner, connecting with the arrow start point
                    arcRect.set(bubbleRect.getMaxX() - cornerRadius, bubbleRect.getMinY(), bubbleRect.getMaxX(), bubbleRect.getMinY() + cornerRadius);
                    currentDrawPath.arcTo(arcRect, 270, 90);
                    //Then lower right corner
                    arcRect.set(bubbleRect.getMaxX() - cornerRadius, bubbleRect.getMaxY() - cornerRadius, bubbleRect.getMaxX(), bubbleRect.getMaxY());
                    currentDrawPath.arcTo(arcRect, 0, 90);
                    //Then lower left corner arc
                    arcRect.set(bubbleRect.getMinX(), bubbleRect.getMaxY() - cornerRadius, bubbleRect.getMinX() + cornerRadius, bubbleRect.getMaxY());
                    currentDrawPath.arcTo(arcRect, 90, 90);
                    //Then upper left corner arc
                    arcRect.set(bubbleRect.getMinX(), bubbleRect.getMinY(), bubbleRect.getMinX() + cornerRadius, bubbleRect.getMinY() + cornerRadius);
                    currentDrawPath.arcTo(arcRect, 180, 90);
                    currentDrawPath.close();
                    canvas.drawPath(currentDrawPath, innerFillPaint);
                    canvas.drawPath(currentDrawPath, rimStrokePaint);

                    // Moves the text down past the arrow, since the body now starts arrowHeight
                    // lower.
                    textStartY += arrowHeight;

                } else if (arrowDirection == HelpBubbleArrowDirectionLeft) {

                    // Arrow pointing left: the body starts arrowHeight further right, and the
                    // arrow sits on its left edge, centred at midY plus arrowOffset.
                    bubbleRect.set(strokableBoundsRect.left + arrowHeight, strokableBoundsRect.top, strokableBoundsRect.width() - arrowHeight, strokableBoundsRect.height());
                    //First draw the bubble outline
                    float arrowStartX = (float) (bubbleRect.getMinX());
                    float arrowStartY = (float) (bubbleRect.getMidY() + arrowOffset + (arrowBase / 2));
                    currentDrawPath.reset();
                    currentDrawPath.moveTo(arrowStartX, arrowStartY);

                    //Arrow mid
                    currentDrawPath.lineTo((float) (bubbleRect.getMinX() - arrowHeight), (float) (bubbleRect.getMidY() + arrowOffset));
                    //Arrow other side
                    currentDrawPath.lineTo((float) (bubbleRect.getMinX()), (float) (bubbleRect.getMidY() + arrowOffset - (arrowBase / 2)));
                    //Then upper left corner, connecting with the arrow start point
                    arcRect.set(bubbleRect.getMinX(), bubbleRect.getMinY(), bubbleRect.getMinX() + cornerRadius, bubbleRect.getMinY() + cornerRadius);
                    currentDrawPath.arcTo(arcRect, 180, 90);
                    //Then upper right corner arc
                    arcRect.set(bubbleRect.getMaxX() - cornerRadius, bubbleRect.getMinY(), bubbleRect.getMaxX(), bubbleRect.getMinY() + cornerRadius);
                    currentDrawPath.arcTo(arcRect, 270, 90);
                    //Then lower right corner arc
                    arcRect.set(bubbleRect.getMaxX() - cornerRadius, bubbleRect.getMaxY() - cornerRadius, bubbleRect.getMaxX(), bubbleRect.getMaxY());
                    currentDrawPath.arcTo(arcRect, 0, 90);

                    //Then bottom-left corner
                    arcRect.set(bubbleRect.getMinX(), bubbleRect.getMaxY() - cornerRadius, bubbleRect.getMinX() + cornerRadius, bubbleRect.getMaxY());
                    currentDrawPath.arcTo(arcRect, 90, 90);
                    currentDrawPath.close();
                    canvas.drawPath(currentDrawPath, innerFillPaint);
                    canvas.drawPath(currentDrawPath, rimStrokePaint);

                    // Moves the text right past the arrow, matching the shifted body.
                    textStartX += arrowHeight;

                } else if (arrowDirection == HelpBubbleArrowDirectionRight) {

                    // Arrow pointing right: the body loses arrowHeight on the right, so the text
                    // position needs no change.
                    bubbleRect.set(strokableBoundsRect.left , strokableBoundsRect.top, strokableBoundsRect.width() - arrowHeight, strokableBoundsRect.height());
                    //First draw the bubble outline
                    float arrowStartX = (float) (bubbleRect.getMaxX());
                    float arrowStartY = (float) (bubbleRect.getMidY() + arrowOffset - (arrowBase / 2));
                    currentDrawPath.reset();
                    currentDrawPath.moveTo(arrowStartX, arrowStartY);

                    //Arrow mid
                    currentDrawPath.lineTo((float) (bubbleRect.getMaxX() + arrowHeight), (float) (bubbleRect.getMidY() + arrowOffset));
                    //Arrow other side
                    currentDrawPath.lineTo((float) (bubbleRect.getMaxX()), (float) (bubbleRect.getMidY() + arrowOffset + (arrowBase / 2)));

                    //Then lower right corner, connecting with the arrow start point
                    arcRect.set(bubbleRect.getMaxX() - cornerRadius, bubbleRect.getMaxY() - cornerRadius, bubbleRect.getMaxX(), bubbleRect.getMaxY());
                    currentDrawPath.arcTo(arcRect, 0, 90);

                    //Then lower left corner arc
                    arcRect.set(bubbleRect.getMinX(), bubbleRect.getMaxY() - cornerRadius, bubbleRect.getMinX() + cornerRadius, bubbleRect.getMaxY());
                    currentDrawPath.arcTo(arcRect, 90, 90);

                    //Then upper left corner arc
                    arcRect.set(bubbleRect.getMinX(), bubbleRect.getMinY(), bubbleRect.getMinX() + cornerRadius, bubbleRect.getMinY() + cornerRadius);
                    currentDrawPath.arcTo(arcRect, 180, 90);

                    //Then upper-right corner
                    arcRect.set(bubbleRect.getMaxX() - cornerRadius, bubbleRect.getMinY(), bubbleRect.getMaxX(), bubbleRect.getMinY() + cornerRadius);
                    currentDrawPath.arcTo(arcRect, 270, 90);

                    currentDrawPath.close();
                    canvas.drawPath(currentDrawPath, innerFillPaint);
                    canvas.drawPath(currentDrawPath, rimStrokePaint);



                } else {
                    // Reached only when arrowDirection holds some other value, such as Unknown; no
                    // outline is drawn then, but the text still is if set.
                    Timber.e("You're trying to draw a help bubble without an arrow definition. This should never happen by logic.");
                }

            }

            // The layout draws from the translated origin, so its top-left lands at textStartX,
            // textStartY.
            if (text != null) {

                canvas.translate(textStartX, textStartY);
                textLayout.draw(canvas);

            } else {
                Timber.e("onDraw failed to draw text, it's null!");
            }

        }
    }


    /**
     * Creates the shared instance on first use and gives it its default colours, accent rim,
     * opaque white fill and opaque black text; later calls return the same instance and ignore the
     * context passed.
     */
    public static HelpBubbleOverlayDialog
    getInstance(Context context) {

        if (sharedInstance == null) {
            sharedInstance = new HelpBubbleOverlayDialog(context);
            sharedInstance.rimColour = context.getResources().getColor(R.color.colorAccent);
            sharedInstance.innerColour = 0xFFFFFFFF;
            sharedInstance.textColour = 0xFF000000;
        }
        return sharedInstance;
    }

    private
    HelpBubbleOverlayDialog(Context context) {
        mContext = context;
    }

    public void
    setRimColour(int newColour) {
        rimColour = newColour;
    }

    public void
    setInnerColour(int newColour) {
        innerColour = newColour;
    }

    public void
    setTextColour(int newColour) {
        textColour = newColour;
    }

    /**
     * Replaces the program with one step per pair of text and view, matched by index, and records
     * the activity class that presentHelpBubblesOnActivity will accept. Mismatched array lengths
     * log an error and return after any old overlay was cleared, leaving the previous program in
     * place.
     */
    public void
    setupProgram(String[] textEntries, View[] originViews, Activity onActivity, Fragment onFragment) {

        // bubble and fullscreenLayout are created together by the present methods, so a non-null
        // bubble means an overlay may still be showing.
        if (bubble != null) {
            clearBubbles();
        }

        if (textEntries.length != originViews.length) {
            Timber.e("setupProgram needs text entries and origin views arrays of the same length");
            return;
        }

        // Only the class is kept, so any activity instance of that class can later present the
        // program.
        programOwner = onActivity.getClass();

        DisplayMetrics  displayMetrics = new DisplayMetrics();
        // Without a fragment the full display size is used; with one, the fragment root view's
        // current width and height, which are 0 if that view has not been laid out yet.
        if (onFragment == null) {
            onActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        } else {
            screenWidth = onFragment.getView().getWidth();
            screenHeight = onFragment.getView().getHeight();
        }

        // Converted with the dialog's stored context, not with the activity passed in.
        arrowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                kArrowHeightDIP,
                mContext.getResources().getDisplayMetrics());

        arrowBase = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                kArrowBaseDIP,
                mContext.getResources().getDisplayMetrics());


        // The views are held by reference, and a null entry makes that step centred.
        program = new ArrayList<HelpProgramEntry>(textEntries.length);

        for (int i = 0; i < textEntries.length; i++) {

            HelpProgramEntry entry = new HelpProgramEntry();
            entry.text = textEntries[i];
            entry.baseView = originViews[i];

            program.add(entry);
        }

        Timber.i("Set up new help program with " + program.size() + " entries");
    }

    /**
     * Same as the four-argument form with no fragment, so the display size is used.
     */
    public void
    setupProgram(String[] textEntries, View[] originViews, Activity onActivity) {
        setupProgram(textEntries, originViews, onActivity, null);
    }

    /**
     * Presents the program over the whole activity content; the activity must be of the class
     * recorded by setupProgram, otherwise the call logs an error and shows nothing.
     */
    public void
    presentHelpBubblesOnActivity(AppCompatActivity activity) {

        if (activity.getClass() != programOwner) {
            String ownerStr = programOwner == null ? "null" : programOwner.toString();
            Timber.e("You can't present the help program on a different activity class to what was programmed in (" + ownerStr + ")");
            return;
        }

        fullscreenLayout = new AbsoluteLayout(mContext);
        // The layout transition animates the bubble as it is removed and added at each step; the
        // fragment variant sets none.
        fullscreenLayout.setLayoutTransition(new LayoutTransition());
        fullscreenLayout.setBackgroundColor(mContext.getResources().getColor(R.color.translucent_shadow_dark));
        fullscreenLayout.setClickable(true);
        // Every tap on the overlay advances to the next step, and the tap after the last step
        // removes the overlay.
        fullscreenLayout.setOnClickListener(v -> showNextHelpBubble(true));

        actionBarOffset = activity.getSupportActionBar() != null ? activity.getSupportActionBar().getHeight() : 0;

        bubble = new HelpBubbleView(mContext);
        bubble.setRimColour(rimColour);
        bubble.setInnerFillColour(innerColour);
        bubble.setTextColour(textColour);
        // Restarts the sequence at the first step each time a presentation begins.
        helpCounter = 0;

        // addContentView places the overlay above the existing content, filling it.
        activity.addContentView(fullscreenLayout, new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT,
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0)
        );

        windowOffsets = new Rect();
        // Read after the overlay is added; placement subtracts this frame's left and top.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowOffsets);

        //Kick off the presentation...
        showNextHelpBubble(true);
    }

    /**
     * Presents the program inside the fragment's root view, which must be a ViewGroup because the
     * overlay is added to it as a child. No owner class check is made here, and actionBarOffset is
     * set to 0.
     */
    public void
    presentHelpBubblesOnFragment(Fragment fragment) {

        fullscreenLayout = new AbsoluteLayout(fragment.getView().getContext());

        fullscreenLayout.setBackgroundColor(mContext.getResources().getColor(R.color.translucent_shadow_dark));
        fullscreenLayout.setClickable(true);
        fullscreenLayout.setOnClickListener(v -> showNextHelpBubble(true));

        actionBarOffset = 0;

        bubble = new HelpBubbleView(mContext);
        bubble.setRimColour(rimColour);
        bubble.setInnerFillColour(innerColour);
        bubble.setTextColour(textColour);
        helpCounter = 0;

        ((ViewGroup)fragment.getView()).addView(fullscreenLayout, new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT,
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0)
        );

        windowOffsets = new Rect();
        // The window frame still comes from the host activity.
        fragment.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(windowOffsets);

        //Kick off the presentation...
        showNextHelpBubble(true);
    }

    /**
     * Shows the step at helpCounter, or removes the overlay once all steps are shown, and advances
     * the counter in both cases; only a missing program returns without advancing.
     */
    private void
    showNextHelpBubble(boolean animated) {

        if (program == null) {
            Timber.e("Can't show help bubbles, no program set!");
            return;
        }

        if (helpCounter >= program.size()) {
            clearBubbles();
            Timber.i("Help bubble program finished!");

        } else {
            HelpProgramEntry entry = program.get(helpCounter);

            // Detached before being added again, because a view can have only one parent.
            fullscreenLayout.removeView(bubble);
            // Measuring comes first, since both placement paths need the preferred size.
            bubble.setupWithText(entry.text);

            int bubbleWidth = bubble.preferredWidth;
            int bubbleHeight = bubble.preferredHeight;

            // For a 1080 by 1920 area and a 640 by 200 bubble these give 220 and 860.
            int centredScreenX = (screenWidth - bubbleWidth)/2;
            int centredScreenY = (screenHeight - bubbleHeight)/2;



            if (entry.baseView == null) {
                setBubbleInCenterScreen(bubbleWidth, bubbleHeight, centredScreenX, centredScreenY);
            } else {

                // getGlobalVisibleRect returns false when no part of the view is visible, which
                // also falls back to the centre.
                Rect globalVisibleFrame = new Rect();
                // Only anchor to the view when it is fully visible vertically
                if (entry.baseView.getGlobalVisibleRect(globalVisibleFrame) && (entry.baseView.getHeight() == globalVisibleFrame.height())) {

                    int in[] = new int[2];
                    // The anchor rectangle uses the view's position in the window with its visible
                    // size, so a view cut off sideways is treated as narrower, measured from its
                    // unclipped left edge.
                    entry.baseView.getLocationInWindow(in);

                    Rect windowVisibleRect = new Rect(in[0], in[1], in[0] + globalVisibleFrame.width() , in[1] + globalVisibleFrame.height());

                    // All four directions are allowed; the call also sets arrowDirection and
                    // arrowOffset for the next draw.
                    RectF arrowRect = rectForSmartArrow(new RectF(windowVisibleRect), new CGTools.CGSize(bubble.preferredWidth, bubble.preferredHeight), HelpBubbleArrowDirectionAll);

                    // The layout size is the returned rectangle's size, arrow included, so the
                    // bubble's onSizeChanged gets room for the arrow.
                    fullscreenLayout.addView(bubble, new AbsoluteLayout.LayoutParams(
                            (int) arrowRect.width(),
                            (int) arrowRect.height(),
                            (int) arrowRect.left,
                            (int) arrowRect.top
                    ));


                } else {
                    setBubbleInCenterScreen(bubbleWidth, bubbleHeight, centredScreenX, centredScreenY);
                }

            }


        }
        // Also runs after the finished branch, so helpCounter ends one past the step count.
        helpCounter++;
    }

    /**
     * Places the bubble centred with no arrow. The y position moves up by the action bar height
     * and the window's top offset unless isUsingToolbar is set; from 860, with a 112-pixel action
     * bar and a 48-pixel top offset, the bubble goes at 700.
     */
    private void
    setBubbleInCenterScreen(int bubbleWidth, int bubbleHeight, int centredScreenX, int centredScreenY) {

        int customActionBarOffsetY = isUsingToolbar ? 0 : (actionBarOffset + windowOffsets.top);
        arrowDirection = HelpBubbleArrowDirectionNone;
        fullscreenLayout.addView(bubble, new AbsoluteLayout.LayoutParams(bubbleWidth, bubbleHeight, centredScreenX, centredScreenY-customActionBarOffsetY));
    }

    /**
     * Detaches the overlay from whatever parent it has, then takes the bubble out of the overlay
     * so the same view can be added again later. Needs fullscreenLayout to be set, which the
     * present methods do.
     */
    private void
    clearBubbles() {

        if (fullscreenLayout.getParent() != null) {
            ((ViewGroup)fullscreenLayout.getParent()).removeView(fullscreenLayout);
        }

        fullscreenLayout.removeView(bubble);
    }

    /**
     * Chooses the side of refRect with the most free room for a bubble of baseBubbleSize plus its
     * arrow, trying only directions set in the mask. It sets arrowDirection and arrowOffset and
     * returns the bubble's frame. A Down arrow means the bubble sits above the view, Up below,
     * Right to its left and Left to its right.
     */
    RectF rectForSmartArrow(RectF refRect, CGTools.CGSize baseBubbleSize, int smartArrowDrawingOption) {

    ArrayList<WXPopoverArea> areaSizes = new ArrayList<>();

    if ((smartArrowDrawingOption & HelpBubbleArrowDirectionDown) == HelpBubbleArrowDirectionDown) {
        // Room above the view across the whole width; the bubble plus arrow height must fit in it.
        WXPopoverArea testArea = new WXPopoverArea(new CGTools.CGSize(screenWidth, refRect.top));
        testArea.arrowDirection = HelpBubbleArrowDirectionDown;
        CGTools.CGSize requiredArea = new CGTools.CGSize(baseBubbleSize.width, baseBubbleSize.height + arrowHeight);

        if (testArea.areaSize.width >= requiredArea.width && testArea.areaSize.height >= requiredArea.height) {
            areaSizes.add(testArea);
        }
    }

    if ((smartArrowDrawingOption & HelpBubbleArrowDirectionUp) == HelpBubbleArrowDirectionUp) {
        // Room below the view down to screenHeight, again across the whole width.
        WXPopoverArea testArea = new WXPopoverArea(new CGTools.CGSize(screenWidth, screenHeight - (refRect.top + refRect.height()) ));
        testArea.arrowDirection = HelpBubbleArrowDirectionUp;
        CGTools.CGSize requiredArea = new CGTools.CGSize(baseBubbleSize.width, baseBubbleSize.height + arrowHeight);

        if (testArea.areaSize.width >= requiredArea.width && testArea.areaSize.height >= requiredArea.height) {
            areaSizes.add(testArea);
        }
    }

    if ((smartArrowDrawingOption & HelpBubbleArrowDirectionRight) == HelpBubbleArrowDirectionRight) {
        // Room to the left of the view across the whole height; here the arrow adds to the width
        // needed.
        WXPopoverArea testArea = new WXPopoverArea(new CGTools.CGSize(refRect.left, screenHeight));
        testArea.arrowDirection = HelpBubbleArrowDirectionRight;
        CGTools.CGSize requiredArea = new CGTools.CGSize(baseBubbleSize.width + arrowHeight, baseBubbleSize.height);

        if (testArea.areaSize.width >= requiredArea.width && testArea.areaSize.height >= requiredArea.height) {
            areaSizes.add(testArea);
        }
    }

    if ((smartArrowDrawingOption & HelpBubbleArrowDirectionLeft) == HelpBubbleArrowDirectionLeft) {
        // Room to the right of the view, up to screenWidth.
        WXPopoverArea testArea = new WXPopoverArea(new CGTools.CGSize(screenWidth - refRect.right, screenHeight));
        testArea.arrowDirection = HelpBubbleArrowDirectionLeft;
        CGTools.CGSize requiredArea = new CGTools.CGSize(baseBubbleSize.width + arrowHeight, baseBubbleSize.height);

        if (testArea.areaSize.width >= requiredArea.width && testArea.areaSize.height >= requiredArea.height) {
            areaSizes.add(testArea);
        }
    }

    // Collections.sort is stable, so sides with equal scores keep the order they were tried in:
    // down, up, right, left.
    WXPopoverArea areaToUse;
    // With no side big enough, the bubble is centred in the area without an arrow, and this
    // rectangle is returned before the window and action bar offsets below are applied.
    if (areaSizes.size() == 0) {
        Timber.w("No good areas to fit this help bubble relative to the given view frame. Centering instead.");
        arrowDirection = HelpBubbleArrowDirectionNone;
        arrowOffset = 0;
        CGTools.CGSize screenSize = new CGTools.CGSize(screenWidth, screenHeight);
        return (CGTools.CGRect.CGRectMake((screenSize.width - baseBubbleSize.width)/2.0f, (screenSize.height - baseBubbleSize.height)/2.0f, baseBubbleSize.width, baseBubbleSize.height)).toRectF();
    } else {
        // Largest area first
        Collections.sort(areaSizes, (as1, as2) -> (int)(as2.value() - as1.value()));

        //Take the first
        areaToUse = areaSizes.get(0);
    }


    // On a 1080 by 1920 area with a view from y 300 to 400, the room above scores 108 times 30,
    // that is 3240, and the room below 108 times 152, that is 16416, so an Up arrow is used.
    arrowDirection = areaToUse.arrowDirection;
    arrowOffset = 0;

    // The frame starts as the bubble size; each case below adds the arrow to one dimension and
    // places the frame against the matching edge of the view.
    CGTools.CGRect arrowFrame = CGTools.CGRect.CGRectMake(0, 0, 0, 0);
    arrowFrame.size = new CGTools.CGSize(baseBubbleSize.width, baseBubbleSize.height);
    CGTools.CGPoint midPoint;

    switch (areaToUse.arrowDirection) {

        case HelpBubbleArrowDirectionUp: {

            arrowFrame.size.height += arrowHeight;
            // Up: the arrow tip touches the middle of the view's bottom edge, and the frame is
            // centred on it across.
            midPoint = new CGTools.CGPoint(refRect.left + (refRect.width() / 2), refRect.top + refRect.height());
            arrowFrame.origin = new CGTools.CGPoint(midPoint.x - arrowFrame.size.width/2, midPoint.y);

            // Overflow past either side becomes arrowOffset and the frame is moved back inside, so
            // the tip still points at the view: with a midpoint at x 100 and a frame 640 wide,
            // origin x is minus 220, the frame moves to 0, and the tip is drawn 220 left of the
            // bubble's centre, near x 100.
            if (arrowFrame.origin.x < 0) {

                arrowOffset = arrowFrame.origin.x;

            } else if (arrowFrame.origin.x + arrowFrame.size.width > screenWidth) {
                arrowOffset = (arrowFrame.origin.x + arrowFrame.size.width) - screenWidth;
            }

            arrowFrame.origin.x -= arrowOffset;

            break;
        }

        case HelpBubbleArrowDirectionDown: {

            arrowFrame.size.height += arrowHeight;
            // Down: the frame's bottom, where the tip is, sits on the view's top edge; sideways
            // clamping works as in the Up case.
            midPoint = new CGTools.CGPoint(refRect.left + (refRect.width() / 2), refRect.top);
            arrowFrame.origin = new CGTools.CGPoint(midPoint.x - arrowFrame.size.width/2, midPoint.y - arrowFrame.size.height);

            if (arrowFrame.origin.x < 0) {

                arrowOffset = arrowFrame.origin.x;

            } else if (arrowFrame.origin.x + arrowFrame.size.width > screenWidth) {
                arrowOffset = (arrowFrame.origin.x + arrowFrame.size.width) - screenWidth;
            }

            arrowFrame.origin.x -= arrowOffset;
            break;
        }

        case HelpBubbleArrowDirectionLeft: {

            arrowFrame.size.width += arrowHeight;
            // Left: the frame starts at the view's right edge and is centred on its middle
            // vertically; overflow past the top or bottom becomes arrowOffset in the same way.
            midPoint = new CGTools.CGPoint(refRect.left + refRect.width(), refRect.top + (refRect.height() / 2));
            arrowFrame.origin = new CGTools.CGPoint(midPoint.x, midPoint.y - ( arrowFrame.size.height / 2));

            if (arrowFrame.origin.y < 0) {

                arrowOffset = arrowFrame.origin.y;

            } else if (arrowFrame.origin.y + arrowFrame.size.height > screenHeight) {
                arrowOffset = (arrowFrame.origin.y + arrowFrame.size.height) - screenHeight;
            }

            arrowFrame.origin.y -= arrowOffset;

            break;
        }

        case HelpBubbleArrowDirectionRight: {

            arrowFrame.size.width += arrowHeight;
            // Right: the frame ends at the view's left edge, with the tip touching it, and is
            // centred vertically.
            midPoint = new CGTools.CGPoint(refRect.left, refRect.top + (refRect.height() / 2));
            arrowFrame.origin = new CGTools.CGPoint(midPoint.x - arrowFrame.size.width, midPoint.y - ( arrowFrame.size.height / 2));

            if (arrowFrame.origin.y < 0) {

                arrowOffset = arrowFrame.origin.y;

            } else if (arrowFrame.origin.y + arrowFrame.size.height > screenHeight) {
                arrowOffset = (arrowFrame.origin.y + arrowFrame.size.height) - screenHeight;
            }

            arrowFrame.origin.y -= arrowOffset;

            break;
        }

        default: {
            break;
        }
    }

    RectF toRect = arrowFrame.toRectF();

    // Converts window coordinates to overlay coordinates. The window's left offset is always
    // removed; without a toolbar the action bar height and top offset are removed too, with a
    // toolbar before Lollipop only the top offset, and on Lollipop and later nothing vertical.
    if (isUsingToolbar && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
        toRect.offset(-windowOffsets.left, -windowOffsets.top);
    } else if (isUsingToolbar) {
        toRect.offset(-windowOffsets.left, 0);
    } else {
        toRect.offset(-windowOffsets.left, -actionBarOffset -windowOffsets.top);
    }

    // Returned as floats; showNextHelpBubble truncates them to int for the layout parameters.
    return toRect;
}

}
