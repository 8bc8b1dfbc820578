/*
 * Checks that Utils.bitmapResize fits a bitmap inside a box by its tighter side while keeping the
 * aspect ratio, using blank ARGB bitmaps for wide and tall sources in flat and tall boxes.
 */
package hr.belraren.videoringtoneforcall;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import hr.belraren.videoringtoneforcall.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scaling that the player's seek-bar thumb rests on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static Bitmap resize(int width, int height, int boxWidth, int boxHeight) {
        return Utils.bitmapResize(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), boxWidth, boxHeight);
    }

    @Test
    public void bitmapResizeFitsTheBoxKeepingTheAspectRatio() {
        // Height binds: 100/200 = 0.5 gives 200x100.
        Bitmap wideIntoFlatBox = resize(400, 200, 300, 100);
        assertEquals(200, wideIntoFlatBox.getWidth());
        assertEquals(100, wideIntoFlatBox.getHeight());

        // Width binds: 100/400 = 0.25 gives 100x50.
        Bitmap wideIntoTallBox = resize(400, 200, 100, 300);
        assertEquals(100, wideIntoTallBox.getWidth());
        assertEquals(50, wideIntoTallBox.getHeight());

        // Height binds: 100/400 = 0.25 gives 50x100.
        Bitmap tallIntoFlatBox = resize(200, 400, 300, 100);
        assertEquals(50, tallIntoFlatBox.getWidth());
        assertEquals(100, tallIntoFlatBox.getHeight());

        // Width binds: 50/200 = 0.25 gives 50x100, under the 300 height.
        Bitmap tallIntoNarrowBox = resize(200, 400, 50, 300);
        assertEquals(50, tallIntoNarrowBox.getWidth());
        assertEquals(100, tallIntoNarrowBox.getHeight());
    }
}
