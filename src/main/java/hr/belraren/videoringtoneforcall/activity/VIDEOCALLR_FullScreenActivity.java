/*
 * A hub for the full-screen call layout. Its icons open VIDEOCALLR_CustomButton or
 * VIDEOCALLR_FullScreenVideoActivity, or close the screen. The preview opens
 * VIDEOCALLR_VideoPlayer only when a video path is stored. The preview is the only handler that
 * reads state: the keys "uri_path" and "anim" in the default SharedPreferences.
 */
package hr.belraren.videoringtoneforcall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import hr.belraren.videoringtoneforcall.R;

public class VIDEOCALLR_FullScreenActivity extends AppCompatActivity {


    ImageView back, callButton, preview, videoRingtone;
    /**
     * These are the app-wide default preferences, so a value saved under these keys by any screen
     * of the app is visible here.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallr_activity_full_screen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();

        back = (ImageView) findViewById(R.id.back);
        callButton = (ImageView) findViewById(R.id.callButton);
        preview = (ImageView) findViewById(R.id.preview);
        videoRingtone = (ImageView) findViewById(R.id.videoRingtone);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),VIDEOCALLR_CustomButton.class));
            }
        });
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing key falls back to "". So an absent path and an empty path both count
                // as no video selected, and only a toast appears.
                if (pref.getString("uri_path", "").equals("")) {
                    Toast.makeText(VIDEOCALLR_FullScreenActivity.this, "Please select video first!", Toast.LENGTH_SHORT).show();
                } else {
                    // The stored "anim" int is forwarded under the extra name "position", and is 0
                    // if it was never saved. The player receives the same path string that passed
                    // the check.
                    startActivity(new Intent(getApplicationContext(), VIDEOCALLR_VideoPlayer.class).putExtra("path", pref.getString("uri_path", ""))
                            .putExtra("position", pref.getInt("anim", 0)
                            ));
                }
            }
        });
        videoRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), VIDEOCALLR_FullScreenVideoActivity.class));
            }
        });
    }
}
