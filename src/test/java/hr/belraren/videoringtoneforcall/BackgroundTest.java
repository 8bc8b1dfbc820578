/*
 * Checks that the background grid has one tile per image in assets "background". Tapping a tile
 * must store its index under "position" in the "MyPref" preferences, show a toast and close the
 * screen.
 */
package hr.belraren.videoringtoneforcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_Background;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Choosing the landscape background. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Test
    public void gridListsEveryAssetImageAndTappingOneStoresItsIndex() throws Exception {
        VIDEOCALLR_Background screen = Robolectric.buildActivity(VIDEOCALLR_Background.class).setup().get();
        // Runs the main looper's pending work so the grid has laid out its view holders before
        // they are looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = screen.findViewById(R.id.filters);
        assertEquals(screen.getAssets().list("background").length, grid.getAdapter().getItemCount());

        // Taps the second tile, index 1. VIDEOCALLR_PlayVideoActivity reads this same index to
        // pick the background asset.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();
        assertEquals(1, screen.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("position", -1));
        assertEquals("Background set successfully!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
