/*
 * Loads and shows a list of remote landscape videos, and copies a bundled asset folder to external
 * storage when a grid cell is tapped. onCreateView shows a modal loading dialog and checks
 * connectivity. If online, it starts LoadVideoTask, which posts a form to a server, parses
 * "data.posts" and builds three index-aligned lists (preview, thumbnail and json paths) for an
 * ImageAdapterOnline on a two-column RecyclerView. onItemClick points Utils.full_folder_path at a
 * per-item "video_N" folder and runs LongOperation, which copies that asset folder below
 * TARGET_BASE_PATH. The dialog is dismissed on the offline branch, on either outcome of the load,
 * or in onDestroyView.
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
import android.net.NetworkInfo;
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

public class FeelingLandscapeFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static boolean down = true;
    /**
     * Set in onCreate to a newly constructed instance, not to the fragment whose callbacks are
     * running.
     */
    public static FeelingLandscapeFragment feelingLandscapeFragment;
    public static boolean flagofline;
    public static boolean flagonlinemask;
    public static ProgressDialog pd;

    DisplayMetrics outMetrics;
    public VIDEOCALLR_LandscapeVideoActivity activity;
    GridView background_list;
    ImageView background_back;
    int w;
    int h;
    ImageAdapterOnline adapter1;
    ListView listview, list;
    Dialog dialog;
    private ProgressDialog progressDialog;
    ImageLoader imageLoader = ImageLoader.getInstance();
    ArrayList<Model_online> selectedItemsJsonVideo;
    ArrayList<Model_online> selectedItemsThumb;
    ArrayList<Model_online> selectedItemmvideo;

    /**
     * The lists start empty so onPostExecute can clear and refill them; the adapter is handed
     * these same list objects.
     */
    public FeelingLandscapeFragment() {
        selectedItemsJsonVideo = new ArrayList<>();
        selectedItemsThumb = new ArrayList<>();
        selectedItemmvideo = new ArrayList<>();
        songpreviewpathdown = null;
    }

    String songpreviewpathdown;
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    List<String> frameList;
    Context context;
    RelativeLayout header;
    ImageView back;
    String path, pathpreview;
    String[] bits;
    String[] bitsthumb;
    File file;
    ImageLoader imgLoader;
    int selected_no = 0;
    Uri uri;
    LottieAnimationView loading;
    final int GALLERY_REQUEST_CODE = 123;
    /**
     * Filled in onCreateView; copyFileOrDir and copyFile prefix every target path with it, so they
     * only produce usable paths after onCreateView has run.
     */
    String TARGET_BASE_PATH = "";
    GridLayoutManager grid;
    RecyclerView rec_list;
    /**
     * Sent as the "password" form field with every list request in LoadVideoTask.
     */
    private String pass = "YOUR_SERVER_PASSWORD";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static field gets a fresh instance rather than this one.
        feelingLandscapeFragment = new FeelingLandscapeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.videocallr_fragment_landscape_feeling, container, false);
        // Base folder on external storage named after the app; onItemClick later narrows it to a
        // "video_N" subfolder.
        Utils.full_folder_path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/";

        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = pref.edit();

        context = getActivity();
        TARGET_BASE_PATH = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/";
        outMetrics = new DisplayMetrics();

        list = (ListView) view.findViewById(R.id.listview);
        // The dialog is shown before any work starts and blocks touches outside it until one of
        // the dismiss paths runs.
        dialog = new Dialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.videocallr_custom_dialog);
        TextView tv = (TextView) dialog.findViewById(R.id.tv);
        tv.setText("Loading...");
        loading = (LottieAnimationView) dialog.findViewById(R.id.loadingAnim);
        // Rewinds the animation to its first frame before playing, so it starts from the beginning
        // each time the page is built.
        loading.setProgress(0);
        loading.pauseAnimation();
        loading.playAnimation();
        dialog.show();
        rec_list = (RecyclerView) view.findViewById(R.id.rec_list);
        // Two cells per row in the list that the load fills.
        grid = new GridLayoutManager(getContext(), 2);
        rec_list.setHasFixedSize(true);
        rec_list.setLayoutManager(grid);

        // Fills outMetrics so w and h hold the screen size in pixels.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        background_list = (GridView) view.findViewById(R.id.list);
        background_list.setOnItemClickListener(this);
        w = outMetrics.widthPixels;
        h = outMetrics.heightPixels;

        // Names found directly under the "Background" asset folder end up in frameList.
        String[] files = null;
        try {
            files = getActivity().getAssets().list("Background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        frameList = Arrays.asList(files);
        // The image loader is set up before the load starts, so it is ready when the adapter binds
        // thumbnails.
        initImageLoader();
        // With no connected network the task never starts, so the dialog is closed here and a
        // toast is the only feedback.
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
     * Returns false when there is no active network at all, and also when one exists but is not
     * yet connected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel instead
     * of four for ARGB_8888. They fade in over 400 ms. The weak memory cache lets the garbage
     * collector reclaim bitmaps under memory pressure.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options)
                .build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

    // Recursively copies an asset file or folder below TARGET_BASE_PATH.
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
                // Paths starting with "images", "sounds" or "webkit" get no directory and, by the
                // loop below, no children copied.
                if (!dir.exists() && !path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit")) {
                    if (!dir.mkdirs()) {
                        Log.i("tag", "could not create dir " + fullPath);
                    }
                }
                for (int i = 0; i < assets.length; ++i) {
                    String p;
                    // For the root path "" children are visited by bare name, so no leading slash
                    // appears; "video_3" with child "a.mp4" recurses on "video_3/a.mp4".
                    if (path.equals("")) {
                        p = "";
                    } else {
                        p = path + "/";
                    }
                    if (!path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit")) {
                        copyFileOrDir(p + assets[i]);
                    }
                }
            }
        } catch (IOException ex) {
            Log.e("tag", "I/O Exception", ex);
        }
    }

    /**
     * Streams one asset to TARGET_BASE_PATH plus its path. Any exception is only logged, so a
     * failed copy can leave a partial file, and the finally block closes whatever was opened.
     */
    private void copyFile(String filename) {
        AssetManager assetManager = getActivity().getAssets();

        InputStream in = null;
        OutputStream out = null;
        String newFileName = null;
        try {
            Log.i("tag", "copyFile() " + filename);
            in = assetManager.open(filename);
            // ".jpg" assets are stored without their extension
            if (filename.endsWith(".jpg"))
                newFileName = TARGET_BASE_PATH + filename.substring(0, filename.length() - 4);
            else
                newFileName = TARGET_BASE_PATH + filename;
            out = new FileOutputStream(newFileName);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, and only the bytes actually read are written,
            // since the last chunk is usually shorter than 1024.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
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

    @Override
    public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

        // The tapped position picks the asset folder; position 3 gives "<external storage>/<app
        // name>/video_3/".
        selected_no = position;
        Utils.full_folder_path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name)
                + "/" + "video_" + selected_no + "/";

        // The path is published in Utils before the background copy finishes, so a reader of
        // Utils.full_folder_path can see it before the files exist.
        new LongOperation().execute("" + selected_no);

    }

    /**
     * The body is empty, so the "Network Error" calls below produce no output and their callers
     * carry on returning their lists.
     */
    private void error(String s) {
    }

    /**
     * Fetches the video list as one string off the main thread and builds the adapter lists from
     * it on the main thread.
     */
    private class LoadVideoTask extends AsyncTask<Object, Void, String> {


        String on_name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The resource is read here, on the main thread while the fragment is attached,
            // because doInBackground runs on a worker thread.
            on_name = getResources().getString(R.string.landscape_feeling);
        }

        @Override
        protected String doInBackground(Object... params) {
            OkHttpClient client = new OkHttpClient();

            // The package resource value and the password travel as form fields of a POST.
            FormBody body = new FormBody.Builder()
                    .add("package", on_name)
                    .add("password", pass)
                    .build();

            Request request = new Request.Builder()
                    .url("https://videos.example/getvideostatusfortest.php")
                    .post(body)
                    .build();

            // try-with-resources closes the response. A non-2xx status becomes an IOException, and
            // the null return sends onPostExecute to its error branch.
            try (Response response = client.newCall(request).execute()) {

                if (!response.isSuccessful()) {

                    throw new IOException("Unexpected code " + response);
                }
                return response.body().string();

            } catch (IOException e) {
                e.printStackTrace();

                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {

            super.onPostExecute(response);
            // The page was left before the reply came: there is no screen to show it in.
            if (!isAdded()) {
                return;
            }
            if (response != null) {
                Log.d("RESPONE_RESPONE", "haha = " + response);
                // The three instance lists are cleared before refilling, so a repeat load replaces
                // rather than appends. Utils.selectedItemPreview is not cleared here and keeps
                // earlier entries.
                selectedItemmvideo.clear();
                selectedItemsThumb.clear();
                selectedItemsJsonVideo.clear();
                // Each builder applies the same ".mp4" filter to the same posts in the same order.
                // Index i therefore names the same video in all three lists.
                selectedItemmvideo.addAll(getVideoPreviewList(response));
                Utils.selectedItemPreview.addAll(getVideoPreviewList(response));
                selectedItemsThumb.addAll(getThumbsList(response));
                selectedItemsJsonVideo.addAll(getJsonvideoList(response));

                if (selectedItemmvideo != null) {
                    // The adapter gets the preview, json and thumbnail lists in that order.
                    adapter1 = new ImageAdapterOnline(getActivity(), selectedItemmvideo, selectedItemsJsonVideo, selectedItemsThumb,8);
                    rec_list.setAdapter(adapter1);
                }
                    dialog.dismiss();

            } else {
                error("Network Error");
                dialog.dismiss();
            }
        }

        /**
         * Keeps the full file_name of every ".mp4" post. A missing "data" or "posts" throws
         * JSONException, which returns an empty list. A post without "file_name" stops parsing and
         * returns the entries collected so far.
         */
        private ArrayList<Model_online> getVideoList(String response) {
            ArrayList<Model_online> aList = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(response);
                JSONObject dataobj = object.getJSONObject("data");
                if (dataobj != null) {
                    aList.clear();


                    JSONArray posts = dataobj.getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject jo_inside = posts.getJSONObject(i);
                        String fileName = jo_inside.getString("file_name");

                        if (fileName.endsWith(".mp4")) {
                            aList.add(new Model_online(fileName, true));
                        }


                        Log.d("helloq", fileName);

                    }

                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return aList;
        }

        /**
         * Splits at the last "/" and rejoins. "feel/clip1.mp4" gives name "clip1.mp4" and folder
         * "feel/", so the result is "feel/clip1.mp4" again.
         */
        private ArrayList<Model_online> getVideoPreviewList(String response) {
            ArrayList<Model_online> aList = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(response);
                JSONObject dataobj = object.getJSONObject("data");
                if (dataobj != null) {
                    aList.clear();

                    JSONArray posts = dataobj.getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject jo_inside = posts.getJSONObject(i);
                        String fileName = jo_inside.getString("file_name");

                        if (fileName.endsWith(".mp4")) {
                            // split fileName into folder and name
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                            // String.replace removes every occurrence of the name, so a folder
                            // containing the same text would lose it too.
                            String folder = fileName.replace(name, "");
                            String final_str = folder + name;
                            Log.d("final_str", folder + name);
                            Log.d("check", name);
                            aList.add(new Model_online(final_str, true));

                        }

                    }

                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return aList;
        }

        /**
         * Derives a thumbnail path per video; "feel/clip1.mp4" becomes "feel/thumbs/clip1.png".
         */
        private ArrayList<Model_online> getThumbsList(String response) {
            ArrayList<Model_online> aList = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(response);
                JSONObject dataobj = object.getJSONObject("data");
                if (dataobj != null) {
                    aList.clear();

                    JSONArray posts = dataobj.getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject jo_inside = posts.getJSONObject(i);
                        String fileName = jo_inside.getString("file_name");

                        if (fileName.endsWith(".mp4")) {
                            // thumbnail lives in "thumbs/" next to the video, as .png
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                            String folder = fileName.replace(name, "");
                            // Every ".mp4" occurrence in the name is replaced, not only the
                            // suffix.
                            String newName = name.replace(".mp4", ".png");
                            String final_str = folder + "thumbs/" + newName;
                            Log.d("final_str", folder + "thumbs/" + newName);
                            Log.d("check", name);
                            aList.add(new Model_online(final_str, true));

                        }

                    }

                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return aList;
        }

        /**
         * Derives a json path per video; "feel/clip1.mp4" becomes "feel/videojson/clip1.json".
         */
        private ArrayList<Model_online> getJsonvideoList(String response) {
            ArrayList<Model_online> aList = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(response);
                JSONObject dataobj = object.getJSONObject("data");
                if (dataobj != null) {
                    aList.clear();


                    JSONArray posts = dataobj.getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject jo_inside = posts.getJSONObject(i);
                        String fileName = jo_inside.getString("file_name");

                        if (fileName.endsWith(".mp4")) {
                            // json description lives in "videojson/" next to the video
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                            String folder = fileName.replace(name, "");
                            String newName = name.replace(".mp4", ".json");
                            String final_str = folder + "videojson/" + newName;
                            Log.d("final_str", folder + "videojson/" + newName);
                            Log.d("check", name);
                            aList.add(new Model_online(final_str, true));

                        }


                    }


                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return aList;
        }
    }

    /**
     * Runs the asset copy for one grid position off the main thread. The empty callbacks mean
     * nothing on screen changes when it starts or ends.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            // params[0] is the tapped position as text, so position 4 copies the asset folder
            // "video_4".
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
}
