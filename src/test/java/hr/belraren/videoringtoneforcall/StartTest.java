/*
 * Drives the launcher flow under Robolectric in one test. It resolves the package's launch intent
 * and builds the splash activity, then steps the main looper's clock to bracket when the next
 * screen starts. It then builds the start screen from that captured intent, clicks its accept
 * button, and checks each started component and that each earlier screen is finishing.
 */
package hr.belraren.videoringtoneforcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_PermissionActivity;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_SplashActivity;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_StartActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Launcher → splash, after 2 s the start screen, its button → the permission screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensStartScreenAfterTwoSecondsThenPermissionScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(VIDEOCALLR_SplashActivity.class.getName(), launch.getComponent().getClassName());

        VIDEOCALLR_SplashActivity splash = Robolectric.buildActivity(VIDEOCALLR_SplashActivity.class, launch).setup().get();
        // At 1900 ms the splash delay must still be pending; peek leaves the started-activity
        // queue untouched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        // 200 ms more makes 2100 ms in all, so the delay fired somewhere in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Taking this intent off the queue lets the later read see only what the button started.
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(VIDEOCALLR_StartActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        VIDEOCALLR_StartActivity startScreen = Robolectric.buildActivity(VIDEOCALLR_StartActivity.class, start).setup().get();
        startScreen.findViewById(R.id.btn_accept).performClick();
        assertEquals(VIDEOCALLR_PermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(startScreen.isFinishing());
    }
}
