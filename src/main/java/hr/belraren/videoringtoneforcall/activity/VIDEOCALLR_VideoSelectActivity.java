/*
 * Fetches a catalogue of online videos, shows it in a two-column grid, downloads a chosen video to
 * external storage and then opens the player with the saved file. onCreate sets the storage paths
 * and sizes the header, then starts LoadVideoTask if a network is connected. LoadVideoTask posts
 * two form fields to a server and turns each ".mp4" file_name in the JSON reply into four parallel
 * lists of paths, which feed the grid adapter. popup takes a position and two remote paths, builds
 * local targets under Utils.full_folder_path and starts VideoDownloader. When a complete file
 * arrives, VideoDownloader closes the online-play screen, starts the player and finishes this one.
 * Clicks on the GridView instead copy a bundled asset folder "video_N" to storage in the
 * background, and sel_pos, the static flag down and the Utils fields are shared across these
 * steps.
 */
package hr.belraren.videoringtoneforcall.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import hr.belraren.videoringtoneforcall.R;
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

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VIDEOCALLR_VideoSelectActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Root folder on external storage for asset copies, set in onCreate with a trailing "/" so
     * that copyFileOrDir and copyFile can append asset paths directly.
     */
    String TARGET_BASE_PATH = "";
    /**
     * Last GridView position clicked; it names both the asset folder "video_N" and the per-item
     * Utils.full_folder_path.
     */
    int selected_no = 0;
    final int GALLERY_REQUEST_CODE = 123;
    GridView background_list;
    ImageView background_back;
    List<String> frameList;
    Context context;
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    DisplayMetrics outMetrics;
    int w, h;
    RelativeLayout header;
    public static ProgressDialog pd;
    public static boolean flagofline = false, flagonlinemask = false;
    ImageAdapterOnline adapter1;
    ListView list, listview;
    /**
     * Sent as the "password" form field by LoadVideoTask alongside the "package" field.
     */
    private String pass = "YOUR_SERVER_PASSWORD";
    GridLayoutManager grid;
    RecyclerView rec_list;
    String path, pathpreview;
    private ProgressDialog progressDialog;
    Uri uri;
    File file;
    /**
     * Position last passed to popup; the downloaders' onPostExecute read selectedItemPreview at
     * this index, so it must be within that list's size.
     */
    int sel_pos;
    /**
     * Kept between calls so popup can tell whether a download is still RUNNING and not start a
     * second one.
     */
    private VideoDownloader videoDownloader;
    private VideoDownloaderPreview videoDownloaderpreview;
    ImageView back;
    ImageLoader imgLoader;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Remote video path split on "/"; its last element is used as the local file name.
     */
    String[] bits;
    /**
     * Remote preview path split on "/", used the same way as bits for pathpreview.
     */
    String[] bitsthumb;
    String songpreviewpathdown = null;


    /**
     * Static download flag: the onPreExecute of ThumbDownloader and VideoDownloader set it false,
     * and every downloader's onPostExecute sets it back to true.
     */
    public static boolean down = true;
    /**
     * The four lists below are filled once in LoadVideoTask.onPostExecute; all parsers keep only
     * ".mp4" posts in reply order, so index i in each list refers to the same post.
     */
    ArrayList<Model_online> selectedItemsJsonVideo = new ArrayList<>();
    ArrayList<Model_online> selectedItemsThumb = new ArrayList<>();
    /**
     * Holds the same paths as selectedItemPreview, since both are filled by getVideoPreviewList on
     * the same reply.
     */
    ArrayList<Model_online> selectedItemmvideo = new ArrayList<>();
    ArrayList<Model_online> selectedItemPreview = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallr_activity_video_select);

        // Default download folder; onItemClick later swaps in a "video_N/" subfolder, and popup
        // writes into whichever value is current.
        Utils.full_folder_path = Environment.getExternalStorageDirectory() + "/" + this.getString(R.string.app_name) + "/";

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();
        context = this;


        TARGET_BASE_PATH = Environment.getExternalStorageDirectory() + "/" + this.getString(R.string.app_name) + "/";

        outMetrics = new DisplayMetrics();

        list = (ListView) findViewById(R.id.listview);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        // Non-cancelable, so the screen stays blocked until LoadVideoTask finishes or the offline
        // branch below dismisses it.
        progressDialog.show();

        rec_list = (RecyclerView) findViewById(R.id.rec_list);
        grid = new GridLayoutManager(this, 2);
        rec_list.setHasFixedSize(true);
        rec_list.setLayoutManager(grid);


        back = (ImageView) findViewById(R.id.back);
        header = (RelativeLayout) findViewById(R.id.head);

        // Sizes are scaled from a 1080x1920 reference: full screen width, and a height of 150/1920
        // of screen height, e.g. 150 px on a 1920 px tall screen and 187 px on a 2400 px one.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080, getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        header.setLayoutParams(params);
        // Square back button of 84/1080 of screen width on both sides, e.g. 84 px on a 1080 px
        // wide screen and 112 px on a 1440 px one, pushed 10 px in from the left.
        RelativeLayout.LayoutParams paramstoback_button = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 84 / 1080, getResources().getDisplayMetrics().widthPixels * 84 / 1080);
        paramstoback_button.addRule(RelativeLayout.CENTER_VERTICAL);
        paramstoback_button.setMargins(10, 0, 0, 0);
        back.setLayoutParams(paramstoback_button);


        back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onBackPressed();
                    }
                });


        // Fills outMetrics so that w and h read below hold real screen pixels rather than the
        // zeros of a fresh DisplayMetrics.
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        background_list = (GridView) findViewById(R.id.list);
        background_list.setOnItemClickListener(this);

        // Looks up the same R.id.back view as back, so this listener replaces the one set above;
        // both end in onBackPressed.
        background_back = (ImageView) findViewById(R.id.back);
        background_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        w = outMetrics.widthPixels;
        h = outMetrics.heightPixels;

        String[] frameList = null;
        try {
            // Names of the entries under the "Background" assets folder.
            frameList = getAssets().list("Background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.frameList = Arrays.asList(frameList);


        // Configures the global ImageLoader singleton before any list data is loaded.
        initImageLoader();
        // Without a connection no request is made: the dialog is closed, a toast is shown and the
        // grid stays empty.
        if (isNetworkAvailable(this)) {
            new LoadVideoTask().execute();

        } else {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "please connect to internet!", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns true only when an active network exists and is connected; the && short-circuit makes
     * a null active network return false instead of failing.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isConnected();
    }

    private void initImageLoader() {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.

        DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();

        // Default options cache in memory and on disk, decode as RGB_565 (2 bytes per pixel
        // instead of 4 for ARGB_8888) and fade images in over 400 ms; WeakMemoryCache lets cached
        // bitmaps be collected under memory pressure.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultoptions)
                .build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

    /**
     * Recursively copies an asset path under TARGET_BASE_PATH: AssetManager.list gives an empty
     * array for a file, which goes to copyFile, while a folder is created and each child recursed
     * into. For example "video_3" holding a.jpg creates TARGET_BASE_PATH + "video_3" and copies
     * "video_3/a.jpg" as "video_3/a".
     */
    private void copyFileOrDir(String path) {
        AssetManager assetManager = this.getAssets();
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
                // Folders starting with "images", "sounds" or "webkit" are neither created nor
                // descended into by the loop below.
                if (!dir.exists() && !path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit"))
                    if (!dir.mkdirs())
                        Log.i("tag", "could not create dir " + fullPath);
                for (int i = 0; i < assets.length; ++i) {
                    String p;
                    // An empty path is the assets root, so children are named without a leading
                    // "/".
                    if (path.equals(""))
                        p = "";
                    else
                        p = path + "/";

                    if (!path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit"))
                        copyFileOrDir(p + assets[i]);
                }
            }
        } catch (IOException ex) {
            // A listing failure is only logged and ends this branch of the copy; parent calls
            // carry on with their other children.
            Log.e("tag", "I/O Exception", ex);
        }
    }

    /**
     * Streams one asset to disk in 1 KB chunks; the target folder must already exist, which
     * copyFileOrDir ensures by creating it before recursing into its children.
     */
    private void copyFile(String filename) {
        AssetManager assetManager = this.getAssets();

        InputStream in = null;
        OutputStream out = null;
        String newFileName = null;
        try {
            Log.i("tag", "copyFile() " + filename);
            in = assetManager.open(filename);
            // ".jpg" is stripped from the target name
            if (filename.endsWith(".jpg"))
                newFileName = TARGET_BASE_PATH + filename.substring(0, filename.length() - 4);
            else
                newFileName = TARGET_BASE_PATH + filename;
            // For example "video_2/frame.jpg" is written to TARGET_BASE_PATH + "video_2/frame",
            // with the last 4 characters removed.
            out = new FileOutputStream(newFileName);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Streams are closed and set to null on success so the finally block closes only what
            // an exception left open.
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (Exception e) {
            // Any failure, such as an unwritable target, is only logged; a partly written file
            // stays on disk.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selected_no = position;
        Utils.full_folder_path = Environment.getExternalStorageDirectory() + "/" + this.getString(R.string.app_name) + "/video_" + selected_no + "/";

        LongOperation mytask = new LongOperation();
        mytask.execute("" + selected_no);
    }

    /**
     * Runs copyFileOrDir for "video_" + the given position on a worker thread; its other callbacks
     * are empty, so no UI change follows the copy.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            copyFileOrDir("video_" + urls[0]);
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
     * Builds the local paths from the last "/" segment of each remote path and starts the video
     * download. With songpath "a/b/clip.mp4", position 2 and Utils.full_folder_path
     * "/sdcard/App/", the folder is "/sdcard/App", path becomes "/sdcard/App/clip.mp4" and the
     * download target is "/sdcard/App/video_2.mp4".
     */
    public void popup(final int position, String songpath, String songpreviewpath, boolean isOnline) {
        Log.e("popupPos", position + "");
        Log.e("popupSongPath", songpath + "");
        Log.e("popupSongPrev", songpreviewpath + "");

        sel_pos = position;

        bits = songpath.split("/");
        bitsthumb = songpreviewpath.split("/");

        // Drops the trailing "/" of the folder path before mkdirs.
        String filePath = removeLastChar(Utils.full_folder_path);

        new File(filePath).mkdirs();
        songpreviewpathdown = songpreviewpath;
        File file = new File(filePath);
        file.mkdirs();
        path = (file.getAbsolutePath() + File.separator + bits[bits.length - 1]);
        pathpreview = (file.getAbsolutePath() + File.separator + bitsthumb[bitsthumb.length - 1]);
        videoDownloaderpreview = new VideoDownloaderPreview();
        // While an earlier download is RUNNING, a new call updates sel_pos and the path fields but
        // starts no second task.
        if (videoDownloader == null || videoDownloader.getStatus() != AsyncTask.Status.RUNNING) {
            videoDownloader = new VideoDownloader();
            videoDownloader.execute(songpath, Utils.full_folder_path + "video_" + position + ".mp4");
        }


    }

    /**
     * Removes the final character, e.g. "/sdcard/App/" becomes "/sdcard/App"; an empty string
     * throws StringIndexOutOfBoundsException.
     */
    private static String removeLastChar(String s) {
        return s.substring(0, s.length() - 1);
    }


    /**
     * Called with "Network Error" on load and parse failures; with an empty body these failures
     * show nothing to the user.
     */
    private void error(String result) {
    }


    /**
     * Downloads args[0] to the file at args[1] like VideoDownloader, but on completion shows
     * "done" and opens the player with only "path", when the target file exists.
     */
    class ThumbDownloader extends AsyncTask<String, Long, Boolean> {
        private File fileframe, mediaFile, filemask;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            down = false;
        }

        @Override
        protected Boolean doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();

            String downloadurl = args[0];
            //get OkHTTP call reference
            Call call = client.newCall(new Request.Builder().url(downloadurl).get().build());

            // try-with-resources closes the response, and with it the body stream, on every return
            // path.
            try (Response response = call.execute()) {
                // Only 200 and 201 are accepted; any other status returns false before a file is
                // created, so mediaFile stays null.
                if (response.code() != 200 && response.code() != 201) {
                    return false;
                }
                Headers responseHeaders = response.headers();
                for (int i = 0; i < responseHeaders.size(); i++) {
                }

                InputStream is = null;
                OutputStream output = null;
                try {
                    is = response.body().byteStream();

                    byte[] buffer = new byte[4096];
                    long total = 0;
                    int readSize;
                    // OkHttp reports -1 when the length is unknown, so such a download can never
                    // meet the total == leng test below.
                    long leng = response.body().contentLength();
                    mediaFile = new File(args[1]);
                    Log.e("mediaFile", String.valueOf(mediaFile));
                    output = new FileOutputStream(mediaFile);
                    while ((readSize = is.read(buffer)) != -1) {
                        output.write(buffer, 0, readSize);
                        // Reports the bytes written before this chunk, so the first report is 0;
                        // onProgressUpdate does nothing with it.
                        publishProgress(total, leng);
                        total += readSize;
                        // Cancellation is checked after each 4 KB chunk and returns false with the
                        // part already written left in place.
                        if (isCancelled()) {
                            return false;
                        }
                    }
                    output.flush();
                    output.close();
                    return (total == leng);
                } catch (IOException ignore) {
                    return false;
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    if (output != null) {
                        output.close();
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            down = true;
            Toast.makeText(getApplicationContext(), "done", Toast.LENGTH_SHORT).show();
            // Reads selectedItemPreview at sel_pos, so the list from LoadVideoTask must be loaded
            // and sel_pos in range.
            Utils.preview_path = selectedItemPreview.get(sel_pos).getStrpath();
            Log.e("path", Utils.preview_path);

            if (mediaFile != null && mediaFile.exists()) {
                startActivity(new Intent(getApplicationContext(), VIDEOCALLR_VideoPlayer.class).putExtra("path", String.valueOf(mediaFile)));

                finish();
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
        }
    }


    /**
     * Downloads a video from the URL in args[0] to the file path in args[1], and succeeds only if
     * the bytes read match the advertised length.
     */
    class VideoDownloader extends AsyncTask<String, Long, Boolean> {
        private File fileframe, mediaFile, filemask;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            down = false;
        }

        @Override
        protected Boolean doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();

            String downloadurl = args[0];
            //get OkHTTP call reference
            Call call = client.newCall(new Request.Builder().url(downloadurl).get().build());

            try (Response response = call.execute()) {
                if (response.code() != 200 && response.code() != 201) {
                    return false;
                }
                Headers responseHeaders = response.headers();
                for (int i = 0; i < responseHeaders.size(); i++) {
                }

                InputStream is = null;
                OutputStream output = null;
                try {
                    is = response.body().byteStream();

                    byte[] buffer = new byte[4096];
                    long total = 0;
                    int readSize;
                    long leng = response.body().contentLength();
                    mediaFile = new File(args[1]);
                    Log.e("mediaFile", String.valueOf(mediaFile));
                    output = new FileOutputStream(mediaFile);
                    while ((readSize = is.read(buffer)) != -1) {
                        output.write(buffer, 0, readSize);
                        publishProgress(total, leng);
                        total += readSize;
                        if (isCancelled()) {
                            return false;
                        }
                    }
                    output.flush();
                    output.close();
                    // For example, 5,000,000 bytes advertised but only 4,096,000 received before
                    // the stream ends gives false, and onPostExecute deletes the file.
                    return (total == leng);
                } catch (IOException ignore) {
                    return false;
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    if (output != null) {
                        output.close();
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Runs on the UI thread: clears the busy flag, publishes the preview path, then either
         * opens the player or removes the file.
         */
        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            down = true;
            Utils.preview_path = selectedItemPreview.get(sel_pos).getStrpath();
            Log.e("path", Utils.preview_path);

            // Only a complete download opens the player; a partial file is removed.
            if (b && mediaFile != null && mediaFile.exists()) {
                // Dereferences the static PlayVideoAct, so that screen must have set it before
                // this download finishes.
                VIDEOCALLR_PlayVideoOnline.PlayVideoAct.finish();
                // The player gets the file path and a "position" extra taken from the "anim"
                // preference, 0 if unset.
                startActivity(new Intent(getApplicationContext(), VIDEOCALLR_VideoPlayer.class).putExtra("path", String.valueOf(mediaFile)).putExtra("position", pref.getInt("anim", 0)));

                finish();
            } else if (mediaFile != null) {
                mediaFile.delete();
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Same download loop as VideoDownloader, but it reports progress once before reading and, when
     * the file exists, tells the grid adapter to show its preview state.
     */
    class VideoDownloaderPreview extends AsyncTask<String, Long, Boolean> {
        private File fileframe, mediaFile, filemask;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();

            String downloadurl = args[0];
            //get OkHTTP call reference
            Call call = client.newCall(new Request.Builder().url(downloadurl).get().build());

            try (Response response = call.execute()) {
                if (response.code() != 200 && response.code() != 201) {
                    return false;
                }
                Headers responseHeaders = response.headers();
                for (int i = 0; i < responseHeaders.size(); i++) {
                }

                InputStream is = null;
                OutputStream output = null;
                try {
                    is = response.body().byteStream();

                    byte[] buffer = new byte[4096];
                    long total = 0;
                    int readSize;
                    long leng = response.body().contentLength();
                    mediaFile = new File(args[1]);
                    output = new FileOutputStream(mediaFile);
                    publishProgress(total, leng);
                    while ((readSize = is.read(buffer)) != -1) {
                        output.write(buffer, 0, readSize);
                        total += readSize;
                        if (isCancelled()) {
                            return false;
                        }
                    }
                    output.flush();
                    output.close();
                    return (total == leng);
                } catch (IOException ignore) {
                    return false;
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    if (output != null) {
                        output.close();
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            down = true;
            if (mediaFile != null && mediaFile.exists()) {
                // adapter1 exists only after LoadVideoTask has received a reply.
                adapter1.setVisible();

            }
        }
    }


    /**
     * Posts the "package" and "password" form fields to the catalogue endpoint and hands the reply
     * body to onPostExecute, or null on any failure.
     */
    private class LoadVideoTask extends AsyncTask<Object, Void, String> {
        String on_name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The resource string is read here on the UI thread and kept in on_name for use by
            // doInBackground.
            on_name = getResources().getString(R.string.onlinefolder);
        }

        @Override
        protected String doInBackground(Object[] params) {
            //initiate New OkHTTP Client
            OkHttpClient client = new OkHttpClient();

            FormBody formBody = new FormBody.Builder()

                    .add("package", on_name)
                    .add("password", pass)
                    .build();

            Request request = new Request.Builder()
                    .url("https://videos.example/getvideostatusfortest.php")
                    .post(formBody)
                    .build();
            try (Response response = client.newCall(request).execute()) {
                // A non-2xx status is thrown into the same catch as network errors, so both end as
                // a null result.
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.d("RESPONE_RESPONE", "haha = " + result);

                // The same reply is parsed four times; every parser keeps the same posts in the
                // same order, so the lists stay index-aligned.
                selectedItemmvideo.addAll(getVideoPreviewList(result));
                selectedItemPreview.addAll(getVideoPreviewList(result));
                selectedItemsThumb.addAll(getThumbsList(result));
                selectedItemsJsonVideo.addAll(getJsonvideoList(result));
                Log.e("selectedItemsThumb", String.valueOf(selectedItemsThumb.size()));
                if (!selectedItemsThumb.isEmpty()) {
                    Log.e("selectedItemsThumb", String.valueOf(selectedItemsThumb.get(0).getStrpath()));
                }


                // The list is created at declaration and never reassigned, so the adapter is built
                // on every non-null reply, even when no ".mp4" posts were found.
                if (selectedItemmvideo != null) {
                    adapter1 = new ImageAdapterOnline(VIDEOCALLR_VideoSelectActivity.this
                            , selectedItemmvideo
                            , selectedItemsJsonVideo
                            , selectedItemsThumb
                            , 0);
                    rec_list.setAdapter(adapter1);
                }
                progressDialog.dismiss();
            } else {
                error("Network Error");
                progressDialog.dismiss();
            }

        }

        /**
         * Expects a reply shaped {"data":{"posts":[{"file_name":...}]}} and keeps each ".mp4" name
         * as it is; a JSONException stops parsing and returns the items added so far.
         */
        private ArrayList<Model_online> getVideoList(String jsondata) {
            ArrayList<Model_online> finalitem = new ArrayList<>();
            try {
                JSONObject fullobject = new JSONObject(jsondata);
                JSONObject jdata = fullobject.getJSONObject("data");
                if (jdata != null) {
                    finalitem.clear();
                    JSONArray posts = jdata.getJSONArray("posts");

                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);

                        String fileName = post.getString("file_name");
                        if (fileName.endsWith(".mp4")) {
                            finalitem.add(new Model_online(fileName, true));
                        }
                        Log.d("helloq", fileName);
                    }


                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }

            return finalitem;
        }

        /**
         * Splits file_name at its last "/" and joins the parts again, e.g. "videos/clip.mp4"
         * becomes "videos/clip.mp4"; replace removes every copy of the name, so "a.mp4/a.mp4"
         * becomes "/a.mp4".
         */
        private ArrayList<Model_online> getVideoPreviewList(String jsondata) {
            ArrayList<Model_online> finalitem = new ArrayList<>();
            try {
                JSONObject fullobject = new JSONObject(jsondata);
                JSONObject jdata = fullobject.getJSONObject("data");
                if (jdata != null) {
                    finalitem.clear();
                    JSONArray posts = jdata.getJSONArray("posts");

                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);

                        String fileName = post.getString("file_name");
                        if (fileName.endsWith(".mp4")) {
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                            String folder = fileName.replace(name, "");
                            String final_str = folder + name;
                            Log.d("final_str", folder + name);
                            Log.d("check", name);
                            finalitem.add(new Model_online(final_str, true));
                        }
                    }


                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }

            return finalitem;
        }

        /**
         * Maps each video to its thumbnail path in a "video_thumb" subfolder with a ".png" ending,
         * e.g. "videos/clip.mp4" becomes "videos/video_thumb/clip.png".
         */
        private ArrayList<Model_online> getThumbsList(String jsondata) {
            ArrayList<Model_online> finalitem = new ArrayList<>();
            try {
                JSONObject fullobject = new JSONObject(jsondata);
                JSONObject jdata = fullobject.getJSONObject("data");
                if (jdata != null) {
                    finalitem.clear();
                    JSONArray posts = jdata.getJSONArray("posts");

                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);

                        String fileName = post.getString("file_name");
                        if (fileName.endsWith(".mp4")) {
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                            String folder = fileName.replace(name, "");
                            String changed = name.replace(".mp4", ".png");
                            String final_str = folder + "video_thumb/" + changed;
                            Log.d("final_str", folder + "video_thumb/" + changed);
                            Log.d("check", name);
                            finalitem.add(new Model_online(final_str, true));
                        }


                    }


                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }

            return finalitem;
        }

        /**
         * Maps each video to a JSON path in a "videojson" subfolder with a ".json" ending, e.g.
         * "videos/clip.mp4" becomes "videos/videojson/clip.json".
         */
        private ArrayList<Model_online> getJsonvideoList(String jsondata) {
            ArrayList<Model_online> finalitem = new ArrayList<>();
            try {
                JSONObject fullobject = new JSONObject(jsondata);
                JSONObject jdata = fullobject.getJSONObject("data");
                if (jdata != null) {
                    finalitem.clear();
                    JSONArray posts = jdata.getJSONArray("posts");

                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);

                        String fileName = post.getString("file_name");
                        if (fileName.endsWith(".mp4")) {
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                            String folder = fileName.replace(name, "");
                            String changed = name.replace(".mp4", ".json");
                            String final_str = folder + "videojson/" + changed;
                            Log.d("final_str", folder + "videojson/" + changed);
                            Log.d("check", name);
                            finalitem.add(new Model_online(final_str, true));
                        }


                    }


                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }

            return finalitem;
        }
    }


}
