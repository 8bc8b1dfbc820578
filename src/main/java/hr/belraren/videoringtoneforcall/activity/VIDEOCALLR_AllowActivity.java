/*
 * Shows one button that opens the system notification-access settings and then closes this screen.
 * Creating the screen also sets the shared Utils.parmission_flag to true.
 */
package hr.belraren.videoringtoneforcall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import hr.belraren.videoringtoneforcall.R;
import hr.belraren.videoringtoneforcall.utils.Utils;

public class VIDEOCALLR_AllowActivity extends AppCompatActivity {


    Button Allow_button;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallr_activity_allow);

        // This is set as soon as the screen is created, before any tap. So it records that this
        // screen was shown, not that access was granted.
        Utils.parmission_flag = true;

        Allow_button = findViewById(R.id.btn_main);
        Allow_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The string is the platform's notification-listener settings action. Calling
                    // finish() right after starting it means that leaving settings does not come
                    // back to this screen.
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    void setlayout() {
        // Sizes the button as a fraction of the screen. On a 720x1280 display the width is
        // 720*515/1080 = 343 px and the height is 1280*135/1920 = 90 px. Multiplying before
        // dividing keeps integer precision.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels * 515) / 1080,
                (getResources().getDisplayMetrics().heightPixels * 135) / 1920
        );
        lp.gravity = Gravity.CENTER;
        lp.topMargin = 60;
        Allow_button.setLayoutParams(lp);
    }
}
