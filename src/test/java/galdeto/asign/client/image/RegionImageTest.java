package galdeto.asign.client.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A region of interest as CameraActivity and GR4PhotoManager make it: a rectangle becomes a
 * RegionSpec, RegionImage cuts it out of the photo and encodes it at the requested scale.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionImageTest {

    @Test
    public void cutsTheRequestedRectangleAndScalesIt() {
        // 400x300, black, with a red block at x 100..300, y 50..150
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        int[] block = new int[200 * 100];
        Arrays.fill(block, Color.RED);
        photo.setPixels(block, 0, 200, 100, 50, 200, 100);

        int x = 100, y = 50, width = 200, height = 100;
        RegionImage region = RegionImage.createFromFullSizeBitmap(photo,
                new RegionSpec(new RectF(x, y, x + width, y + height), 80));

        Bitmap cut = region.getBitmap();
        assertEquals(200, cut.getWidth());
        assertEquals(100, cut.getHeight());
        // Only the red block is inside
        assertEquals(Color.RED, cut.getPixel(0, 0));
        assertEquals(Color.RED, cut.getPixel(199, 99));

        byte[] half = region.toJpeg(0.5f);
        Bitmap decoded = BitmapFactory.decodeByteArray(half, 0, half.length);
        assertEquals(100, decoded.getWidth());
        assertEquals(50, decoded.getHeight());
    }
}
