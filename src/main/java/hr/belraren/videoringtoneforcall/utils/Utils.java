/*
 * Holds static state shared between screens, the per-style answer and reject button tables, and a
 * helper that scales a bitmap to fit inside a box while keeping its aspect ratio.
 */
package hr.belraren.videoringtoneforcall.utils;

import android.graphics.Bitmap;

import hr.belraren.videoringtoneforcall.R;
import hr.belraren.videoringtoneforcall.model.Model_online;

import java.util.ArrayList;

public class Utils {
    public static boolean parmission_flag = false;
    public static boolean flag_over = false;
    public static final String TEMP_PHOTO_FILE_NAME = "temp.jpg";
    public static String path;
    public static Bitmap bits;
    public static String preview_path;
    public static int whichAct;
    public static int pos = 0;

    public static String video_path;
    public static ArrayList<Model_online> selectedItemPreview = new ArrayList<Model_online>();
    public static String assets_frame;
    public static Bitmap send_bitmap;
    public static String full_folder_path;

    /**
     * The ten answer/reject styles, by the "anim" index that VIDEOCALLR_VideoPlayer stores: the
     * same images and animations as its chain of styles.
     */
    public static final int[] accept_buttons = {R.drawable.recive_1, R.drawable.recive_2, R.drawable.recieve_3,
            R.drawable.recive_4, R.drawable.recive_5, R.drawable.recive_6, R.drawable.recive_7, R.drawable.recive_8,
            R.drawable.recive_9, R.drawable.recive_10};
    public static final int[] reject_buttons = {R.drawable.reject_1, R.drawable.reject_2, R.drawable.reject_3,
            R.drawable.reject_4, R.drawable.reject_5, R.drawable.reject_6, R.drawable.reject_7, R.drawable.reject_8,
            R.drawable.reject_9, R.drawable.reject_10};
    /**
     * Entries repeat, so indexes 2 and 6, 3 and 7, 4 and 8, and 5 and 9 share the same animation.
     */
    public static final int[] button_anims = {R.anim.blink, R.anim.bounce, R.anim.fadein, R.anim.rotate,
            R.anim.shake, R.anim.shake3, R.anim.fadein, R.anim.rotate, R.anim.shake, R.anim.shake3};


    public static Bitmap bitmapResize(Bitmap bitmap, int width,
            int height) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // fit the bitmap inside width x height, keeping its aspect ratio
        int newwidth, newheight;
        // Landscape or square: the width fills the box first. If the resulting height overshoots,
        // the image is scaled by height instead. For example, 400x300 into 200x100 gives a height
        // of 150, which is over 100, so the width becomes 200*100/150 = 133 and the result is
        // 133x100.
        if (bitmapWidth >= bitmapHeight) {

            newheight = bitmapHeight * width / bitmapWidth;
            if (newheight > height) {
                newwidth = (width) * height / newheight;
                newheight = height;

            } else {
                newwidth = width;

            }
        } else {
            // Portrait: the height fills the box first. For example, 300x600 into 200x200 gives a
            // width of 100, which fits, so the result is 100x200. All the division is integer
            // division, so results are truncated.
            newwidth = bitmapWidth * height / bitmapHeight;
            if (newwidth > width) {
                newheight = (height) * width / newwidth;
                newwidth = width;

            } else {
                newheight = height;
            }

        }
        return Bitmap.createScaledBitmap(bitmap,
                newwidth, newheight, true);


    }
}
