/*
 * Lists the regular files ending in ".mp4" in CreationUtils.getDefaultPath() as a two-column grid,
 * sorted by path, and rebuilds the list on each resume. The adapter gets this same videos list, so
 * an adapter position is also an index into videos. preview uses that index to open
 * VIDEOCALLR_VideoPlayer with the stored "anim" style.
 */
package hr.belraren.videoringtoneforcall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.belraren.videoringtoneforcall.R;
import hr.belraren.videoringtoneforcall.adapter.MyWorkGalleryAdapter;
import hr.belraren.videoringtoneforcall.utils.CreationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The downloaded videos: every ".mp4" in the app folder, as a two-column grid.
 */
public class VIDEOCALLR_MyCollection extends AppCompatActivity {

    ImageView back;
    RecyclerView rec_list;
    /**
     * Shared with the adapter and filled only in onResume.
     */
    ArrayList<String> videos = new ArrayList<>();
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallr_activity_my_collection);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        back = findViewById(R.id.back);
        rec_list = findViewById(R.id.rec_list);
        rec_list.setLayoutManager(new GridLayoutManager(this, 2));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The list is read again each time, so a video deleted in the player is gone on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first, or each return to the screen would append the same files again.
        videos.clear();
        // listFiles gives null when the folder is missing or can't be read. The check below then
        // leaves the grid empty.
        File[] files = new File(CreationUtils.getDefaultPath()).listFiles();
        if (files != null) {
            // File compares by path, so "a_landscape.mp4" sorts before "b_portrait.mp4".
            Arrays.sort(files);
            for (File file : files) {
                // Folders and other files, such as "notes.txt", are skipped.
                if (file.isFile() && file.getName().endsWith(".mp4")) {
                    videos.add(file.getAbsolutePath());
                }
            }
        }
        rec_list.setAdapter(new MyWorkGalleryAdapter(this, videos));
    }

    /**
     * Opens the player on the video at position, with the stored button style.
     */
    public void preview(int position) {
        // Here "position" carries the button style, defaulting to 0, not the tile's place in the
        // grid.
        startActivity(new Intent(getApplicationContext(), VIDEOCALLR_VideoPlayer.class)
                .putExtra("path", videos.get(position))
                .putExtra("position", pref.getInt("anim", 0)));
    }
}
