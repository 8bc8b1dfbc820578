/*
 * Takes the user through three steps in order: the five runtime permissions, then the overlay
 * settings page, then the home screen. Each time askPermissions runs, it acts on the first step
 * that is still missing. onRequestPermissionsResult and onResume call it again once the earlier
 * step is done, and the Allow button repeats it after a refusal.
 */
package hr.belraren.videoringtoneforcall.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import hr.belraren.videoringtoneforcall.R;

import java.util.ArrayList;

/**
 * Asks for the runtime permissions the call screen needs and for "display over other apps", since
 * the receiver opens that screen from the background. With all of them it opens the home screen.
 */
public class VIDEOCALLR_PermissionActivity extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult, so results of other requests are ignored.
     */
    static final int PERMISSION_REQUEST_CODE = 101;
    static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    TextView message;
    Button btn_allow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallr_activity_permission);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        message = findViewById(R.id.message);
        btn_allow = findViewById(R.id.btn_allow);
        btn_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPermissions();
            }
        });
        // Asked at once when the screen opens, without waiting for a tap.
        askPermissions();
    }

    /**
     * Runs again when the user comes back from the overlay settings page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Acts only once every step is done, and then goes straight to the home screen. On the
        // first resume after create, with nothing granted yet, it does nothing and the dialog from
        // onCreate stays. The isFinishing check prevents a second home screen after askPermissions
        // has already called finish.
        if (!isFinishing() && missingPermissions().isEmpty() && Settings.canDrawOverlays(this)) {
            askPermissions();
        }
    }

    /**
     * Asks for what is still missing, one step at a time; with everything granted it opens the
     * home screen and closes this one.
     */
    void askPermissions() {
        ArrayList<String> missing = missingPermissions();
        if (!missing.isEmpty()) {
            // All missing permissions go into one system dialog, and the answer comes back in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        } else if (!Settings.canDrawOverlays(this)) {
            // The overlay grant has no runtime dialog, so this package's settings page is opened
            // instead, and onResume checks again on return.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        } else {
            startActivity(new Intent(getApplicationContext(), VIDEOCALLR_MainActivity.class));
            finish();
        }
    }

    /**
     * Checks each entry of PERMISSIONS in order; an empty result means all of them are granted.
     */
    ArrayList<String> missingPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // Rechecked instead of reading grantResults, so a permission granted some other way also
        // counts.
        if (missingPermissions().isEmpty()) {
            askPermissions();
        } else {
            // Some permissions are still refused: the text explains why, and the Allow button asks
            // again.
            message.setText("Without access to calls and storage the app cannot show your video when a call comes in. Tap Allow to grant it.");
        }
    }
}
