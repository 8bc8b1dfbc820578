/*
 * Shows a list of bitmaps as fixed-size tiles and turns a tap into a background choice. Tile sizes
 * come from the screen metrics read once in the constructor, scaled from a 1080 by 1920 reference
 * layout. A tap records the position in the shared Utils.pos field and under key "position" in the
 * MyPref preferences, then passes it to the host's setBack. The context given to the constructor
 * must therefore be a VIDEOCALLR_Background activity, or the tap fails on the cast.
 */
package hr.belraren.videoringtoneforcall.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hr.belraren.videoringtoneforcall.R;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_Background;
import hr.belraren.videoringtoneforcall.utils.Utils;

import java.util.ArrayList;

public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.MyViewHolder>
{
    Context mContext;
    DisplayMetrics metrics;
    int screenwidth,screenheight;
    /**
     * Held by reference, so the caller's list is what is shown; getItemCount and onBindViewHolder
     * both index it by adapter position.
     */
    ArrayList<Bitmap> mImageArray;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public GridViewAdapter(Context mContext, ArrayList<Bitmap> mImageArray)
    {
        this.mContext = mContext;
        this.mImageArray = mImageArray;

        metrics = mContext.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        pref = this.mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // One editor is created here and reused for every tap.
        editor = pref.edit();

        Log.e("PATH",String.valueOf(mImageArray.size()));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.videocallr_filters_layout, parent, false);
        return new MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position)
    {
        holder.imageView.setImageBitmap(mImageArray.get(position));

        // The listener is replaced on every bind, so a recycled holder reports the position of its
        // current row.
        holder.imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e("POSITION",String.valueOf(position));

                Utils.pos = position;

                // commit writes synchronously, so the stored position is saved before setBack
                // runs.
                editor.putInt("position",position);
                editor.commit();

                ((VIDEOCALLR_Background)mContext).setBack(position);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return mImageArray.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageView;
        public ImageView imageBack;
        public RelativeLayout mainLay;

        public MyViewHolder(@NonNull View itemView)
        {
            super(itemView);

            // Views are looked up once per holder, and their sizes are fixed here, so
            // onBindViewHolder only swaps the bitmap and listener.
            this.imageView = (ImageView) itemView.findViewById(R.id.imageView);
            this.mainLay = (RelativeLayout) itemView.findViewById(R.id.mainLay);
            this.imageBack = (ImageView) itemView.findViewById(R.id.imageBack);

            // The cast requires mainLay to sit in a LinearLayout, and the two images in a
            // RelativeLayout. Multiplying before dividing truncates once: on a 720x1280 screen the
            // tile is 720*540/1080 = 360 by 1280*868/1920 = 578, and each image is 338 by 572.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainLay.getLayoutParams();
            params.width = screenwidth * 540 / 1080;
            params.height = screenheight * 868 / 1920;
            mainLay.setLayoutParams(params);

            RelativeLayout.LayoutParams paramsBack = (RelativeLayout.LayoutParams) imageBack.getLayoutParams();
            paramsBack.width = screenwidth * 508 / 1080;
            paramsBack.height = screenheight * 858 / 1920;
            imageBack.setLayoutParams(paramsBack);

            RelativeLayout.LayoutParams paramsImg = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            paramsImg.width = screenwidth * 508 / 1080;
            paramsImg.height = screenheight * 858 / 1920;
            imageView.setLayoutParams(paramsImg);
        }
    }
}
