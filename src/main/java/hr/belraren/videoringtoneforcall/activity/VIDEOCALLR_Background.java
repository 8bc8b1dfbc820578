/*
 * Shows a two-column grid built from every image in the app's "background" assets folder. During
 * onCreate, listImages decodes those images into bitmapList, and only after that is the list
 * handed to GridViewAdapter. Both the back icon and setBack close the screen.
 */
package hr.belraren.videoringtoneforcall.activity;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.belraren.videoringtoneforcall.R;
import hr.belraren.videoringtoneforcall.adapter.GridViewAdapter;

import java.io.InputStream;
import java.util.ArrayList;

public class VIDEOCALLR_Background extends AppCompatActivity {

    AssetManager assetManager;
    GridViewAdapter gridViewAdapter;
    ArrayList<Bitmap> bitmapList;
    RecyclerView filters;
    ImageView back;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallr_activity_background);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        assetManager = this.getAssets();
        bitmapList = new ArrayList<Bitmap>();
        filters = (RecyclerView) findViewById(R.id.filters);
        back = (ImageView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This must run first, because the adapter below is created from bitmapList and nothing
        // here tells it about items added later.
        listImages();
        Log.e("size", String.valueOf(bitmapList.size()));
        gridViewAdapter = new GridViewAdapter(this, bitmapList);
        filters.setAdapter(gridViewAdapter);
        // Two items per row.
        filters.setLayoutManager(new GridLayoutManager(this, 2));
    }

    /**
     * Decoding runs synchronously on the calling thread. If listing, opening or decoding throws,
     * the exception is only logged and the loop stops, but the bitmaps already added stay in the
     * list. BitmapFactory returns null for a file it cannot decode, and that null is still added.
     */
    public void listImages() {
        try {
            String[] imgPath = assetManager.list("background");
            Log.e("sizeimgPath", String.valueOf(imgPath.length));
            for (int i = 0; i < imgPath.length; i++) {
                InputStream stream = assetManager.open("background/" + imgPath[i]);
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                bitmapList.add(bitmap);
            }

        } catch (Exception e) {
            Log.e("Exe", String.valueOf(e));
        }
    }

    /**
     * Shows a confirmation toast and closes this screen, which returns to the activity that
     * started it.
     */
    public void setBack(int i) {

        Toast.makeText(this, "Background set successfully!!!", Toast.LENGTH_SHORT).show();
        finish();

    }
}
