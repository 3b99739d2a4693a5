/*
 * Downloads the file at a given URL on a background thread into a fixed file in a "CLASSIC" folder
 * under the app's external documents directory, and reports progress and completion to an
 * InterfaceDownloadStatus listener. onPreExecute shows a progress layout in the supplied view.
 * doInBackground copies the stream in 1 KB chunks and publishes a whole-number percentage, which
 * onProgressUpdate and onPostExecute pass to the listener on the UI thread. The constructor's
 * fileType picks the file name. A null result means the download completed; any non-null result
 * string is treated as an error message.
 */
package com.dortetec.bluetooth.printer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dortetec.R;
import com.dortetec.controller.util.Global;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadFileFromURL extends AsyncTask<String, String, String> {
    private final String TAG = "DownloadFileFromURL";
    Context context;
    View currentView;
    int type;
    /**
     * Must be non-null, because onProgressUpdate and onPostExecute call it without a check.
     */
    InterfaceDownloadStatus statusListener;

    /**
     * fileType selects the target file name (0 to 3), as mapped in getOutputMediaFile.
     */
    public DownloadFileFromURL(Context context, View currentView, InterfaceDownloadStatus downloadStatus, int fileType) {
        this.currentView = currentView;
        this.context = context;
        this.statusListener = downloadStatus;
        this.type = fileType;
    }

    /**
     * Before starting background thread
     * Show the progress layout
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A null view skips the layout, so the task can run with no progress UI; a non-null view
        // must contain relativeLayoutProgressPercent.
        if (currentView != null) {
            Log.e(TAG, "onPreExecute: ");
            RelativeLayout relativeLayoutProgressPercent = currentView.findViewById(R.id.relativeLayoutProgressPercent);
            relativeLayoutProgressPercent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Downloading file in background thread
     */
    @Override
    protected String doInBackground(String... f_url) {

        Log.e(TAG, "doInBackground: ");

        int count;
        InputStream input = null;
        OutputStream output = null;
        try {
            // Only the first argument is used; any further URLs passed to execute are ignored.
            URL url = new URL(f_url[0]);
            URLConnection connection = url.openConnection();
            connection.connect();

            // This is -1 when the server sends no length, and then no progress is published below.
            int lengthOfFile = connection.getContentLength();


            // download the file
            input = new BufferedInputStream(url.openStream(), 8192);


            File outFile = getOutputMediaFile(type);
            String filepath = outFile != null ? outFile.getAbsolutePath() : null;
            if (filepath != null) {
                output = new FileOutputStream(filepath);

                byte[] data = new byte[1024];

                // total is a long, so total * 100 cannot overflow; an int product would overflow
                // for files above about 21 MB.
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (lengthOfFile > 0) {
                        // Integer division rounds down: with lengthOfFile 2048, the first
                        // 1024-byte read gives 1024 * 100 / 2048 = 50, and 100 is reached only
                        // after the last byte.
                        int progress = (int) ((total * 100) / lengthOfFile);
                        publishProgress("" + progress);
                    }
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } else {
                Log.e(TAG, "doInBackground: Error in File creation");
                final Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.err_in_file_creation, Toast.LENGTH_LONG).show();
                    }
                });
                // This non-null string makes onPostExecute report status 0 with the same text.
                return context.getString(R.string.err_in_file_creation);
            }

        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
            // A failure returns the exception message, which onPostExecute reports as status 0.
            return String.valueOf(e.getMessage());
        } finally {
            closeQuietly(output);
            closeQuietly(input);
        }
        return null;
    }


    /**
     * Updating progress bar
     */
    protected void onProgressUpdate(String... progress) {
        // setting progress percentage
        String currentPercent = progress[0];
        Log.e(TAG, "onProgressUpdate: " + currentPercent);
        statusListener.downloadProgressPercent(currentPercent);
    }

    /**
     * After completing background task
     **/
    @Override
    protected void onPostExecute(String file_url) {
        // This runs on the UI thread once doInBackground has returned: null means completed.
        statusListener.onDownloadFinish(file_url == null ? 1 : 0, file_url == null ? "Download Completed" : file_url);
    }

    /**
     * Returns null if the directory cannot be created or if fileType is outside 0 to 3. An existing file
     * at the returned path is overwritten by FileOutputStream.
     */
    public File getOutputMediaFile(int fileType) {
        File mediaStorageDir = context.getExternalFilesDir(
                Environment.DIRECTORY_DOCUMENTS);

        // Create the storage directory if it does not exist
        File mediaDir = new File(mediaStorageDir, "CLASSIC");

        // mkdirs runs only when the folder is missing, and a failure returns null, which
        // doInBackground turns into the file-creation error.
        if (!mediaDir.exists() && !mediaDir.mkdirs()) {
            Log.d("DownloadAsync", "failed to create directory");
            return null;
        }

        new SimpleDateFormat("yyyy").format(new Date());

        File mediaFile = null;
        // Cases 0 to 2 take their names from Global and case 3 from a string resource; any other
        // value leaves mediaFile null.
        switch (fileType) {
            case 0:
                mediaFile = new File(mediaDir.getPath() + File.separator + Global.fwFileName);
                break;
            case 1:
                mediaFile = new File(mediaDir.getPath() + File.separator + Global.ispFileName);
                break;
            case 2:
                mediaFile = new File(mediaDir.getPath() + File.separator + Global.btFileName);
                break;
            case 3:
                mediaFile = new File(mediaDir.getPath() + File.separator + context.getResources().getString(R.string.version_file_name));
                break;
        }
        return mediaFile;
    }

    /**
     * Null streams are skipped, since an exception before opening leaves input or output unset,
     * and close errors are ignored so cleanup cannot replace the returned result.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
