// Stand-in for FileLogger (com.bosphere.filelogger): logs to logcat and, when configured, appends
// each line to a daily file (yyyy-MM-dd.log) in the configured directory.
package com.bosphere.filelogger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class FL {

    private static final int V = 0;

    private static final String TAG = "FL";
    private static FLConfig config;
    private static boolean enabled;

    public static synchronized void init(FLConfig flConfig) {
        config = flConfig;
    }

    public static synchronized void setEnabled(boolean enable) {
        enabled = enable;
    }

    /** Verbose line; fmt is a String.format pattern when args are given. */
    public static synchronized void v(String fmt, Object... args) {
        if (!enabled || config == null || config.minLevel > V) {
            return;
        }
        String message = args.length == 0 ? fmt : String.format(Locale.US, fmt, args);
        Log.v(TAG, message);
        if (config.logToFile) {
            writeToFile("V", message);
        }
    }

    private static void writeToFile(String level, String message) {
        Date now = new Date();
        File dir = config.dir;
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return;
        }
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + TAG
                    + ": " + message + "\n");
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
            return;
        }
        File[] logs = dir.listFiles((d, name) -> name.matches("\\d{4}-\\d{2}-\\d{2}\\.log"));
        // Here retentionPolicy is itself the count of daily files kept, oldest by name deleted
        // first; in FileLogger it selects a kind of policy, such as a file count, whose limit is
        // set separately.
        if (config.retentionPolicy > 0 && logs != null && logs.length > config.retentionPolicy) {
            Arrays.sort(logs);
            for (int i = 0; i < logs.length - config.retentionPolicy; i++) {
                logs[i].delete();
            }
        }
    }
}
