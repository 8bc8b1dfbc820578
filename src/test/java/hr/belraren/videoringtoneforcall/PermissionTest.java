/*
 * Drives the permission screen through three outcomes: everything already granted, the user
 * refusing, and permissions granted without overlay drawing. Each test sets Robolectric's granted
 * permissions and overlay flag, builds the screen, and where needed feeds
 * onRequestPermissionsResult the request code and names the screen itself asked for.
 */
package hr.belraren.videoringtoneforcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_MainActivity;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_PermissionActivity;
import hr.belraren.videoringtoneforcall.utils.Utils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/** The permission screen. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /**
     * The five permissions the screen has to request; the tests grant or refuse them as one set.
     */
    private static final String[] NEEDED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void withEverythingGrantedItOpensHomeAndCloses() {
        // The flag, the grants and the overlay setting are all in place before the screen is
        // built.
        Utils.parmission_flag = true;
        shadowOf(Screens.app()).grantPermissions(NEEDED);
        ShadowSettings.setCanDrawOverlays(true);
        VIDEOCALLR_PermissionActivity screen = Robolectric.buildActivity(VIDEOCALLR_PermissionActivity.class).setup().get();
        assertEquals(VIDEOCALLR_MainActivity.class.getName(), Screens.nextStartedName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void asksForCallAndStoragePermissionsAndStaysWhenRefused() {
        VIDEOCALLR_PermissionActivity screen = Robolectric.buildActivity(VIDEOCALLR_PermissionActivity.class).setup().get();
        // This is the last request the activity made; it must contain all five permissions, though
        // it may ask for more.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        List<String> asked = Arrays.asList(request.requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(NEEDED)));
        // The system's permission dialog is consumed here, so the final check sees only what the
        // refusal starts.
        Screens.nextStarted(); // the system's permission dialog

        TextView message = screen.findViewById(R.id.message);
        String before = message.getText().toString();
        int[] refused = new int[NEEDED.length];
        // Every result is denied, one for each needed permission.
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        assertFalse(screen.isFinishing());
        // The message has to change after the refusal, and no screen may start.
        assertNotEquals(before, message.getText().toString());
        assertEquals(null, Screens.nextStarted());
    }

    @Test
    public void grantedWithoutOverlayItOpensTheOverlaySettings() {
        ShadowSettings.setCanDrawOverlays(false);
        VIDEOCALLR_PermissionActivity screen = Robolectric.buildActivity(VIDEOCALLR_PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        Screens.nextStarted(); // the system's permission dialog
        shadowOf(Screens.app()).grantPermissions(NEEDED);
        // A fresh int array is all zeros, and PERMISSION_GRANTED is 0, so this reports every
        // permission as granted.
        int[] granted = new int[NEEDED.length];
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // With overlays turned off, the grant leads to the overlay settings screen rather than
        // home.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Screens.nextStarted().getAction());
        assertFalse(screen.isFinishing());
    }
}
