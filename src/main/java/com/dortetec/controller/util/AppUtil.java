package com.dortetec.controller.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetec.Model.MetaData;
import com.dortetec.Model.ar.SimilarTargetImageMetaData;
import com.dortetec.R;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.model.ConnectingAnim;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Shared helpers: text and collection checks, dates, hashing, bitmaps, files, the error popup.
 */
public class AppUtil {
    private static final String DATE_LABEL_FORMAT = "EE, MMM dd, yyyy";
    private static final int ANIMATION_FRAMES = 8;

    /** The error popup on screen, so that the same error is not stacked twice. */
    private static Dialog errorDialog;

    /** True for null, blank text and the text "null" (what String.valueOf(null) gives). */
    public static boolean isStringEmpty(String text) {
        return text == null || text.trim().isEmpty() || text.trim().equalsIgnoreCase("null");
    }

    /** "" for null and "null", the text otherwise. */
    public static String isStringNull(String text) {
        return text == null || text.equalsIgnoreCase("null") ? "" : text;
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isValidEmail(String email) {
        return !isStringEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isBetween(double value, double low, double high) {
        return value >= low && value <= high;
    }

    /** The number in the text, or 0 when it holds none. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String getUniqueId() {
        return UUID.randomUUID().toString();
    }

    public static boolean isUserLogin(Context context) {
        return SharePreference.getBoolean(context, "KEY_PREF_USER_LOGIN_STATUS");
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int getDeviceWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Month 0..11 as "Jan".."Dec" (the form dateFormat reads with "MMM"). */
    public static String getMonthShortName(int month) {
        return new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[month];
    }

    /** The date re-written from inFormat to outFormat; "" when it does not parse. */
    public static String dateFormat(String date, String inFormat, String outFormat) {
        try {
            Date parsed = new SimpleDateFormat(inFormat, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(outFormat, Locale.ENGLISH).format(parsed);
        } catch (ParseException | RuntimeException e) {
            return "";
        }
    }

    /** "" for a valid date of birth ("yyyy-MM-dd", not after today), else the message to show. */
    public static String validateDate(Context context, String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        format.setLenient(false);
        try {
            if (format.parse(date).after(new Date())) {
                return "The date of birth cannot be in the future.";
            }
            return "";
        } catch (ParseException | RuntimeException e) {
            return "Please select a valid date of birth.";
        }
    }

    /** A day label ("EE, MMM dd, yyyy") as "Today", "Yesterday" or the weekday within a week; older labels stay. */
    public static String convertDateFormatToWeekDays(String dateLabel) {
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(new SimpleDateFormat(DATE_LABEL_FORMAT).parse(dateLabel));
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            long days = Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / 86400000.0);
            if (days == 0) {
                return "Today";
            } else if (days == 1) {
                return "Yesterday";
            } else if (days > 1 && days < 7) {
                return new SimpleDateFormat("EEEE").format(day.getTime());
            }
        } catch (ParseException | RuntimeException e) {
            // not a day label: shown as it is
        }
        return dateLabel;
    }

    /** Lower-case hex SHA-256 of the text (UTF-8). */
    public static String getSHA256String(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file's bytes in Base64 without line breaks; "" when it cannot be read. */
    public static String getBase64(String filePath) {
        try {
            return Base64.encodeToString(FileUtils.readFileToByteArray(new File(filePath)), Base64.NO_WRAP);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    /** The meta data as JSON text (image_url, video_url, image_id), the cloud target's meta. */
    public static String getMetaDataString(MetaData metaData) {
        return new Gson().toJson(metaData);
    }

    /**
     * True when the matching target is this user's own AR photo: the AR server keeps each user's photos in
     * a folder named by the user id sent with the upload (USER_UNIQUE_ID, else "0").
     */
    public static Boolean checkUserTargetImageOrNot(Context context, SimilarTargetImageMetaData metaData) {
        if (metaData == null) {
            return false;
        }
        String userId = SharePreference.getdata(context, "USER_UNIQUE_ID");
        JsonElement imageUrl = new Gson().toJsonTree(metaData).getAsJsonObject().get("image_url");
        return imageUrl != null && imageUrl.getAsString().contains("/" + (userId.isEmpty() ? "0" : userId) + "/");
    }

    public static void deleteARImageFile(String path) {
        if (!isStringEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /** A new file for a photo (type 1) in &lt;external storage&gt;/CLASSIC; null for other types or no folder. */
    public static File getOutputMediaFile(Context context, int type) {
        File dir = new File(Environment.getExternalStorageDirectory(), "CLASSIC");
        if (type != 1 || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date());
        return new File(dir, "IMG_" + stamp + ".jpeg");
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /** The bitmap turned for an EXIF orientation (3: 180, 6: 90, 8: 270 degrees); others unchanged. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        int degrees = orientation == 6 ? 90 : orientation == 3 ? 180 : orientation == 8 ? 270 : 0;
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Frames of the "connecting" spinner: a ring of dots whose bright dot moves one step per frame. */
    public static ArrayList<ConnectingAnim> getDrawableForAnimation(Context context) {
        ArrayList<ConnectingAnim> frames = new ArrayList<>();
        int size = (int) convertDpToPixel(48, context);
        float dot = size / 12f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int frame = 0; frame < ANIMATION_FRAMES; frame++) {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (int i = 0; i < ANIMATION_FRAMES; i++) {
                double angle = 2 * Math.PI * i / ANIMATION_FRAMES;
                int age = (frame - i + ANIMATION_FRAMES) % ANIMATION_FRAMES;
                paint.setColor(Color.argb(255 - age * 28, 0x1E, 0x88, 0xE5));
                canvas.drawCircle(size / 2f + (float) Math.sin(angle) * (size / 2f - dot),
                        size / 2f - (float) Math.cos(angle) * (size / 2f - dot), dot, paint);
            }
            frames.add(new ConnectingAnim(bitmap));
        }
        return frames;
    }

    /**
     * The printer/network error popup (error_popup_layout): image, title, description, OK and close.
     * While it shows, Global.alertShowingErrorCode holds its error code; the same error is not shown twice.
     */
    public static void showErrorMsgPopUP(Activity activity, int imageResId, String title, String desc, int errorCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (errorDialog != null && errorDialog.isShowing() && Global.alertShowingErrorCode == errorCode) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.error_popup_layout);
        dialog.setCanceledOnTouchOutside(false);
        ((ImageView) dialog.findViewById(R.id.imageViewErrorImage)).setImageResource(imageResId);
        ((TextView) dialog.findViewById(R.id.textViewErrorTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.textViewErrorDesc)).setText(desc);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.buttonErrorOk).setOnClickListener(close);
        dialog.findViewById(R.id.imageViewClose).setOnClickListener(close);
        dialog.setOnDismissListener(d -> Global.alertShowingErrorCode = -1);
        Global.alertShowingErrorCode = errorCode;
        errorDialog = dialog;
        dialog.show();
    }
}
