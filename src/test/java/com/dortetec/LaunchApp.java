package com.dortetec;

import static org.robolectric.Shadows.shadowOf;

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
import com.dortetec.printer.AndroidServices;
import com.dortetec.stubs.BackendServer;
import com.dortetec.stubs.PrinterStandIn;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: with the server and printer stand-ins running, runs the app as Android would, from the launch intent
 * of the manifest's launcher, follows each activity
 * it starts, applies the steps of -Dlaunch.steps and prints each screen's view tree and writes a PNG of it under
 * target/screens/. Left out of the normal test run; README gives the command:
 *   mvn -B test -Dtest=LaunchApp [-Dlaunch.steps=click:some_id,type:some_id=text,back,wait:3]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    private int shot;
    private final AndroidServices services = new AndroidServices(RuntimeEnvironment.getApplication());

    @Test
    public void launch() throws Exception {
        BackendServer server = new BackendServer();
        BackendServer.pointUrlSettings();
        server.start();
        PrinterStandIn printer = new PrinterStandIn(RuntimeEnvironment.getApplication());
        printer.start();
        try {
            run();
        } finally {
            services.stopAll();
            printer.stop();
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
            } else if (kv[0].equals("wait")) {
                pass(Long.parseLong(arg));
            } else {
                String idName = kv[0].equals("type") ? arg.split("=", 2)[0] : arg;
                View v = activity.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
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
            pass(6);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) return activity;
            activity = start(next);
        }
        return activity;
    }

    /** Lets the given seconds pass in 100 ms steps, so the socket threads run in between; runs the services the app starts. */
    private void pass(long seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            services.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
        }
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
