/*
 * Shows saved videos, given as file paths, as tiles in a RecyclerView, choosing a tall or short
 * tile from each video's own dimensions. Each bind opens the file with MediaMetadataRetriever to
 * compare height and width, sizes the tile and its two image views, then has Glide load an image
 * from the same path, with theme_thumb on error. Tapping a tile passes its position to the host's
 * preview, so the context must be a VIDEOCALLR_MyCollection. getCount, getItem and getView follow
 * the older list adapter shape and always use the tall size.
 */
package hr.belraren.videoringtoneforcall.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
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

import com.bumptech.glide.Glide;

import hr.belraren.videoringtoneforcall.R;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_MyCollection;

import java.util.ArrayList;

public class MyWorkGalleryAdapter extends RecyclerView.Adapter<MyWorkGalleryAdapter.MyViewHolder>
{
    public Context mContext;
    LayoutInflater inflater = null;
    /**
     * Held by reference; both count methods read its size.
     */
    private ArrayList<String> videos;

    DisplayMetrics metrics;
    int screenwidth,screenheight;

    public MyWorkGalleryAdapter(Context context, ArrayList<String> videos)
    {
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.videos = videos;

        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    /**
     * Returns the same value as getItemCount.
     */
    public int getCount()
    {
        return videos.size();
    }

    /**
     * Returns the position itself, not the path stored at that position.
     */
    public Object getItem(int position)
    {
        return position;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view= LayoutInflater.from(mContext).inflate(R.layout.videocallr_mywork_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position)
    {
        // A new retriever reads the file on every bind and is released after. A path it cannot
        // open makes setDataSource throw; extractMetadata returns null when a value is missing,
        // and parseInt(null) then throws. Such a file, or a width of 0, gets the tall tile.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        boolean landscape = false;
        try {
            retriever.setDataSource(videos.get(position));

            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            Log.e("H&W",height + " , " +width);

            // Integer division makes this true only when height < width. For example, 720/1280 = 0
            // gives the short tile, while 1920/1080 = 1 and square videos stay tall.
            landscape = Integer.parseInt(height) / Integer.parseInt(width) < 1;
        } catch (RuntimeException e) {
        } finally {
            // release has its own try, so an exception from it stays inside the finally block.
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }

        // landscape videos get a shorter tile
        if(landscape)
        {
            // Only heights differ between the branches; widths stay at 540 and 508 reference
            // units. On a 1280-pixel-high screen the short tile is 1280*300/1920 = 200 pixels
            // tall, against 578 for the tall one.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mainLay.getLayoutParams();
            params.width = screenwidth * 540 / 1080;
            params.height = screenheight * 300 / 1920;
            holder.mainLay.setLayoutParams(params);

            RelativeLayout.LayoutParams paramsBack = (RelativeLayout.LayoutParams) holder.imageBack.getLayoutParams();
            paramsBack.width = screenwidth * 508 / 1080;
            paramsBack.height = screenheight * 300 / 1920;
            holder.imageBack.setLayoutParams(paramsBack);

            RelativeLayout.LayoutParams paramsImg = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            paramsImg.width = screenwidth * 508 / 1080;
            paramsImg.height = screenheight * 300 / 1920;
            holder.imageView.setLayoutParams(paramsImg);
        }
        else
            {
                // Each branch sets every size on each bind, so a recycled holder never keeps the
                // previous video's shape.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mainLay.getLayoutParams();
                params.width = screenwidth * 540 / 1080;
                params.height = screenheight * 868 / 1920;
                holder.mainLay.setLayoutParams(params);

                RelativeLayout.LayoutParams paramsBack = (RelativeLayout.LayoutParams) holder.imageBack.getLayoutParams();
                paramsBack.width = screenwidth * 508 / 1080;
                paramsBack.height = screenheight * 858 / 1920;
                holder.imageBack.setLayoutParams(paramsBack);

                RelativeLayout.LayoutParams paramsImg = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
                paramsImg.width = screenwidth * 508 / 1080;
                paramsImg.height = screenheight * 858 / 1920;
                holder.imageView.setLayoutParams(paramsImg);
        }

        // Glide loads into the already resized imageView and shows theme_thumb when the path
        // cannot be loaded.
        Glide.with(mContext).load(videos.get(position)).error(R.drawable.theme_thumb).into(holder.imageView);

        // preview receives the adapter position captured at bind time.
        holder.imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                ((VIDEOCALLR_MyCollection)mContext).preview(position);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return videos.size();
    }

    /**
     * Reuses convertView when given, else inflates the row without a parent. It then applies the
     * tall sizing on every call.
     */
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;
        if (convertView == null)
        {
            vi = inflater.inflate(R.layout.videocallr_mywork_adapter, null);
        }
        ImageView imageView, imageBack;
        RelativeLayout mainLay;

        imageView = (ImageView) vi.findViewById(R.id.imageView);
        mainLay = (RelativeLayout) vi.findViewById(R.id.mainLay);
        imageBack = (ImageView) vi.findViewById(R.id.imageBack);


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

        Glide.with(mContext).load(videos.get(position)).error(R.drawable.theme_thumb).into(imageView);

        // Here the listener sits on the whole row rather than only on the image.
        vi.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                ((VIDEOCALLR_MyCollection)mContext).preview(position);
            }
        });

        return vi;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageView;
        RelativeLayout mainLay;
        ImageView imageBack;

        /**
         * Applies the tall size once; onBindViewHolder then sets the size again for each video.
         */
        public MyViewHolder(@NonNull View itemView)
        {
            super(itemView);

            this.imageView = (ImageView) itemView.findViewById(R.id.imageView);
            this.mainLay = (RelativeLayout) itemView.findViewById(R.id.mainLay);
            this.imageBack = (ImageView) itemView.findViewById(R.id.imageBack);

            // These casts require mainLay to sit in a LinearLayout and both images in a
            // RelativeLayout in videocallr_mywork_adapter.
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
