/*
 * Builds the app's storage paths. The constructor sets the static defaultPath to the external
 * storage root plus the app name, and tempfiles to a hidden ".temp" folder inside it. createFolder
 * and both getters read these statics, so a CreationUtils must be constructed first; until then
 * both fields are null.
 */
package hr.belraren.videoringtoneforcall.utils;

import android.content.Context;
import android.os.Environment;

import hr.belraren.videoringtoneforcall.R;

import java.io.File;

public class CreationUtils {
    public static String defaultPath;
    public static String tempfiles;
    public Context context;

    public CreationUtils(Context con) {
        context = con;
        defaultPath = Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name);
        tempfiles = defaultPath + "/" + ".temp";
    }

    /**
     * Creates the app folder and, inside it, the temp folder, with their parents.
     */
    public static void createFolder(Context con) {
        File dir = new File(defaultPath);

        File tempDir = new File(tempfiles);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
    }

    public static String getDefaultPath() {
        // The trailing separator lets callers append a file name directly.
        return defaultPath + File.separator;
    }

    public static String getTempfiles() {
        return tempfiles + File.separator;
    }


}
