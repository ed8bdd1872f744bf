/*
 * Static helpers for deleting a file given its folder and name, and for scaling a bitmap to an
 * exact size with filtering.
 */
package com.tc20.mxzgame;

import android.graphics.Bitmap;

import java.io.File;

public class ImageUtils {

    public static void deleteFile(String dir, String name) {
        File file = new File(dir, name);
        // Directories and missing paths are skipped.
        if (file.isFile()) {
            file.delete();
        }
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
