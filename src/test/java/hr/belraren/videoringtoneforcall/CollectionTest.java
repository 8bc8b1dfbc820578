/*
 * Runs the collection screen against real files in the app folder made by CreationUtils.
 * Robolectric's media-metadata shadow reports each video's size. Every name begins with a letter,
 * so the path sort fixes the grid order. The tile heights show how the adapter sizes portrait,
 * landscape and unreadable videos.
 */
package hr.belraren.videoringtoneforcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_MyCollection;
import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_VideoPlayer;
import hr.belraren.videoringtoneforcall.utils.CreationUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** The collection of downloaded videos. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    /**
     * CreationUtils is constructed before createFolder, as in VIDEOCALLR_MainActivity, so
     * getDefaultPath has a folder behind it.
     */
    @Before
    public void makeAppFolder() {
        new CreationUtils(Screens.app());
        CreationUtils.createFolder(Screens.app());
    }

    /** A video file in the app folder, with the size the host's media decoder reports for it. */
    private File video(String name, int width, int height) throws Exception {
        File file = new File(CreationUtils.getDefaultPath(), name);
        // Fails if the file already exists, so each video starts new.
        assertTrue(file.createNewFile());
        // The metadata shadow answers by path, so only the size is faked while the file itself
        // stays empty.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        return file;
    }

    private RecyclerView grid(VIDEOCALLR_MyCollection screen) {
        // Idling lets the grid lay out its tiles before they are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(R.id.rec_list);
    }

    @Test
    public void listsTheMp4FilesAsPortraitAndLandscapeTilesAndOpensThePlayer() throws Exception {
        File landscape = video("a_landscape.mp4", 1280, 720);
        File portrait = video("b_portrait.mp4", 720, 1280);
        // This file is not an ".mp4", so it must not be counted.
        assertTrue(new File(CreationUtils.getDefaultPath(), "notes.txt").createNewFile());
        // Style 5 should come through as the player's "position" extra.
        Screens.prefs().edit().putInt("anim", 5).commit();

        ActivityController<VIDEOCALLR_MyCollection> controller = Robolectric.buildActivity(VIDEOCALLR_MyCollection.class).setup();
        RecyclerView grid = grid(controller.get());
        // Two videos are listed, and "notes.txt" is left out.
        assertEquals(2, grid.getAdapter().getItemCount());
        int landscapeHeight = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mainLay).getLayoutParams().height;
        int portraitHeight = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mainLay).getLayoutParams().height;
        // A video wider than it is tall gets the shorter tile: 1280x720 at position 0 versus
        // 720x1280 at position 1.
        assertTrue(landscapeHeight < portraitHeight);

        // Tapping the portrait tile must open the player with that tile's path.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();
        Intent player = Screens.nextStarted();
        assertEquals(VIDEOCALLR_VideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(portrait.getPath(), player.getStringExtra("path"));
        assertEquals(5, player.getIntExtra("position", -1));

        // Back from the player after a delete there, the list is read again.
        controller.pause().stop();
        // The delete happens between stop and restart. Resuming then runs onResume again, which
        // rereads the folder and drops the count to one.
        assertTrue(landscape.delete());
        controller.restart().resume();
        assertEquals(1, grid(controller.get()).getAdapter().getItemCount());
    }

    /** A file with no readable size, or one that can't be opened at all, gets the tall tile. */
    @Test
    public void videosWithoutAReadableSizeGetTheTallTile() throws Exception {
        assertTrue(new File(CreationUtils.getDefaultPath(), "a_no_size.mp4").createNewFile());
        File unreadable = new File(CreationUtils.getDefaultPath(), "b_unreadable.mp4");
        assertTrue(unreadable.createNewFile());
        // Reading this path's metadata throws IllegalArgumentException, so its size can't be read.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(unreadable.getPath()), new IllegalArgumentException());
        video("c_portrait.mp4", 720, 1280);

        RecyclerView grid = grid(Robolectric.buildActivity(VIDEOCALLR_MyCollection.class).setup().get());
        // The sort puts the portrait video last, at index 2, and its height serves as the tall
        // reference for the other two.
        assertEquals(3, grid.getAdapter().getItemCount());
        int tall = grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mainLay).getLayoutParams().height;
        for (int i = 0; i < 2; i++) {
            assertEquals(tall, grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.mainLay).getLayoutParams().height);
        }
    }

    @Test
    public void withNoVideosTheScreenOpensEmpty() {
        // The folder exists but holds no videos, so the adapter is empty, and the back button
        // finishes the screen.
        VIDEOCALLR_MyCollection screen = Robolectric.buildActivity(VIDEOCALLR_MyCollection.class).setup().get();
        assertEquals(0, grid(screen).getAdapter().getItemCount());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}
