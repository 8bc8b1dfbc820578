/*
 * Checks the full-screen and landscape option screens by clicking their buttons and reading the
 * toast shown, the intent each click starts and the stored preferences. checkPreview holds the
 * preview rule both screens share: with no "uri_path" stored a toast refuses it, and once a path
 * and "anim" are stored the player opens with them as "path" and "position". Each test then checks
 * that screen's own buttons and that back finishes it.
 */
package hr.belraren.videoringtoneforcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_Background;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_CustomButton;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_FullScreenActivity;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_FullScreenVideoActivity;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_LandscapeActivity;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_LandscapeVideoActivity;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The full-screen and landscape option screens. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /** Preview is refused without a chosen video, else opens the player on it with the stored style. */
    private void checkPreview(Activity options) {
        // The first click comes before any path is stored, so it must be refused and start
        // nothing.
        options.findViewById(R.id.preview).performClick();
        assertEquals("Please select video first!", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted());

        // commit writes synchronously, so the next click reads both values; "anim" 4 must come
        // back as the "position" extra 4.
        Screens.prefs().edit().putString("uri_path", "/videos/chosen.mp4").putInt("anim", 4).commit();
        options.findViewById(R.id.preview).performClick();
        Intent player = Screens.nextStarted();
        assertEquals(VIDEOCALLR_VideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("/videos/chosen.mp4", player.getStringExtra("path"));
        // The default of -1 makes a missing extra fail rather than pass as 0.
        assertEquals(4, player.getIntExtra("position", -1));
    }

    @Test
    public void fullScreenOptionsOpenButtonStylePreviewAndCategories() {
        VIDEOCALLR_FullScreenActivity options = Robolectric.buildActivity(VIDEOCALLR_FullScreenActivity.class).setup().get();
        checkPreview(options);
        options.findViewById(R.id.callButton).performClick();
        assertEquals(VIDEOCALLR_CustomButton.class.getName(), Screens.nextStartedName());
        options.findViewById(R.id.videoRingtone).performClick();
        assertEquals(VIDEOCALLR_FullScreenVideoActivity.class.getName(), Screens.nextStartedName());
        // Back is checked last, after every other button has started its screen.
        options.findViewById(R.id.back).performClick();
        assertTrue(options.isFinishing());
    }

    @Test
    public void landscapeOptionsAlsoOpenBackgroundsAndLandscapeCategories() {
        VIDEOCALLR_LandscapeActivity options = Robolectric.buildActivity(VIDEOCALLR_LandscapeActivity.class).setup().get();
        checkPreview(options);
        options.findViewById(R.id.callButton).performClick();
        assertEquals(VIDEOCALLR_CustomButton.class.getName(), Screens.nextStartedName());
        // Only the landscape screen has a background button.
        options.findViewById(R.id.background).performClick();
        assertEquals(VIDEOCALLR_Background.class.getName(), Screens.nextStartedName());
        options.findViewById(R.id.videoRingtone).performClick();
        assertEquals(VIDEOCALLR_LandscapeVideoActivity.class.getName(), Screens.nextStartedName());
        options.findViewById(R.id.back).performClick();
        assertTrue(options.isFinishing());
    }
}
