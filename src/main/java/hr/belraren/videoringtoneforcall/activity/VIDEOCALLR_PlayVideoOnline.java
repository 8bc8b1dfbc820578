/*
 * Plays one video passed in through the launching Intent on a loop, full screen, and on a tap of
 * the download icon hands the item back to whichever activity ImageAdapterOnline.activity holds.
 * onCreate reads the extras, shows a Lottie "Loading..." dialog and starts the VideoView. The
 * dialog is dismissed from the size-changed listener that is registered once the player is
 * prepared. The download click reuses that same dialog under a new label, then dispatches on flag
 * to a popup method of one of three activity types, passing a prefix string for flags 1 to 8.
 */
package hr.belraren.videoringtoneforcall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import hr.belraren.videoringtoneforcall.R;
import hr.belraren.videoringtoneforcall.adapter.ImageAdapterOnline;

public class VIDEOCALLR_PlayVideoOnline extends AppCompatActivity {

    ImageView back;
    Dialog dialog;
    ImageView download;
    LottieAnimationView loading;
    int pos;
    /**
     * Public and static so code outside this activity can reach it; each onCreate replaces it with
     * a new dialog bound to the new instance.
     */
    public static ProgressDialog progressDialogDownload;
    public static ProgressDialog progressDialogLoading;
    String songpath;
    String songpreviewpath;
    VideoView videoView;
    /**
     * Chooses the popup target and prefix on download; it is 0 when the extra is absent, which
     * routes to the VIDEOCALLR_VideoSelectActivity branch.
     */
    int flag = 0;
    boolean isOnline;
    /**
     * Holds the most recently created instance; every onCreate overwrites it.
     */
    public static Activity PlayVideoAct;
    VIDEOCALLR_VideoSelectActivity videoSelectActivity = new VIDEOCALLR_VideoSelectActivity();

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.videocallr_activity_play_video_online);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PlayVideoAct=this;
        // pos defaults to 0 and isOnline to false when the caller omits them; all of these are
        // passed unchanged to popup on download.
        pos = getIntent().getIntExtra("pos", 0);
        flag = getIntent().getIntExtra("flag", 0);
        songpath = getIntent().getStringExtra("songpath");
        songpreviewpath = getIntent().getStringExtra("songpreviewpath");
        isOnline = getIntent().getBooleanExtra("isOnline", false);
        Log.e("selectedItemsThumb", this.songpath);
        this.back = (ImageView) findViewById(R.id.back);
        this.back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        progressDialogDownload = new ProgressDialog(this);
        progressDialogDownload.setCancelable(false);
        progressDialogDownload.setMessage("Downloading");
        // STYLE_SPINNER is an indeterminate spinner, so the progress value has no visible effect.
        progressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialogDownload.setProgress(0);
        // One Dialog serves both the initial loading state and the later downloading state; only
        // the label in R.id.tv changes between them.
        this.dialog = new Dialog(this);
        this.dialog.setContentView(R.layout.videocallr_custom_dialog);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.dialog.setCanceledOnTouchOutside(false);
        ((TextView) this.dialog.findViewById(R.id.tv)).setText("Loading...");
        this.loading = (LottieAnimationView) this.dialog.findViewById(R.id.loadingAnim);
        // Setting progress to 0 and pausing before playAnimation makes the animation restart from
        // its first frame, even when it was already running.
        this.loading.setProgress(0.0f);
        this.loading.pauseAnimation();
        this.loading.playAnimation();
        this.dialog.show();
        this.download = (ImageView) findViewById(R.id.download);
        this.videoView = (VideoView) findViewById(R.id.videoView);
        this.videoView.setVideoPath(this.songpath);
        // Calling start before preparation only marks that playback is wanted; onPrepared below
        // starts the player again once it is ready.
        this.videoView.start();
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        // The loading dialog stays up until the player reports the video's
                        // dimensions, not merely until it is prepared.
                        dialog.dismiss();
                        mp.start();
                    }
                });
            }
        });
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarting on completion loops the video for as long as the activity is open.
                videoView.start();
            }
        });
        this.download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                ((TextView) dialog.findViewById(R.id.tv)).setText("Downloading...");
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // This finds the same view already stored in loading, because the dialog's content
                // was set once in onCreate.
                loading = (LottieAnimationView) dialog.findViewById(R.id.loadingAnim);
                loading.setProgress(0.0f);
                loading.pauseAnimation();
                loading.playAnimation();
                dialog.show();

                // Flag 0 requires ImageAdapterOnline.activity to be a
                // VIDEOCALLR_VideoSelectActivity, flags 1–4 a VIDEOCALLR_FullScreenVideoActivity,
                // and flags 5–8 a VIDEOCALLR_LandscapeVideoActivity; otherwise the cast throws
                // ClassCastException. Any other flag only shows the dialog.
                if (flag == 0) {
                    ((VIDEOCALLR_VideoSelectActivity) ImageAdapterOnline.activity).popup(pos, songpath, songpreviewpath, isOnline);
                }
                // The flag checks are separate ifs, but the values are distinct, so at most one
                // branch runs per click.
                if (flag == 1) {
                    ((VIDEOCALLR_FullScreenVideoActivity) ImageAdapterOnline.activity).popup(pos, songpath, songpreviewpath, isOnline, "fullscreen_love_");
                }
                if (flag == 2) {
                    ((VIDEOCALLR_FullScreenVideoActivity) ImageAdapterOnline.activity).popup(pos, songpath, songpreviewpath, isOnline, "fullscreen_romantic_");
                }
                if (flag == 3) {
                    ((VIDEOCALLR_FullScreenVideoActivity) ImageAdapterOnline.activity).popup(pos, songpath, songpreviewpath, isOnline, "fullscreen_sad_");
                }
                if (flag == 4) {
                    ((VIDEOCALLR_FullScreenVideoActivity) ImageAdapterOnline.activity).popup(pos, songpath, songpreviewpath, isOnline, "fullscreen_feeling_");
                }
                if (flag == 5) {
                    ((VIDEOCALLR_LandscapeVideoActivity) ImageAdapterOnline.activity).popup(pos, songpath, songpreviewpath, isOnline, "landscape_love_");
                }
                if (flag == 6) {
                    ((VIDEOCALLR_LandscapeVideoActivity) ImageAdapterOnline.activity).popup(pos, songpath, songpreviewpath, isOnline, "landscape_romantic_");
                }
                if (flag == 7) {
                    ((VIDEOCALLR_LandscapeVideoActivity) ImageAdapterOnline.activity).popup(pos, songpath, songpreviewpath, isOnline, "landscape_sad_");
                }
                if (flag == 8) {
                    ((VIDEOCALLR_LandscapeVideoActivity) ImageAdapterOnline.activity).popup(pos, songpath, songpreviewpath, isOnline, "landscape_feeling_");
                }
            }
        });
    }
}
