/*
 * Draws a map marker bitmap for an observation. build picks the content by the observation's type:
 * a thumbnail decoded at a quarter of its size for photos and videos, or a text (body text or form
 * name) for text and report observations. It paints a white square with a triangular pointer below
 * it, then fills the inset area with the centre-cropped thumbnail or with the text on a coloured
 * background. anchorPoint gives the fraction of the bitmap where the pointer's tip lies, so a map
 * can place that tip on the location.
 */
package galdeto.asign.client.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import galdeto.asign.client.R;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.ReportObservation;
import galdeto.asign.client.databaseroom.observation.TextObservation;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.media.ThumbnailManager;

/**
 * Makes map marker icons for observations: a framed square (the photo or video thumbnail, or the
 * start of a text or the report's form name) over a pointer whose tip marks the location.
 */
public class MappedEntityThumbnailBitmapFactory {

    /**
     * Sizes in dp; px turns them into pixels for the screen's density before drawing.
     */
    private static final int SIDE_DP = 56;
    private static final int FRAME_DP = 3;
    private static final int POINTER_DP = 10;

    private final Context mContext;
    private final ThumbnailManager mThumbnailManager;
    private final float mDensity;

    public MappedEntityThumbnailBitmapFactory(Context context) {
        mContext = context;
        mThumbnailManager = new ThumbnailManager(context);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * The icon for this observation, or null when a photo or video has no thumbnail (yet).
     */
    public Bitmap build(Observation observation) {
        Bitmap content = null;
        String text = null;
        if (observation instanceof PhotoObservation) {
            // A sample size of 4 decodes the thumbnail at a quarter of its width and height, which
            // is ample for a 56dp square.
            content = mThumbnailManager.getThumbnailBitmap((PhotoObservation) observation, 4);
        } else if (observation instanceof VideoObservation) {
            content = mThumbnailManager.getThumbnailBitmap((VideoObservation) observation,
                    FileManager.getInstance(mContext), 4);
        } else if (observation instanceof TextObservation) {
            text = ((TextObservation) observation).getBodyText();
        } else if (observation instanceof ReportObservation) {
            text = ((ReportObservation) observation).getFormName();
        }
        // Any other observation type also lands here, since neither branch above set content or
        // text. An empty text still draws an icon.
        if (content == null && text == null) {
            return null;
        }

        // With density 2 the side is 112, the frame 6 and the pointer 20, giving a 112x132 bitmap
        // with the pointer below the square.
        int side = px(SIDE_DP);
        int frame = px(FRAME_DP);
        int pointer = px(POINTER_DP);
        Bitmap icon = Bitmap.createBitmap(side, side + pointer, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);

        Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(mContext.getResources().getColor(R.color.white));
        canvas.drawRect(0, 0, side, side, framePaint);
        Path tip = new Path();
        // The triangle's base is two pointer lengths wide and centred on the square's bottom edge.
        // Its apex is the bitmap's bottom centre, which is the point anchorPoint reports.
        tip.moveTo(side / 2f - pointer, side);
        tip.lineTo(side / 2f + pointer, side);
        tip.lineTo(side / 2f, side + pointer);
        tip.close();
        canvas.drawPath(tip, framePaint);

        // Inset by the frame width on every side, so a white border of frame pixels stays around
        // the content.
        RectF inner = new RectF(frame, frame, side - frame, side - frame);
        if (content != null) {
            // Centre-crop the thumbnail to the square.
            int cropSide = Math.min(content.getWidth(), content.getHeight());
            // For a 400x300 thumbnail the crop side is 300, left is 50 and top is 0, so the middle
            // 300x300 is scaled into the inner square.
            int left = (content.getWidth() - cropSide) / 2;
            int top = (content.getHeight() - cropSide) / 2;
            canvas.drawBitmap(content, new Rect(left, top, left + cropSide, top + cropSide), inner,
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        } else {
            Paint background = new Paint();
            background.setColor(mContext.getResources().getColor(R.color.mercury));
            canvas.drawRect(inner, background);
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.BLACK);
            // Scales by display density only, so the system font-size setting does not enlarge
            // marker text.
            textPaint.setTextSize(9 * mDensity);
            int padding = px(2);
            // With side 112 and frame 6 the inner square is 100 wide, so the padding of 4 leaves
            // 92 pixels of text width.
            int width = (int) inner.width() - 2 * padding;
            // The text is cut with an ellipsis at four line widths, roughly four lines. It is then
            // wrapped at the real width, so lines past the square's height are cut off by the clip
            // below.
            StaticLayout layout = new StaticLayout(TextUtils.ellipsize(text, textPaint, width * 4, TextUtils.TruncateAt.END),
                    textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            // Both the clip and the translation are undone by restore, so nothing drawn later on
            // this canvas is shifted.
            canvas.save();
            canvas.clipRect(inner);
            canvas.translate(inner.left + padding, inner.top + padding);
            layout.draw(canvas);
            canvas.restore();
        }
        return icon;
    }

    /**
     * Where on the icons built here the location lies, as fractions of width and height: the
     * pointer's tip.
     */
    public PointF anchorPoint() {
        // Centred across the width and at the very bottom, matching the pointer's apex drawn in
        // build.
        return new PointF(0.5f, 1f);
    }

    private int px(int dp) {
        // Rounds to the nearest pixel, e.g. 3dp at density 1.5 is 4.5 + 0.5 = 5 pixels.
        return (int) (dp * mDensity + 0.5f);
    }
}
