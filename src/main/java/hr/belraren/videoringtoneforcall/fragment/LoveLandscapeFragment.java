/*
 * Fragment that shows a two-column grid of online videos for one category and copies bundled asset
 * folders to external storage. When the view is created it shows a loading dialog and, if a
 * network is connected, starts LoadVideoTask. That task posts the category name and the pass field
 * to a server, then parses the reply's posts three times to build parallel lists of video,
 * thumbnail and json paths for ImageAdapterOnline. Separately, a click in the GridView points the
 * shared Utils.full_folder_path at a "video_N" folder and runs LongOperation, which copies the
 * asset folder of the same name there.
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

public class LoveLandscapeFragment extends Fragment implements
        AdapterView.OnItemClickListener {

    /**
     * Set in onCreate to a separate new instance, not the instance whose onCreate runs.
     */
    public static LoveLandscapeFragment loveLandscapeFragment = null;
    public static ProgressDialog pd;
    public static boolean down = true;
    /**
     * Filled in onCreateView; copyFileOrDir and copyFile prepend it to every output path, so they
     * rely on onCreateView having run first.
     */
    String TARGET_BASE_PATH = "";
    public static boolean flagofline = false;
    public static boolean flagonlinemask = false;
    DisplayMetrics outMetrics;
    ListView listview;
    String[] bitsthumb;
    String[] bits;
    List<String> frameList;
    Context context;
    ListView list;
    String pathpreview;
    String path;
    Uri uri;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Dialog dialog;
    LottieAnimationView loading;
    GridLayoutManager grid;
    GridView background_list;
    ImageAdapterOnline adapter1;
    RelativeLayout header;
    ImageView back;
    ImageView background_back;
    int w, h;
    File file;
    int selected_no = 0;
    final int GALLERY_REQUEST_CODE = 123;
    ImageLoader imgLoader;
    RecyclerView rec_list;
    /**
     * Sent as the "password" form field with each category request in LoadVideoTask.
     */
    private String pass = "SERVER_PASSWORD_PLACEHOLDER";
    private ProgressDialog progressDialog;

    ImageLoader imageLoader = ImageLoader.getInstance();
    public VIDEOCALLR_LandscapeVideoActivity activity;

    /**
     * Filled with selectedItemsThumb and selectedItemmvideo from the same reply, keeping only
     * ".mp4" posts in reply order, so index i in each list refers to the same post.
     */
    ArrayList<Model_online> selectedItemsJsonVideo = new ArrayList<>();
    ArrayList<Model_online> selectedItemsThumb = new ArrayList<>();
    ArrayList<Model_online> selectedItemmvideo = new ArrayList<>();

    String songpreviewpathdown = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static field receives this fresh object rather than the running fragment.
        loveLandscapeFragment = new LoveLandscapeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.videocallr_fragment_landscape_feeling,
                container, false);

        // Starts as the app folder root on external storage; onItemClick later narrows it to a
        // "video_N" subfolder.
        Utils.full_folder_path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/";

        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = pref.edit();
        context = getActivity();
        TARGET_BASE_PATH = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/";
        outMetrics = new DisplayMetrics();
        list = (ListView) view.findViewById(R.id.listview);

        // The dialog is shown before any load starts and is closed by onPostExecute, by the
        // offline branch below, or by onDestroyView.
        dialog = new Dialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.videocallr_custom_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv = (TextView) dialog.findViewById(R.id.tv);
        tv.setText("Loading...");
        loading = dialog.findViewById(R.id.loadingAnim);

        // Rewinds the animation to its first frame before playing, so a reused view starts the
        // loader from the beginning.
        loading.setProgress(0f);
        loading.pauseAnimation();
        loading.playAnimation();
        dialog.show();

        rec_list = view.findViewById(R.id.rec_list);
        // Two columns; the adapter set in onPostExecute fills this grid.
        grid = new GridLayoutManager(getContext(), 2);
        rec_list.setHasFixedSize(true);
        rec_list.setLayoutManager(grid);

        // Fills outMetrics with the screen size so w and h below hold the display width and height
        // in pixels.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        background_list = (GridView) view.findViewById(R.id.list);
        background_list.setOnItemClickListener(this);

        w = outMetrics.widthPixels;
        h = outMetrics.heightPixels;

        // Stays null if listing the "Background" asset folder throws.
        String[] arr = null;
        try {
            arr = getActivity().getAssets().list("Background");
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // frameList holds the names found in the "Background" asset folder.
        frameList = Arrays.asList(arr);

        initImageLoader();
        // Without a connection the request is never sent, so the dialog is closed here and a toast
        // is shown instead.
        if (isNetworkAvailable(context)) {
            new LoadVideoTask().execute();
        } else {
            dialog.dismiss();
            Toast.makeText(getActivity(), "please connect to internet!", Toast.LENGTH_SHORT).show();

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
     * True only when an active network exists and reports itself connected; null from
     * getActiveNetworkInfo means no network.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Configures the shared ImageLoader singleton: images are cached in memory and on disk,
     * decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), and faded in over 400 ms.
     * The weak memory cache lets the collector reclaim bitmaps that are not in use.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext()).memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

    /**
     * Walks an asset path recursively; a path that lists no children is treated as a file and
     * copied. For example, "video_3" with children "a.mp4" and "b.jpg" creates
     * TARGET_BASE_PATH/video_3, then copies "video_3/a.mp4" and "video_3/b.jpg".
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
                // The folder is created only when missing and not under "images", "sounds" or
                // "webkit"; a failed mkdirs is only logged.
                if (!dir.exists() && !path.startsWith("images")
                        && !path.startsWith("sounds")
                        && !path.startsWith("webkit"))
                    if (!dir.mkdirs())
                        Log.i("tag", "could not create dir " + fullPath);
                for (int i = 0; i < assets.length; ++i) {
                    String p;
                    // An empty path means the asset root, so children get no leading "/" prefix.
                    if (path.equals(""))
                        p = "";
                    else
                        p = path + "/";

                    // Children of "images", "sounds" and "webkit" paths are not descended into.
                    if (!path.startsWith("images")
                            && !path.startsWith("sounds")
                            && !path.startsWith("webkit"))
                        copyFileOrDir(p + assets[i]);
                }
            }
        } catch (IOException ex) {
            // Any listing error ends this branch of the walk with a log entry; siblings already
            // copied stay on disk.
            Log.e("tag", "I/O Exception", ex);
        }
    }

    /**
     * Streams one asset to TARGET_BASE_PATH plus the asset path, so the parent folder must already
     * exist, as copyFileOrDir ensures.
     */
    private void copyFile(String filename) {
        AssetManager assetManager = getActivity().getAssets();
        String file_path = null;

        InputStream in = null;
        OutputStream out = null;
        try {
            Log.i("tag", "copyFile() " + filename);

            in = assetManager.open(filename);

            // ".jpg" assets are written without that extension
            if (filename.endsWith(".jpg"))
                file_path = TARGET_BASE_PATH
                        + filename.substring(0, filename.length() - 4);
            else
                file_path = TARGET_BASE_PATH + filename;
            // FileOutputStream creates the file or truncates an existing one of the same name.
            out = new FileOutputStream(file_path);
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Each stream is nulled right after closing, so the finally block only closes what an
            // exception left open.
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (Exception e) {
            Log.e("tag", "Exception in copyFile() of " + file_path);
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
     * Runs the asset copy off the main thread. The single parameter is the clicked position as a
     * string, and the returned "Executed" is not used.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            copyFileOrDir("video_" + params[0]);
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
     * Position 2, for example, sets the shared folder to ".../<app name>/video_2/" and copies
     * asset folder "video_2" into it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        selected_no = position;

        Utils.full_folder_path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) +
                "/" + "video_" + selected_no + "/";

        // The copy runs in the background, so the folder may still be filling after this returns.
        new LongOperation().execute("" + selected_no);
    }

    /**
     * Has an empty body, so each call marks a failure path without any other effect.
     */
    private void error(String msg) {
    }


    /**
     * Fetches the video list for one category and fills the grid; onPreExecute, doInBackground and
     * onPostExecute run in that order.
     */
    private class LoadVideoTask extends AsyncTask<Object, Void, String> {

        String on_name;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The category name is read from resources on the main thread, so doInBackground only
            // uses the stored string.
            on_name = getResources().getString(R.string.landscape_love);
        }

        @Override
        protected String doInBackground(Object... params) {

            OkHttpClient client = new OkHttpClient();
            FormBody formBody = new FormBody.Builder()
                    .add("package", on_name)
                    .add("password", pass)
                    .build();
            Request request = new Request.Builder()
                    .url("https://videostatus.example/getvideostatusfortest.php")
                    .post(formBody)
                    .build();
            // Try-with-resources closes the response. A non-success status is turned into an
            // IOException, so both a network failure and a bad status end with null.
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    return response.body().string();
                }
                throw new IOException("Unexpected code " + response);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The page was left before the reply came: there is no screen to show it in.
            if (!isAdded()) {
                return;
            }
            // A null result is the failure signal from doInBackground.
            if (result != null) {
                Log.d("RESPONE_RESPONE", "haha = " + result);
                // Clearing first keeps a repeated load from duplicating entries in the three
                // lists.
                selectedItemmvideo.clear();
                selectedItemsThumb.clear();
                selectedItemsJsonVideo.clear();
                selectedItemmvideo.addAll(getVideoPreviewList(result));
                // Utils.selectedItemPreview gets a second parse of the same reply; it is appended
                // to and not cleared here.
                Utils.selectedItemPreview.addAll(getVideoPreviewList(result));
                selectedItemsThumb.addAll(getThumbsList(result));
                selectedItemsJsonVideo.addAll(getJsonvideoList(result));

                if (selectedItemmvideo != null) {
                    // The three lists are passed in matching order, one entry per ".mp4" post.
                    adapter1 = new ImageAdapterOnline(getActivity(), selectedItemmvideo,selectedItemsJsonVideo,selectedItemsThumb,5);
                    rec_list.setAdapter(adapter1);
                }
                    dialog.dismiss();
            } else {
                error("Network Error");
                dialog.dismiss();
            }
        }

        /**
         * Collects the raw "file_name" of each post ending in ".mp4"; other posts are skipped but
         * still logged.
         */
        private ArrayList<Model_online> getVideoList(String json) {
            ArrayList<Model_online> videos = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(json);
                JSONObject response = object.getJSONObject("data");

                if (response != null) {
                    videos.clear();
                    // getJSONArray throws when "posts" is missing. The catch then returns the list
                    // as built so far, which is empty here or partial if a later entry fails.
                    JSONArray resultsArray = response.getJSONArray("posts");
                    for (int i = 0; i < resultsArray.length(); i++) {
                        JSONObject movie = resultsArray.getJSONObject(i);
                        String fileName = movie.getString("file_name");
                        if (fileName.endsWith(".mp4")){
                            videos.add(new Model_online(fileName,
                                    true));
                        }

                        Log.d("helloq", fileName);
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }

            return videos;
        }

        /**
         * Builds the video path for each ".mp4" post from its folder and bare name; the entries
         * match selectedItemsThumb and selectedItemsJsonVideo by index.
         */
        private ArrayList<Model_online> getVideoPreviewList(String json) {
            ArrayList<Model_online> videos = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(json);
                JSONObject response = object.getJSONObject("data");

                if (response != null) {
                    videos.clear();
                    JSONArray resultsArray = response.getJSONArray("posts");
                    for (int i = 0; i < resultsArray.length(); i++) {
                        JSONObject movie = resultsArray.getJSONObject(i);
                        String fileName = movie.getString("file_name");
                        if (fileName.endsWith(".mp4")){
                            // Splits the name into its directory prefix (name removed) and the
                            // bare file name after the last "/".
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                            // replace removes every occurrence of name, not only the last. For
                            // "love/x1.mp4", name is "x1.mp4", folder is "love/", and the stored
                            // path equals the input.
                            String folder = fileName.replace(name, "");

                                videos.add(new Model_online(folder + name,
                                        true));

                                Log.d("final_str", folder + name);
                                Log.d("check", name);

                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }

            return videos;
        }

        /**
         * Maps each ".mp4" post to a thumbnail under a "thumbs/" subfolder of the same directory,
         * with the extension swapped to ".png".
         */
        private ArrayList<Model_online> getThumbsList(String json) {
            ArrayList<Model_online> videos = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(json);
                JSONObject response = object.getJSONObject("data");

                if (response != null) {
                    videos.clear();
                    JSONArray resultsArray = response.getJSONArray("posts");
                    for (int i = 0; i < resultsArray.length(); i++) {
                        JSONObject movie = resultsArray.getJSONObject(i);
                        String fileName = movie.getString("file_name");

                        if (fileName.endsWith(".mp4")) {
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                            String folder = fileName.replace(name, "");
                            // For "love/x1.mp4", this produces "love/thumbs/x1.png".
                            String newName = name.replace(".mp4", ".png");


                            videos.add(new Model_online(folder + "thumbs/" + newName,
                                    true));

                            Log.d("final_str", folder + "thumbs/" + newName);
                            Log.d("check", name);
                        }
                    }

                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }

            return videos;
        }

        /**
         * Maps each ".mp4" post to a json file under a "videojson/" subfolder of the same
         * directory.
         */
        private ArrayList<Model_online> getJsonvideoList(String json) {
            ArrayList<Model_online> videos = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(json);
                JSONObject response = object.getJSONObject("data");

                if (response != null) {
                    videos.clear();
                    JSONArray resultsArray = response.getJSONArray("posts");
                    for (int i = 0; i < resultsArray.length(); i++) {
                        JSONObject movie = resultsArray.getJSONObject(i);
                        String fileName = movie.getString("file_name");

                        if (fileName.endsWith(".mp4")) {
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                            String folder = fileName.replace(name, "");
                            // For "love/x1.mp4", this produces "love/videojson/x1.json".
                            String newName = name.replace(".mp4", ".json");

                                videos.add(new Model_online(folder + "videojson/" + newName,
                                        true));

                                Log.d("final_str", folder + "videojson/" + newName);
                                Log.d("check", name);

                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }

            return videos;
        }

    }

}
