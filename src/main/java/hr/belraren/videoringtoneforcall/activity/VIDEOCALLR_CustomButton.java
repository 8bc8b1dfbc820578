/*
 * Builds one row per button style from Utils.accept_buttons and Utils.reject_buttons, which are
 * read at the same index, so the reject array must be at least as long as the accept one. A tap on
 * a row starts VIDEOCALLR_VideoPlayer with that row's index as "position" and the stored
 * "uri_path" as "path".
 */
package hr.belraren.videoringtoneforcall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import hr.belraren.videoringtoneforcall.R;
import hr.belraren.videoringtoneforcall.utils.Utils;

/**
 * Shows the ten answer/reject styles. Tapping one opens the player with that style, where it is
 * stored as "anim".
 */
public class VIDEOCALLR_CustomButton extends AppCompatActivity {

    LinearLayout pairs;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallr_activity_custom_button);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        pairs = findViewById(R.id.pairs);

        // Row i shows accept_buttons[i] and reject_buttons[i]. With ten entries there are ten
        // rows, which is the count ButtonStyleTest checks.
        for (int i = 0; i < Utils.accept_buttons.length; i++) {
            // Inflated with attachToRoot false, so the row takes its layout params from the parent
            // but is added only by the addView below.
            View pair = getLayoutInflater().inflate(R.layout.videocallr_button_pair, pairs, false);
            ((ImageView) pair.findViewById(R.id.btn_accept)).setImageResource(Utils.accept_buttons[i]);
            ((ImageView) pair.findViewById(R.id.btn_reject)).setImageResource(Utils.reject_buttons[i]);
            // Copied into a final local because the anonymous listener can only capture
            // effectively final values; for example, the third row sends 2.
            final int position = i;
            pair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no stored video the "path" extra is null, so the player falls back to
                    // Utils.video_path.
                    startActivity(new Intent(getApplicationContext(), VIDEOCALLR_VideoPlayer.class)
                            .putExtra("position", position)
                            .putExtra("path", pref.getString("uri_path", null)));
                }
            });
            pairs.addView(pair);
        }
    }
}
