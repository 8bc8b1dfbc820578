/*
 * Shows a two-column grid of online sad full-screen videos and, separately, copies bundled asset
 * folders to external storage. onCreateView builds a loading dialog, the image loader and the
 * grid, and starts LoadVideoTask only when a network is connected. That task posts a form to a
 * server on a background thread, and its onPostExecute parses the JSON "posts" array into
 * index-aligned lists of video, thumbnail and JSON paths that feed ImageAdapterOnline. A tap on a
 * GridView item stores a "video_N" folder path in Utils and starts LongOperation, which copies the
 * matching asset tree through copyFileOrDir and copyFile. Both tasks read fields set in
 * onCreateView, so the view must be built before either runs.
 */
package hr.belraren.videoringtoneforcall.fragment;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SadFullScreenFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static boolean flagonlinemask = false;
    public static boolean flagofline = false;
    /**
     * Assigned in onCreate to a fresh instance rather than to this, so it never refers to the
     * fragment that is on screen.
     */
    public static SadFullScreenFragment sadFullScreenFragment;
    public static ProgressDialog pd;
    public static boolean down = true;
    Context context;
    ListView listview;
    int w, h;
    /**
     * Root for copied assets: external storage plus the app name with a trailing "/", so asset
     * paths are appended directly. It is empty until onCreateView sets it.
     */
    String TARGET_BASE_PATH = "";
    File file;
    public VIDEOCALLR_LandscapeVideoActivity activity;
    GridView background_list;
    ListView list;
    /**
     * Position of the last tapped grid item; 0 until the first tap.
     */
    int selected_no = 0;
    DisplayMetrics outMetrics;
    /**
     * Names of the entries in the assets "Background" folder, listed once in onCreateView.
     */
    List<String> frameList;
    ImageView background_back;
    ImageLoader imgLoader;
    String path;
    String pathpreview;
    RecyclerView rec_list;
    GridLayoutManager grid;
    ImageAdapterOnline adapter1;
    ImageView back;
    RelativeLayout header;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Uri uri;
    Dialog dialog;
    LottieAnimationView loading;
    private ProgressDialog progressDialog;
    final int GALLERY_REQUEST_CODE = 123;
    String[] bits;
    String[] bitsthumb;
    /**
     * Sent as the "password" form field with each list request.
     */
    private String pass = "YOUR_API_PASSWORD";
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One "videojson/<name>.json" path per .mp4 post.
     */
    ArrayList<Model_online> selectedItemsJsonVideo = new ArrayList<>();
    /**
     * One "thumbs/<name>.png" path per .mp4 post.
     */
    ArrayList<Model_online> selectedItemsThumb = new ArrayList<>();
    /**
     * The .mp4 path of each post.
     */
    ArrayList<Model_online> selectedItemmvideo = new ArrayList<>();
    String songpreviewpathdown = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sadFullScreenFragment = new SadFullScreenFragment();
    }

    /**
     * The public no-argument constructor lets the framework recreate the fragment.
     */
    public SadFullScreenFragment() {
    }


    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.videocallr_fragment_landscape_feeling, container, false);
        // Resets the shared folder path to the app root each time the view is built; a grid tap
        // later extends it with "video_N/".
        Utils.full_folder_path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/";
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = pref.edit();
        context = getActivity();
        TARGET_BASE_PATH = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/";
        outMetrics = new DisplayMetrics();
        list = rootView.findViewById(R.id.listview);
        dialog = new Dialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.videocallr_custom_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView lodingtext = dialog.findViewById(R.id.tv);
        lodingtext.setText("Loading...");
        // Setting progress to 0 and pausing before play makes the animation start from its first
        // frame.
        loading = (LottieAnimationView) dialog.findViewById(R.id.loadingAnim);
        loading.setProgress(0F);
        loading.pauseAnimation();
        loading.playAnimation();
        // Shown before loading starts and dismissed either in LoadVideoTask.onPostExecute, in
        // onDestroyView if the page is left first, or at once when offline.
        dialog.show();
        rec_list = (RecyclerView) rootView.findViewById(R.id.rec_list);
        // Two columns per row.
        grid = new GridLayoutManager(getContext(), 2);
        rec_list.setHasFixedSize(true);
        rec_list.setLayoutManager(grid);
        // The metrics must be filled here, before the width and height are read into w and h.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        background_list = (GridView) rootView.findViewById(R.id.list);
        background_list.setOnItemClickListener(this);
        w = outMetrics.widthPixels;
        h = outMetrics.heightPixels;
        String[] frameAssets = null;
        try {
            // An IOException here is only printed, and frameAssets stays null.
            frameAssets = getActivity().getAssets().list("Background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        frameList = Arrays.asList(frameAssets);
        // Configures the shared Universal Image Loader singleton before the list task starts.
        initImageLoader();
        // Offline, no request is made: the dialog closes, a toast is shown and the grid stays
        // empty.
        if (isNetworkAvailable(context)) {
            new SadFullScreenFragment.LoadVideoTask().execute();
        } else {
            dialog.dismiss();
            Toast.makeText(getActivity(), "please connect to internet!", Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A load still in flight won't close the loading dialog once the page is gone.
        dialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Returns true only when there is an active network and it reports connected; no active
     * network counts as offline.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel
     * instead of 4, then faded in over 400 ms. The weak memory cache lets the garbage collector
     * reclaim cached bitmaps.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options)
                .build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

    /**
     * Walks an asset path recursively. A path whose listing is empty goes to copyFile; any other
     * path gets a directory under TARGET_BASE_PATH and a recursive call per child. For example,
     * "video_2" holding "a.mp4" creates TARGET_BASE_PATH + "video_2", then
     * copyFileOrDir("video_2/a.mp4") lists nothing and copies the file. Paths beginning with
     * "images", "sounds" or "webkit" get no directory and are not descended into.
     */
    private void copyFileOrDir(String path) {
        AssetManager assetManager = getActivity().getAssets();
        String assets[] = null;
        try {
            Log.i("tag", "copyFileOrDir() " + path);
            assets = assetManager.list(path);
            // An empty directory or a path that does not exist also lists as empty. It is then
            // handed to copyFile, whose open fails and is logged.
            if (assets.length == 0) {
                copyFile(path);
            } else {
                String fullPath = TARGET_BASE_PATH + path;
                Log.i("tag", "path=" + fullPath);
                File dir = new File(fullPath);
                // A failed mkdirs is only logged. The loop still runs, and each file copy into the
                // missing directory fails and logs on its own.
                if (!dir.exists() && !path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit"))
                    if (!dir.mkdirs())
                        Log.i("tag", "could not create dir " + fullPath);
                for (int i = 0; i < assets.length; ++i) {
                    String p;
                    // For the root path "", children keep their bare names instead of getting a
                    // leading "/".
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
     * Copies one asset to the same relative path under TARGET_BASE_PATH. Names ending in ".jpg"
     * lose those four characters, so "video_1/bg.jpg" is written as TARGET_BASE_PATH +
     * "video_1/bg" with no extension. Any exception is logged and swallowed.
     */
    private void copyFile(String filename) {
        AssetManager assetManager = getActivity().getAssets();
        InputStream in = null;
        OutputStream out = null;
        String newFileName = null;
        try {
            Log.i("tag", "copyFile() " + filename);
            in = assetManager.open(filename);
            if (filename.endsWith(".jpg"))
                newFileName = TARGET_BASE_PATH + filename.substring(0, filename.length() - 4);
            else
                newFileName = TARGET_BASE_PATH + filename;
            out = new FileOutputStream(newFileName);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream. Writing only read bytes keeps leftover bytes from
            // an earlier chunk out of a short final chunk.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Each stream is set to null after a normal close, so the finally block closes only
            // the one still open after an exception.
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (Exception e) {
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


    @SuppressLint("StaticFieldLeak")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // LongOperation gets selected_no as its parameter when it is started, so a later click
        // does not change which folder it copies. The folder path set here must name the same
        // "video_N" folder the copy writes to under TARGET_BASE_PATH.
        selected_no = position;
        Utils.full_folder_path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/video_" + selected_no + "/";
        new SadFullScreenFragment.LongOperation().execute("" + selected_no);
    }

    /**
     * The parameter is the grid position as a string, so position 3 copies the asset folder
     * "video_3". Its other callbacks are empty, so nothing changes on screen when the copy ends.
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

    private void error(String msg) {
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadVideoTask extends AsyncTask<Object, Void, String> {
        /**
         * Read in onPreExecute on the main thread while the fragment is attached, then sent as the
         * "package" form field from the background thread.
         */
        String packageName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            packageName = getResources().getString(R.string.fullscreen_sad);
        }

        @Override
        protected String doInBackground(Object... objects) {
            String path = "https://videos.example/getvideostatusfortest.php";

            // A new client is built for every request.
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody;
            formBody = new FormBody.Builder()
                    .add("package", packageName)
                    .add("password", pass)
                    .build();
            Request request = new Request.Builder()
                    .url(path)
                    .post(formBody)
                    .build();
            String result;
            // Try-with-resources closes the response on every path. A non-2xx status is thrown as
            // an IOException, so it ends in the same null result as a network failure. The whole
            // body is read into one string.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The page was left before the reply came: there is no screen to show it in.
            if (!isAdded()) {
                return;
            }

            // A null reply means the request failed or returned a non-2xx status.
            if (s != null) {
                Log.d("RESPONE_RESPONE", "haha = " + s);
                // The four lists are built from the same "posts" array with the same ".mp4"
                // filter, so index i in each list always refers to the same post. The adapter
                // relies on that alignment, so all four must keep the same filter and order.
                // The fragment's own three lists are cleared first, so running this task again on
                // the same fragment replaces their entries instead of adding duplicates.
                selectedItemmvideo.clear();
                selectedItemsThumb.clear();
                selectedItemsJsonVideo.clear();
                // Each list parses the same reply string again on its own.
                selectedItemmvideo.addAll(getVideoPreviewList(s));
                // Unlike the three fragment lists, this shared list is not cleared, so each
                // successful load appends another full set of preview paths to it.
                Utils.selectedItemPreview.addAll(getVideoPreviewList(s));
                selectedItemsThumb.addAll(getThumbsList(s));
                selectedItemsJsonVideo.addAll(getJsonvideoList(s));
                Log.e("selectedItemsThumb", String.valueOf(selectedItemsThumb.size()));
                // With no .mp4 posts the list is empty, and reading index 0 would throw.
                if (!selectedItemsThumb.isEmpty()) {
                    Log.e("selectedItemsThumb", String.valueOf(selectedItemsThumb.get(0).getStrpath()));
                }
                // Each successful load replaces the adapter with a new one built from the
                // refreshed lists.
                if (selectedItemmvideo != null) {
                    adapter1 = new ImageAdapterOnline(getActivity(), selectedItemmvideo, selectedItemsJsonVideo, selectedItemsThumb, 3);
                    rec_list.setAdapter(adapter1);
                }
                dialog.dismiss();

            } else {
                error("Network Error");
                dialog.dismiss();
            }
        }


        /**
         * Returns the unchanged "file_name" of each post ending in ".mp4"; other names are logged
         * and skipped. A missing "data", "posts" or "file_name" key raises JSONException, which
         * stops the loop and returns the entries collected so far.
         */
        private ArrayList<Model_online> getVideoList(String s) {
            ArrayList<Model_online> items = new ArrayList<>();
            try {
                JSONObject object1 = new JSONObject(s);
                JSONObject object = object1.getJSONObject("data");
                if (object != null) {
                    items.clear();
                    JSONArray posts = object.getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);
                        String fileName = post.getString("file_name");
                        if (fileName.endsWith(".mp4")) {
                            items.add(new Model_online(fileName, true));
                        }
                        Log.d("helloq", fileName);
                    }
                } else {
                    error("Network Error");
                }
            } catch (final JSONException ex) {
                error("Network Error");
            }
            return items;
        }

        /**
         * Uses the same parsing and .mp4 filter as getThumbsList and getJsonvideoList, which keeps
         * index i the same post in all three lists. On a JSONException, only the entries collected
         * so far are returned.
         */
        private ArrayList<Model_online> getVideoPreviewList(String s) {
            ArrayList<Model_online> items = new ArrayList<>();
            try {
                JSONObject object1 = new JSONObject(s);
                JSONObject object = object1.getJSONObject("data");
                if (object != null) {
                    items.clear();
                    JSONArray posts = object.getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);
                        String fileName = post.getString("file_name");
                        if (fileName.endsWith(".mp4")) {
                            // For "clips/sad/a.mp4", name is "a.mp4" and folder is "clips/sad/".
                            // finalstr is then "clips/sad/a.mp4", because folder already ends in
                            // "/".
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                            // replace removes every occurrence of name, not only the trailing one.
                            // A name without "/" gives an empty folder, because lastIndexOf
                            // returns -1 and the substring is the whole name.
                            String folder = fileName.replace(name, "");
                            String finalstr = folder + name;
                            Log.d("final_str", folder + name);
                            Log.d("check", name);
                            items.add(new Model_online(finalstr, true));
                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (final JSONException ex) {
                error("Network Error");
            }
            return items;
        }

        private ArrayList<Model_online> getThumbsList(String s) {
            ArrayList<Model_online> items = new ArrayList<>();
            try {
                JSONObject object1 = new JSONObject(s);
                JSONObject object = object1.getJSONObject("data");
                if (object != null) {
                    items.clear();
                    JSONArray posts = object.getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);
                        String fileName = post.getString("file_name");
                        if (fileName.endsWith(".mp4")) {
                            // "clips/sad/a.mp4" becomes "clips/sad/thumbs/a.png". replace changes
                            // every ".mp4" in the name, so "b.mp4.mp4" becomes "b.png.png".
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                            String folder = fileName.replace(name, "");
                            String newName = name.replace(".mp4", ".png");
                            String finalstr = folder + "thumbs/" + newName;
                            Log.d("final_str", folder + "thumbs/" + newName);
                            Log.d("check", name);
                            items.add(new Model_online(finalstr, true));
                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (final JSONException ex) {
                error("Network Error");
            }
            return items;
        }


        /**
         * Keeps the same filter and order as the other parsers, so its entries line up by index
         * with the thumbnails and videos.
         */
        private ArrayList<Model_online> getJsonvideoList(String s) {
            ArrayList<Model_online> items = new ArrayList<>();
            try {
                JSONObject object1 = new JSONObject(s);
                JSONObject object = object1.getJSONObject("data");
                if (object != null) {
                    items.clear();
                    JSONArray posts = object.getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);
                        String fileName = post.getString("file_name");
                        if (fileName.endsWith(".mp4")) {
                            // "clips/sad/a.mp4" becomes "clips/sad/videojson/a.json"; a bare
                            // "a.mp4" becomes "videojson/a.json".
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                            String folder = fileName.replace(name, "");
                            String newName = name.replace(".mp4", ".json");
                            String finalstr = folder + "videojson/" + newName;
                            Log.d("final_str", folder + "videojson/" + newName);
                            Log.d("check", name);
                            items.add(new Model_online(finalstr, true));
                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (final JSONException ex) {
                error("Network Error");
            }
            return items;
        }


    }
}
