/*
 * Shows a two-column grid of online videos for one category, and can copy bundled asset folders to
 * external storage. When its view is created it shows a loading dialog and checks connectivity. If
 * the device is online it starts LoadVideoTask, which posts a form to a server on a background
 * thread, then on the main thread turns the JSON reply into three parallel lists (video paths,
 * thumbnail paths and per-video JSON paths) for the RecyclerView adapter. A click in the asset
 * GridView points the shared Utils.full_folder_path at a numbered video folder and starts
 * LongOperation, which copies the assets folder with that number, recursively, under
 * TARGET_BASE_PATH. Both tasks rely on onCreateView having set the dialog, the storage root and
 * the image loader first.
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

public class LoveFullScreenFragment extends Fragment implements
        AdapterView.OnItemClickListener {
    public static boolean down = true;
    Context context;
    public static LoveFullScreenFragment loveFullScreenFragment;
    public VIDEOCALLR_LandscapeVideoActivity activity;
    String path, pathpreview;
    int h, w;
    DisplayMetrics outMetrics;
    ImageView back, background_back;
    RelativeLayout header;
    GridLayoutManager grid;
    RecyclerView rec_list;
    /**
     * Root folder on external storage that copyFileOrDir and copyFile put in front of every target
     * path; onCreateView sets it.
     */
    String TARGET_BASE_PATH = "";
    /**
     * Position of the last GridView click; onItemClick turns it into the folder name video_<n>.
     */
    int selected_no = 0;
    Dialog dialog;
    public static boolean flagofline;
    public static boolean flagonlinemask;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    GridView background_list;
    List<String> frameList;
    File file;
    ListView list, listview;
    LottieAnimationView loading;
    ImageLoader imgLoader;
    public static ProgressDialog pd;
    final int GALLERY_REQUEST_CODE = 123;
    Uri uri;
    String[] bits;
    String[] bitsthumb;
    private String pass = "YOUR_SERVER_PASSWORD";
    private ProgressDialog progressDialog;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * These three lists are filled together from one server reply and in the same post order, so
     * index i in each refers to the same post.
     */
    ArrayList<Model_online> selectedItemsJsonVideo = new ArrayList<Model_online>();
    ArrayList<Model_online> selectedItemsThumb = new ArrayList<Model_online>();
    ArrayList<Model_online> selectedItemmvideo = new ArrayList<Model_online>();
    ImageAdapterOnline adapter1;
    String songpreviewpathdown = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores a new, separate instance in the static field rather than this one; each onCreate
        // replaces it.
        loveFullScreenFragment = new LoveFullScreenFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.videocallr_fragment_landscape_feeling,
                container, false);
        // Default shared folder path; onItemClick later narrows it to one numbered video folder.
        Utils.full_folder_path = Environment.getExternalStorageDirectory()
                + "/" + getString(R.string.app_name) + "/";
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = pref.edit();
        context = getActivity();
        TARGET_BASE_PATH = Environment.getExternalStorageDirectory() + "/"
                + getString(R.string.app_name) + "/";
        outMetrics = new DisplayMetrics();

        list = (ListView) v.findViewById(R.id.listview);
        // loading lottie
        dialog = new Dialog(getActivity());
        // The dialog stays up until LoadVideoTask finishes or the device is found offline; a touch
        // outside it does not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.videocallr_custom_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.tv)).setText("Loading...");
        loading = (LottieAnimationView) dialog.findViewById(R.id.loadingAnim);
        // Rewinds to the first frame before playing, so the animation starts from the beginning
        // each time the dialog opens.
        loading.setProgress(0f);
        loading.pauseAnimation();
        loading.playAnimation();
        dialog.show();

        rec_list = (RecyclerView) v.findViewById(R.id.rec_list);
        grid = new GridLayoutManager(getContext(), 2);
        rec_list.setHasFixedSize(true);
        rec_list.setLayoutManager(grid);
        // Fills outMetrics with the screen size in pixels, which w and h copy below.
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);

        background_list = (GridView) v.findViewById(R.id.list);
        // Clicks in this asset grid go to onItemClick, which starts an asset copy rather than a
        // download.
        background_list.setOnItemClickListener(this);

        w = outMetrics.widthPixels;
        h = outMetrics.heightPixels;
        String fileList[] = null;
        try {
            // Names of the entries under the assets folder Background, kept in frameList.
            fileList = getActivity().getAssets().list("Background");

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        frameList = Arrays.asList(fileList);
        // Configures the shared ImageLoader singleton before the server load starts.
        initImageLoader();

        // When offline, no task starts, so the dialog has to be closed here or it would stay on
        // screen.
        if (isNetworkAvailable(context)) {
            new LoadVideoTask().execute();
        } else {
            dialog.dismiss();
            Toast.makeText(getActivity(), "please connect to internet!", Toast.LENGTH_SHORT).show();
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        // A load still in flight won't close the loading dialog once the page is gone.
        dialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Returns true only when an active network exists and reports connected; no active network
     * gives false.
     */
    public boolean isNetworkAvailable(Context contex) {
        ConnectivityManager cm = (ConnectivityManager) contex.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else
            return false;
    }

    private void initImageLoader() {
        // Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead
        // of 4 for ARGB_8888), and faded in over 400 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();

        // WeakMemoryCache lets the garbage collector reclaim cached bitmaps under memory pressure;
        // the config goes to the getInstance singleton, so it applies app-wide.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext()).memoryCache(
                new WeakMemoryCache()).defaultDisplayImageOptions(options).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

    /**
     * Walks an asset path depth-first: a path whose listing is empty is copied as a file,
     * otherwise its folder is created under TARGET_BASE_PATH and each child is visited. Example:
     * "video_3" holding "a.jpg" and "sub" creates ".../video_3/", copies "video_3/a.jpg" to
     * ".../video_3/a", then recurses into "video_3/sub".
     */
    private void copyFileOrDir(String path) {
        AssetManager assetManager = getActivity().getAssets();
        String assets[] = null;
        try {
            String fullPath = null;
            Log.i("tag", "copyFileOrDir() " + path);
            assets = assetManager.list(path);
            // AssetManager.list gives an empty array for a file (and for an empty folder), so both
            // end up in copyFile.
            if (assets.length == 0) {
                copyFile(path);
            } else {
                fullPath = TARGET_BASE_PATH + path;
                Log.i("tag", "path=" + fullPath);
                File dir = new File(fullPath);
                if (!dir.exists()) {
                    // Paths starting with images, sounds or webkit get no folder here, and the
                    // loop below does not descend into them.
                    if (!path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit"))
                        if (!dir.mkdirs()) {
                            Log.i("tag", "could not create dir " + fullPath);
                        }
                }
                for (int i = 0; i < assets.length; ++i) {
                    String p;
                    // The root path "" gets no separator, so its children are listed by bare name.
                    if (path.equals(""))
                        p = "";
                    else
                        p = path + "/";
                    if (!path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit"))
                        copyFileOrDir(p + assets[i]);
                }
            }
        } catch (IOException ex) {
            // Failures are only logged; the caller gets no signal, and the rest of this branch is
            // not copied.
            Log.e("tag", "I/O Exception", ex);
        }
    }

    /**
     * Copies one asset byte-for-byte to the same relative path under TARGET_BASE_PATH, dropping a
     * trailing ".jpg": "video_3/a.jpg" becomes ".../video_3/a", while "video_3/b.png" keeps its
     * name.
     */
    private void copyFile(String filename) {
        AssetManager assetManager = getActivity().getAssets();
        InputStream in = null;
        OutputStream out = null;
        String newFileName = null;
        try {
            Log.i("tag", "copyFile() " + filename);
            in = assetManager.open(filename);
            if (filename.endsWith(".jpg")) // the ".jpg" suffix is dropped from the target name
                newFileName = TARGET_BASE_PATH + filename.substring(0, filename.length() - 4);
            else
                newFileName = TARGET_BASE_PATH + filename;
            // The parent folder must already exist, which copyFileOrDir arranges by creating each
            // folder before visiting its children.
            out = new FileOutputStream(newFileName);

            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1024-byte chunks, writing only the bytes each read returned, until read
            // gives -1 at end of stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // After a normal close the streams are set to null, so the finally block only closes
            // what an exception left open.
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (Exception e) {
            Log.e("tag", "Exception in copyFile() of " + newFileName);
            Log.e("tag", "Exception in copyFile() " + e.toString());
        } finally {
            // Errors while closing are ignored, since any copy error has already been logged.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        selected_no = position;

        // Example: a click at position 2 sets the shared path to ".../<app name>/video_2/".
        Utils.full_folder_path = Environment.getExternalStorageDirectory()
                + "/" + getString(R.string.app_name) + "/" + "video_"
                + selected_no + "/";

        // The number is passed as the task argument, so the copy uses the value from this click.
        new LongOperation().execute("" + selected_no);
    }

    /**
     * Copies the assets folder "video_<selected_no>" to external storage off the main thread.
     * selected_no is passed as the task parameter when the task is started, so a later click
     * does not change which folder this task copies.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the background thread; with position 2 this copies the assets folder
            // "video_2".
            copyFileOrDir("video_" + params[0]);
            return "Executed";
        }
    }

    private void error(String mess) {
    }

    private class LoadVideoTask extends AsyncTask<Object, Void, String> {

        String on_name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the main thread before doInBackground starts; it is sent as the form's
            // package field.
            on_name = getResources().getString(R.string.fullscreen_love);
        }

        @Override
        protected String doInBackground(Object... params) {

            // execute() below blocks until the reply arrives, which works only because this runs
            // on the background thread.
            OkHttpClient client = new OkHttpClient();
            FormBody formBody = new FormBody.Builder()
                    .add("package", on_name)
                    .add("password", pass)
                    .build();
            Request request = new Request.Builder()
                    .url("https://api.example/getvideostatusfortest.php")
                    .post(formBody)
                    .build();


            // try-with-resources closes the response, so the body has to be read inside the block;
            // a non-success status or any I/O failure ends in a null result.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }

                return response.body().string();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // The page was left before the reply came: there is no screen to show it in.
            if (!isAdded()) {
                return;
            }

            // A null result means the request failed or the status was not successful.
            if (res != null) {

                Log.d("RESPONE_RESPONE", "haha = " + res);
                // Each list builder parses the full response again. The fragment's own lists are
                // cleared first, so each load replaces their entries instead of doubling them.
                selectedItemmvideo.clear();
                selectedItemsThumb.clear();
                selectedItemsJsonVideo.clear();
                // Each builder keeps only .mp4 posts, in reply order, so all the lists come out
                // the same length and aligned by index.
                selectedItemmvideo.addAll(getVideoPreviewList(res));
                Utils.selectedItemPreview.addAll(getVideoPreviewList(res));
                selectedItemsThumb.addAll(getThumbsList(res));
                selectedItemsJsonVideo.addAll(getJsonvideoList(res));

                Log.e("selectedItemsThumb", String.valueOf(selectedItemsThumb.size()));
                // Guards get(0) when the reply held no .mp4 posts.
                if (!selectedItemsThumb.isEmpty()) {
                    Log.e("selectedItemsThumb", String.valueOf(selectedItemsThumb.get(0).getStrpath()));
                }
                if (selectedItemmvideo != null) {
                    // A new adapter is built on every successful load from the three aligned
                    // lists.
                    adapter1 = new ImageAdapterOnline(getActivity(), selectedItemmvideo,
                            selectedItemsJsonVideo, selectedItemsThumb, 1);
                    rec_list.setAdapter(adapter1);
                }
                // The dialog is dismissed on both the success and the failure path.
                dialog.dismiss();
            } else {
                error("Network Error");

                dialog.dismiss();
            }
        }

        private ArrayList<Model_online> getVideoList(String result) {
            ArrayList<Model_online> arr = new ArrayList<Model_online>();

            JSONObject response_obj;
            try {
                response_obj = new JSONObject(result);
                JSONObject response_olbject = response_obj.getJSONObject("data");
                if (response_olbject != null) {
                    arr.clear();
                    JSONArray video_object_array = response_olbject.getJSONArray("posts");
                    for (int i = 0; i < video_object_array.length(); i++) {
                        JSONObject post = video_object_array.getJSONObject(i);
                        String file_name = post.getString("file_name");
                        if (file_name.endsWith(".mp4")) {
                            arr.add(new Model_online(file_name, true));
                        }
                        Log.d("helloq", file_name);

                    }
                } else {
                    error("Network Error");
                }

            } catch (JSONException e) {
                error("Network Error");
            }

            return arr;
        }

        /**
         * Returns the file_name of each .mp4 post in reply order. A JSONException (bad JSON, or a
         * missing data, posts or file_name) stops the loop, and the entries collected up to then
         * are returned.
         */
        private ArrayList<Model_online> getVideoPreviewList(String result) {
            ArrayList<Model_online> arr = new ArrayList<Model_online>();

            JSONObject response_obj;
            try {
                response_obj = new JSONObject(result);
                JSONObject response_olbject = response_obj.getJSONObject("data");
                if (response_olbject != null) {
                    arr.clear();
                    JSONArray video_object_array = response_olbject.getJSONArray("posts");
                    for (int i = 0; i < video_object_array.length(); i++) {
                        JSONObject post = video_object_array.getJSONObject(i);
                        String file_name = post.getString("file_name");
                        // Posts whose file_name does not end in .mp4 are skipped here just as in
                        // the other two builders, which keeps the lists aligned.
                        if (file_name.endsWith(".mp4")) {
                            // Worked example: "a/b/clip.mp4" gives name "clip.mp4" and folder
                            // "a/b/". The result is "a/b/clip.mp4", since folder already ends in
                            // "/".
                            String name = file_name.substring(file_name.lastIndexOf("/") + 1);
                            String folder = file_name.replace(name, "");
                            String final_str = folder + name;
                            Log.d("final_str", folder + name);
                            Log.d("check", name);
                            arr.add(new Model_online(final_str, true));
                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return arr;
        }

        /**
         * Maps each .mp4 post to its thumbnail path, a .png with the same base name in a thumbs
         * subfolder beside the video; on a JSONException it returns what it has collected so far.
         */
        private ArrayList<Model_online> getThumbsList(String result) {
            ArrayList<Model_online> arr = new ArrayList<Model_online>();

            JSONObject response_obj;
            try {
                response_obj = new JSONObject(result);
                JSONObject response_olbject = response_obj.getJSONObject("data");
                if (response_olbject != null) {
                    arr.clear();
                    JSONArray video_object_array = response_olbject.getJSONArray("posts");
                    for (int i = 0; i < video_object_array.length(); i++) {
                        JSONObject post = video_object_array.getJSONObject(i);
                        String file_name = post.getString("file_name");
                        if (file_name.endsWith(".mp4")) {
                            // Without any "/", lastIndexOf gives -1, so name is the whole string
                            // and folder is empty: "clip.mp4" becomes "thumbs/clip.png".
                            String name = file_name.substring(file_name.lastIndexOf("/") + 1);
                            String folder = file_name.replace(name, "");
                            String new_name = name.replace(".mp4", ".png");
                            // Example: "a/b/clip.mp4" gives folder "a/b/" and new_name "clip.png",
                            // so the result is "a/b/thumbs/clip.png".
                            String final_str = folder + "thumbs/" + new_name;
                            Log.d("final_str", folder + "thumbs/" + new_name);
                            Log.d("check", name);
                            arr.add(new Model_online(final_str, true));
                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return arr;
        }

        /**
         * Maps each .mp4 post to a .json path with the same base name in a videojson subfolder
         * beside the video, in reply order like the other lists.
         */
        private ArrayList<Model_online> getJsonvideoList(String result) {
            ArrayList<Model_online> arr = new ArrayList<Model_online>();

            JSONObject response_obj;
            try {
                response_obj = new JSONObject(result);
                JSONObject response_olbject = response_obj.getJSONObject("data");
                if (response_olbject != null) {
                    arr.clear();
                    JSONArray video_object_array = response_olbject.getJSONArray("posts");
                    for (int i = 0; i < video_object_array.length(); i++) {
                        JSONObject post = video_object_array.getJSONObject(i);
                        String file_name = post.getString("file_name");
                        if (file_name.endsWith(".mp4")) {
                            String name = file_name.substring(file_name.lastIndexOf("/") + 1);
                            String folder = file_name.replace(name, "");
                            String new_name = name.replace(".mp4", ".json");
                            // Example: "a/b/clip.mp4" gives folder "a/b/" and new_name
                            // "clip.json", so the result is "a/b/videojson/clip.json".
                            String final_str = folder + "videojson/" + new_name;
                            Log.d("final_str", folder + "videojson/" + new_name);
                            Log.d("check", name);
                            arr.add(new Model_online(final_str, true));
                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return arr;
        }
    }
}
