package hr.belraren.videoringtoneforcall.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFilesUtils {
    /**
     * Copies the bundled asset video/video1.mp4 into a folderName folder under the temp directory.
     * An IOException during the copy is caught here, so callers do not see it.
     */
    public static void copyAssetsFiles(Context context, String folderName) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        AssetManager assetManager = context.getAssets();
        // The temp path comes from CreationUtils statics, which are set only after a CreationUtils
        // instance has been built.
        File folder = new File(CreationUtils.getTempfiles(), folderName);
        if (!folder.exists()) {
            folder.mkdir();
        }

        try {
            String assetPath = "video/video1.mp4";
            in = assetManager.open(assetPath);
            File file = new File(folder, "video1.mp4");
            Log.e("sb.toString()",assetPath);

            Log.e("outFIle",file.getAbsolutePath());
            // An existing copy is kept as is and never overwritten, so a copy that fails partway
            // is removed to be made again on the next start.
            if (!file.exists()) {

                out = new FileOutputStream(file);
                copyFileToStorage(in, out);
            }


        } catch (IOException e) {
            if (out != null) {
                new File(folder, "video1.mp4").delete();
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    private static void copyFileToStorage(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // Copies in 1024-byte chunks until end of stream. Neither stream is closed here.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Returns the asset names under rootPath, or an empty array if listing fails.
     */
    public static String[] listAssetFolders(String rootPath, Context context) {
        String[] list = new String[0];

        try {
            list = context.getAssets().list(rootPath);
        } catch (IOException e) {


        }

        return list;
    }
}
