/*
 * The same hub pattern as the full-screen screen, built for the landscape layout. It adds one
 * entry: a background icon that opens the grid of asset images. Every handler either launches
 * another activity or closes this one. Only the preview checks stored state, reading "uri_path"
 * and "anim" from the default SharedPreferences.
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

public class VIDEOCALLR_LandscapeActivity extends AppCompatActivity {

    /**
     * All five views must exist in videocallr_activity_landscape. findViewById returns null for an
     * id that is not in the layout, and the setOnClickListener calls below would then throw.
     */
    ImageView back,callButton,preview,videoRingtone,background;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallr_activity_landscape);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();

        back= (ImageView) findViewById(R.id.back);
        callButton= (ImageView) findViewById(R.id.callButton);
        preview= (ImageView) findViewById(R.id.preview);
        videoRingtone= (ImageView) findViewById(R.id.videoRingtone);
        background= (ImageView) findViewById(R.id.background);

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
                // An empty "uri_path" and one that was never saved both read as "". Either way the
                // preview is blocked with a toast instead of starting the player with no path.
                if (pref.getString("uri_path", "").equals("")) {
                    Toast.makeText(VIDEOCALLR_LandscapeActivity.this, "Please select video first!", Toast.LENGTH_SHORT).show();
                } else {
                    // The extras match the full-screen screen: the path goes under "path" and the
                    // saved "anim" index under "position", with 0 when unset.
                    startActivity(new Intent(getApplicationContext(), VIDEOCALLR_VideoPlayer.class).putExtra("path", pref.getString("uri_path", ""))
                            .putExtra("position", pref.getInt("anim", 0)
                            ));
                }
            }
        });videoRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the only difference from the full-screen hub's handler: the target is
                // VIDEOCALLR_LandscapeVideoActivity.
                startActivity(new Intent(getApplicationContext(), VIDEOCALLR_LandscapeVideoActivity.class));
            }
        });
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the background image grid. That screen closes itself from its back icon or
                // through setBack, which returns the user here.
                startActivity(new Intent(getApplicationContext(), VIDEOCALLR_Background.class));
            }
        });
    }
}
