package com.dortetec;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.dortetec.stubs.BackendServer;
import com.dortetec.stubs.SocialNetwork;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: runs the app as Android would, from the launch intent of the manifest's launcher, follows each activity
 * it starts, applies the steps of -Dlaunch.steps and prints each screen's view tree and writes a PNG of it under
 * target/screens/. Left out of the normal test run; README gives the command:
 *   mvn -B test -Dtest=LaunchApp [-Dlaunch.steps=click:some_id,type:some_id=text,back,wait:3]
 * A finished screen returns to the one below it, with its result. click:some_id#N clicks the N-th (from 0) shown view
 * of that id; allow grants what the screen's permission request asked; pick:account answers the phone's account
 * chooser. -Dlaunch.social=EMAIL signs EMAIL in on the phone for Google, Facebook and Instagram, whose albums hold the
 * pictures of folder -Dlaunch.photos=DIR.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    private int shot;
    private final ArrayDeque<Activity> below = new ArrayDeque<>();
    private Intent asked;

    @Test
    public void launch() throws Exception {
        BackendServer server = new BackendServer();
        BackendServer.pointUrlSettings();
        server.start();
        String social = System.getProperty("launch.social");
        if (social != null) {
            String photos = System.getProperty("launch.photos");
            SocialNetwork.setUpStart(server, RuntimeEnvironment.getApplication(), social, photos == null ? null : new File(photos));
        }
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            System.out.println("== the manifest names no launcher activity yet");
            return;
        }
        Activity activity = follow(start(intent));
        for (String step : System.getProperty("launch.steps", "").split(",")) {
            if (step.isEmpty()) continue;
            String[] kv = step.split(":", 2);
            String arg = kv.length > 1 ? kv[1] : "";
            System.out.println("== step " + step);
            if (kv[0].equals("back")) {
                activity.onBackPressed();
            } else if (kv[0].equals("allow")) {
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                shadowOf(app).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            } else if (kv[0].equals("pick")) {
                shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, arg));
            } else if (kv[0].equals("wait")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg)));
            } else {
                String idName = kv[0].equals("type") ? arg.split("=", 2)[0] : arg.split("#")[0];
                int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
                View v = arg.contains("#") ? nth(activity.getWindow().getDecorView(), id, new int[]{Integer.parseInt(arg.split("#")[1])})
                        : activity.findViewById(id);
                if (v == null) {
                    System.out.println("   no view #" + idName + " on this screen");
                    break;
                }
                if (kv[0].equals("type")) ((EditText) v).setText(arg.split("=", 2)[1]);
                else v.performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            activity = follow(activity);
            if (!kv[0].equals("type")) dump(activity, "after " + step);
        }
    }

    /** Moves on to each activity the current one starts (also after its delayed starts), up to a bound. */
    private Activity follow(Activity activity) throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            for (int wait = 0; next == null && !activity.isFinishing() && wait < 30; wait++) { // background work
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next != null && next.getComponent() == null) asked = next; // a screen of the phone: see pick
            if ((next == null || next.getComponent() == null) && activity.isFinishing() && !below.isEmpty()) {
                activity = back(activity);
                continue;
            }
            if (next == null || next.getComponent() == null) return activity;
            if (!activity.isFinishing()) below.push(activity);
            activity = start(next);
        }
        return activity;
    }

    /** The screen below a finished one, given its result when it asked for one. */
    private Activity back(Activity finished) {
        Activity activity = below.pop();
        while (activity.isFinishing() && !below.isEmpty()) activity = below.pop();
        try {
            shadowOf(activity).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException startedWithoutRequest) {
            // no result to give
        }
        shadowOf(Looper.getMainLooper()).idle();
        dump(activity, "back");
        return activity;
    }

    private static View nth(View v, int id, int[] n) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id && n[0]-- == 0) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = nth(((ViewGroup) v).getChildAt(i), id, n);
            if (found != null) return found;
        }
        return null;
    }

    private Activity start(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        System.out.println("== start " + name);
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        dump(a, cls.getSimpleName());
        return a;
    }

    private void dump(Activity a, String label) {
        System.out.println("== screen " + a.getClass().getName() + " (" + label + ")");
        View root = a.getWindow().getDecorView();
        print(root, "  ");
        try {
            Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File out = new File("target/screens", String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("   png: " + out.getPath());
        } catch (Exception | LinkageError e) {
            System.out.println("   no png: " + e);
        }
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? "#" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
