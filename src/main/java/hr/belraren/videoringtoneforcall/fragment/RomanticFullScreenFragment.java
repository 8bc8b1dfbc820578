/*
 * Fetches a list of video posts from a web service and shows them in a two-column RecyclerView,
 * and copies a numbered asset folder to external storage when an item in a GridView is clicked.
 * onCreateView shows a loading dialog, sets up both views and configures the shared ImageLoader.
 * If a network is connected it starts LoadVideoTask; otherwise it closes the dialog and shows a
 * toast. LoadVideoTask posts a form on a worker thread, then on the main thread builds preview,
 * thumbnail and JSON path lists from the same posts, hands them to ImageAdapterOnline and closes
 * the dialog. A GridView click points Utils.full_folder_path at that item's folder and runs
 * LongOperation, which copies the asset tree "video_<position>" under TARGET_BASE_PATH in the
 * background.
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
 * Also serves as the click listener for background_list, registered in onCreateView.
 */
public class RomanticFullScreenFragment extends Fragment implements
        AdapterView.OnItemClickListener {

    /**
     * Loading dialog built in onCreateView. It stays open until LoadVideoTask finishes, the
     * network check fails, or onDestroyView closes it.
     */
    Dialog dialog;
    public VIDEOCALLR_LandscapeVideoActivity activity;
    ImageView background_back;
    Context context;
    /**
     * Screen height in pixels, read from the default display in onCreateView, like w below.
     */
    int h;
    private ProgressDialog progressDialog;
    int w;
    DisplayMetrics outMetrics;

    GridLayoutManager grid;

    RecyclerView rec_list;

    /**
     * Root folder on external storage that asset copies go into, ending in "/". It is set in
     * onCreateView, so copyFileOrDir and copyFile must not run before the view is created.
     */
    String TARGET_BASE_PATH = "";
    GridView background_list;

    public static boolean down = true;
    public static ProgressDialog pd;

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    RelativeLayout header;
    ImageView back;
    /**
     * Position of the last GridView click. It forms the "video_<n>" folder name.
     */
    int selected_no = 0;
    Uri uri;

    final int GALLERY_REQUEST_CODE = 123;

    /**
     * Sent as the "password" form field with every list request in LoadVideoTask.
     */
    private String pass = "YOUR_SERVER_PASSWORD";

    List<String> frameList;
    String[] bits;
    String[] bitsthumb;

    ImageLoader imgLoader;
    public static RomanticFullScreenFragment romanticFullScreenFragment;

    public static boolean flagofline;
    LottieAnimationView loading;

    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * These three lists are cleared and refilled together in onPostExecute. They hold one entry
     * per ".mp4" post, in the same order, so index i in each refers to the same post.
     */
    ArrayList<Model_online> selectedItemsJsonVideo = new ArrayList<>();
    ArrayList<Model_online> selectedItemsThumb = new ArrayList<>();
    ArrayList<Model_online> selectedItemmvideo = new ArrayList<>();

        ImageAdapterOnline adapter1;

    public static boolean flagonlinemask;
    ListView listview;

    String songpreviewpathdown=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores a newly constructed instance in the static field, not this fragment, on every
        // onCreate.
        romanticFullScreenFragment=new RomanticFullScreenFragment();

    }

    ListView list;
    File file;

    String path;
    String pathpreview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.videocallr_fragment_landscape_feeling,
                container, false);

        // The shared base path for the app folder, without a per-video subfolder. onItemClick
        // later overwrites it with a "video_<n>/" path.
        Utils.full_folder_path = Environment.getExternalStorageDirectory() + "/"
                + getString(R.string.app_name) + "/";
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        editor = pref.edit();

        context = getActivity();

        TARGET_BASE_PATH = Environment
                .getExternalStorageDirectory()
                + "/"
                + getString(R.string.app_name)
                + "/";

        outMetrics = new DisplayMetrics();
        list = (ListView) rootView.findViewById(R.id.listview);


        dialog = new Dialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.videocallr_custom_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv = (TextView)dialog.findViewById(R.id.tv);
        tv.setText("Loading...");
        // Resetting progress to 0 before pause and play makes the animation start from its first
        // frame each time the dialog opens.
        loading= dialog.findViewById(R.id.loadingAnim);
        loading.setProgress(0);
        loading.pauseAnimation();
        loading.playAnimation();
        dialog.show();

        rec_list  =(RecyclerView)rootView.findViewById(R.id.rec_list);
        // Two columns. The adapter built in onPostExecute fills this grid.
        grid =new GridLayoutManager(getContext(),2);
        rec_list.setHasFixedSize(true);
        rec_list.setLayoutManager(grid);

        // Fills outMetrics, so w and h below are only valid after this call.
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);


        background_list = (GridView) rootView.findViewById(R.id.list);
        background_list.setOnItemClickListener(this);

        w = outMetrics.widthPixels;
        h = outMetrics.heightPixels;
        String[] files=null;
        try {
            // Lists the asset folder "Background". An IOException leaves files null.
            files = getActivity().getAssets().list("Background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        frameList = Arrays.asList(files);

        // Must run before the adapter is created, because ImageAdapterOnline may use the shared
        // ImageLoader singleton.
        initImageLoader();

        // Without a connection no request is made and the grid stays empty. The dialog is closed
        // here so it doesn't block the screen.
        if (isNetworkAvailable(context)){
            new LoadVideoTask().execute();
        }
        else {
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

    public boolean isNetworkAvailable(Context context){
        ConnectivityManager cm=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself connected. A null active
        // network, as in airplane mode, gives false.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    private void initImageLoader() {

        // RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory at the cost of
        // transparency. Loaded images fade in over 400 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();

        // A weak-reference memory cache lets the garbage collector reclaim cached bitmaps under
        // memory pressure.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getContext()).memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);

    }

    /**
     * doInBackground runs on a worker thread and returns the raw reply text or null. onPostExecute
     * runs on the main thread and is the only place that touches views and lists.
     */
    private class LoadVideoTask extends AsyncTask<Object, Void, String> {
        String on_name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read here on the main thread because doInBackground can't safely touch fragment
            // resources. The value becomes the "package" form field.
            on_name = getResources().getString(R.string.fullscreen_romantic);


        }

        @Override
        protected String doInBackground(Object... voids) {
            OkHttpClient client = new OkHttpClient();
            // Posts a form-encoded body with two fields, "package" and "password".
            FormBody requestBody = new FormBody.Builder()
                    .add("package", on_name)
                    .add("password", pass)
                    .build();
            Request request = new Request.Builder()
                    .url("https://videos.example/getvideostatusfortest.php")
                    .post(requestBody)
                    .build();
            // try-with-resources closes the Response, and with it the body stream, once the body
            // has been read or an exception is thrown.
            try (Response response = client.newCall(request).execute()) {
                // A non-2xx status is turned into an IOException so it takes the same
                // null-returning path as a connection failure.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }
                // Reads the whole body into one string; it is parsed later as JSON.
                return response.body().string();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String values) {
            super.onPostExecute(values);
            // The page was left before the reply came: there is no screen to show it in.
            if (!isAdded()) {
                return;
            }
            // A null reply means the request failed or returned a non-2xx status.
            if (values != null) {
                Log.d("RESPONE_RESPONE", "haha = " + values);
                // Clearing first keeps the three lists aligned if the task result is delivered
                // again.
                selectedItemmvideo.clear();
                selectedItemsThumb.clear();
                selectedItemsJsonVideo.clear();
                selectedItemmvideo.addAll(getVideoPreviewList(values));
                // Appends to the shared static list in Utils. This code never clears that list.
                Utils.selectedItemPreview.addAll(getVideoPreviewList(values));
                selectedItemsThumb.addAll(getThumbsList(values));
                // Each parser re-reads the same JSON and keeps the same ".mp4" posts in the same
                // order, so all four results have equal length.
                selectedItemsJsonVideo.addAll(getJsonvideoList(values));
                Log.e("selectedItemsThumb",String.valueOf(selectedItemsThumb.size()));
                // Guards get(0) against a reply with no ".mp4" posts, which would throw
                // IndexOutOfBoundsException.
                if (!selectedItemsThumb.isEmpty()) {
                    Log.e("selectedItemsThumb",String.valueOf(selectedItemsThumb.get(0).getStrpath()));
                }

                if (selectedItemmvideo != null){
                    // Receives preview, JSON and thumbnail lists that share indexes, plus the
                    // number 2.
                    adapter1 = new ImageAdapterOnline(getActivity( ) , selectedItemmvideo , selectedItemsJsonVideo , selectedItemsThumb  , 2 );
                    rec_list.setAdapter(adapter1);
                    //show list
                }


                dialog.dismiss();

            } else {
                // error does nothing, so on a failed request the user only sees the dialog close
                // over an empty grid.
                error("Network Error");
                dialog.dismiss();
            }
    }

        /**
         * Returns the raw "file_name" of every post ending in ".mp4", unchanged.
         */
        private ArrayList<Model_online> getVideoList(String values) {
            ArrayList<Model_online> fullList = new ArrayList<>();
            try {
                JSONObject jobj = new JSONObject(values);
                JSONObject data = jobj.getJSONObject("data");
                if (data != null) {
                    fullList.clear();
                    JSONArray fArray = data.getJSONArray("posts");
                    for (int i = 0; i < fArray.length(); i++) {
                        JSONObject object = fArray.getJSONObject(i);
                        String fileName = object.getString("file_name");
                        // The suffix check is case sensitive: "clip.MP4" is skipped.
                        if (fileName.endsWith(".mp4")) {
                            fullList.add(new Model_online(fileName, true));
                        }
                        Log.d("helloq", fileName);
                    }


                } else
                    error("Network Error");
            } catch (JSONException e) {
                error("Network Error");
            }
            return fullList;

        }

        /**
         * Keeps only posts whose "file_name" ends in ".mp4" and turns each into a playable path.
         * For "a/b/clip.mp4" the name is "clip.mp4", the folder part is "a/b/", and the result is
         * "a/b/clip.mp4". A name with no "/" gives "clip.mp4".
         */
        private ArrayList<Model_online> getVideoPreviewList(String values) {
            ArrayList<Model_online> fullList = new ArrayList<>();
            try {
                JSONObject jobj = new JSONObject(values);
                JSONObject data = jobj.getJSONObject("data");
                if (data != null) {
                    fullList.clear();
                    JSONArray fArray = data.getJSONArray("posts");
                    for (int i = 0; i < fArray.length(); i++) {
                        JSONObject object = fArray.getJSONObject(i);
                        String fileName = object.getString("file_name");
                        if (fileName.endsWith(".mp4")) {
                            // lastIndexOf returns -1 when there is no "/", and -1 + 1 = 0 keeps
                            // the whole name.
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);

                            String folder = fileName.replace(name, "");
                            String final_str = folder + name;
                            Log.d("final_str", folder + name);
                            Log.d("check", name);


                            fullList.add(new Model_online(final_str, true));
                        }
                    }


                } else
                    error("Network Error");
            } catch (JSONException e) {
                error("Network Error");
            }
            return fullList;


        }


        /**
         * For "a/b/clip.mp4" the result is "a/b/thumbs/clip.png". A name with no "/" gives
         * "thumbs/clip.png".
         */
        private ArrayList<Model_online> getThumbsList(String values) {
            ArrayList<Model_online> fullList = new ArrayList<>();
            try {
                JSONObject jobj = new JSONObject(values);
                JSONObject data = jobj.getJSONObject("data");
                if (data != null) {
                    fullList.clear();
                    JSONArray fArray = data.getJSONArray("posts");
                    for (int i = 0; i < fArray.length(); i++) {
                        JSONObject object = fArray.getJSONObject(i);
                        String fileName = object.getString("file_name");
                        if (fileName.endsWith(".mp4")) {
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);

                            String folder = fileName.replace(name, "");
                            // String.replace swaps every ".mp4" in the name, so "x.mp4.mp4"
                            // becomes "x.png.png".
                            String newName = name.replace(".mp4", ".png");
                            String final_str = folder + "thumbs" + "/" + newName;
                            Log.d("final_str", folder + "thumbs" + "/" + newName);
                            Log.d("check", name);

                            fullList.add(new Model_online(final_str, true));
                        }
                    }


                } else
                    error("Network Error");
            } catch (JSONException e) {
                error("Network Error");
            }
            return fullList;
        }

        /**
         * For "a/b/clip.mp4" the result is "a/b/videojson/clip.json", the same layout as the
         * thumbnails but in a "videojson" folder with a ".json" suffix.
         */
        private ArrayList<Model_online> getJsonvideoList(String values) {
            ArrayList<Model_online> fullList = new ArrayList<>();
            try {
                JSONObject jobj = new JSONObject(values);
                JSONObject data = jobj.getJSONObject("data");
                if (data != null) {
                    fullList.clear();
                    JSONArray fArray = data.getJSONArray("posts");
                    for (int i = 0; i < fArray.length(); i++) {
                        JSONObject object = fArray.getJSONObject(i);
                        String fileName = object.getString("file_name");
                        if (fileName.endsWith(".mp4")) {
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);

                            String folder = fileName.replace(name, "");
                            String newName = name.replace(".mp4", ".json");
                            String final_str = folder + "videojson" + "/" + newName;
                            Log.d("final_str", folder + "videojson" + "/" + newName);
                            Log.d("check", name);

                            fullList.add(new Model_online(final_str, true));
                        }
                    }


                } else
                    error("Network Error");
            } catch (JSONException e) {
                error("Network Error");
            }
            return fullList;
        }


    }

    /**
     * Copies one asset path, file or folder, to the same relative path under TARGET_BASE_PATH,
     * recursing into folders. For "video_3" holding "a.jpg", it creates "<base>video_3" and then
     * copies "video_3/a.jpg" to "<base>video_3/a".
     */
    private void copyFileOrDir(String path) {
        AssetManager assetManager = getActivity().getAssets();
        String assets[] = null;
        try {
            Log.i("tag", "copyFileOrDir() " + path);
            assets = assetManager.list(path);
            // AssetManager.list gives an empty array for a file, so zero entries is taken to mean
            // "copy as file". An empty asset folder takes this branch too, fails to open in
            // copyFile, and is only logged.
            if (assets.length == 0) {
                copyFile(path);
            } else {
                String fullPath = TARGET_BASE_PATH + path;
                Log.i("tag", "path=" + fullPath);
                File dir = new File(fullPath);
                // Paths starting with "images", "sounds" or "webkit" get no folder and no
                // recursion, so their contents are not copied.
                if (!dir.exists() && !path.startsWith("images")
                        && !path.startsWith("sounds")
                        && !path.startsWith("webkit"))
                    if (!dir.mkdirs())
                        Log.i("tag", "could not create dir " + fullPath);
                for (int i = 0; i < assets.length; ++i) {
                    String p;
                    // An empty path is the asset root, where child names need no "/" prefix.
                    if (path.equals(""))
                        p = "";
                    else
                        p = path + "/";

                    if (!path.startsWith("images") &&
                            !path.startsWith("sounds") &&
                            !path.startsWith("webkit"))
                        copyFileOrDir(p + assets[i]);
                }
            }
        } catch (IOException ex) {
            Log.e("tag", "I/O Exception", ex);
        }
    }

    /**
     * Streams one asset into a file under TARGET_BASE_PATH. The parent folder must already exist,
     * which copyFileOrDir ensures for folder contents.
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
            // FileOutputStream creates or truncates the target, so copying again overwrites an
            // earlier copy.
            out = new FileOutputStream(newFileName);

            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Each stream is nulled after closing so the finally block doesn't close it a second
            // time.
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (Exception e) {
            Log.e("tag", "Exception in copyFile() of " + newFileName);
            Log.e("tag", "Exception in copyFile() " + e.toString());
        } finally {
            // Closes whatever is still open after a failure. Errors during this close are ignored.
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
     * Has an empty body, so every "Network Error" call in this class has no visible effect.
     */
    private void error(String message) {
    }

    /**
     * selected_no is handed to the task as its parameter, so the background copy uses this
     * click's position even if another click follows before it runs.
     */
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {

        selected_no = position;

        // Points the shared path at "<storage>/<app name>/video_<position>/", the folder
        // LongOperation copies into, before the copy has started or finished.
        Utils.full_folder_path = Environment.getExternalStorageDirectory() + "/"
                + getString(R.string.app_name) + "/" + "video_" + selected_no
                + "/";

        new LongOperation().execute("" + selected_no);


    }

    /**
     * Only doInBackground does work. No completion signal reaches the UI, so nothing here tells
     * the user when the copy is done.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Builds the asset folder name from the position string, e.g. "2" gives "video_2".
            // Runs on a worker thread because copying can take time.
            copyFileOrDir("video_" + params[0]);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
