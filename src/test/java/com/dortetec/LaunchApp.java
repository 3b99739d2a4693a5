package com.dortetec;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;
import com.copilot.core.Copilot;
import com.copilot.system.model.AppVersionStatusModel.VersionStatus;
import com.dortetec.account.Steps;
import com.dortetec.printer.AndroidServices;
import com.dortetec.stubs.BackendServer;
import com.dortetec.stubs.MediaStoreStandIn;
import com.dortetec.stubs.PrinterStandIn;
import com.dortetec.stubs.ShadowReceiverOnce;
import com.dortetec.stubs.SocialNetwork;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The start: with the server and printer stand-ins running, runs the app as Android would, from the launch intent
 * of the manifest's launcher, follows each activity it starts (and goes back to the one below when one finishes),
 * runs the services the app starts, applies the steps of -Dlaunch.steps and prints each screen's view tree and
 * writes a PNG of it under target/screens/. Left out of the normal test run; README gives the command:
 *   mvn -B test -Dtest=LaunchApp [-Dlaunch.steps=click:some_id,type:some_id=text,select:some_id=2,allow,error:6,back,wait:3]
 *   [-Dlaunch.printer=bonded|unbonded|off]  (the printer stand-in: paired before, never paired, switched off)
 *   [-Dlaunch.activity=CLASS]  (starts this activity directly, as the host does, in place of the launcher)
 *   [-Dlaunch.phonePhotos=N]  (pictures in the phone's media store stand-in, DCIM/Camera; default 3)
 *   [-Dlaunch.phoneVideos=N]  (clips of 8 s there, which the phone's video readers read; default none)
 *   [-Dlaunch.firmware=DIR]  (the firmware files the backend offers, named fw_1.19.0.bin, bt_103.bin ...)
 *   [-Dlaunch.printerFirmware=VERSION] [-Dlaunch.printerBattery=PERCENT]  (the printer stand-in's; default 1.18.0, 100)
 *   [-Dlaunch.account=EMAIL:PASSWORD:NAME]  (an account the sign-in service already has; not signed in on the phone)
 *   [-Dlaunch.appVersion=supported|recommended|unsupported]  (the sign-in service's answer to the app version check)
 * A finished screen returns to the one below it, with its result. click:some_id#N clicks the N-th (from 0) shown view
 * of that id; select:pager_id=N swipes a pager to page N; allow grants what the screen's permission request asked;
 * pick:account answers the phone's account chooser. A click on a view that is not enabled stops the steps, as a missing
 * view does; select:picker_id=N turns a number picker to value N. relaunch closes every screen and opens the app from
 * the launcher again; offline / online take the phone's network down / up; screenshot saves the screen's picture in
 * Pictures/Screenshots, as the phone's screenshot keys do. -Dlaunch.social=EMAIL signs EMAIL in on the phone for Google,
 * Facebook and Instagram, whose albums hold the pictures of folder -Dlaunch.photos=DIR. Each dump also prints the toasts
 * shown since the one before; each screen the app asks of the phone or another app (no component: store page, app
 * settings, share sheet, web page) is printed with its action, data and type, and the app's last screen finishing is
 * printed as the app closing. On the phone's app-settings page, allow turns on the permissions that the screen checked
 * and lacks, and goes back to the app, whose screen gets the page's result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {MediaStoreStandIn.Reader.class, LaunchApp.PermissionChecks.class}) // the phone reads a copy of a clip too
public class LaunchApp {

    private int shot;
    private int toasts; // the toasts printed so far
    private PrinterStandIn printer;
    private Intent asked;
    private NetworkInfo network; // the phone's network while online
    /** The activities started and not finished, the one on screen on top. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final AndroidServices services = new AndroidServices(RuntimeEnvironment.getApplication());

    @Test
    public void launch() throws Exception {
        BackendServer server = new BackendServer();
        BackendServer.pointUrlSettings();
        server.start();
        if (System.getProperty("launch.firmware") != null) server.setFirmwareDir(new File(System.getProperty("launch.firmware")));
        ShadowChoreographer.setPaused(true); // frames only as time passes: an endless animation never lets the looper idle
        printer = new PrinterStandIn(RuntimeEnvironment.getApplication());
        String state = System.getProperty("launch.printer", "bonded"); // bonded | unbonded (never paired) | off
        printer.setBonded(!state.equals("unbonded"));
        printer.setInRange(!state.equals("off"));
        String firmware = System.getProperty("launch.printerFirmware"); // VERSION as the app shows it, e.g. 0.0.0
        if (firmware != null) {
            String[] v = firmware.split("\\.");
            printer.fwVersion = new byte[]{(byte) Integer.parseInt(v[0], 16), (byte) Integer.parseInt(v[1], 16), (byte) Integer.parseInt(v[2], 16)};
        }
        int battery = Integer.getInteger("launch.printerBattery", 100); // the printer's four levels: 5, 20, 60, 100 %
        printer.battery = battery <= 5 ? 0 : battery <= 20 ? 1 : battery <= 60 ? 2 : 3;
        printer.start();
        Bitmap seen = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888); // what the printer's camera sees
        seen.eraseColor(Color.YELLOW);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        seen.compress(Bitmap.CompressFormat.JPEG, 90, picture);
        printer.cameraPicture = picture.toByteArray();
        String social = System.getProperty("launch.social");
        if (social != null) {
            String photos = System.getProperty("launch.photos");
            SocialNetwork.setUpStart(server, RuntimeEnvironment.getApplication(), social, photos == null ? null : new File(photos));
        }
        MediaStoreStandIn.install(); // the phone's photos: -Dlaunch.phonePhotos=N pictures in DCIM/Camera (default 3)
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < Integer.getInteger("launch.phonePhotos", 3); i++)
            MediaStoreStandIn.addPhoto(RuntimeEnvironment.getApplication(), "DCIM/Camera", "IMG_" + i + ".jpg",
                    1000L * (i + 1), colours[i % 3]);
        int videos = Integer.getInteger("launch.phoneVideos", 0); // the phone's videos: N clips of 8 s in DCIM/Camera
        if (videos > 0) MediaStoreStandIn.player(8000, 320, 180);
        for (int i = 0; i < videos; i++)
            MediaStoreStandIn.addVideo(RuntimeEnvironment.getApplication(), "DCIM/Camera", "VID_" + i + ".mp4", 4096, 8000,
                    320, 180, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true); // the phone's location is on
        String account = System.getProperty("launch.account"); // EMAIL:PASSWORD:NAME at the sign-in service
        if (account != null) addAccount(account.split(":", 3));
        String version = System.getProperty("launch.appVersion", "supported");
        Copilot.setAppVersionStatus(version.equals("unsupported") ? VersionStatus.NotSupported
                : version.equals("recommended") ? VersionStatus.NewVersionRecommended : VersionStatus.Supported);
        network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // the phone's network state, sticky as Android's: each receiver registered for it hears it at once
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        try {
            run();
        } finally {
            services.stopAll();
            printer.stop();
            server.stop();
        }
    }

    /** An account the sign-in service already has (made through its sign-up); the phone holds no session of it. */
    private static void addAccount(String[] a) {
        String[] name = (a.length > 2 ? a[2] : "").split(" ", 2);
        Steps.createAccount(a[0], a[1], name[0], name.length > 1 ? name[1] : "");
        Steps.sessionExpired();
    }

    /** As the phone's screenshot keys: the screen's picture, a PNG in Pictures/Screenshots, listed in the media store. */
    private static void screenshot(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File file = new File(Environment.getExternalStorageDirectory(),
                new SimpleDateFormat("'Pictures/Screenshots/Screenshot_'yyyyMMdd-HHmmss'.png'").format(new Date()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStore.scanFile(a.getContentResolver(), file); // listed as the media scanner lists it
        System.out.println("   screenshot: " + file.getPath());
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String direct = System.getProperty("launch.activity"); // an activity the host starts directly (CLASS)
        Intent intent = direct != null ? new Intent().setClassName(app, direct)
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            System.out.println("== the manifest names no launcher activity yet");
            return;
        }
        Activity activity = follow(start(intent));
        for (String step : System.getProperty("launch.steps", "").split(",(?![-.\\d])")) { // a drag's numbers stay with it
            if (step.isEmpty()) continue;
            String[] kv = step.split(":", 2);
            String arg = kv.length > 1 ? kv[1] : "";
            System.out.println("== step " + step);
            if (kv[0].equals("back")) {
                activity.onBackPressed();
            } else if (kv[0].equals("relaunch")) { // every screen closed, then the app opened from the launcher again
                if (!stack.isEmpty()) stack.pop().pause().stop().destroy(); // none when the app closed
                while (!stack.isEmpty()) stack.pop().destroy(); // the screens below are stopped already
                ShadowDialog.reset(); // the dialogs' windows went with their screens
                shadowOf(app).clearNextStartedActivities();
                activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            } else if (kv[0].equals("offline") || kv[0].equals("online")) { // the phone's network goes down / comes up
                shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(kv[0].equals("online") ? network : null);
                app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                        .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, kv[0].equals("offline")));
            } else if (kv[0].equals("screenshot")) {
                screenshot(activity);
            } else if (kv[0].equals("allow") && asked != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(asked.getAction())) {
                // on the phone's page of the app's settings: the user turns on what the screen lacks and goes back
                ActivityController<? extends Activity> screen = stack.peek();
                screen.pause().stop(); // the settings page covered it
                for (String p : PermissionChecks.refused) {
                    if (app.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) continue;
                    shadowOf(app).grantPermissions(p);
                    System.out.println("   allowed in the app's settings: " + p);
                }
                screen.restart().start();
                shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null); // the page gives no result
                asked = null;
                screen.resume();
            } else if (kv[0].equals("allow")) { // the user allows what the permission dialog asks for
                ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                if (asked != null) {
                    shadowOf(app).grantPermissions(asked.requestedPermissions);
                    // answered through the system dialog's result, which also ends the request (a screen's next one then runs)
                    shadowOf(activity).receiveResult(new Intent("android.content.pm.action.REQUEST_PERMISSIONS")
                            .setPackage("org.robolectric.permissioncontroller"), Activity.RESULT_OK, new Intent()
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.requestedPermissions.length]));
                }
            } else if (kv[0].equals("error")) { // the printer reports error N now (6: its cover is opened)
                printer.reportError(Integer.parseInt(arg));
            } else if (kv[0].equals("pick")) { // the user picks this account in the phone's account chooser
                shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, arg));
            } else if (kv[0].equals("wait")) {
                pass(Long.parseLong(arg));
            } else if (kv[0].equals("drag")) { // drag:ID=X1,Y1,X2,Y2: a finger on the view at (X1,Y1), moved to (X2,Y2), lifted
                if (!drag(activity, arg)) break;
            } else {
                String idName = arg.split("=", 2)[0].split("#")[0];
                View v = find(activity, arg.split("=", 2)[0]);
                if (v == null) break;
                if (kv[0].equals("click") && !v.isEnabled()) { // a tap on a disabled view does nothing
                    System.out.println("   view #" + idName + " is not enabled");
                    break;
                }
                if (kv[0].equals("type")) ((EditText) v).setText(arg.split("=", 2)[1]);
                else if (kv[0].equals("select") && v instanceof NumberPicker) // as a turn of its wheel: its listener hears it
                    ReflectionHelpers.callInstanceMethod(v, "setValueInternal",
                            ClassParameter.from(int.class, Integer.parseInt(arg.split("=", 2)[1])), ClassParameter.from(boolean.class, true));
                else if (kv[0].equals("select") && v instanceof ViewPager) ((ViewPager) v).setCurrentItem(Integer.parseInt(arg.split("=", 2)[1]));
                else if (kv[0].equals("select")) ((AdapterView<?>) v).setSelection(Integer.parseInt(arg.split("=", 2)[1]));
                else v.performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            activity = follow(activity);
            if (!kv[0].equals("type")) dump(activity, "after " + step);
        }
    }

    /**
     * Moves on to each activity the current one starts (also after its delayed starts), and back to the one below
     * when the current one finishes, up to a bound.
     */
    private Activity follow(Activity activity) throws Exception {
        for (int i = 0; i < 10; i++) {
            pass(6);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) { // a screen of the phone or another app: see pick and allow
                asked = next;
                System.out.println("== the app asks the phone for " + outside(next));
            }
            if (next != null && next.getComponent() != null) {
                activity = start(next);
            } else if (activity.isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop(), below = stack.peek();
                done.pause();
                PermissionChecks.refused.clear();
                below.restart().start();
                activity = below.get();
                try { // the screen below gets the finished one's result when it asked for one, before it resumes
                    shadowOf(activity).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                } catch (RuntimeException startedWithoutRequest) {
                    // no result to give
                }
                below.resume();
                done.stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
                dump(activity, "back");
            } else if (activity.isFinishing() && stack.size() == 1) { // the last screen: the app closes
                stack.pop().pause().stop().destroy();
                System.out.println("== the app closed: its last screen " + activity.getClass().getName() + " finished");
                return activity;
            } else {
                return activity;
            }
        }
        return activity;
    }

    /** A screen outside the app: its action, data and type (of a chooser, also those of what it offers). */
    private static String outside(Intent i) {
        Intent offered = i.getParcelableExtra(Intent.EXTRA_INTENT);
        String[] permissions = i.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        return "action " + i.getAction() + ", data " + i.getData() + ", type " + i.getType()
                + (offered == null ? "" : " (offering: " + outside(offered) + ")")
                + (permissions == null ? "" : " " + java.util.Arrays.toString(permissions));
    }

    /** Lets the given seconds pass in 100 ms steps, so the socket threads run in between; runs the services the app starts. */
    private void pass(long seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            services.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The shown view ID or ID#N (the N-th shown, from 0), of the dialog on top when it has that id; null (said) when none. */
    private static View find(Activity activity, String name) {
        String[] idN = name.split("#");
        int id = activity.getResources().getIdentifier(idN[0], "id", activity.getPackageName());
        Dialog dialog = topDialog();
        View root = (dialog != null && dialog.findViewById(id) != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
        View v = idN.length > 1 ? nth(root, id, new int[]{Integer.parseInt(idN[1])}) : root.findViewById(id);
        if (v == null) System.out.println("   no view #" + idN[0] + " on this screen");
        return v;
    }

    /** The dialog on top: the last one shown that still shows (one shown later may have closed). */
    private static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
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
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) below.pause();
        PermissionChecks.refused.clear();
        ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent).setup();
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) stack.pop().destroy();
        }
        stack.push(started);
        Activity a = started.get();
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay()); // a frame: the screen is laid out and drawn
        dump(a, cls.getSimpleName());
        return a;
    }

    private void dump(Activity a, String label) {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++)
            System.out.println("== toast \"" + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text") + "\"");
        if (stack.isEmpty()) return; // the app closed
        System.out.println("== screen " + a.getClass().getName() + " (" + label + ")");
        StringBuilder asked = new StringBuilder();
        for (int r : printer.requests.toArray(new Integer[0])) asked.append(String.format(" %04X", r));
        System.out.println("   printer: " + (printer.isConnected() ? "connected" : "not connected") + ", self-timer "
                + printer.selfTimer + ", prints " + printer.printed.size() + " (copies " + printer.printCount + "), requests (group kind):" + asked);
        View root = a.getWindow().getDecorView();
        print(root, "  ");
        Dialog dialog = topDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog on top:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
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

    /**
     * A finger pressed at (X1,Y1) of the shown view ID[#N] (of a dialog on top when it has one), moved to (X2,Y2) in ten
     * steps 10 ms apart and lifted: dispatched to its window's root at the view's place there, so its parents see it.
     */
    private static boolean drag(Activity activity, String arg) {
        String[] at = arg.split("=", 2)[1].split(",");
        View v = find(activity, arg.split("=", 2)[0]);
        if (v == null) return false;
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        System.out.println("   on a view of " + v.getWidth() + "x" + v.getHeight() + " at " + xy[0] + "," + xy[1] + " in its window");
        float x1 = xy[0] + Float.parseFloat(at[0]), y1 = xy[1] + Float.parseFloat(at[1]);
        float x2 = xy[0] + Float.parseFloat(at[2]), y2 = xy[1] + Float.parseFloat(at[3]);
        long down = android.os.SystemClock.uptimeMillis();
        for (int s = 0; s <= 11; s++) {
            float f = Math.min(s, 10) / 10f;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    s == 0 ? android.view.MotionEvent.ACTION_DOWN : s == 11 ? android.view.MotionEvent.ACTION_UP
                    : android.view.MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return true;
    }

    /**
     * The phone's permission checks: those refused since the screen on top came are what its app-settings page turns
     * on. (A shadow of ContextImpl takes the place of the one robolectric.properties names, so it extends that one.)
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class PermissionChecks extends ShadowReceiverOnce {
        static final Set<String> refused = ConcurrentHashMap.newKeySet();

        @Implementation
        @Override
        protected int checkPermission(String permission, int pid, int uid) {
            int result = super.checkPermission(permission, pid, uid);
            if (result != PackageManager.PERMISSION_GRANTED) refused.add(permission);
            return result;
        }
    }
}
