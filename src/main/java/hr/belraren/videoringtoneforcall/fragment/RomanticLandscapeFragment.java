/*
 * Fetches a list of video posts from a web service and shows them in a two-column grid, and
 * separately copies a numbered folder of bundled assets to external storage when an item of a
 * second grid is tapped. onCreateView builds a loading dialog, sets up the views and the image
 * loader, then starts LoadVideoTask only when a network is connected; otherwise it closes the
 * dialog and shows a toast. LoadVideoTask posts a form on a background thread, then on the UI
 * thread turns each ".mp4" entry of the reply into three index-aligned path lists (video,
 * thumbnail, JSON) that feed ImageAdapterOnline. Tapping an item runs LongOperation, which walks
 * the asset tree with copyFileOrDir and copyFile. Both flows write under the same external-storage
 * folder named after the app.
 */
package hr.belraren.videoringtoneforcall.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import hr.belraren.videoringtoneforcall.R;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_LandscapeVideoActivity;
import hr.belraren.videoringtoneforcall.adapter.ImageAdapterOnline;
import hr.belraren.videoringtoneforcall.model.Model_online;
import hr.belraren.videoringtoneforcall.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for landscape romantic videos: it listens for taps on the asset GridView, while
 * LoadVideoTask fills the RecyclerView of online items.
 */
