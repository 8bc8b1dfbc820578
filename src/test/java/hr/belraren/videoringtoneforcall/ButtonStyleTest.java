/*
 * Follows a style choice from the styles screen into the player. The third row must send position
 * 2 and the stored video path, and the player must both store 2 as "anim" and show the matching
 * accept image.
 */
package hr.belraren.videoringtoneforcall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_CustomButton;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking a button style. */
@RunWith(RobolectricTestRunner.class)
public class ButtonStyleTest {

    @Test
    public void tappingThirdPairOpensPlayerThatStoresAndShowsIt() {
        // Stored first, so the row's "path" extra is a known value instead of null.
        Screens.prefs().edit().putString("uri_path", "/videos/chosen.mp4").commit();
        VIDEOCALLR_CustomButton styles = Robolectric.buildActivity(VIDEOCALLR_CustomButton.class).setup().get();
        LinearLayout pairs = styles.findViewById(R.id.pairs);
        assertEquals(10, pairs.getChildCount());

        pairs.getChildAt(2).performClick();
        Intent intent = Screens.nextStarted();
        assertEquals(VIDEOCALLR_VideoPlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("position", -1));
        assertEquals("/videos/chosen.mp4", intent.getStringExtra("path"));

        // The started intent is passed to a new player, so the player receives exactly the extras
        // the row sent.
        VIDEOCALLR_VideoPlayer player = Robolectric.buildActivity(VIDEOCALLR_VideoPlayer.class, intent).setup().get();
        assertEquals(2, Screens.prefs().getInt("anim", -1));
        // Index 2 maps to the third accept drawable: the drawable names count from 1 while the
        // indexes count from 0.
        assertEquals(R.drawable.recieve_3,
                shadowOf(((ImageView) player.findViewById(R.id.btn_accept)).getDrawable()).getCreatedFromResId());
    }
}
