package hr.belraren.videoringtoneforcall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import hr.belraren.videoringtoneforcall.R;
import hr.belraren.videoringtoneforcall.utils.Utils;

import java.io.InputStream;

/**
 * The incoming-call screen that PhoneStateBroadcastReceiver opens while a call rings: the chosen
 * video in a loop over the chosen background, the caller's number and the chosen answer/reject
 * buttons. The receiver closes it through incommimg_activity when the call is answered or ends.
 */
public class VIDEOCALLR_PlayVideoActivity extends AppCompatActivity {

    public static boolean isActivityOpened = false;
    public static Activity incommimg_activity;

    VideoView videoView;
    ImageView background, accept, reject;
    TextView phoneno;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    AudioManager audioManager;
    TelecomManager telecomManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallr_activity_play_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isActivityOpened = true;
        incommimg_activity = this;

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);

        // The ringer is silenced so that the video's sound is heard; "mute_on" tells the
        // receiver's IDLE branch which mode to put back.
        editor.putInt("mute_on", audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL ? 1 : 0);
        editor.commit();
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

        videoView = findViewById(R.id.videoView);
        background = findViewById(R.id.background);
        accept = findViewById(R.id.btn_accept);
        reject = findViewById(R.id.btn_reject);
        phoneno = findViewById(R.id.phoneno);

        phoneno.setText(getIntent().getStringExtra("phoneno"));

        // The background chosen on VIDEOCALLR_Background, by its index in assets "background".
        try {
            String[] images = getAssets().list("background");
            InputStream stream = getAssets().open("background/" + images[getSharedPreferences("MyPref", MODE_PRIVATE).getInt("position", 0)]);
            background.setImageBitmap(BitmapFactory.decodeStream(stream));
            stream.close();
        } catch (Exception e) {
            Log.e("background", String.valueOf(e));
        }

        int anim = pref.getInt("anim", 0);
        accept.setImageResource(Utils.accept_buttons[anim]);
        reject.setImageResource(Utils.reject_buttons[anim]);
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), Utils.button_anims[anim]);
        accept.startAnimation(shake);
        reject.startAnimation(shake);

        // In a process that the call itself started, Utils.video_path is not set yet: with no
        // stored video either, there is nothing to play.
        String path = pref.getString("uri_path", Utils.video_path);
        if (path != null) {
            videoView.setVideoPath(path);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                }
            });
            videoView.start();
        }

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                telecomManager.acceptRingingCall();
            }
        });
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                telecomManager.endCall();
            }
        });
    }
}