public class RomanticLandscapeFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static boolean flagofline;

    public static ProgressDialog pd;
    public static RomanticLandscapeFragment romanticLandscapeFragment;
    DisplayMetrics outMetrics;
    Dialog dialog;
    /**
     * Position of the last tapped GridView item; it picks which "video_N" asset folder is copied.
     */
    int selected_no = 0;
    int h, w;
    Context context;

    GridView background_list;
    List<String> frameList;

    public VIDEOCALLR_LandscapeVideoActivity activity;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    ListView listview;

    Uri uri;
    String[] bits, bitsthumb;
    ListView list;

    RelativeLayout header;

    ImageView background_back;
    ImageView back;

    File file;
    public static boolean down = true;
    GridLayoutManager grid;
    private ProgressDialog progressDialog;
    RecyclerView rec_list;
    ImageAdapterOnline adapter1;
    public static boolean flagonlinemask;

    /**
     * Set in onCreateView to the external storage root plus the app name, e.g. ".../<app name>/";
     * every asset copy is written relative to it.
     */
    String TARGET_BASE_PATH = "";
    final int GALLERY_REQUEST_CODE = 123;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        romanticLandscapeFragment=new RomanticLandscapeFragment();
    }

    String path, pathpreview;
    ImageLoader imgLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.videocallr_fragment_landscape_feeling, container, false);

        // Points the shared folder path at the app's root folder; onItemClick later narrows it to
        // one video subfolder.
        Utils.full_folder_path= Environment.getExternalStorageDirectory()+"/"+getString(R.string.app_name)+"/";
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = pref.edit();
        context = getActivity();
        TARGET_BASE_PATH = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/";

        outMetrics = new DisplayMetrics();

        list = (ListView) view.findViewById(R.id.listview);
        // The dialog is built and shown before the network check, so both branches below must
        // dismiss it; onPostExecute and onDestroyView also close it.
        dialog = new Dialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.videocallr_custom_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv = (TextView) dialog.findViewById(R.id.tv);
        tv.setText("Loading...");
        // Setting progress to zero and pausing before playing restarts the Lottie animation from
        // its first frame each time the view is created.
        loading = (LottieAnimationView) dialog.findViewById(R.id.loadingAnim);
        loading.setProgress(0f);
        loading.pauseAnimation();
        loading.playAnimation();

        dialog.show();
        rec_list = (RecyclerView) view.findViewById(R.id.rec_list);
        // Two columns; setHasFixedSize tells the RecyclerView that adapter changes won't alter its
        // own size, so it can skip a relayout for them.
        grid = new GridLayoutManager(getContext(), 2);
        rec_list.setHasFixedSize(true);
        rec_list.setLayoutManager(grid);


        // Fills outMetrics with the display size in pixels, read into w and h just below.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        background_list = (GridView) view.findViewById(R.id.list);
        background_list.setOnItemClickListener(this);
        w = outMetrics.widthPixels;
        h = outMetrics.heightPixels;


        // AssetManager.list returns the names directly inside the "Background" asset folder; on an
        // IOException files stays null.
        String[] files = null;
        try {
            files = getActivity().getAssets().list("Background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        frameList = Arrays.asList(files);

        // Runs before the load task is started, so the image loader is configured by the time the
        // adapter is created.
        initImageLoader();
        // Only starts the request with a connected network; the task itself also returns null when
        // the request fails, which onPostExecute handles.
        if(isNetworkAvailable(context)){
            new LoadVideoTask().execute();
        }
        else{
            dialog.dismiss();
            Toast.makeText(getActivity(),"please connect to internet!",Toast.LENGTH_SHORT).show();
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        // A load still in flight won't close the loading dialog once the page is gone.
        dialog.dismiss();
        super.onDestroyView();
    }
    /**
     * True only when there is an active network and it reports connected; getActiveNetworkInfo
     * returns null when no default network exists.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }



    /**
     * Configures the process-wide ImageLoader singleton: images are cached in memory and on disc,
     * decoded as RGB_565 (two bytes per pixel instead of four for ARGB_8888), and faded in over
     * 400 ms. WeakMemoryCache lets the garbage collector reclaim cached bitmaps under memory
     * pressure.
     */
    private void initImageLoader() {
       DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);


    }

    /**
     * Copies an asset path to TARGET_BASE_PATH, recursing into folders. AssetManager.list returns
     * an empty array for a plain file (and for an empty folder), so an empty listing is treated as
     * a file and handed to copyFile. For a folder it creates the matching directory and copies
     * each child. Paths starting with "images", "sounds" or "webkit" get neither a directory nor
     * recursion. Each recursive call has its own catch, so an IOException is logged and skips only
     * the path that failed.
     */
    private void copyFileOrDir(String path) {
        AssetManager assetManager = getActivity().getAssets();
        String assets[] = null;
        try {
            Log.i("tag", "copyFileOrDir() " + path);
            assets = assetManager.list(path);
            if (assets.length == 0) {
                copyFile(path);
            } else {
                String fullPath = TARGET_BASE_PATH + path;
                Log.i("tag", "path=" + fullPath);
                File dir = new File(fullPath);
                if (!dir.exists() && !path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit"))
                    if (!dir.mkdirs())
                        Log.i("tag", "could not create dir " + fullPath);
                for (int i = 0; i < assets.length; ++i) {
                    String p;
                    // For the root path "" the child names are used as they are; otherwise they
                    // get the parent prefix, e.g. "video_3" and "a.png" give "video_3/a.png".
                    if (path.equals(""))
                        p = "";
                    else
                        p = path + "/";

                    if (!path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit"))
                        copyFileOrDir(p + assets[i]);
                }
            }
        } catch (IOException ex) {
            Log.e("tag", "I/O Exception", ex);
        }
    }

    /**
     * Streams one asset to TARGET_BASE_PATH plus its asset path, 1024 bytes at a time;
     * FileOutputStream creates the file or truncates an existing one. For example
     * "video_3/frame.jpg" is written as ".../<app name>/video_3/frame". The parent directory must
     * already exist, which copyFileOrDir creates for a folder's children.
     */
    private void copyFile(String filename) {
        AssetManager assetManager = getActivity().getAssets();

        InputStream in = null;
        OutputStream out = null;
        String newFileName = null;
        try {
            Log.i("tag", "copyFile() " + filename);
            in = assetManager.open(filename);
            // the target file name drops a trailing ".jpg"
            if (filename.endsWith(".jpg"))
                newFileName = TARGET_BASE_PATH + filename.substring(0, filename.length() - 4);
            else
                newFileName = TARGET_BASE_PATH + filename;
            out = new FileOutputStream(newFileName);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 only at end of stream; writing just the read count stops a short
            // final chunk from copying stale bytes left in the buffer.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Streams are nulled after a normal close so the finally block doesn't close them a
            // second time; after an exception it closes whichever are still open.
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (Exception e) {
            // Any failure, including a missing target directory, is only logged, and a partly
            // written file may remain.
            Log.e("tag", "Exception in copyFile() of " + newFileName);
            Log.e("tag", "Exception in copyFile() " + e.toString());
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * Tapping item N points Utils.full_folder_path at ".../<app name>/video_N/" and copies the
     * asset folder "video_N" there on a background thread; position 3 gives "video_3". The copy is
     * asynchronous, so the path is set before any file exists in it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        selected_no = position;
        Utils.full_folder_path=Environment.getExternalStorageDirectory()+"/"+getString(R.string.app_name)+"/video_"+selected_no+"/";
        new LongOperation().execute("" + selected_no);

    }

    /**
     * Runs copyFileOrDir off the UI thread; the result string is not used and the UI is not
     * updated when it finishes.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            copyFileOrDir("video_" + params[0]); // copy the selected video folder out of the assets
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }




    /**
     * getInstance returns the same singleton as imgLoader, which initImageLoader configures.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    private String pass = "YOUR_SERVER_PASSWORD";
    LottieAnimationView loading;

    /**
     * Posts the form on a background thread and hands the raw reply body to onPostExecute, or null
     * when the request fails.
     */
    private class LoadVideoTask extends AsyncTask<Object, Void, String> {

        String on_name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the UI thread before the background work starts; the value is sent as the
            // "package" form field.
            on_name = getResources().getString(R.string.landscape_romantic);
        }

        @Override
        protected String doInBackground(Object... params) {

            // A new client per task; the call runs synchronously here because doInBackground is
            // already off the UI thread.
            OkHttpClient client = new OkHttpClient();
            FormBody formBody = new FormBody.Builder()
                    .add("package", on_name  )
                    .add("password", pass)
                    .build();
            Request request = new Request.Builder()
                    .url("https://videostatus.example/"+"getvideostatusfortest.php")
                    .post(formBody)
                    .build();

            // try-with-resources closes the response and its body after the string is read. A
            // non-2xx status is turned into an IOException, so it takes the same null path as a
            // network failure.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful())
                    throw new IOException("Unexpected code " + response);
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The page was left before the reply came: there is no screen to show it in.
            if (!isAdded()) {
                return;
            }
            if (s != null) {
                Log.d("RESPONE_RESPONE", "haha = " + s);
                // The three fields are cleared before refilling, so a repeated load replaces the
                // lists rather than extending them. Each list comes from its own parse of the same
                // reply, with the same ".mp4" filter and order, so index i of the video, thumbnail
                // and JSON lists refers to the same post.
                selectedItemmvideo.clear();
                selectedItemsThumb.clear();
                selectedItemsJsonVideo.clear();
                selectedItemmvideo.addAll(getVideoPreviewList(s));
                // Unlike the three fields, the shared preview list in Utils is appended to without
                // being cleared first.
                Utils.selectedItemPreview.addAll(getVideoPreviewList(s));
                selectedItemsThumb.addAll(getThumbsList(s));
                selectedItemsJsonVideo.addAll(getJsonvideoList(s));

                if (selectedItemmvideo != null) {
                    // The adapter receives the field lists themselves, so it reads the contents
                    // just filled in.
                    adapter1 = new ImageAdapterOnline(getActivity(), selectedItemmvideo, selectedItemsJsonVideo,selectedItemsThumb, 6);
                    rec_list.setAdapter(adapter1);
                }
                // Dismissed in both branches, so the loading dialog never stays open after a reply
                // or a failure.
                dialog.dismiss();
            } else {
                error("Network Error");
                dialog.dismiss();
            }
        }

        private ArrayList<Model_online> getVideoList(String s) {
            ArrayList<Model_online> selectedItemsVideo = new ArrayList<>();
            try {
                JSONObject jObj = new JSONObject(s);
                JSONObject jObjwall = jObj.getJSONObject("data");
                if (jObjwall != null)
                {
                    selectedItemsVideo.clear();
                    JSONArray jArray = jObjwall.getJSONArray("posts");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObj1 = jArray.getJSONObject(i);
                        String fileName = jObj1.getString("file_name");
                        if (fileName.endsWith(".mp4")) {
                            selectedItemsVideo.add(new Model_online(fileName, true));

                        }
                        Log.d("helloq", fileName);
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return selectedItemsVideo;
        }
        /**
         * Expects {"data":{"posts":[{"file_name":...}]}} and keeps only names ending in ".mp4".
         * Splitting at the last "/" and joining again gives back the same path: "clips/love.mp4"
         * yields name "love.mp4", folder "clips/" and result "clips/love.mp4". A missing key or
         * malformed JSON throws JSONException, which ends the loop and returns the items gathered
         * so far.
         */
        private ArrayList<Model_online> getVideoPreviewList(String s) {
            ArrayList<Model_online> selectedItemsVideo = new ArrayList<>();
            try {
                JSONObject jObj = new JSONObject(s);
                JSONObject jObjwall = jObj.getJSONObject("data");
                if (jObjwall != null)
                {
                    selectedItemsVideo.clear();
                    JSONArray jArray = jObjwall.getJSONArray("posts");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObj1 = jArray.getJSONObject(i);
                        String fileName = jObj1.getString("file_name");

                        if (fileName.endsWith(".mp4"))
                        {
                            String name = fileName.substring(fileName.lastIndexOf("/")+1);
                            String folder = fileName.replace(name,"");
                            String final_str = folder + name;
                            Log.d("final_str",folder + name);
                            Log.d("check",name);
                            selectedItemsVideo.add(new Model_online(final_str, true));

                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return selectedItemsVideo;
        }
        /**
         * Maps each ".mp4" post to a thumbnail in a "thumbs" subfolder with a ".png" extension,
         * e.g. "clips/love.mp4" gives "clips/thumbs/love.png". With no "/" in the name,
         * lastIndexOf returns -1, so name is the whole string and folder is empty: "love.mp4"
         * gives "thumbs/love.png".
         */
        private ArrayList<Model_online> getThumbsList(String s) {
            ArrayList<Model_online> selectedItemsThumb = new ArrayList<>();
            try {
                JSONObject jObj = new JSONObject(s);
                JSONObject jObjwall = jObj.getJSONObject("data");
                if (jObjwall != null)
                {
                    selectedItemsThumb.clear();
                    JSONArray jArray = jObjwall.getJSONArray("posts");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObj1 = jArray.getJSONObject(i);
                        String fileName = jObj1.getString("file_name");
                        if (fileName.endsWith(".mp4"))
                        {
                            String name = fileName.substring(fileName.lastIndexOf("/")+1);
                            String folder = fileName.replace(name,"");
                            String newName = name.replace(".mp4",".png");
                            String final_str = folder + "thumbs/" +  newName;
                            Log.d("final_str",folder + "thumbs/" + newName);
                            Log.d("check",name);
                            selectedItemsThumb.add(new Model_online(final_str, true));

                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return selectedItemsThumb;
        }
        /**
         * Same mapping as getThumbsList, but into a "videojson" subfolder with a ".json"
         * extension, e.g. "clips/love.mp4" gives "clips/videojson/love.json".
         */
        private ArrayList<Model_online> getJsonvideoList(String s) {
            ArrayList<Model_online> selectedItemsJsonVideo = new ArrayList<>();
            try {
                JSONObject jObj = new JSONObject(s);
                JSONObject jObjwall = jObj.getJSONObject("data");
                if (jObjwall != null)
                {
                    selectedItemsJsonVideo.clear();
                    JSONArray jArray = jObjwall.getJSONArray("posts");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObj1 = jArray.getJSONObject(i);
                        String fileName = jObj1.getString("file_name");
                        if (fileName.endsWith(".mp4"))
                        {
                            String name = fileName.substring(fileName.lastIndexOf("/")+1);
                            String folder = fileName.replace(name,"");
                            String newName = name.replace(".mp4",".json");
                            String final_str = folder + "videojson/" + newName;
                            Log.d("final_str",folder + "videojson/" + newName);
                            Log.d("check",name);
                            selectedItemsJsonVideo.add(new Model_online(final_str, true));

                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return selectedItemsJsonVideo;
        }

    }

    /**
     * Index-aligned with selectedItemmvideo and selectedItemsThumb; onPostExecute fills all three
     * together.
     */
    ArrayList<Model_online> selectedItemsJsonVideo = new ArrayList<>();
    ArrayList<Model_online> selectedItemsThumb = new ArrayList<>();

    ArrayList<Model_online> selectedItemmvideo = new ArrayList<>();
    String songpreviewpathdown = null;
    private void error(String s){

    }
}
