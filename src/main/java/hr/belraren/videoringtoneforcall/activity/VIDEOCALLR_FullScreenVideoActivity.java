/*
 * Shows video categories in a full-screen tabbed pager and downloads a chosen video before handing
 * it to the player. onCreate wires four category icons to ViewPager pages and keeps the icon
 * highlight in step with scrolling. popup takes a selected item's remote URL, preview URL and
 * position, prepares the local folder and starts a VideoDownloader. VideoDownloader copies the
 * file to disk with OkHttp and, when the copy is complete, closes the online playback screen,
 * opens VIDEOCALLR_VideoPlayer with the file path and finishes. LoadVideoTask posts to a listing
 * endpoint and turns the JSON posts into index-aligned lists of video, thumbnail and JSON paths
 * that feed ImageAdapterOnline. The static down flag, sel_pos and Utils.selectedItemPreview are
 * the state these steps share.
 */
package hr.belraren.videoringtoneforcall.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import hr.belraren.videoringtoneforcall.R;
import hr.belraren.videoringtoneforcall.adapter.ImageAdapterOnline;
import hr.belraren.videoringtoneforcall.adapter.TabAdapterFullScreen;
import hr.belraren.videoringtoneforcall.model.Model_online;
import hr.belraren.videoringtoneforcall.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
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

