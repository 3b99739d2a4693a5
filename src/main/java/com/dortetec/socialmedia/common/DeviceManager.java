package com.dortetec.socialmedia.common;

import android.os.Environment;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * JSON cache of the social-media pickers: one file per name under a folder of external storage
 * (for example "/CLASSIC/Google/Json/<account>").
 */
public class DeviceManager {

    /** The object stored under dir/name, or null when there is none or it cannot be read. */
    public static Object loadJson(Class<?> cls, String dir, String name) {
        File file = new File(Environment.getExternalStorageDirectory() + dir, name);
        if (!file.isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes obj as JSON to dir/name, replacing an earlier copy; a failure is only logged. */
    public static void saveJson(Object obj, Class<?> cls, String dir, String name) {
        File folder = new File(Environment.getExternalStorageDirectory() + dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(folder, name)), StandardCharsets.UTF_8)) {
            new Gson().toJson(obj, cls, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
