/*
 * Opens the player under Robolectric with intents that carry "path" and "position", and checks
 * what it stores under "uri_path" and "anim", the video it plays, its play/pause, share and delete
 * buttons, the style images it shows and the seek bar updates it schedules on the main looper.
 * Video files come from a JUnit TemporaryFolder, so each test gets fresh paths that are removed
 * afterwards.
 */
package hr.belraren.videoringtoneforcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.VideoView;

import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_VideoPlayer;
import hr.belraren.videoringtoneforcall.utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private VIDEOCALLR_VideoPlayer open(Intent intent) {
        // setClass aims any bare intent at the player, so callers only add extras.
        return Robolectric.buildActivity(VIDEOCALLR_VideoPlayer.class,
                intent.setClass(Screens.app(), VIDEOCALLR_VideoPlayer.class)).setup().get();
    }

    private VIDEOCALLR_VideoPlayer openOn(File video) {
        // Style 3 is passed so that the stored "anim" can be told from the -1 default.
        return open(new Intent().putExtra("path", video.getPath()).putExtra("position", 3));
    }

    @Test
    public void playerStoresVideoAndStyleTogglesPlaybackAndShareSetsIt() throws Exception {
        File video = folder.newFile("clip.mp4");
        VIDEOCALLR_VideoPlayer player = openOn(video);
        // Both values are stored just from opening, before any button is pressed.
        assertEquals(video.getPath(), Screens.prefs().getString("uri_path", null));
        assertEquals(3, Screens.prefs().getInt("anim", -1));
        VideoView videoView = player.findViewById(R.id.bg_video);
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());
        assertTrue(videoView.isPlaying());

        ImageView playPause = player.findViewById(R.id.play_pause);
        playPause.performClick();
        assertFalse(videoView.isPlaying());
        // getCreatedFromResId names the resource behind the drawable: while paused the button
        // shows play_btn, and while playing pause_btn.
        assertEquals(R.drawable.play_btn, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(R.drawable.pause_btn, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        player.findViewById(R.id.share).performClick();
        assertEquals("Video set successfully!!", ShadowToast.getTextOfLatestToast());
        // Share shows its toast and closes the player.
        assertTrue(player.isFinishing());
    }

    @Test
    public void deleteAsksAndOnlyYesRemovesTheFile() throws Exception {
        File video = folder.newFile("clip.mp4");
        Files.write(video.toPath(), new byte[] {1, 2, 3});

        VIDEOCALLR_VideoPlayer player = openOn(video);
        player.findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "No" must leave both the file and the player in place.
        dialog.findViewById(R.id.no).performClick();
        assertTrue(video.exists());
        assertFalse(player.isFinishing());

        player.findViewById(R.id.delete).performClick();
        // The second delete opens a new dialog, so the latest one is fetched again.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(video.exists());
        assertEquals("File Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    /** Leaving the player ends its seek bar updates. */
    @Test
    public void leavingThePlayerEndsItsSeekBarUpdates() throws Exception {
        ActivityController<VIDEOCALLR_VideoPlayer> player = Robolectric.buildActivity(VIDEOCALLR_VideoPlayer.class,
                new Intent(Screens.app(), VIDEOCALLR_VideoPlayer.class).putExtra("path", folder.newFile("clip.mp4").getPath())).setup();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // After setup the main looper already has a task scheduled, the seek bar update.
        assertNotEquals(Duration.ZERO, main.getNextScheduledTaskTime());
        player.get().findViewById(R.id.back).performClick();
        player.pause().stop().destroy();
        // A second of clock runs any update that was already due, so one that kept rescheduling
        // itself would leave a task behind.
        main.idleFor(Duration.ofSeconds(1));
        // Duration.ZERO here means nothing is left scheduled.
        assertEquals(Duration.ZERO, main.getNextScheduledTaskTime());
    }

    @Test
    public void withoutPathPlayerFallsBackToBundledVideo() {
        // With no "path" extra the player falls back to Utils.video_path, which is set before the
        // player opens, and plays and stores that.
        Utils.video_path = "/bundled/video1.mp4";
        VIDEOCALLR_VideoPlayer player = open(new Intent());
        assertEquals("/bundled/video1.mp4", shadowOf((VideoView) player.findViewById(R.id.bg_video)).getVideoPath());
        assertEquals("/bundled/video1.mp4", Screens.prefs().getString("uri_path", null));
    }

    /** The style index picks the matching pair of images (note recieve_3) and is stored as "anim". */
    @Test
    public void eachStyleIndexShowsItsPairAndIsStored() {
        int[] accept = {R.drawable.recive_1, R.drawable.recive_2, R.drawable.recieve_3, R.drawable.recive_4,
                R.drawable.recive_5, R.drawable.recive_6, R.drawable.recive_7, R.drawable.recive_8,
                R.drawable.recive_9, R.drawable.recive_10};
        int[] reject = {R.drawable.reject_1, R.drawable.reject_2, R.drawable.reject_3, R.drawable.reject_4,
                R.drawable.reject_5, R.drawable.reject_6, R.drawable.reject_7, R.drawable.reject_8,
                R.drawable.reject_9, R.drawable.reject_10};
        // Each index gets a fresh player, so every check reads what that index alone produced.
        for (int i = 0; i < 10; i++) {
            VIDEOCALLR_VideoPlayer player = open(new Intent().putExtra("path", "/v.mp4").putExtra("position", i));
            ImageView acceptView = player.findViewById(R.id.btn_accept);
            assertEquals(accept[i], shadowOf(acceptView.getDrawable()).getCreatedFromResId());
            assertEquals(reject[i], shadowOf(((ImageView) player.findViewById(R.id.btn_reject)).getDrawable()).getCreatedFromResId());
            // Besides showing the right image, the accept button has to be animated.
            assertTrue(acceptView.getAnimation() != null);
            assertEquals(i, Screens.prefs().getInt("anim", -1));
        }
    }
}
