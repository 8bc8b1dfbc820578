/*
 * Drives the manifest's phone-state receiver with ACTION_PHONE_STATE_CHANGED broadcasts and checks
 * the call screen it starts. RINGING with "theme_on" set to 1 opens VIDEOCALLR_PlayVideoActivity,
 * which silences the ringer and records in "mute_on" whether the ringer was normal. IDLE then
 * closes the screen and restores normal or vibrate according to "mute_on", while OFFHOOK closes it
 * and leaves the ringer silent. A shadow telecom manager counts answer and reject taps.
 */
package hr.belraren.videoringtoneforcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_PlayVideoActivity;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

/** The phone's PHONE_STATE broadcasts, through the manifest's receiver, to the call screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IncomingCallTest.RecordingTelecomManager.class)
public class IncomingCallTest {

    /** Robolectric's telecom manager does nothing on answer and reject: this one counts them. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecomManager extends ShadowTelecomManager {
        /**
         * Static so the test can read the counts without the shadow instance; setUp zeroes them
         * before each test.
         */
        static int accepted;
        static int ended;

        @Implementation
        @Override
        protected void acceptRingingCall() {
            accepted++;
        }

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    private AudioManager audio;

    @Before
    public void setUp() {
        // Without this reset, the screen's statics could carry a previous test's screen into the
        // next one.
        VIDEOCALLR_PlayVideoActivity.isActivityOpened = false;
        VIDEOCALLR_PlayVideoActivity.incommimg_activity = null;
        RecordingTelecomManager.accepted = 0;
        RecordingTelecomManager.ended = 0;
        audio = (AudioManager) Screens.app().getSystemService(Context.AUDIO_SERVICE);
        // Turns the video ringtone on, with a chosen video and style 4, for all tests.
        Screens.prefs().edit().putInt("theme_on", 1).putString("uri_path", "/videos/chosen.mp4").putInt("anim", 4).commit();
    }

    /**
     * Sends the broadcast with a fixed caller number, then idles the main looper so the receiver
     * has run before the test continues.
     */
    private static void phoneState(String state) {
        Screens.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+385911234567"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rings with the ringer in the given mode and opens the call screen that the receiver starts. */
    private VIDEOCALLR_PlayVideoActivity ring(int ringerMode) {
        // The ringer mode before the call decides what "mute_on" records.
        audio.setRingerMode(ringerMode);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // The receiver only starts the screen, so the test builds it from that intent to run
        // onCreate.
        Intent intent = Screens.nextStarted();
        assertEquals(VIDEOCALLR_PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VIDEOCALLR_PlayVideoActivity.class, intent).setup().get();
    }

    @Test
    public void ringingShowsChosenVideoOverBackgroundAndButtonsAnswerAndReject() throws Exception {
        // Background index 2 in "MyPref", the same key VIDEOCALLR_Background writes.
        Screens.app().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putInt("position", 2).commit();
        VIDEOCALLR_PlayVideoActivity screen = ring(AudioManager.RINGER_MODE_NORMAL);

        assertTrue(VIDEOCALLR_PlayVideoActivity.isActivityOpened);
        assertSame(screen, VIDEOCALLR_PlayVideoActivity.incommimg_activity);
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertEquals("+385911234567", ((TextView) screen.findViewById(R.id.phoneno)).getText().toString());
        // The stored "uri_path" is used instead of Utils.video_path.
        assertEquals("/videos/chosen.mp4", shadowOf((VideoView) screen.findViewById(R.id.videoView)).getVideoPath());

        ImageView accept = screen.findViewById(R.id.btn_accept);
        ImageView reject = screen.findViewById(R.id.btn_reject);
        // Style 4 maps to the fifth pair of drawables.
        assertEquals(R.drawable.recive_5, shadowOf(accept.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.reject_5, shadowOf(reject.getDrawable()).getCreatedFromResId());
        assertTrue(accept.getAnimation() != null);

        // The shown bitmap is compared pixel by pixel with the third image of assets "background",
        // decoded the same way.
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.background)).getDrawable()).getBitmap();
        String chosen = screen.getAssets().list("background")[2];
        try (InputStream in = screen.getAssets().open("background/" + chosen)) {
            assertTrue(BitmapFactory.decodeStream(in).sameAs(shown));
        }

        // The ringer was normal, so it is now silent and "mute_on" is 1.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(1, Screens.prefs().getInt("mute_on", -1));

        // Each button calls the telecom manager once: accept answers the call and reject ends it.
        accept.performClick();
        assertEquals(1, RecordingTelecomManager.accepted);
        reject.performClick();
        assertEquals(1, RecordingTelecomManager.ended);
    }

    @Test
    public void idleClosesScreenAndPutsBackNormalRinger() {
        VIDEOCALLR_PlayVideoActivity screen = ring(AudioManager.RINGER_MODE_NORMAL);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(screen.isFinishing());
        assertFalse(VIDEOCALLR_PlayVideoActivity.isActivityOpened);
        // On IDLE the receiver also writes 0 to "third_call".
        assertEquals(0, Screens.prefs().getInt("third_call", -1));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void idleAfterRingingInVibrateModePutsBackVibrate() {
        VIDEOCALLR_PlayVideoActivity screen = ring(AudioManager.RINGER_MODE_VIBRATE);
        // Vibrate is not normal, so "mute_on" is 0, and IDLE turns that back into vibrate.
        assertEquals(0, Screens.prefs().getInt("mute_on", -1));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(screen.isFinishing());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void offhookClosesScreenAndLeavesRingerAsItIs() {
        VIDEOCALLR_PlayVideoActivity screen = ring(AudioManager.RINGER_MODE_NORMAL);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertTrue(screen.isFinishing());
        assertFalse(VIDEOCALLR_PlayVideoActivity.isActivityOpened);
        // OFFHOOK restores nothing: the ringer stays silent and "third_call" is not written.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(-1, Screens.prefs().getInt("third_call", -1));
    }

    @Test
    public void withVideoRingtoneOffNothingOpens() {
        // A "theme_on" of 0, or no value at all, starts no screen on ringing.
        Screens.prefs().edit().putInt("theme_on", 0).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(Screens.nextStarted());

        Screens.prefs().edit().remove("theme_on").commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(Screens.nextStarted());
    }
}
