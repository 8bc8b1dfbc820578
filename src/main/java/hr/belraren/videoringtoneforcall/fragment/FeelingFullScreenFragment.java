/*
 * Shows a two-column grid of remote videos for one category and copies bundled asset folders to
 * external storage on demand. onCreateView shows a loading dialog, sets up the grid and, when a
 * network is up, starts LoadVideoTask; it posts a form request off the main thread, then on the
 * main thread parses the reply's data.posts entries into three index-aligned path lists for
 * ImageAdapterOnline. A click in the background GridView runs LongOperation, which copies the
 * matching video_N asset folder. onCreateView and onItemClick both overwrite the shared static
 * Utils.full_folder_path.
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeelingFullScreenFragment extends Fragment implements AdapterView.OnItemClickListener {

    File file;
    List<String> frameList;
    ListView list;
    GridView background_list;
    ImageView back, background_back;
    RelativeLayout header;
    int w, h;
    String[] bits, bitsthumb;
    /**
     * Target root for asset copies; copyFile and copyFileOrDir add the asset path to it, so it
     * ends with a slash.
     */
    String TARGET_BASE_PATH = "";
    int selected_no = 0;
    String path;
    DisplayMetrics outMetrics;
    Context context;
    GridLayoutManager grid;
    private ProgressDialog progressDialog;
    RecyclerView rec_list;
    public static ProgressDialog pd;
    String pathpreview;
    public static FeelingFullScreenFragment feelingFullScreenFragment;
    public VIDEOCALLR_LandscapeVideoActivity activity;
    Dialog dialog;
    public static boolean down = true;
    final int GALLERY_REQUEST_CODE = 123;
    Uri uri;
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    /**
     * Sent as the password field of the video request.
     */
    private String pass = "YOUR_PASSWORD";

    ImageAdapterOnline adapter1;
    ImageLoader imgLoader;
    ImageLoader imageLoader = ImageLoader.getInstance();
    LottieAnimationView loading;
    ListView listview;
    /**
     * These three lists are filled from the same .mp4 entries in the same order, so index i in
     * each refers to the same video.
     */
    ArrayList<Model_online> selectedItemsJsonVideo = new ArrayList<>();
    ArrayList<Model_online> selectedItemsThumb = new ArrayList<>();
    ArrayList<Model_online> selectedItemmvideo = new ArrayList<>();
    public static boolean flagonlinemask;
    public static boolean flagofline;
    String songpreviewpathdown = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static field gets a new, separate instance, not the fragment being created.
        feelingFullScreenFragment = new FeelingFullScreenFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.videocallr_fragment_landscape_feeling, container, false);
        // Points at the app's folder on external storage; onItemClick later replaces it with a
        // video_N subfolder.
        Utils.full_folder_path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/";
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = pref.edit();
        context = getActivity();
        TARGET_BASE_PATH = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/";
        outMetrics = new DisplayMetrics();
        list = rootView.findViewById(R.id.listview);
        dialog = new Dialog(getActivity());
        // A transparent window background leaves only the custom layout visible around the
        // animation.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.videocallr_custom_dialog);
        TextView tv = dialog.findViewById(R.id.tv);
        tv.setText("Loading...");
        loading = dialog.findViewById(R.id.loadingAnim);
        // Rewinds the animation to frame 0 before starting it, so each show begins from the start.
        loading.setProgress(0);
        loading.pauseAnimation();
        loading.playAnimation();

        // Shown before the fetch starts. It is dismissed in onPostExecute on either outcome, in
        // onDestroyView if the page is left first, or right away when offline.
        dialog.show();
        rec_list = (RecyclerView) rootView.findViewById(R.id.rec_list);
        grid = new GridLayoutManager(getContext(), 2);
        rec_list.setHasFixedSize(true);
        rec_list.setLayoutManager(grid);
        // Fills outMetrics with the display size, copied into w and h below.
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        background_list = rootView.findViewById(R.id.list);
        background_list.setOnItemClickListener(this);
        w = outMetrics.widthPixels;
        h = outMetrics.heightPixels;
        String[] backgrounds;
        try {
            backgrounds = getActivity().getAssets().list("Background");
        } catch (IOException e) {
            e.printStackTrace();
            backgrounds = null;
        }
        // frameList holds the file names found under the "Background" asset folder.
        frameList = Arrays.asList(backgrounds);
        initImageLoader();
        // Offline, no request is made: the dialog closes at once and a toast asks for a
        // connection, leaving the grid empty.
        if (isNetworkAvailable(context)) {
            new LoadVideoTask().execute();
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

    // Check For Network status
    public boolean isNetworkAvailable(Context context) {
        // Returns false when there is no active network, and otherwise whether that network is
        // connected.
        ConnectivityManager connect = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connect.getActiveNetworkInfo() != null) {
            return connect.getActiveNetworkInfo().isConnected();
        } else {
            return false;
        }
    }

    private void initImageLoader() {
        // Caches images in memory and on disk, decodes them as RGB_565 (2 bytes per pixel against
        // 4 for ARGB_8888) and fades each in over 400 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().
                cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        imgLoader = ImageLoader.getInstance();
        // Configures the shared ImageLoader singleton, the same one the imageLoader field holds.
        imgLoader.init(config);
    }

    /**
     * Fetches the category's video list: the request runs in doInBackground, and parsing and
     * adapter setup run in onPostExecute on the main thread.
     */
    private class LoadVideoTask extends AsyncTask<Object, Void, String> {
        String on_name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the main thread before the background step and sent as the package form
            // field that names the category.
            on_name = getResources().getString(R.string.fullscreen_feeling);
        }

        @Override
        protected String doInBackground(Object... params) {
            OkHttpClient client = new OkHttpClient();

            // A form-encoded POST carrying the category and the password.
            RequestBody body = new FormBody.Builder().add("package", on_name).add("password", pass).build();
            Request request = new Request.Builder().url("https://videos.example/getvideostatusfortest.php").post(body).build();

            // Try-with-resources closes the response on both paths. A non-2xx status is turned
            // into an IOException, so it ends like a network failure: logged, with null returned.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful())
                    throw new IOException("Unexpected code " + response);
                // Returns the whole body as a string; onPostExecute tells success from failure by
                // whether it is null.
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // The page was left before the reply came: there is no screen to show it in.
            if (!isAdded()) {
                return;
            }
            if (json != null) {
                Log.d("RESPONE_RESPONE", "haha = " + json);
                // The three lists are cleared before refilling so a repeated load doesn't
                // duplicate entries.
                selectedItemmvideo.clear();
                selectedItemsThumb.clear();
                selectedItemsJsonVideo.clear();
                selectedItemmvideo.addAll(getVideoPreviewList(json));
                // Utils.selectedItemPreview is appended to without being cleared, so it grows with
                // each successful load; this parses the reply a second time.
                Utils.selectedItemPreview.addAll(getVideoPreviewList(json));
                selectedItemsThumb.addAll(getThumbsList(json));
                selectedItemsJsonVideo.addAll(getJsonvideoList(json));
                Log.e("selectedItemsThumb", String.valueOf(selectedItemsThumb.size()));
                if (!selectedItemsThumb.isEmpty()) {
                    Log.e("selectedItemsThumb", String.valueOf(selectedItemsThumb.get(0).getStrpath()));
                }
                if (selectedItemmvideo != null) {
                    // The adapter receives the three aligned lists; it is built anew on each load
                    // and replaces any earlier one.
                    adapter1 = new ImageAdapterOnline(getActivity(), selectedItemmvideo, selectedItemsJsonVideo, selectedItemsThumb, 4);
                    rec_list.setAdapter(adapter1);
                }
                dialog.dismiss();
            } else {
                error("Network Error");
                dialog.dismiss();
            }
        }

        // Parsing for video url
        private ArrayList<Model_online> getVideoList(String json) {
            ArrayList<Model_online> items = new ArrayList<>();
            try {
                JSONObject jsonObject1 = new JSONObject(json).getJSONObject("data");
                if (jsonObject1 != null) {
                    items.clear();
                    JSONArray jsonArray = jsonObject1.getJSONArray("posts");
                    // Entries that aren't .mp4 are dropped, so positions in the result don't match
                    // positions in posts.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String fileName = jsonObject.getString("file_name");


                        if (fileName.endsWith(".mp4")) {
                            items.add(new Model_online(fileName, true));
                        }
                        Log.d("helloq", fileName);

                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                // error has an empty body, so a parse failure only shows as a shorter list:
                // entries added before the failure stay in it.
                error("Network Error");
            }
            return items;
        }

        /**
         * Same filter as getVideoList; each path is split into folder and name and joined again,
         * so a/b/x.mp4 yields a/b/x.mp4.
         */
        private ArrayList<Model_online> getVideoPreviewList(String json) {
            ArrayList<Model_online> items = new ArrayList<>();
            try {
                JSONObject jsonObject1 = new JSONObject(json).getJSONObject("data");
                if (jsonObject1 != null) {
                    items.clear();
                    JSONArray jsonArray = jsonObject1.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String fileName = jsonObject.getString("file_name");
                        if (fileName.endsWith(".mp4")) {
                            // name is the part after the last slash. With no slash, lastIndexOf
                            // gives -1 and name is the whole file name.
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                            // String.replace removes every occurrence of name, not just the
                            // trailing one; what is left is the folder part with its trailing
                            // slash, or empty when there is no slash.
                            String folder = fileName.replace(name,"");
                            String final_str = folder + name;
                            Log.d("final_str", folder + name);
                            Log.d("check", name);

                            items.add(new Model_online(final_str, true));
                        }

                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return items;
        }

        /**
         * Derives each thumbnail path from the video path. For file_name a/b/x.mp4, name is x.mp4,
         * folder is a/b/, and the result is a/b/thumbs/x.png.
         */
        private ArrayList<Model_online> getThumbsList(String json) {
            ArrayList<Model_online> items = new ArrayList<>();
            try {
                JSONObject jsonObject1 = new JSONObject(json).getJSONObject("data");
                if (jsonObject1 != null) {
                    items.clear();
                    JSONArray jsonArray = jsonObject1.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String fileName = jsonObject.getString("file_name");
                        if (fileName.endsWith(".mp4")) {
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                            String folder = fileName.replace(name,"");
                            // replace changes every ".mp4" in the name to ".png"; for x.mp4 that
                            // gives x.png.
                            String newName=name.replace(".mp4",".png");
                            String final_str = folder +"thumbs/"+ newName;
                            Log.d("final_str", folder +"thumbs/"+ newName);
                            Log.d("check", name);
                            items.add(new Model_online(final_str, true));
                        }

                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return items;
        }
        /**
         * Builds the path of each video's JSON file beside the video: a/b/x.mp4 becomes
         * a/b/videojson/x.json, using the same folder and name split as getThumbsList.
         */
        private ArrayList<Model_online> getJsonvideoList(String json) {
            ArrayList<Model_online> items = new ArrayList<>();
            try {
                JSONObject jsonObject1 = new JSONObject(json).getJSONObject("data");
                if (jsonObject1 != null) {
                    items.clear();
                    JSONArray jsonArray = jsonObject1.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String fileName = jsonObject.getString("file_name");


                        if (fileName.endsWith(".mp4")) {
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                            String folder = fileName.replace(name,"");
                            String newName=name.replace(".mp4",".json");
                            String final_str = folder +"videojson/"+ newName;
                            Log.d("final_str", folder +"videojson/"+ newName);
                            Log.d("check", name);
                            items.add(new Model_online(final_str, true));
                        }

                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return items;
        }

    }


    /**
     * Copies an asset path recursively below TARGET_BASE_PATH. list returns nothing for a plain
     * file, which is then copied by copyFile; a folder gets a matching directory and each child is
     * visited. For "video_2" holding a.jpg, the call recurses with "video_2/a.jpg", and copyFile
     * writes TARGET_BASE_PATH + "video_2/a".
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
                // Paths starting with images, sounds or webkit get no directory, and the loop
                // below doesn't descend into them.
                if (!dir.exists() && !path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit"))
                    if (!dir.mkdirs())
                        Log.i("tag", "could not create dir " + fullPath);
                for (int i = 0; i < assets.length; ++i) {
                    String p;
                    // At the asset root the path is empty, so children are named bare rather than
                    // with a leading slash.
                    if (path.equals(""))
                        p = "";
                    else
                        p = path + "/";

                    if (!path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit"))
                        copyFileOrDir(p + assets[i]);
                }
            }
        } catch (IOException ex) {
            // An I/O error ends only this branch of the walk; the caller's loop goes on with its
            // other children.
            Log.e("tag", "I/O Exception", ex);
        }
    }

    private void copyFile(String filename) {
        AssetManager assetManager = getActivity().getAssets();

        InputStream in = null;
        OutputStream out = null;
        String newFileName = null;
        try {
            Log.i("tag", "copyFile() " + filename);
            in = assetManager.open(filename);
            // ".jpg" asset names are stored without that extension
            if (filename.endsWith(".jpg"))
                newFileName = TARGET_BASE_PATH + filename.substring(0, filename.length() - 4);
            else
                newFileName = TARGET_BASE_PATH + filename;
            // The parent directory must already exist, which copyFileOrDir ensures by creating
            // each folder before visiting its children.
            out = new FileOutputStream(newFileName);

            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (Exception e) {
            // Failures are only logged; a partly written file can stay on disk, and newFileName is
            // still null if the open itself failed.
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
    public void onItemClick(AdapterView<?> parent, View view, int selected_no, long id) {
        this.selected_no = selected_no;
        Utils.full_folder_path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/video_" + this.selected_no + "/";
        new LongOperation().execute("" + this.selected_no);
    }
    private void error(String s) {
    }
    /**
     * Runs the folder copy off the main thread; the "Executed" result isn't used, since
     * onPostExecute is empty.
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
}
