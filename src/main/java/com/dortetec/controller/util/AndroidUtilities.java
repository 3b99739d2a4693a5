/*
 * Caches screen metrics in static fields, converts density-independent values to pixels, lists
 * image file paths from the shared media store, and finds or creates a hidden folder on external
 * storage. The static initializer runs once, the first time the class is used. It reads density
 * and then calls checkDisplaySize, so DorteTecApplication.applicationContext must already be set
 * by then. dp depends on the density captured there. giveAllMedia also hands its list to
 * Global.setAllImagePath before returning it.
 */
package com.dortetec.controller.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.dortetec.view.application.DorteTecApplication;

import java.io.File;
import java.util.ArrayList;

public class AndroidUtilities {

    private static final String TAG = "AndroidUtilities";

    /**
     * Filled in place by checkDisplaySize, with x as width and y as height in pixels; it stays
     * (0,0) if there is no window manager or display, or if an exception is thrown first.
     */
    public static Point displaySize = new Point();
    /**
     * Starts at 1 and is replaced in the static block with the display's scale factor, which every
     * dp call multiplies by.
     */
    public static float density = 1;
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * True only when the configuration reports a keyboard and that keyboard is not hidden.
     */
    public static boolean usingHardwareInput;
    public static int leftBaseline = 72;


    static {
        density = DorteTecApplication.applicationContext.getResources().getDisplayMetrics().density;
        leftBaseline = 72;
        checkDisplaySize();
        Log.e(TAG, "static initializer: width"+ displaySize.x );
        Log.e(TAG, "static initializer: heoght"+displaySize.y );
    }

    /**
     * Refreshes usingHardwareInput, displayMetrics and displaySize from the current configuration
     * and default display, so it can be called again after a configuration change; any exception
     * is caught and logged, and the earlier values are kept.
     */
    public static void checkDisplaySize() {
        try {
            Configuration configuration = DorteTecApplication.applicationContext.getResources().getConfiguration();
            usingHardwareInput = configuration.keyboard != Configuration.KEYBOARD_NOKEYS && configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
            WindowManager manager = (WindowManager) DorteTecApplication.applicationContext.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                Display display = manager.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(displayMetrics);
                    // Display.getSize is only available from API 13, so older devices fall back to
                    // the deprecated getWidth and getHeight.
                    if (Build.VERSION.SDK_INT < 13) {
                        displaySize.set(display.getWidth(), display.getHeight());
                    } else {
                        display.getSize(displaySize);
                    }
                    Log.e("tmessages", "display size = " + displaySize.x + " " + displaySize.y + " " + displayMetrics.xdpi + "x" + displayMetrics.ydpi);
                }
            }
        } catch (Exception e) {
            Log.e("tmessages", e.getMessage());
        }
    }

    /**
     * Rounds up: with density 1.5, a value of 10 gives 15 and 10.1 gives 15.15, which becomes 16;
     * a negative result rounds toward zero, so -3 gives -4.5, which becomes -4.
     */
    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(density * value);
    }


    /*----------------------this method to get images path from device storage-----------------------*/
    public static ArrayList<String> giveAllMedia() {
        // Collects the DATA paths of image rows only, newest DATE_ADDED first; the query also
        // matches videos, but they are dropped in the loop.
        ArrayList<String> listOfAllImages = new ArrayList<String>();

        String[] projection = new String[]{MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.TITLE};


        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

        //query all images and videos from external storage, newest first
        Uri queryUri = MediaStore.Files.getContentUri("external");
        ContentResolver contentResolver = DorteTecApplication.applicationContext.getContentResolver();

        // The selection is built inline with no arguments; the resolver may return a null cursor,
        // and in that case an empty list is returned.
        Cursor cursor = contentResolver.query(
                queryUri,
                projection,
                MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        + " OR "
                        + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                null,
                sortOrder);
        if (cursor != null) {
            // If there are no rows, Global is not updated and an empty list is returned.
            if (cursor.moveToFirst()) {

                String latestImage;
                // Looked up once before the loop; it throws if the DATA column is missing, and
                // Images.Media.DATA names the same shared column as Files DATA.
                int latestImagePath = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                do {
                    int type = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
                    if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {

                        latestImage = cursor.getString(latestImagePath);
                        listOfAllImages.add(latestImage);
                    }
                }
                while (cursor.moveToNext());
                // Reached only when at least one row was read, even if every row was a video and
                // the list is empty.
                Global.setAllImagePath(listOfAllImages);
                Log.e(TAG,"getAllMedia: "+listOfAllImages.size());
            }
            // Closed whether or not any row was read.
            cursor.close();
        }
        return listOfAllImages;
    }

    /**
     * Builds the path to a dot-prefixed folder at the external storage root and creates it with a
     * single-level mkdir if it is missing; the same absolute path is returned whether the folder
     * already existed, was created or could not be created, so callers must check that it exists.
     */
    public static String getFaceImgDirectoryPath() {
        String rootPath;
        String dirName = ".FaceDetectionCLassic";
        rootPath = Environment.getExternalStorageDirectory()
                .toString();
        final File imgDir = new File(rootPath,
                dirName);
        if (!imgDir.exists()) {
            if (imgDir.mkdir()) {
                return imgDir.getAbsolutePath();
            }
        }
        return imgDir.getAbsolutePath();

    }
}
