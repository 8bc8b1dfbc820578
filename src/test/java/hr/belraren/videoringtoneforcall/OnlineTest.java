/*
 * Drives the online category screens, the all-videos list and the preview's download under
 * Robolectric, and checks them against the server's request log and the clip files it holds. Each
 * test builds a screen, waits through Online.cards until its list has a first card, taps cards
 * through tapCard, and then inspects the intent that opens, the log via Online.requests and
 * Online.fetched, or the files under Utils.full_folder_path. Tests that judge requests first take
 * the log's length and look only at entries added after it. Before each test a Picasso provider is
 * created, and after each one the AsyncTask pool is drained.
 */
package hr.belraren.videoringtoneforcall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;

import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_FullScreenVideoActivity;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_LandscapeVideoActivity;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_PlayVideoOnline;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_VideoPlayer;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_VideoSelectActivity;
import hr.belraren.videoringtoneforcall.fragment.FeelingFullScreenFragment;
import hr.belraren.videoringtoneforcall.fragment.FeelingLandscapeFragment;
import hr.belraren.videoringtoneforcall.fragment.LoveFullScreenFragment;
import hr.belraren.videoringtoneforcall.fragment.LoveLandscapeFragment;
import hr.belraren.videoringtoneforcall.fragment.RomanticFullScreenFragment;
import hr.belraren.videoringtoneforcall.fragment.RomanticLandscapeFragment;
import hr.belraren.videoringtoneforcall.fragment.SadFullScreenFragment;
import hr.belraren.videoringtoneforcall.fragment.SadLandscapeFragment;
import hr.belraren.videoringtoneforcall.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The online categories, the all-videos list, preview and download, against stubs/Server.java. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    @Before
    public void startPicasso() {
        // The host's part: Android creates the manifest's content providers, Robolectric does not.
        Robolectric.buildContentProvider(PicassoProvider.class).create();
    }

    /** A page's load still in flight would post its result into the next test. */
    @After
    public void finishLoads() {
        // The shared AsyncTask pool is cast so that its active count and queue can be read; settle
        // keeps running the main looper meanwhile, so tasks that post back to it can finish.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Both checks are needed: a task that is queued but not yet picked up leaves the active
        // count at zero.
        Online.settle(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** Taps card n of a list and returns the preview it opens. */
    private static Intent tapCard(RecyclerView cards, int n) {
        // findViewHolderForAdapterPosition gives null for a card that is not laid out, so n must
        // be a card already on screen (0 or 1 in these tests).
        cards.findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.rl_imagethumb).performClick();
        Intent preview = Screens.nextStarted();
        assertEquals(VIDEOCALLR_PlayVideoOnline.class.getName(), preview.getComponent().getClassName());
        return preview;
    }

    /**
     * The list shows the package's two clips, not its poster, and card 1 holds clip 2 with its own
     * thumbnail (in thumbDir) and json path: the ".mp4" filter keeps the lists aligned.
     */
    private static void checkCards(RecyclerView cards, String pkg, String thumbDir) {
        assertEquals(2, cards.getAdapter().getItemCount());
        Intent preview = tapCard(cards, 1);
        // For pkg "fullscreen_love" the paths end in "/fullscreen_love/fullscreen_love_clip2.mp4"
        // and "/fullscreen_love/videojson/fullscreen_love_clip2.json"; card 1 therefore maps to
        // clip 2 in both lists.
        assertTrue(preview.getStringExtra("songpath").endsWith("/" + pkg + "/" + pkg + "_clip2.mp4"));
        assertTrue(preview.getStringExtra("songpreviewpath").endsWith("/" + pkg + "/videojson/" + pkg + "_clip2.json"));
        // Thumbnails load asynchronously through Picasso, so this waits for the GET to show up in
        // the log instead of checking once; thumbDir is "thumbs" for category pages and
        // "video_thumb" for all videos.
        Online.settle(() -> Online.fetched("/" + pkg + "/" + thumbDir + "/" + pkg + "_clip2.png"));
        // fetched matches any GET that ends with this name, so a poster fetched from any folder of
        // any package fails the test.
        assertFalse(Online.fetched(pkg + "_clip1_poster.png"));
    }

    /** Pages by icon and by tab, each listing its own package. */
    private static void checkCategories(FragmentActivity screen, String prefix, Class<?>[] pages) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // The arrays run in parallel: icons[i] should show page i, names[i] gives its package and
        // pages[i] its fragment class.
        int[] icons = {R.id.love, R.id.romantic, R.id.sad, R.id.feeling};
        String[] names = {"love", "romantic", "sad", "feeling"};
        for (int i = 0; i < 4; i++) {
            screen.findViewById(icons[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            @SuppressWarnings("unchecked")
            Class<? extends Fragment> page = (Class<? extends Fragment>) pages[i];
            // The package is prefix plus category, e.g. "landscape_" + "sad" = "landscape_sad".
            checkCards(Online.cards(screen, page), prefix + names[i], "thumbs");
        }
        // After the icon loop the pager sits on page 3, so selecting tab 1 and then tab 0 proves
        // that each tab moves the pager.
        TabLayout tabs = screen.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void fullScreenCategoriesListEachPackagesClips() {
        // Full-screen packages carry the "fullscreen_" prefix.
        checkCategories(Robolectric.buildActivity(VIDEOCALLR_FullScreenVideoActivity.class).setup().get(), "fullscreen_",
                new Class<?>[] {LoveFullScreenFragment.class, RomanticFullScreenFragment.class,
                        SadFullScreenFragment.class, FeelingFullScreenFragment.class});
    }

    /** The landscape pages list their clips too, and post the password over https only. */
    @Test
    public void landscapeCategoriesListEachPackagesClips() {
        // The log's length before the screen opens marks where this test's requests begin.
        int before = Online.requests().size();
        checkCategories(Robolectric.buildActivity(VIDEOCALLR_LandscapeVideoActivity.class).setup().get(), "landscape_",
                new Class<?>[] {LoveLandscapeFragment.class, RomanticLandscapeFragment.class,
                        SadLandscapeFragment.class, FeelingLandscapeFragment.class});
        postedOverHttpsOnly(before);
    }

    /** No request since the first before ones went out as a cleartext POST. */
    private static void postedOverHttpsOnly(int before) {
        List<String> sent = Online.requests();
        for (String request : sent.subList(before, sent.size())) {
            assertFalse(request, request.startsWith("POST http://"));
        }
    }

    /** A page whose view is made again (as on return from a back stack) lists its clips once. */
    @Test
    public void aPageMadeAgainListsItsClipsOnce() {
        // One page from each screen kind.
        checkMadeAgain(Robolectric.buildActivity(VIDEOCALLR_FullScreenVideoActivity.class).setup().get(), RomanticFullScreenFragment.class);
        checkMadeAgain(Robolectric.buildActivity(VIDEOCALLR_LandscapeVideoActivity.class).setup().get(), LoveLandscapeFragment.class);
    }

    private static void checkMadeAgain(FragmentActivity screen, Class<? extends Fragment> page) {
        // The first load has to finish before the view is destroyed, or the count below would not
        // test a second load.
        Online.cards(screen, page);
        FragmentManager fragments = screen.getSupportFragmentManager();
        Fragment fragment = fragments.getFragments().stream().filter(page::isInstance).findFirst().get();
        // Detaching destroys the fragment's view and attaching builds it again, so the page's view
        // setup runs a second time; commitNow applies each step before the next line.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        // A page that added its clips again to the old list would count 4 here rather than 2.
        assertEquals(2, Online.cards(screen, page).getAdapter().getItemCount());
    }

    /** Leaving the screen before the server answers: the late answers find no page, and nothing fails. */
    @Test
    public void leavingBeforeTheServerAnswersIsQuiet() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // From here each AsyncTask execute lands in this list instead of running, so the screen's
        // loads are held back until it has been torn down.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<VIDEOCALLR_LandscapeVideoActivity> screen = Robolectric.buildActivity(VIDEOCALLR_LandscapeVideoActivity.class).setup();
        // Setup must have queued at least one load, or the test would show nothing.
        assertFalse(loads.isEmpty());
        screen.pause().stop().destroy();
        // Each held load runs on its own thread and is joined, so its background work is done
        // before the main looper runs; idle then delivers the results to the destroyed screen, and
        // the test passes as long as nothing throws.
        for (Runnable load : loads) {
            Thread worker = new Thread(load);
            worker.start();
            worker.join();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A card whose clip is saved in the app folder shows its mark; the others don't. */
    @Test
    public void aSavedClipsCardShowsItsMark() throws Exception {
        // The app folder is the external storage directory plus the app_name string; an empty file
        // named like clip 2 of fullscreen_love, which is card 1, is all the mark needs.
        File folder = new File(Environment.getExternalStorageDirectory(), Screens.app().getString(R.string.app_name));
        folder.mkdirs();
        assertTrue(new File(folder, "fullscreen_love_clip2.mp4").createNewFile());
        VIDEOCALLR_FullScreenVideoActivity screen = Robolectric.buildActivity(VIDEOCALLR_FullScreenVideoActivity.class).setup().get();
        RecyclerView cards = Online.cards(screen, LoveFullScreenFragment.class);
        // Card 0 is clip 1, which has no saved file, so its mark stays GONE.
        assertEquals(View.GONE, cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit).getVisibility());
        assertEquals(View.VISIBLE, cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.edit).getVisibility());
    }

    @Test
    public void allVideosListsTheOnlineFolder() {
        int before = Online.requests().size();
        VIDEOCALLR_VideoSelectActivity screen = Robolectric.buildActivity(VIDEOCALLR_VideoSelectActivity.class).setup().get();
        // The all-videos list reads the "onlinefolder" package, whose thumbnails sit in
        // "video_thumb".
        checkCards(Online.cards((RecyclerView) screen.findViewById(R.id.rec_list)), "onlinefolder", "video_thumb");
        postedOverHttpsOnly(before);
    }

    /**
     * Downloads card n from the preview it opens: the clip lands in the app folder as
     * prefix + n + ".mp4", the preview and the list close, and the player stores the file.
     */
    private static void download(Activity list, RecyclerView cards, int n, String pkg, String prefix) throws Exception {
        Intent tapped = tapCard(cards, n);
        // The preview is built from the very intent the tap started, extras included.
        VIDEOCALLR_PlayVideoOnline preview = Robolectric.buildActivity(VIDEOCALLR_PlayVideoOnline.class, tapped).setup().get();
        preview.findViewById(R.id.download).performClick();
        // The download ends off the main thread and then starts the player; peek leaves that
        // intent in place for Screens.nextStarted below.
        Online.settle(() -> shadowOf(Screens.app()).peekNextStartedActivity() != null);
        assertEquals(tapped.getStringExtra("songpath"), Utils.preview_path);

        // Saved names count from 0 and server clips from 1: card 1 of fullscreen_love is saved as
        // "fullscreen_love_1.mp4" and compared byte for byte with fullscreen_love_clip2.mp4.
        File saved = new File(Utils.full_folder_path, prefix + n + ".mp4");
        assertArrayEquals(Online.clip(pkg, n + 1), Files.readAllBytes(saved.toPath()));
        assertTrue(preview.isFinishing());
        assertTrue(list.isFinishing());
        Intent player = Screens.nextStarted();
        assertEquals(VIDEOCALLR_VideoPlayer.class.getName(), player.getComponent().getClassName());
        // Only once set up does the player store the saved file's path under "uri_path".
        Robolectric.buildActivity(VIDEOCALLR_VideoPlayer.class, player).setup();
        assertEquals(saved.getPath(), Screens.prefs().getString("uri_path", null));
    }

    @Test
    public void downloadFromFullScreenCategorySavesClipAndOpensPlayer() throws Exception {
        VIDEOCALLR_FullScreenVideoActivity screen = Robolectric.buildActivity(VIDEOCALLR_FullScreenVideoActivity.class).setup().get();
        // Love is page 0, so no icon is tapped first.
        download(screen, Online.cards(screen, LoveFullScreenFragment.class), 1, "fullscreen_love", "fullscreen_love_");
    }

    @Test
    public void downloadFromLandscapeCategorySavesClipAndOpensPlayer() throws Exception {
        VIDEOCALLR_LandscapeVideoActivity screen = Robolectric.buildActivity(VIDEOCALLR_LandscapeVideoActivity.class).setup().get();
        // Sad is selected first so that its page has a view to load cards into.
        screen.findViewById(R.id.sad).performClick();
        download(screen, Online.cards(screen, SadLandscapeFragment.class), 0, "landscape_sad", "landscape_sad_");
    }

    @Test
    public void downloadFromAllVideosSavesClipAndOpensPlayer() throws Exception {
        VIDEOCALLR_VideoSelectActivity screen = Robolectric.buildActivity(VIDEOCALLR_VideoSelectActivity.class).setup().get();
        // All-videos downloads use the "video_" prefix, so card 0 is saved as "video_0.mp4".
        download(screen, Online.cards((RecyclerView) screen.findViewById(R.id.rec_list)), 0, "onlinefolder", "video_");
    }

    /** A download cut short opens no player, keeps the screens open and leaves no partial file. */
    @Test
    public void aDownloadCutShortOpensNothingAndLeavesNoFile() throws Exception {
        // A loopback server on a free port with a backlog of 5; every reply promises 100000 bytes
        // but sends only 1000, so each download breaks off early.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread cutter = new Thread(() -> {
                try {
                    // The loop ends when accept throws, which happens once the outer try closes
                    // the server socket.
                    while (true) {
                        try (Socket client = server.accept()) {
                            BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                            // Request lines are read up to the blank line that ends the headers,
                            // so the reply goes out only after the whole request has arrived.
                            while (!request.readLine().isEmpty()) {
                            }
                            OutputStream out = client.getOutputStream();
                            out.write("HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nContent-Length: 100000\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                            // Closing the socket after these 1000 bytes leaves the client 99000
                            // bytes short of the promised length.
                            out.write(new byte[1000]);
                        }
                    }
                } catch (IOException closed) {
                }
            });
            cutter.start();
            String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getLocalPort() + "/clip.mp4";

            VIDEOCALLR_FullScreenVideoActivity fullScreen = Robolectric.buildActivity(VIDEOCALLR_FullScreenVideoActivity.class).setup().get();
            // Each screen kind exposes its own static down field; the lambda reads it afresh on
            // every check, and cutShort waits until it is true.
            cutShort(fullScreen, Online.cards(fullScreen, LoveFullScreenFragment.class), url, "fullscreen_love_", () -> VIDEOCALLR_FullScreenVideoActivity.down);
            VIDEOCALLR_LandscapeVideoActivity landscape = Robolectric.buildActivity(VIDEOCALLR_LandscapeVideoActivity.class).setup().get();
            cutShort(landscape, Online.cards(landscape, LoveLandscapeFragment.class), url, "landscape_love_", () -> VIDEOCALLR_LandscapeVideoActivity.down);
            VIDEOCALLR_VideoSelectActivity all = Robolectric.buildActivity(VIDEOCALLR_VideoSelectActivity.class).setup().get();
            cutShort(all, Online.cards((RecyclerView) all.findViewById(R.id.rec_list)), url, "video_", () -> VIDEOCALLR_VideoSelectActivity.down);
        }
    }

    private static void cutShort(Activity list, RecyclerView cards, String url, String prefix, BooleanSupplier done) {
        // The tapped card's intent is kept, but its songpath is replaced so that the preview
        // downloads from the cut-off server.
        Intent tapped = tapCard(cards, 0).putExtra("songpath", url);
        VIDEOCALLR_PlayVideoOnline preview = Robolectric.buildActivity(VIDEOCALLR_PlayVideoOnline.class, tapped).setup().get();
        preview.findViewById(R.id.download).performClick();
        // The download runs off the main thread, so the checks wait for the screen's flag.
        Online.settle(done);
        assertNull(Screens.nextStarted());
        // For card 0 this is, e.g., "fullscreen_love_0.mp4", which must not exist even in part.
        assertFalse(new File(Utils.full_folder_path, prefix + "0.mp4").exists());
        assertFalse(preview.isFinishing());
        assertFalse(list.isFinishing());
    }

    @Test
    public void withoutNetworkACategoryPageSaysSoAndSendsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) Screens.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device looks offline to the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int before = Online.requests().size();
        VIDEOCALLR_FullScreenVideoActivity screen = Robolectric.buildActivity(VIDEOCALLR_FullScreenVideoActivity.class).setup().get();
        // Once fragments exist the pages have been created and have run their network check.
        Online.settle(() -> !screen.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals("please connect to internet!", ShadowToast.getTextOfLatestToast());
        // An unchanged length means no request reached the server.
        assertEquals(before, Online.requests().size());
    }
}
