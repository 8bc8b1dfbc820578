/*
 * Shows a four-page category pager with image buttons and tab icons that highlight the current
 * page, and downloads a chosen video to local storage. popup() builds local file paths and starts
 * a VideoDownloader; that task streams the URL through OkHttp into a file off the main thread and,
 * on success, opens VIDEOCALLR_VideoPlayer and closes this screen. The static flag down is false
 * while a VideoDownloader or ThumbDownloader runs and is set back to true by every downloader's
 * onPostExecute. LoadVideoTask posts a form to the server, turns each ".mp4" entry of data.posts
 * into a video path, a thumbnail path and a JSON path, and hands these parallel lists to an
 * ImageAdapterOnline.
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
import hr.belraren.videoringtoneforcall.adapter.TabAdapter;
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

public class VIDEOCALLR_LandscapeVideoActivity extends AppCompatActivity {
    Uri uri;
    final int GALLERY_REQUEST_CODE = 123;
    DisplayMetrics outMetrics;
    int w;
    int h;
    GridLayoutManager grid;
    RelativeLayout header;
    SharedPreferences pref;
    ListView listview;
    ImageAdapterOnline adapter1;
    String songName = "video_";
    String TARGET_BASE_PATH = "";
    /**
     * Index of the item passed to popup(); the downloaders' onPostExecute later use it to read
     * Utils.selectedItemPreview, so it must stay within that list until they finish.
     */
    int selected_no = 0;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabAdapter adapter;
    ImageView back, love, romantic, sad, feeling;
    File file;

    String path;
    String pathpreview;
    private String pass = "YOUR_SERVER_PASSWORD";

    Context context;

    private ProgressDialog progressDialog;

    SharedPreferences.Editor editor;
    ImageLoader imageLoader = ImageLoader.getInstance();
    ArrayList<Model_online> selectedItemsJsonVideo = new ArrayList<>();
    ArrayList<Model_online> selectedItemsThumb = new ArrayList<>();
    ArrayList<Model_online> selectedItemmvideo = new ArrayList<>();

    ListView list;

    RecyclerView rec_list;
    GridView background_list;
    ImageView background_back;
    /**
     * Pieces of the remote video URL split on "/", where the last piece is taken as the local file
     * name.
     */
    String[] bits;


    String[] bitsthumb;

    /**
     * Shared across instances because it is static. The downloaders set it to false in
     * onPreExecute and back to true in onPostExecute, so it reads false while a download is
     * running.
     */
    public static boolean down = true;
    /**
     * Kept in a field so popup() can check whether the previous download is still RUNNING before
     * it starts another.
     */
    private VideoDownloader videoDownloader;
    private VideoDownloaderPreview videoDownloaderpreview;

    public static boolean flagonlinemask;
    ImageLoader imgLoader;

    List<String> frameList;
    /**
     * Remote preview path saved by popup().
     */
    String songpreviewpathdown = null;
    int sel_pos = 0;

    public static boolean flagofline;
    public static ProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallr_activity_landscape_video);
        // Hides the status bar for this window; it is called after setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Records in shared Utils state which screen is active. Other code reads this, so it must
        // be set before any fragment of this pager runs.
        Utils.whichAct = 1;

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabs);

        // The final argument 1 is passed to TabAdapter unchanged; the page count and page order
        // come from that adapter.
        adapter = new TabAdapter(VIDEOCALLR_LandscapeVideoActivity.this, getSupportFragmentManager(), 1);
        viewPager.setAdapter(adapter);

        // Creates one tab per adapter page and keeps the tab selection and the pager position in
        // step in both directions.
        tabLayout.setupWithViewPager(viewPager);

        back = (ImageView) findViewById(R.id.back);
        love = (ImageView) findViewById(R.id.love);
        romantic = (ImageView) findViewById(R.id.romantic);
        feeling = (ImageView) findViewById(R.id.feeling);
        sad = (ImageView) findViewById(R.id.sad);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Button-to-page mapping: love is page 0, romantic is page 1, sad is page 2 and feeling is
        // page 3. The feeling and sad handlers below follow the same order as the tab icons set
        // further down.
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

        // Swaps the four button images so only the current page's button shows its pressed
        // drawable. ViewPager calls onPageScrolled many times during a swipe, with position set to
        // the leftmost visible page. When swiping from page 0 to page 1, the love button therefore
        // stays pressed until page 1 fully settles.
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
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



        // getTabAt returns null for an index past the tab count, so these four lines need the
        // adapter to supply at least four pages. Tab order is love, romantic, sad, feeling, which
        // matches the button handlers.
        tabLayout.getTabAt(0).setIcon(R.drawable.love_press);
        tabLayout.getTabAt(1).setIcon(R.drawable.romantic_unpress);
        tabLayout.getTabAt(2).setIcon(R.drawable.sad_unpress);
        tabLayout.getTabAt(3).setIcon(R.drawable.feeling_unpress);


        // Reads getSelectedTabPosition instead of the tab argument. Both hold the new tab when
        // this runs, and each branch marks exactly one of the four icons as pressed.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    tabLayout.getTabAt(0).setIcon(R.drawable.love_press);
                    tabLayout.getTabAt(1).setIcon(R.drawable.romantic_unpress);
                    tabLayout.getTabAt(2).setIcon(R.drawable.sad_unpress);
                    tabLayout.getTabAt(3).setIcon(R.drawable.feeling_unpress);
                }
                if (tabLayout.getSelectedTabPosition() == 1) {
                    tabLayout.getTabAt(0).setIcon(R.drawable.love_unpress);
                    tabLayout.getTabAt(1).setIcon(R.drawable.romantic_press);
                    tabLayout.getTabAt(2).setIcon(R.drawable.sad_unpress);
                    tabLayout.getTabAt(3).setIcon(R.drawable.feeling_unpress);
                }
                if (tabLayout.getSelectedTabPosition() == 2) {
                    tabLayout.getTabAt(0).setIcon(R.drawable.love_unpress);
                    tabLayout.getTabAt(1).setIcon(R.drawable.romantic_unpress);
                    tabLayout.getTabAt(2).setIcon(R.drawable.sad_press);
                    tabLayout.getTabAt(3).setIcon(R.drawable.feeling_unpress);
                }
                if (tabLayout.getSelectedTabPosition() == 3) {
                    tabLayout.getTabAt(0).setIcon(R.drawable.love_unpress);
                    tabLayout.getTabAt(1).setIcon(R.drawable.romantic_unpress);
                    tabLayout.getTabAt(2).setIcon(R.drawable.sad_unpress);
                    tabLayout.getTabAt(3).setIcon(R.drawable.feeling_press);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Starts a download of songpath for the item at pos. songpreviewpath only feeds the preview
     * path fields. filenm and pos give the saved name; for example, full_folder_path "/s/v/",
     * filenm "clip" and pos 3 save to "/s/v/clip3.mp4".
     */
    public void popup(int pos, String songpath, String songpreviewpath, boolean isOnline, String filenm) {
        Log.e("popupPos",""+pos);
        Log.e("popupSongPath",""+songpath);
        Log.e("popupSongPrev",""+songpreviewpath);
        sel_pos = pos;
        bits = songpath.split("/");
        bitsthumb = songpreviewpath.split("/");

        // Drops the trailing separator of the folder path before mkdirs, so "/s/v/" becomes
        // "/s/v". Calling mkdirs again on a folder that already exists just returns false.
        String pathfolder = removeLastChar(Utils.full_folder_path);
        new File(pathfolder).mkdirs();
        songpreviewpathdown = songpreviewpath;

        File folder = new File(pathfolder);
        folder.mkdirs();
        path = folder.getAbsolutePath() + File.separator + bits[bits.length - 1];
        pathpreview = folder.getAbsolutePath() + File.separator + bitsthumb[bitsthumb.length - 1];
        videoDownloaderpreview = new VideoDownloaderPreview();

        // Allows one VideoDownloader at a time, and a tap while one is RUNNING is ignored rather
        // than queued. An AsyncTask can execute only once, so a finished task is replaced by a new
        // instance.
        if (videoDownloader == null || videoDownloader.getStatus() != AsyncTask.Status.RUNNING) {
            videoDownloader = new VideoDownloader();
            videoDownloader.execute(songpath, Utils.full_folder_path + filenm + sel_pos + ".mp4");
        }
    }

    /**
     * Returns s without its final character. An empty s makes substring(0, -1) throw
     * StringIndexOutOfBoundsException.
     */
    private static String removeLastChar(String s) {
        return s.substring(0, s.length() - 1);
    }

    /**
     * Downloads strings[0] into the file named by strings[1]. It returns true only when the HTTP
     * code is 200 or 201, no I/O error occurs, the task is not cancelled, and the byte count
     * equals the reported Content-Length.
     */
    class VideoDownloader extends AsyncTask<String, Long, Boolean> {

        private File filemask;
        private File fileframe;

        private File mediaFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            down = false;
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            OkHttpClient client = new OkHttpClient();

            // The first parameter is the remote URL and the second is the local destination path,
            // which is the order popup() passes them.
            String url = strings[0];
            Call call = client.newCall(new Request.Builder().url(url)
                    .get()
                    .build());

            // try-with-resources closes the Response, and with it the body stream, on every return
            // path, including the early returns inside the copy loop.
            try (Response response = call.execute()) {

                if (response.code() == 200 || response.code() == 201) {

                    Headers responseHeaders = response.headers();

                    for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                    }
                    InputStream inputStream = null;
                    OutputStream output = null;

                    try {
                        inputStream = response.body().byteStream();

                        byte[] buffer = new byte[4096];
                        int bufferLength = 0;
                        long total = 0;
                        // OkHttp reports -1 when the server sends no Content-Length, and then the
                        // later total != fileLength check returns false even after the whole body
                        // arrives.
                        long fileLength = response.body().contentLength();

                        mediaFile = new File(strings[1]);
                        Log.e("mediaFile", String.valueOf(mediaFile));
                        // FileOutputStream creates the file or truncates an existing one, so
                        // repeating a download of the same item overwrites the earlier copy.
                        output = new FileOutputStream(mediaFile);
                        // Copies in chunks of up to 4096 bytes. For a 10,000-byte body the reads
                        // are 4096, 4096 and 1808, and total reaches 10,000, which matches
                        // fileLength.
                        while ((bufferLength = inputStream.read(buffer)) != -1) {

                            output.write(buffer, 0, bufferLength);

                            // publishing the progress....
                            publishProgress(total, fileLength);
                            // total grows after publishProgress, so each published value is the
                            // byte count before the current chunk, and the first call reports 0.
                            total += bufferLength;

                            // Cancellation is checked after each chunk. A cancelled AsyncTask gets
                            // onCancelled instead of onPostExecute, so the partial file is not
                            // deleted there.
                            if (isCancelled()) {
                                return false;
                            }
                        }

                        output.flush();
                        output.close();

                        // an incomplete download counts as a failure
                        if (total != fileLength) {
                            return false;
                        }
                    } catch (IOException e) {
                        return false;
                    } finally {
                        // This cleanup also runs after the early returns above. A second close on
                        // an already closed FileOutputStream has no effect, and an IOException
                        // thrown here reaches the outer catch.
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    }
                } else {
                    return false;
                }

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the main thread and clears the busy flag whatever the result. Only a complete
         * download goes on to the player; a failed or short one leaves a partial file, which is
         * removed.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            down = true;
            // Runs whether or not the download succeeded. It throws IndexOutOfBoundsException if
            // sel_pos is outside Utils.selectedItemPreview.
            Utils.preview_path = Utils.selectedItemPreview.get(sel_pos).getStrpath();
            Log.e("path",Utils.preview_path);
            if (aBoolean && mediaFile != null && mediaFile.exists()) {
                // Closes the online video screen through a static activity reference held by
                // VIDEOCALLR_PlayVideoOnline, which must be set when this runs.
                VIDEOCALLR_PlayVideoOnline.PlayVideoAct.finish();

                // Passes the saved file path and the "anim" preference, defaulting to 0, to the
                // player under the extra keys "path" and "position".
                startActivity(new Intent(getApplicationContext(), VIDEOCALLR_VideoPlayer.class).putExtra("path", String.valueOf(mediaFile)).putExtra("position", pref.getInt("anim", 0)));
                finish();
            } else if (mediaFile != null) {
                mediaFile.delete();
            }
        }
    }

    /**
     * Same download routine as VideoDownloader but without a byte-by-byte progress stream.
     * onPreExecute does not clear down, though onPostExecute sets it to true.
     */
    class VideoDownloaderPreview extends AsyncTask<String, Long, Boolean> {

        private File filemask;
        private File fileframe;

        private File mediaFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            OkHttpClient client = new OkHttpClient();

            String url = strings[0];
            Call call = client.newCall(new Request.Builder().url(url)
                    .get()
                    .build());

            try (Response response = call.execute()) {

                if (response.code() == 200 || response.code() == 201) {

                    Headers responseHeaders = response.headers();

                    for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                    }
                    InputStream inputStream = null;
                    OutputStream output = null;

                    try {
                        inputStream = response.body().byteStream();

                        byte[] buffer = new byte[4096];
                        int bufferLength = 0;
                        long total = 0;
                        long fileLength = response.body().contentLength();

                        mediaFile = new File(strings[1]);
                        output = new FileOutputStream(mediaFile);

                        // progress is published only once, at the start
                        publishProgress(0L, fileLength);
                        while ((bufferLength = inputStream.read(buffer)) != -1) {

                            output.write(buffer, 0, bufferLength);
                            total += bufferLength;

                            if (isCancelled()) {
                                return false;
                            }
                        }

                        output.flush();
                        output.close();

                        if (total != fileLength) {
                            return false;
                        }
                    } catch (IOException e) {
                        return false;
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    }
                } else {
                    return false;
                }

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            down = true;
            // Tests only that the destination file exists, not the returned Boolean. A short or
            // failed download that already created the file still calls adapter1.setVisible(),
            // which needs adapter1 to be set.
            if (mediaFile != null && mediaFile.exists()) {
                adapter1.setVisible();
            }
        }
    }

    /**
     * Same download and checks as VideoDownloader, with a different ending. It shows a "done"
     * toast, and it starts the player without a "position" extra whenever the file exists,
     * regardless of the result.
     */
    class ThumbDownloader extends AsyncTask<String, Long, Boolean> {

        private File filemask;
        private File fileframe;

        private File mediaFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            down = false;
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            OkHttpClient client = new OkHttpClient();

            String url = strings[0];
            Call call = client.newCall(new Request.Builder().url(url)
                    .get()
                    .build());

            try (Response response = call.execute()) {

                if (response.code() == 200 || response.code() == 201) {

                    Headers responseHeaders = response.headers();

                    for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                    }
                    InputStream inputStream = null;
                    OutputStream output = null;

                    try {
                        inputStream = response.body().byteStream();

                        byte[] buffer = new byte[4096];
                        int bufferLength = 0;
                        long total = 0;
                        long fileLength = response.body().contentLength();

                        mediaFile = new File(strings[1]);
                        Log.e("mediaFile", String.valueOf(mediaFile));
                        output = new FileOutputStream(mediaFile);
                        while ((bufferLength = inputStream.read(buffer)) != -1) {

                            output.write(buffer, 0, bufferLength);
                            publishProgress(total, fileLength);
                            total += bufferLength;

                            if (isCancelled()) {
                                return false;
                            }
                        }

                        output.flush();
                        output.close();

                        if (total != fileLength) {
                            return false;
                        }
                    } catch (IOException e) {
                        return false;
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    }
                } else {
                    return false;
                }

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            down = true;
            Toast.makeText(getApplicationContext(), "done", Toast.LENGTH_SHORT).show();
            // Reads the preview path at sel_pos before testing the result, so an out-of-range
            // sel_pos throws even when the download failed.
            Utils.preview_path = Utils.selectedItemPreview.get(sel_pos).getStrpath();
            Log.e("path",Utils.preview_path);
            if (mediaFile != null && mediaFile.exists()) {
                startActivity(new Intent(getApplicationContext(), VIDEOCALLR_VideoPlayer.class).putExtra("path", String.valueOf(mediaFile)));
                finish();
            }
        }
    }


    /**
     * Fetches the post list from the server and fills the lists that back the grid adapter.
     */
    private class LoadVideoTask extends AsyncTask<Object, Void, String> {

        String on_name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The package value sent to the server is read from a string resource here on the main
            // thread, before doInBackground runs.
            on_name = getResources().getString(R.string.onlinefolder);
        }

        @Override
        protected String doInBackground(Object... params) {
            OkHttpClient client = new OkHttpClient();

            // Form-encoded POST body with the fields "package" and "password".
            FormBody formBody = new FormBody.Builder()
                    .add("package", on_name)
                    .add("password", pass).build();

            Request request = new Request.Builder()
                    .url("https://server.example/getvideostatusfortest.php")
                    .post(formBody)
                    .build();

            try (Response response = client.newCall(request).execute()) {

                // A non-2xx code is turned into an IOException so that the same catch returns
                // null, and onPostExecute takes the error branch.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }

                // string() reads the whole body into memory. It must be called inside the try
                // block, because the body cannot be read after the Response is closed.
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response != null) {
                Log.d("RESPONE_RESPONE", "haha = " + response);
                // Each list helper keeps exactly the posts whose file_name ends in ".mp4", in
                // server order, so index i of all four lists refers to the same post.
                // Utils.selectedItemPreview is appended to and not cleared, so a second load adds
                // duplicate entries after the first.
                selectedItemmvideo.addAll(getVideoPreviewList(response));
                Utils.selectedItemPreview.addAll(getVideoPreviewList(response));
                selectedItemsThumb.addAll(getThumbsList(response));
                selectedItemsJsonVideo.addAll(getJsonvideoList(response));
                Log.e("selectedItemsThumb", String.valueOf(selectedItemsThumb.size()));
                // get(0) needs at least one ".mp4" post; a response with none throws
                // IndexOutOfBoundsException here.
                Log.e("selectedItemsThumb", String.valueOf(selectedItemsThumb.get(0).getStrpath()));
                if (selectedItemmvideo != null) {
                    // Builds the adapter from the video, JSON and thumbnail lists in that argument
                    // order. Both dismiss calls need progressDialog to have been assigned.
                    adapter1 = new ImageAdapterOnline(VIDEOCALLR_LandscapeVideoActivity.this, selectedItemmvideo, selectedItemsJsonVideo, selectedItemsThumb, 0);
                    rec_list.setAdapter(adapter1);
                }

                progressDialog.dismiss();
            } else {
                error("Network Error");
                progressDialog.dismiss();
            }
        }

        /**
         * Returns the raw file_name of each ".mp4" post and logs every name, including the names
         * it skips.
         */
        private ArrayList<Model_online> getVideoList(String response) {
            ArrayList<Model_online> arrayList = new ArrayList<>();
            try {
                // getJSONObject throws JSONException when "data" is missing instead of returning
                // null. In that case the catch runs, and the method returns whatever entries were
                // added before the failure.
                JSONObject jData = new JSONObject(response).getJSONObject("data");
                if (jData != null) {
                    arrayList.clear();
                    JSONArray jsonArray = jData.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        String fileName = jObj.getString("file_name");

                        if (fileName.endsWith(".mp4")) {
                            arrayList.add(new Model_online(fileName, true));
                        }
                        Log.d("helloq", fileName);
                    }

                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return arrayList;
        }

        /**
         * Maps each post to a path ending in the bare file name. name is the text after the last
         * "/". Example: "cat/clip.mp4" gives name "clip.mp4" and folder "cat/", which keeps its
         * slash, so the result is "cat/clip.mp4". A file_name with no "/" gives lastIndexOf -1,
         * name = the whole file_name and a result of "clip.mp4".
         */
        private ArrayList<Model_online> getVideoPreviewList(String response) {
            ArrayList<Model_online> arrayList = new ArrayList<>();
            try {
                JSONObject jData = new JSONObject(response).getJSONObject("data");
                if (jData != null) {
                    arrayList.clear();
                    JSONArray jsonArray = jData.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        String fileName = jObj.getString("file_name");

                        if (fileName.endsWith(".mp4")) {
                            // lastIndexOf returns -1 when there is no slash, so the +1 makes the
                            // substring start at 0.
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                            String folder = fileName.replace(name, "");
                            String final_str = folder + name;
                            Log.d("final_str", final_str);
                            Log.d("check", name);
                            arrayList.add(new Model_online(final_str, true));
                        }
                    }

                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return arrayList;
        }

        /**
         * Thumbnail path for each ".mp4" post. For example, "cat/clip.mp4" gives name "clip.mp4"
         * and folder "cat/", so the result is "cat/video_thumb/clip.png".
         */
        private ArrayList<Model_online> getThumbsList(String response) {
            ArrayList<Model_online> arrayList = new ArrayList<>();
            try {
                JSONObject jData = new JSONObject(response).getJSONObject("data");
                if (jData != null) {
                    arrayList.clear();
                    JSONArray jsonArray = jData.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        String fileName = jObj.getString("file_name");

                        if (fileName.endsWith(".mp4")) {
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                            String folder = fileName.replace(name, "");
                            // replace changes every ".mp4" in the name, not only the extension, so
                            // "a.mp4.mp4" becomes "a.png.png".
                            String thumbName = name.replace(".mp4", ".png");
                            String final_str = folder + "video_thumb/" + thumbName;
                            Log.d("final_str", final_str);
                            Log.d("check", name);
                            arrayList.add(new Model_online(final_str, true));
                        }
                    }

                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return arrayList;
        }

        /**
         * Companion JSON path for each .mp4 post. Example: "cat/clip.mp4" becomes
         * "cat/videojson/clip.json". folder comes from replace(name, ""), which removes every
         * occurrence of the file name in the path, not only the trailing one.
         */
        private ArrayList<Model_online> getJsonvideoList(String response) {
            ArrayList<Model_online> arrayList = new ArrayList<>();
            try {
                JSONObject jData = new JSONObject(response).getJSONObject("data");
                if (jData != null) {
                    arrayList.clear();
                    JSONArray jsonArray = jData.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        String fileName = jObj.getString("file_name");

                        if (fileName.endsWith(".mp4")) {
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                            String folder = fileName.replace(name, "");
                            // As with the thumbnails, every ".mp4" in the name is replaced, not
                            // just the final extension.
                            String jsonName = name.replace(".mp4", ".json");
                            String final_str = folder + "videojson/" + jsonName;
                            Log.d("final_str", final_str);
                            Log.d("check", name);
                            arrayList.add(new Model_online(final_str, true));
                        }
                    }

                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return arrayList;
        }
    }

    /**
     * Called from the list helpers and from onPostExecute with a message. Its body is empty, so
     * these calls have no visible effect.
     */
    private void error(String error) {
    }
}
