/*
 * Shows a full-screen splash layout, then after 2000 ms opens VIDEOCALLR_StartActivity and
 * finishes itself, so Back does not return to the splash.
 */
package hr.belraren.videoringtoneforcall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import hr.belraren.videoringtoneforcall.R;

public class VIDEOCALLR_SplashActivity extends AppCompatActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallr_activity_splash);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The no-argument Handler binds to the Looper of the current thread, which is the main
        // thread in onCreate, so run() executes on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(getApplicationContext(), VIDEOCALLR_StartActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000L);

    }
}
