/*
 * Lists video cards built from three parallel lists read at the same position: the videos, their
 * preview paths and their thumbnails. For each item, getflag decides the thumbnail source. For
 * online items it also decides whether a local copy under external storage shows the play and edit
 * icons; other items load their thumbnail from the app assets. Tapping an online card stores that
 * holder in currentHolder and starts the online player, and setchangeprogress and setVisible later
 * act on that stored holder. The constructor puts the context in a static field shared by every
 * instance.
 */
package hr.belraren.videoringtoneforcall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import hr.belraren.videoringtoneforcall.R;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_PlayVideoOnline;
import hr.belraren.videoringtoneforcall.model.Model_online;
import hr.belraren.videoringtoneforcall.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapterOnline extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> image;
    /**
     * thumbvideo, topics and thumb are read at the same position; thumbvideo and thumb must be at
     * least as long as topics, since getItemCount counts only topics.
     */
    ArrayList<Model_online>thumbvideo=new ArrayList<>();
    ArrayList<Model_online> topics = new ArrayList<>();
    ArrayList<Model_online> thumb = new ArrayList<>();


    /**
     * Static fields: each new adapter overwrites inflater and activity for all instances.
     */
    private static LayoutInflater inflater = null;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    public static Context activity;
    public static int rowindex;
    File myDir;
    int flag=0;
    /**
     * Set when an online card is tapped; null until then.
     */
    MyViewHolder currentHolder;
    /**
     * Read from the default display in the constructor and used only to size the thumbnail views
     * and card frame in MyViewHolder.
     */
    int ScreenHeight,ScreenWidth;

    /**
     * topics is copied from videos, while thumbs and previews are kept as the caller's own lists.
     * Later changes to thumbs or previews show up here; changes to videos do not.
     */
    public ImageAdapterOnline(Context context, ArrayList<Model_online> videos, ArrayList<Model_online> previews, ArrayList<Model_online> thumbs, int cat) {
        super();
        activity = context;
        thumb=thumbs;
        thumbvideo=previews;
        topics.addAll(videos);
        flag=cat;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        ScreenHeight = displayMetrics.heightPixels;
        ScreenWidth = displayMetrics.widthPixels;

    }

    /**
     * Only rebinds the existing cards; topics is not reloaded, so new videos need a new adapter.
     */
    public void updateResults(){
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      final int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.videocallr_card_video_asset, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position)
    {
            getItemViewType(position);
            final MyViewHolder holder1 = (MyViewHolder) holder;

            // This first request draws the placeholder from cache only. Each branch below issues a
            // later into() on the same ImageView, and Picasso replaces a pending request for a
            // target with the newer one.
            Picasso.get().load(String.valueOf(thumb.get(position))).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.theme_thumb).into(holder1.img_border);

            try {
                // lastOne is the text after the last slash of the video path, so "a/b/clip.mp4"
                // gives "clip.mp4", and a path with no slash is kept whole. It names the local
                // copy looked up below.
                final String name[] = topics.get(position).getStrpath().split("/");
                final String lastOne = name[name.length - 1];
                final String imgthumb = thumb.get(position).getStrpath();

                if (topics.get(position).getflag()) {

                    holder1.edit.setVisibility(View.GONE);

                    // The local copy is expected in a folder named by the app_name string at the
                    // external storage root.
                    String str = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.app_name) + File.separator + lastOne;
                    File file = new File(str);

                    // play_view and edit follow the file on every bind, so a recycled holder
                    // keeps neither from an earlier item.
                    if (file.exists()) {

                        holder1.play_view.setVisibility(View.VISIBLE);
                        holder1.edit.setVisibility(View.VISIBLE);

                    } else {
                        holder1.play_view.setVisibility(View.GONE);
                        holder1.edit.setVisibility(View.GONE);
                    }
                    // Online thumbnails load from the stored path without the offline-only policy
                    // used above.
                    Picasso.get().load(imgthumb).into(holder1.img_border);
                }else{

                    holder1.edit.setVisibility(View.VISIBLE);
                    Picasso.get().load(Uri.parse("file:///android_asset/"+imgthumb)).into(holder1.img_border);
                }

                holder1.edit.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {

                        if (topics.get(position).getflag())
                        {
                            String str = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.app_name) + File.separator + lastOne;
                            File file = new File(str);

                        }
                    }
                });
                // SRC_IN tints only the drawn pixels of the spinner's indeterminate drawable
                // white.
                holder1.circularProgressBar1.getIndeterminateDrawable()
                        .setColorFilter(activity.getResources().getColor(R.color.colorWhite),
                                PorterDuff.Mode.SRC_IN);

                holder1.rl_imagethumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only online items open the player. flag, position and both paths are
                        // passed as extras. The download that may follow reads the shared preview
                        // list at this position and reports to this card, so both become this
                        // list's and this card first.
                        if (topics.get(position).getflag())
                        {
                            Utils.selectedItemPreview.clear();
                            Utils.selectedItemPreview.addAll(topics);
                            currentHolder = holder1;
                            activity.startActivity(new Intent(activity, VIDEOCALLR_PlayVideoOnline.class).putExtra("flag",flag).putExtra("pos",position).putExtra("songpath",topics.get(position).getStrpath()).putExtra("songpreviewpath",thumbvideo.get(position).getStrpath()).putExtra("isOnline",topics.get(position).getflag()));
                        }

                    }
                });


            } catch (Exception e) {}


    }

    /**
     * Acts on currentHolder, not on a position, so it only updates the card last tapped.
     */
    public boolean setchangeprogress(int value){

        // Requires a prior tap, because currentHolder stays null until an online card is clicked.
        currentHolder.circularProgressBar1.setProgress(value);

        return true;
    }
    public boolean setVisible(){

        // Pins the bar at 100 before hiding it, then shows edit on the same card; like
        // setchangeprogress it returns true.
        currentHolder.circularProgressBar1.setProgress(100);
        currentHolder.circularProgressBar1.setVisibility(View.GONE);
        currentHolder.edit.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Both branches return MENU_ITEM_VIEW_TYPE, so every row uses the one card layout inflated
        // in onCreateViewHolder.
        if(position==0)
            return MENU_ITEM_VIEW_TYPE;
        else
        {
            return MENU_ITEM_VIEW_TYPE;
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img_border,img_borderthumb,play_view,download,edit;
        RelativeLayout rl_imagethumb,bottom;

        ProgressBar circularProgressBar1;

        /**
         * Sizing is fixed when the holder is created, so binding only changes content, visibility
         * and listeners.
         */
        public MyViewHolder(View view) {
            super(view);

            this.rl_imagethumb = (RelativeLayout)view.findViewById(R.id.rl_imagethumb);
            this.img_border = (ImageView) view.findViewById(R.id.ivVideoThumb);
            this.play_view = (ImageView) view.findViewById(R.id.play_view);
            this.img_borderthumb = (ImageView) view.findViewById(R.id.imageViewPlayThumb);
            this.edit = (ImageView) view.findViewById(R.id.edit);
            this.download = (ImageView) view.findViewById(R.id.download);
            this.bottom = (RelativeLayout) view.findViewById(R.id.bottom);

            circularProgressBar1 = (ProgressBar) view.findViewById(R.id.circularProgress);

            // Both image views share one params object: screen width less 40 by half the height
            // less 150, so 1080x1920 gives 1040 by 810.
            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(ScreenWidth-40,(ScreenHeight/2)-150);
            parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
            img_border.setLayoutParams(parms);
            img_borderthumb.setLayoutParams(parms);

            RelativeLayout.LayoutParams parms2 = new RelativeLayout.LayoutParams(ScreenWidth-40,(ScreenHeight/2)-150);
            // The card frame gets the same size plus 15 px margins on each side.
            parms2.setMargins(15,15,15,15);
            parms2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl_imagethumb.setLayoutParams(parms2);

            // Icon sizes scale 1080x1920 reference units by the current metrics, so on 720x1280
            // the play icon is 122*720/1080 = 81 by 122*1280/1920 = 81.
            RelativeLayout.LayoutParams paramsDown = new RelativeLayout.LayoutParams(122 *  activity.getResources().getDisplayMetrics().widthPixels / 1080,  122 *  activity.getResources().getDisplayMetrics().heightPixels / 1920);
            paramsDown.addRule(RelativeLayout.CENTER_IN_PARENT);
            play_view.setLayoutParams(paramsDown);

            // edit uses 169 by 71 reference units, which is 112 by 47 on a 720x1280 screen.
            RelativeLayout.LayoutParams paramsEdit = new RelativeLayout.LayoutParams(169 *  activity.getResources().getDisplayMetrics().widthPixels / 1080,71 *  activity.getResources().getDisplayMetrics().heightPixels / 1920);
            paramsEdit.addRule(RelativeLayout.CENTER_IN_PARENT);
            edit.setLayoutParams(paramsEdit);

            RelativeLayout.LayoutParams paramsPlay = new RelativeLayout.LayoutParams(122 *  activity.getResources().getDisplayMetrics().widthPixels / 1080, 122 *  activity.getResources().getDisplayMetrics().heightPixels / 1920);
            paramsPlay.addRule(RelativeLayout.CENTER_IN_PARENT);
            download.setLayoutParams(paramsPlay);
        }


    }
}
