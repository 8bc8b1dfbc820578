/*
 * Shows a full-screen start layout with a single button; tapping btn_accept opens
 * VIDEOCALLR_PermissionActivity and finishes this activity.
 */
package hr.belraren.videoringtoneforcall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import hr.belraren.videoringtoneforcall.R;

public class VIDEOCALLR_StartActivity extends AppCompatActivity {

    Button btn_accept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallr_activity_start);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        btn_accept = findViewById(R.id.btn_accept);
        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), VIDEOCALLR_PermissionActivity.class);
                startActivity(intent);
                // Finishing right after startActivity keeps Back on the permission screen from
                // returning here; the splash has also finished itself, so neither screen is
                // revisited that way.
                finish();
            }
        });
    }
}
