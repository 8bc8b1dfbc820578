/*
 * Tests the home screen. The switch must write "theme_on" and each image must open its screen. The
 * allow screen must show only without notification access, and only once. The bundled video must
 * be copied into the temp folder.
 */
package hr.belraren.videoringtoneforcall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;

import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_AllowActivity;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_FullScreenActivity;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_LandscapeActivity;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_MainActivity;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_MyCollection;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_VideoSelectActivity;
import hr.belraren.videoringtoneforcall.utils.CreationUtils;
import hr.belraren.videoringtoneforcall.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen, notification access and the bundled default video. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Utils.parmission_flag and Utils.video_path are static, so each test resets them to start
     * from the same state.
     */
    @Before
    public void resetStatics() {
        Utils.parmission_flag = false;
        Utils.video_path = null;
    }

    /**
     * Finds the app's notification listener service through the package manager and writes it to
     * the secure setting "enabled_notification_listeners".
     * NotificationManagerCompat.getEnabledListenerPackages reads that setting, so the home screen
     * sees access as granted.
     */
    private void grantNotificationAccess() {
        ComponentName listener = Screens.app().getPackageManager()
                .queryIntentServices(new Intent(NotificationListenerService.SERVICE_INTERFACE), 0)
                .get(0).serviceInfo.getComponentName();
        Settings.Secure.putString(Screens.app().getContentResolver(), "enabled_notification_listeners",
                listener.flattenToString());
    }

    @Test
    public void switchStoresThemeOnAndEachEntryOpensItsScreen() {
        grantNotificationAccess();
        VIDEOCALLR_MainActivity main = Robolectric.buildActivity(VIDEOCALLR_MainActivity.class).setup().get();
        // With access granted, creating the home screen starts nothing.
        assertNull(Screens.nextStarted());

        // The switch starts unchecked because "theme_on" is unset, so the first click stores 1 and
        // the second stores 0.
        main.findViewById(R.id.theme_switch).performClick();
        assertEquals(1, Screens.prefs().getInt("theme_on", -1));
        main.findViewById(R.id.theme_switch).performClick();
        assertEquals(0, Screens.prefs().getInt("theme_on", -1));

        // The two arrays are paired by index: clicking each entry should start the screen at the
        // same position.
        int[] entries = {R.id.fullScreen, R.id.landscape, R.id.myCollection, R.id.allVideos};
        Class<?>[] screens = {VIDEOCALLR_FullScreenActivity.class, VIDEOCALLR_LandscapeActivity.class,
                VIDEOCALLR_MyCollection.class, VIDEOCALLR_VideoSelectActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), Screens.nextStartedName());
        }
    }

    @Test
    public void withoutNotificationAccessHomeOpensAllowScreenOnceAndItOpensTheSystemPage() {
        Robolectric.buildActivity(VIDEOCALLR_MainActivity.class).setup();
        // No listener is enabled here and the flag is false, so the allow screen comes first.
        Intent allow = Screens.nextStarted();
        assertEquals(VIDEOCALLR_AllowActivity.class.getName(), allow.getComponent().getClassName());

        VIDEOCALLR_AllowActivity allowScreen = Robolectric.buildActivity(VIDEOCALLR_AllowActivity.class, allow).setup().get();
        // The allow screen's button opens the system listener settings and closes the allow
        // screen.
        allowScreen.findViewById(R.id.btn_main).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", Screens.nextStarted().getAction());
        assertTrue(allowScreen.isFinishing());

        // Utils.parmission_flag is now set: a second home screen does not ask again.
        Robolectric.buildActivity(VIDEOCALLR_MainActivity.class).setup();
        // It is the flag set by the allow screen, not any change in access, that keeps the second
        // home screen from asking again.
        assertNull(Screens.nextStarted());
    }

    @Test
    public void homeCopiesBundledVideoIntoTheTempFolder() throws Exception {
        // Set so that no allow screen is started, leaving only the copy to check.
        Utils.parmission_flag = true;
        Robolectric.buildActivity(VIDEOCALLR_MainActivity.class).setup();

        File copy = new File(Utils.video_path);
        // The copy sits under getTempfiles, and its bytes must equal those of the asset
        // "video/video1.mp4".
        assertTrue(copy.getPath().startsWith(CreationUtils.getTempfiles()));
        try (InputStream asset = Screens.app().getAssets().open("video/video1.mp4")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
    }
}
