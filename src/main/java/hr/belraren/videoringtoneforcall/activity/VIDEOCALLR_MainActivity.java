package hr.belraren.videoringtoneforcall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import hr.belraren.videoringtoneforcall.R;
import hr.belraren.videoringtoneforcall.utils.CopyFilesUtils;
import hr.belraren.videoringtoneforcall.utils.CreationUtils;
import hr.belraren.videoringtoneforcall.utils.Utils;

import java.io.IOException;

/**
 * Home screen: turns the video ringtone on or off ("theme_on", read by the receiver) and leads to
 * the option screens, the collection and the all-videos list. On create it prepares the app folders
 * and the bundled default video.
 */
public class VIDEOCALLR_MainActivity extends AppCompatActivity {

    Switch theme_switch;
    ImageView fullScreen, landscape, myCollection, allVideos;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallr_activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();

        // The statics of CreationUtils are set by this instance, before the folders are made.
        new CreationUtils(this);
        CreationUtils.createFolder(this);
        try {
            CopyFilesUtils.copyAssetsFiles(this, "video");
        } catch (IOException e) {
            Log.e("copyAssetsFiles", String.valueOf(e));
        }
        Utils.video_path = CreationUtils.getTempfiles() + "video/video1.mp4";

        theme_switch = findViewById(R.id.theme_switch);
        fullScreen = findViewById(R.id.fullScreen);
        landscape = findViewById(R.id.landscape);
        myCollection = findViewById(R.id.myCollection);
        allVideos = findViewById(R.id.allVideos);

        theme_switch.setChecked(pref.getInt("theme_on", 0) == 1);
        theme_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putInt("theme_on", isChecked ? 1 : 0);
                editor.commit();
            }
        });
        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), VIDEOCALLR_FullScreenActivity.class));
            }
        });
        landscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), VIDEOCALLR_LandscapeActivity.class));
            }
        });
        myCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), VIDEOCALLR_MyCollection.class));
            }
        });
        allVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), VIDEOCALLR_VideoSelectActivity.class));
            }
        });

        // Without notification access the app can't change the ringer mode; the allow screen is
        // shown once, since it sets Utils.parmission_flag.
        if (!NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())
                && !Utils.parmission_flag) {
            startActivity(new Intent(getApplicationContext(), VIDEOCALLR_AllowActivity.class));
        }
    }

    /**
     * Scales the seek-bar thumb from a 1080-wide reference, keeping its aspect ratio.
     */
    public static Bitmap createThumb(Bitmap bitmap) {
        int size = 60 * Resources.getSystem().getDisplayMetrics().widthPixels / 1080;
        return Utils.bitmapResize(bitmap, size, size);
    }
}
