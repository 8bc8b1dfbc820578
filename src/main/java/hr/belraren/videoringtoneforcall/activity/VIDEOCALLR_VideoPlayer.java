/*
 * Previews a chosen video full screen as a call-screen background, with accept and reject icons
 * styled and animated by an index passed in the intent, and lets the user keep it, delete it or
 * leave. onCreate reads the "path" and "position" extras and writes the style index under "anim"
 * and the video path under "uri_path" in the default shared preferences. It then starts looping
 * playback and a self-reposting seek bar update that runs until onDestroy. A frame grabbed during
 * setup is shown as the video's background whenever onPause stops playback, and the play button
 * clears it again. Control sizes are computed from the screen size in setLayout, after the
 * listeners are attached.
 */
package hr.belraren.videoringtoneforcall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import hr.belraren.videoringtoneforcall.R;
import hr.belraren.videoringtoneforcall.utils.Utils;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VIDEOCALLR_VideoPlayer extends Activity {

    int position = 0;
    /**
     * Display size in pixels, read once in onCreate; width also sets the bottom bar height in
     * setLayout.
     */
    int width;
    int height;
    SeekBar player_seek;
    ImageView back, delete, share, play_pause,accept,reject;
    VideoView bg_video;
    Typeface font;
    String new_url;
    TextView title, start_time, end_time;
    LinearLayout play_lay;

    RelativeLayout unt, center_lay;
    /**
     * Frame grabbed from the video during setup; it stays null if retrieval throws, and onPause
     * shows it as the video background.
     */
    Bitmap bitmap;
    /**
     * Static, so one Animation object is shared by every instance of this activity, and accept and
     * reject both run it.
     */
    public static Animation shake;
    /**
     * Style index from the "position" extra, 0 when absent; it picks the icon pair and the
     * animation below.
     */
    int positionFromCustomButton;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallr_activity_video__player);
        // One Editor is reused for every write in this class, and each write is followed by
        // commit, which writes synchronously.
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bg_video = findViewById(R.id.bg_video);
        share = findViewById(R.id.share);
        delete = findViewById(R.id.delete);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        unt = findViewById(R.id.unt);
        center_lay = findViewById(R.id.center_lay);
        play_lay = findViewById(R.id.play_lay);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);
        accept=findViewById(R.id.btn_accept);
        reject=findViewById(R.id.btn_reject);
        position = getIntent().getIntExtra("pos", 0);
        new_url = getIntent().getStringExtra("path");
        Log.e("new-url",String.valueOf(new_url));

        positionFromCustomButton=getIntent().getIntExtra("position",0);
        // Maps index 0 to 9 to the drawable pair numbered index + 1 and an animation, and stores
        // the index under "anim". Some animations repeat: fadein for 2 and 6, rotate for 3 and 7,
        // shake for 4 and 8, shake3 for 5 and 9. For example, index 4 gives recive_5, reject_5,
        // the shake animation and anim = 4. For other values no branch runs, and neither the icons
        // nor "anim" are set.
        if (positionFromCustomButton==0){
            accept.setImageDrawable(getResources().getDrawable(R.drawable.recive_1));
            reject.setImageDrawable(getResources().getDrawable(R.drawable.reject_1));
            shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
            editor.putInt("anim",0);
            editor.commit();
        }else if (positionFromCustomButton==1){
            accept.setImageDrawable(getResources().getDrawable(R.drawable.recive_2));
            reject.setImageDrawable(getResources().getDrawable(R.drawable.reject_2));
            shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
            editor.putInt("anim",1);
            editor.commit();
        }else if (positionFromCustomButton==2){
            accept.setImageDrawable(getResources().getDrawable(R.drawable.recieve_3));
            reject.setImageDrawable(getResources().getDrawable(R.drawable.reject_3));
            shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
            editor.putInt("anim",2);
            editor.commit();
        }else if (positionFromCustomButton==3){
            accept.setImageDrawable(getResources().getDrawable(R.drawable.recive_4));
            reject.setImageDrawable(getResources().getDrawable(R.drawable.reject_4));
            shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            editor.putInt("anim",3);
            editor.commit();
        }else if (positionFromCustomButton==4){
            accept.setImageDrawable(getResources().getDrawable(R.drawable.recive_5));
            reject.setImageDrawable(getResources().getDrawable(R.drawable.reject_5));
            shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            editor.putInt("anim",4);
            editor.commit();
        }else if (positionFromCustomButton==5){
            accept.setImageDrawable(getResources().getDrawable(R.drawable.recive_6));
            reject.setImageDrawable(getResources().getDrawable(R.drawable.reject_6));
            shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake3);
            editor.putInt("anim",5);
            editor.commit();
        }else if (positionFromCustomButton==6){
            accept.setImageDrawable(getResources().getDrawable(R.drawable.recive_7));
            reject.setImageDrawable(getResources().getDrawable(R.drawable.reject_7));
            shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
            editor.putInt("anim",6);
            editor.commit();
        }else if (positionFromCustomButton==7){
            accept.setImageDrawable(getResources().getDrawable(R.drawable.recive_8));
            reject.setImageDrawable(getResources().getDrawable(R.drawable.reject_8));
            shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            editor.putInt("anim",7);
            editor.commit();
        }else if (positionFromCustomButton==8){
            accept.setImageDrawable(getResources().getDrawable(R.drawable.recive_9));
            reject.setImageDrawable(getResources().getDrawable(R.drawable.reject_9));
            shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            editor.putInt("anim",8);
            editor.commit();
        }else if (positionFromCustomButton==9){
            accept.setImageDrawable(getResources().getDrawable(R.drawable.recive_10));
            reject.setImageDrawable(getResources().getDrawable(R.drawable.reject_10));
            shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake3);
            editor.putInt("anim",9);
            editor.commit();
        }

        // Both views start the same Animation instance, so they move in step.
        accept.startAnimation(shake);
        reject.startAnimation(shake);

        // Without a "path" extra, playback falls back to Utils.video_path.
        if (new_url == null) {
            new_url = Utils.video_path;
        }

        bg_video.setVideoPath(new_url);

        // The path is stored as soon as the preview opens, before any button is pressed.
        editor.putString("uri_path",new_url);
        editor.commit();


        // Makes playback loop: on completion the seek bar goes back to 0 and the video restarts,
        // so the icon is set to pause_btn, the one shown while playing.
        bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_pause.setImageResource(R.drawable.pause_btn);
                player_seek.setProgress(0);
                bg_video.start();
            }
        });

        // start is called straight after setVideoPath; VideoView begins playing once the source is
        // prepared.
        bg_video.start();
        // This first call starts the repeating seek bar update.
        seekUpdation();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Stores the path again, shows a success toast and closes the screen; nothing is sent
        // outside preferences.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("uri_path",new_url);
                editor.commit();
                Toast.makeText(VIDEOCALLR_VideoPlayer.this, "Video set successfully!!", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the frame that onPause set as background, so the video surface is
                // visible again.
                bg_video.setBackgroundDrawable(null);
                if (bg_video.isPlaying()) {
                    bg_video.pause();
                    play_pause.setImageResource(R.drawable.play_btn);
                } else {
                    bg_video.start();
                    play_pause.setImageResource(R.drawable.pause_btn);
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses playback and shows the grabbed frame before the confirmation dialog
                // opens.
                onPause();
                final Dialog dialog = new Dialog(VIDEOCALLR_VideoPlayer.this);
                dialog.setContentView(R.layout.videocallr_delete_popup);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                LinearLayout mainLayout = dialog.findViewById(R.id.mainLayout);
                ImageView yes = dialog.findViewById(R.id.yes);
                ImageView no = dialog.findViewById(R.id.no);
                // Sizes are scaled against a 1080 by 1920 reference with integer division: on a
                // 720 by 1280 display the buttons become 192*720/1080 = 128 by 74*1280/1920 = 49
                // px.
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                        192 * getResources().getDisplayMetrics().widthPixels / 1080,
                        74 * getResources().getDisplayMetrics().heightPixels / 1920);
                buttonParams.gravity = Gravity.CENTER;
                yes.setLayoutParams(buttonParams);
                no.setLayoutParams(buttonParams);
                mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                        831 * getResources().getDisplayMetrics().widthPixels / 1080,
                        311 * getResources().getDisplayMetrics().heightPixels / 1920));

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        File fileToDelete = new File(new_url);
                        // The toast appears only if the file was actually removed, and the stored
                        // video, which opening the preview set to this file, is dropped with it.
                        // The screen closes either way.
                        if (fileToDelete.delete()) {
                            editor.remove("uri_path");
                            editor.commit();
                            Toast.makeText(VIDEOCALLR_VideoPlayer.this, "File Deleted", Toast.LENGTH_SHORT).show();
                        }
                        onBackPressed();
                    }
                });
                // Only dismisses; the video stays paused behind its frame until play is pressed.
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Registering a listener makes unt clickable, so taps on it are consumed and do not pass
        // to views behind it; nothing else happens.
        unt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // Any failure here or while grabbing the frame is caught and leaves bitmap null.
            mediaMetadataRetriever.setDataSource(new_url);

            // getFrameAtTime takes microseconds, so 1000 asks for a frame 1 ms into the video.
            bitmap = mediaMetadataRetriever.getFrameAtTime(1000);
        } catch (Exception e) {
            e.toString();
        } finally {
            // Release runs in finally so the retriever is freed even after a failure; its own
            // exceptions are ignored.
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
            }
        }
        // Runs after the findViewById calls, since it sets layout params on those views.
        setLayout();
    }

    @Override
    public void onPause() {
        bg_video.pause();
        // The frame covers the video surface while paused; the play_pause handler removes it.
        bg_video.setBackgroundDrawable(new BitmapDrawable(bitmap));
        play_pause.setImageResource(R.drawable.play_btn);
        super.onPause();
    }

    public void setLayout() {

        // back, delete and share share one params instance
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                80 * getResources().getDisplayMetrics().widthPixels / 1080,
                80 * getResources().getDisplayMetrics().heightPixels / 1920);
        back.setLayoutParams(iconParams);
        delete.setLayoutParams(iconParams);
        share.setLayoutParams(iconParams);
        // Same 1080 by 1920 scaling: on a 720 by 1280 display the button is 129*720/1080 = 86 by
        // 129*1280/1920 = 86 px.
        RelativeLayout.LayoutParams playPauseParams = new RelativeLayout.LayoutParams(
                129 * getResources().getDisplayMetrics().widthPixels / 1080,
                129 * getResources().getDisplayMetrics().heightPixels / 1920);
        play_pause.setLayoutParams(playPauseParams);


        // The bar height comes from the screen width, not the height: 1080 px wide gives 160 px,
        // and 720 px wide gives 160*720/1080 = 106 px.
        RelativeLayout.LayoutParams playLayParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 160 * width / 1080);
        playLayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        play_lay.setLayoutParams(playLayParams);

        // The thumb image goes through VIDEOCALLR_MainActivity.createThumb before it becomes the
        // seek bar thumb.
        Bitmap bitmap_thumb = BitmapFactory.decodeResource(getResources(), R.drawable.thumb);
        player_seek.setThumb(new BitmapDrawable(getResources(), VIDEOCALLR_MainActivity.createThumb(bitmap_thumb)));
    }

    public void seekUpdation() {
        // The max is set again on every tick, so it takes the real duration once VideoView reports
        // it after preparation.
        player_seek.setMax(bg_video.getDuration());

        // Formats milliseconds as mm:ss. For example, 75,500 ms gives 1 minute and 75 - 60 = 15
        // seconds, so "01:15". Minutes are not capped, so 65 minutes shows as "65:..".
        start_time.setText(String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes((long) bg_video.getCurrentPosition()),
                TimeUnit.MILLISECONDS.toSeconds((long) bg_video.getCurrentPosition()) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) bg_video.getCurrentPosition()))));
        end_time.setText(String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes((long) bg_video.getDuration()),
                TimeUnit.MILLISECONDS.toSeconds((long) bg_video.getDuration()) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) bg_video.getDuration()))));

        // Progress and max are both in milliseconds, so the thumb position is the fraction of the
        // video already played.
        player_seek.setProgress(bg_video.getCurrentPosition());

        long delay = 10L; //milliseconds

        // Each call reposts run, so updates repeat about every 10 ms until onDestroy removes it.
        seekHandler.postDelayed(run, delay);
    }

    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * seekUpdation runs on the UI thread.
     */
    Handler seekHandler = new Handler();

    @Override
    public void onDestroy() {
        // Ends the 10 ms seek bar loop with the screen.
        seekHandler.removeCallbacks(run);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; stopPlayback then stops the video, so the
        // completion listener does not restart it.
        super.onBackPressed();
        bg_video.stopPlayback();
        finish();
    }
}