public class VIDEOCALLR_FullScreenVideoActivity extends AppCompatActivity
{
    String songName = "video_", TARGET_BASE_PATH = "";
    Context context;
    /**
     * Shared static flag. VideoDownloader and ThumbDownloader set it to false when they start, and
     * any of the three downloaders sets it back to true in onPostExecute, so other code can tell
     * whether a download is under way.
     */
    public static boolean down = true;
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    int selected_no = 0, w, h;
    String[] bits, bitsthumb;
    ListView list, listview;
    GridLayoutManager grid;
    RecyclerView rec_list;
    private VideoDownloader videoDownloader;
    private VideoDownloaderPreview videoDownloaderpreview;
    String path;
    String pathpreview;
    ImageView romantic, love, back;
    ImageView sad, feeling, background_back;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabAdapterFullScreen adapter;
    public static ProgressDialog pd;
    final int GALLERY_REQUEST_CODE = 123;
    Uri uri;
    GridView background_list;
    /**
     * Sent as the "password" form field, together with the package name, in LoadVideoTask's
     * listing request.
     */
    private String pass = "PASSWORD_PLACEHOLDER";
    ImageLoader imageLoader = ImageLoader.getInstance();
    public static boolean flagonlinemask = false;
    public static boolean flagofline = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallr_activity_full_screen_video);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Utils.whichAct = 1;
        pref = PreferenceManager.getDefaultSharedPreferences(VIDEOCALLR_FullScreenVideoActivity.this);
        editor = pref.edit();

        love = (ImageView) findViewById(R.id.love);
        romantic = (ImageView) findViewById(R.id.romantic);
        feeling = (ImageView) findViewById(R.id.feeling);
        sad = (ImageView) findViewById(R.id.sad);
        back = (ImageView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        adapter = new TabAdapterFullScreen(VIDEOCALLR_FullScreenVideoActivity.this, getSupportFragmentManager(), 1);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Icons map to pages as love 0, romantic 1, sad 2 and feeling 3. onPageScrolled below
        // highlights icons by the same indexes, so a change to one mapping must be mirrored in the
        // other.
        love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewPager.setCurrentItem(0);
            }
        });

        romantic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewPager.setCurrentItem(1);
            }
        });

        feeling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewPager.setCurrentItem(3);
            }
        });

        sad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });

        // Highlights the category icon of the page being scrolled
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0) {
                    love.setImageDrawable(getResources().getDrawable(R.drawable.love_press));
                    romantic.setImageDrawable(getResources().getDrawable(R.drawable.romantic_unpress));
                    feeling.setImageDrawable(getResources().getDrawable(R.drawable.feeling_unpress));
                    sad.setImageDrawable(getResources().getDrawable(R.drawable.sad_unpress));
                }
                if (position == 1) {
                    love.setImageDrawable(getResources().getDrawable(R.drawable.love_unpress));
                    romantic.setImageDrawable(getResources().getDrawable(R.drawable.romantic_press));
                    feeling.setImageDrawable(getResources().getDrawable(R.drawable.feeling_unpress));
                    sad.setImageDrawable(getResources().getDrawable(R.drawable.sad_unpress));
                }
                if (position == 2) {
                    love.setImageDrawable(getResources().getDrawable(R.drawable.love_unpress));
                    romantic.setImageDrawable(getResources().getDrawable(R.drawable.romantic_unpress));
                    feeling.setImageDrawable(getResources().getDrawable(R.drawable.feeling_unpress));
                    sad.setImageDrawable(getResources().getDrawable(R.drawable.sad_press));
                }
                if (position == 3) {
                    love.setImageDrawable(getResources().getDrawable(R.drawable.love_unpress));
                    romantic.setImageDrawable(getResources().getDrawable(R.drawable.romantic_unpress));
                    feeling.setImageDrawable(getResources().getDrawable(R.drawable.feeling_press));
                    sad.setImageDrawable(getResources().getDrawable(R.drawable.sad_unpress));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }


    /**
     * songpath is the remote video URL and songpreviewpath the preview URL, while filenm and pos
     * together name the local file. Example: with Utils.full_folder_path "/videos/", filenm "clip"
     * and pos 3, the video is written to "/videos/clip3.mp4". pos is stored in sel_pos for use
     * after the download finishes.
     */
    public void popup(int pos, String songpath, String songpreviewpath, boolean flag, String filenm) {
        Log.e("popupPos", "" + pos);
        Log.e("popupSongPath", "" + songpath);
        Log.e("popupSongPrev", "" + songpreviewpath);
        sel_pos = pos;
        bits = songpath.split("/");
        bitsthumb = songpreviewpath.split("/");


        // Utils.full_folder_path is expected to end in a separator, and dropping that character
        // gives the directory to create, so "/videos/" becomes "/videos".
        String folder_input = removeLastChar(Utils.full_folder_path);
        File folder_f = new File(folder_input);
        folder_f.mkdirs();

        songpreviewpathdown = songpreviewpath;


        File file = new File(folder_input);
        file.mkdirs();
        // path and pathpreview keep the remote file names, whereas the download below writes to a
        // name built from filenm and pos.
        path = file.getAbsolutePath() + File.separator + bits[bits.length - 1];
        pathpreview = file.getAbsolutePath() + File.separator + bitsthumb[bitsthumb.length - 1];
        videoDownloaderpreview = new VideoDownloaderPreview();
        // Status is used for checking running task
        if (videoDownloader == null || videoDownloader.getStatus() != AsyncTask.Status.RUNNING) {
            videoDownloader = new VideoDownloader();
            // params[0] is the URL to fetch and params[1] the local file that receives it.
            videoDownloader.execute(new String[]{songpath, (Utils.full_folder_path + filenm + sel_pos + ".mp4")});
        }
    }

    /**
     * Assumes a non-empty string, because substring(0, -1) on "" throws
     * StringIndexOutOfBoundsException.
     */
    private static String removeLastChar(String s) {
        return s.substring(0, s.length() - 1);
    }

    /**
     * Fetches params[0] on a background thread and streams it into the file named by params[1]. It
     * reports true only when the number of bytes copied equals the length the server declared.
     */
    class VideoDownloader extends AsyncTask<String, Long, Boolean> {
        private File mediaFile;
        private File filemask;
        private File fileframe;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background copy starts; onPostExecute restores the
            // flag whatever the result.
            down = false;

        }

        @Override
        protected Boolean doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();

            String url = params[0];
            final Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            Call call = client.newCall(request);
            try (Response response = call.execute()) {
                // Any status other than 200 or 201 returns false before a file is opened, so
                // mediaFile stays null and onPostExecute neither plays nor deletes anything.
                if (response.code() != 200 && response.code() != 201) {
                    return false;
                }
                Headers headers = response.headers();
                for (int i = 0, l = headers.size(); i < l; i++) {
                }
                InputStream input = null;
                OutputStream fos = null;
                try {
                    input = response.body().byteStream();
                    byte[] buffer = new byte[4096];
                    long fileload = 0;

                    int len = 0;
                    // OkHttp returns -1 when the response carries no length, and then the size
                    // check below can never match, so the task returns false.
                    long totalSize = response.body().contentLength();

                    mediaFile = new File(params[1]);

                    Log.e("mediaFile", String.valueOf(mediaFile));

                    // Opening the stream creates or truncates the target, so a second download to
                    // the same name starts again from zero bytes.
                    fos = new FileOutputStream(mediaFile);


                    while ((len = input.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        // Progress is published before the chunk is counted, so the reported count
                        // lags by one chunk. onProgressUpdate ignores the values.
                        publishProgress(fileload, totalSize);
                        fileload += len;

                        // Cancellation is checked after every read and returns with a partial file
                        // on disk; the finally block still closes both streams.
                        if (isCancelled()) {
                            return false;
                        }
                    }
                    fos.flush();
                    fos.close();

                    // Example: if a 10000-byte body arrives as reads of 4096, 4096 and 1808 bytes,
                    // fileload reaches 10000, matches totalSize, and the method returns true.
                    if (fileload == totalSize) {
                        return true;
                    } else {
                        return false;
                    }

                } catch (IOException e) {
                    return false;
                } finally {
                    // Closes both streams on every exit path, including the early returns on
                    // cancel and on IOException.
                    if (input != null) {
                        input.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }

            } catch (IOException e) {
                // Failures of call.execute itself, such as no network, end up here and fall
                // through to false.
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            down = true;


            // sel_pos must be a valid index into Utils.selectedItemPreview, which LoadVideoTask
            // fills. This lookup runs even when the download failed.
            Utils.preview_path = Utils.selectedItemPreview.get(sel_pos).getStrpath();
            Log.e("path", Utils.preview_path);


            // Only a complete download reaches the player. The file is created when the output
            // stream opens, so a failed or short copy leaves a partial file, which is removed.
            if (result && mediaFile != null && mediaFile.exists()) {

                // Closes the online playback screen through its static activity reference before
                // the player opens, so that reference must be set when this runs.
                VIDEOCALLR_PlayVideoOnline.PlayVideoAct.finish();
                // The saved "anim" preference, defaulting to 0, is passed to the player as
                // "position".
                startActivity(new Intent(getApplicationContext(), VIDEOCALLR_VideoPlayer.class).putExtra("path", String.valueOf(mediaFile)).putExtra("position", pref.getInt("anim", 0)));
                finish();
            } else if (mediaFile != null) {
                // Reached when a file was opened but the result was false, which covers a short
                // copy, a cancel or a size mismatch.
                mediaFile.delete();
            }


        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);

        }

    }

    /**
     * Performs the same copy as VideoDownloader. Its onPostExecute shows a toast and opens the
     * player whenever the file exists, without consulting result and without the position extra.
     * It neither closes the online screen nor deletes anything.
     */
    class ThumbDownloader extends AsyncTask<String, Long, Boolean> {
        private File mediaFile;
        private File filemask;
        private File fileframe;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            down = false;

        }

        @Override
        protected Boolean doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();

            String url = params[0];
            final Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            Call call = client.newCall(request);
            try (Response response = call.execute()) {
                if (response.code() != 200 && response.code() != 201) {
                    return false;
                }
                Headers headers = response.headers();
                for (int i = 0, l = headers.size(); i < l; i++) {
                }
                InputStream input = null;
                OutputStream fos = null;
                try {
                    input = response.body().byteStream();
                    byte[] buffer = new byte[4096];
                    long fileload = 0;

                    int len = 0;
                    long totalSize = response.body().contentLength();

                    mediaFile = new File(params[1]);

                    Log.e("mediaFile", String.valueOf(mediaFile));

                    fos = new FileOutputStream(mediaFile);


                    while ((len = input.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        publishProgress(fileload, totalSize);
                        fileload += len;

                        if (isCancelled()) {
                            return false;
                        }
                    }
                    fos.flush();
                    fos.close();

                    if (fileload == totalSize) {
                        return true;
                    } else {
                        return false;
                    }

                } catch (IOException e) {
                    return false;
                } finally {
                    if (input != null) {
                        input.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            down = true;

            // Runs whether or not the copy succeeded, because result is not read here.
            Toast.makeText(getApplicationContext(), "done", Toast.LENGTH_SHORT).show();
            Utils.preview_path = Utils.selectedItemPreview.get(sel_pos).getStrpath();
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
     * Copies a preview file with the same loop, but does not clear down beforehand and publishes
     * progress once, with zero, before the loop starts.
     */
    class VideoDownloaderPreview extends AsyncTask<String, Long, Boolean> {
        private File mediaFile;
        private File filemask;
        private File fileframe;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();

            String url = params[0];
            final Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            Call call = client.newCall(request);
            try (Response response = call.execute()) {
                if (response.code() != 200 && response.code() != 201) {
                    return false;
                }
                Headers headers = response.headers();
                for (int i = 0, l = headers.size(); i < l; i++) {
                }
                InputStream input = null;
                OutputStream fos = null;
                try {
                    input = response.body().byteStream();
                    byte[] buffer = new byte[4096];
                    long fileload = 0;

                    int len = 0;
                    long totalSize = response.body().contentLength();

                    mediaFile = new File(params[1]);
                    fos = new FileOutputStream(mediaFile);

                    publishProgress(fileload, totalSize);

                    while ((len = input.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fileload += len;

                        if (isCancelled()) {
                            return false;
                        }
                    }
                    fos.flush();
                    fos.close();

                    if (fileload == totalSize) {
                        return true;
                    } else {
                        return false;
                    }

                } catch (IOException e) {
                    return false;
                } finally {
                    if (input != null) {
                        input.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            down = true;
            // Only checks that the file exists before calling adapter1.setVisible(), so adapter1
            // must already have been created by LoadVideoTask.
            if (mediaFile != null && mediaFile.exists()) {
                adapter1.setVisible();

            }

        }

    }

    private void error(String msg) {
    }

    /**
     * Posts the package name and password to the listing endpoint, then builds the adapter's lists
     * from the JSON reply.
     */
    private class LoadVideoTask extends AsyncTask<Object, Void, String> {

        String on_name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Read in onPreExecute on the UI thread, so that doInBackground only uses the stored
            // string.
            on_name = getResources().getString(R.string.onlinefolder);

        }

        @Override
        protected String doInBackground(Object... params) {
            // A new client is built for each run, as in the downloaders.
            OkHttpClient client = new OkHttpClient();

            FormBody formBody = new FormBody.Builder()
                    .add("package", on_name)
                    .add("password", pass)
                    .build();

            Request request = new Request.Builder()
                    .url("https://videostatus.example/getvideostatusfortest.php")
                    .post(formBody)
                    .build();

            try (okhttp3.Response response = client.newCall(request).execute()) {
                // A non-2xx reply is turned into an IOException so that it shares the null return
                // with network failures.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }
                // string() reads the whole body into memory before the try-with-resources closes
                // the response.
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A null value means a network or HTTP failure. In that case the else branch leaves
            // the lists untouched and passes a message to error.
            if (s != null) {
                Log.d("RESPONE_RESPONE", "haha = " + s);

                // The same reply is parsed once per list. Each list takes the same posts in the
                // same order and keeps only .mp4 names, so index i refers to one video in every
                // list. The lists are appended to, so a second run adds its entries after the
                // first batch.
                selectedItemmvideo.addAll(getVideoPreviewList(s));
                // This is the copy that VideoDownloader's onPostExecute indexes with sel_pos.
                Utils.selectedItemPreview.addAll(getVideoPreviewList(s));

                selectedItemsThumb.addAll(getThumbsList(s));
                selectedItemsJsonVideo.addAll(getJsonvideoList(s));

                Log.e("selectedItemsThumb", String.valueOf(selectedItemsThumb.size()));
                // Requires at least one .mp4 post, because get(0) on an empty list throws
                // IndexOutOfBoundsException.
                Log.e("selectedItemsThumb", String.valueOf(selectedItemsThumb.get(0).getStrpath()));


                if (selectedItemmvideo != null) {
                    // The adapter receives the video, JSON and thumbnail lists together and relies
                    // on their shared ordering.
                    adapter1 = new ImageAdapterOnline(VIDEOCALLR_FullScreenVideoActivity.this, selectedItemmvideo, selectedItemsJsonVideo, selectedItemsThumb, 0);
                    rec_list.setAdapter(adapter1);

                }

                progressDialog.dismiss();


            } else {
                error("Network Error");
                progressDialog.dismiss();


            }
        }

        /**
         * Keeps each file_name that ends in .mp4, unchanged. A missing data, posts or file_name
         * throws JSONException, which is caught below, so the returned list holds whatever posts
         * were read before the failure.
         */
        private ArrayList<Model_online> getVideoList(String response) {
            ArrayList<Model_online> videos = new ArrayList<>();
            try {
                JSONObject mainObject = new JSONObject(response);

                JSONObject data = mainObject.getJSONObject("data");

                // getJSONObject throws rather than returning null, so a missing data object
                // reaches the catch block, not this else.
                if (data != null) {
                    videos.clear();
                    JSONArray posts = data.getJSONArray("posts");

                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject c = posts.getJSONObject(i);
                        String fileName = c.getString("file_name");
                        if (fileName.endsWith(".mp4")) {

                            videos.add(new Model_online(fileName, true));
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
         * Splits each .mp4 file_name into its directory and file name and joins them again.
         * Example: for "clips/love.mp4" the last "/" is at index 5, giving name "love.mp4" and
         * folder "clips/". With no "/" at all, lastIndexOf returns -1, name is the whole string
         * and folder is empty.
         */
        private ArrayList<Model_online> getVideoPreviewList(String response) {
            ArrayList<Model_online> videos = new ArrayList<>();
            try {
                JSONObject mainObject = new JSONObject(response);

                JSONObject data = mainObject.getJSONObject("data");

                if (data != null) {
                    videos.clear();
                    JSONArray posts = data.getJSONArray("posts");

                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject c = posts.getJSONObject(i);
                        String fileName = c.getString("file_name");
                        if (fileName.endsWith(".mp4")) {
                            int pos = fileName.lastIndexOf("/");
                            String name = fileName.substring(pos + 1);
                            // replace removes every occurrence of name, not only the trailing one,
                            // so folder is whatever remains once all of them are removed.
                            String folder = fileName.replace(name, "");

                            // The kept directory part already ends in "/", so "a/b/clip.mp4" stays
                            // "a/b/clip.mp4".
                            String final_str = folder + name;

                            Log.d("final_str", final_str);
                            Log.d("check", name);
                            videos.add(new Model_online(final_str, true));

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
         * Maps each .mp4 post to a PNG path in a video_thumb subfolder next to it, so
         * "clips/love.mp4" becomes "clips/video_thumb/love.png". The ordering matches
         * getVideoPreviewList.
         */
        private ArrayList<Model_online> getThumbsList(String response) {
            ArrayList<Model_online> videos = new ArrayList<>();
            try {
                JSONObject mainObject = new JSONObject(response);

                JSONObject data = mainObject.getJSONObject("data");

                if (data != null) {
                    videos.clear();
                    JSONArray posts = data.getJSONArray("posts");

                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject c = posts.getJSONObject(i);
                        String fileName = c.getString("file_name");
                        if (fileName.endsWith(".mp4")) {
                            int pos = fileName.lastIndexOf("/");
                            String name = fileName.substring(pos + 1);
                            String folder = fileName.replace(name, "");

                            // replace swaps every ".mp4" inside the name, not just the extension.
                            String thumbName = name.replace(".mp4", ".png");
                            String final_str = folder + "video_thumb/" + thumbName;

                            Log.d("final_str", final_str);
                            Log.d("check", name);
                            videos.add(new Model_online(final_str, true));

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
         * Maps each .mp4 post to a JSON path in a videojson subfolder next to it, so
         * "clips/love.mp4" becomes "clips/videojson/love.json". The ordering matches the other
         * lists.
         */
        private ArrayList<Model_online> getJsonvideoList(String response) {
            ArrayList<Model_online> videos = new ArrayList<>();
            try {
                JSONObject mainObject = new JSONObject(response);

                JSONObject data = mainObject.getJSONObject("data");

                if (data != null) {
                    videos.clear();
                    JSONArray posts = data.getJSONArray("posts");

                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject c = posts.getJSONObject(i);
                        String fileName = c.getString("file_name");
                        if (fileName.endsWith(".mp4")) {
                            int pos = fileName.lastIndexOf("/");
                            String name = fileName.substring(pos + 1);
                            String folder = fileName.replace(name, "");

                            // As with the thumbnail name, every ".mp4" in the name is replaced,
                            // including any that are not at the end.
                            String jsonName = name.replace(".mp4", ".json");
                            String final_str = folder + "videojson/" + jsonName;

                            Log.d("final_str", final_str);
                            Log.d("check", name);
                            videos.add(new Model_online(final_str, true));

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

    /**
     * Paths of the per-video JSON files, index-aligned with selectedItemmvideo and
     * selectedItemsThumb.
     */
    ArrayList<Model_online> selectedItemsJsonVideo = new ArrayList<>();

    /**
     * Created in LoadVideoTask's onPostExecute. VideoDownloaderPreview calls setVisible on it, so
     * that download must finish only after the listing has loaded.
     */
    ImageAdapterOnline adapter1;

    ArrayList<Model_online> selectedItemsThumb = new ArrayList<>();
    /**
     * Video paths from getVideoPreviewList, holding the same entries that are added to
     * Utils.selectedItemPreview.
     */
    ArrayList<Model_online> selectedItemmvideo = new ArrayList<>();
    private ProgressDialog progressDialog;
    DisplayMetrics outMetrics;
    List<String> frameList;
    /**
     * Preview URL saved by popup for the selected item.
     */
    String songpreviewpathdown = null;
    /**
     * Position of the item passed to popup. It is read after the download finishes to look up
     * Utils.selectedItemPreview, so a later popup call replaces the value even while a download is
     * still running.
     */
    int sel_pos = 0;
    ImageLoader imgLoader;
    RelativeLayout header;
    File file;

}
