/*
 * Exercises onboarding's pager, the quick tips screens and the "don't have a printer" link under
 * Robolectric. setUp resets static flags in OnBoardWelcomeFragment and Global, installs
 * MediaStoreStandIn, enables the GPS provider and starts a PrinterStandIn; tearDown stops the
 * AndroidServices and the printer and clears Global fields, so no state carries into the next test
 * through statics. Screens are built with start(), and pager pages are found by their fragment tag
 * with page(). Permission prompts are answered with answer(). waitFor and pass repeat step(),
 * which runs the services, advances the main looper by 100 ms and sleeps 10 ms of real time so
 * background threads move forward.
 */
package com.dortetec.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.core.Copilot;
import com.dortetec.R;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.util.AppUrl;
import com.dortetec.controller.util.Global;
import com.dortetec.printer.AndroidServices;
import com.dortetec.stubs.MediaStoreStandIn;
import com.dortetec.stubs.PrinterStandIn;
import com.dortetec.view.fragment.OnBoardWelcomeFragment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Onboarding, quick tips, "don't have a printer". */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new printer for each test: created in setUp after the static resets and stopped in
     * tearDown.
     */
    private PrinterStandIn printer;
    /**
     * step() runs these services on every loop, and tearDown stops all of them.
     */
    private final AndroidServices services = new AndroidServices(app);

    @Before
    public void setUp() {
        // Static fields live on between tests in the same JVM, so they are set again before each
        // one.
        OnBoardWelcomeFragment.isfirst = true;
        Global.campermission1 = false;
        MediaStoreStandIn.install();
        // GPS is on by default. The printer-list test turns it off to reach the location prompt.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        printer = new PrinterStandIn(app);
        printer.start();
    }

    @After
    public void tearDown() {
        services.stopAll();
        printer.stop();
        // Global is static state shared by every screen, so it is cleared after each test.
        Global.printerStatus = 0;
        Global.forgroundActivity = "";
    }

    @Test
    public void onboardingConnectsThePrinterAndOpensTheNewestPhoto() throws Exception {
        photo("IMG_1.jpg");
        // Of the two rows inserted, the second is the photo the editor must receive.
        File newest = photo("IMG_2.jpg");
        SharePreference.putdata(app, "LOGIN_USER_NAME", "Sam Lee");
        // The "signup_screen" key is the one expected to store the two overlay flags asserted
        // next.
        OnBoardingActivity a = onboarding("signup_screen");
        assertTrue(SharePreference.getBoolean(app, "IS_SWIPE_OVERLAY"));
        assertTrue(SharePreference.getBoolean(app, "IS_FIRST_TIME_PRINT_OVERLAY"));
        ViewPager pager = a.findViewById(R.id.viewPager);

        // welcome: the stored name; location is asked, then the storage dialog leads to the storage request
        assertEquals("Sam Lee!", ((TextView) page(a, 0).findViewById(R.id.userNameTextView)).getText().toString());
        // Grants the location request that the welcome page makes first.
        answer(a, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonErrorOk).performClick();
        // Twenty steps, that is 2 s of looper time, before the storage request is checked.
        pass(2);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        answer(a, true);
        assertTrue(SharePreference.getBoolean(app, "IS_PHOTO_ACCESS"));

        // find my printer greets her by name too → the list: the printer is found, tapped and connected → load paper
        show(pager, 1);
        TextView name = page(a, 1).findViewById(R.id.userNameTextView);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Sam Lee!", name.getText().toString());
        page(a, 1).findViewById(R.id.findPrinterButton).performClick();
        // The find button jumps straight to the list on page 2.
        assertEquals(2, pager.getCurrentItem());
        RecyclerView list = page(a, 2).findViewById(R.id.printerRecyclerView);
        // Discovery runs off the main thread, so the first row appears only after some steps.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.printerButton).performClick();
        // Connecting is asynchronous, and the pager reaches page 3 only once the printer is
        // connected.
        waitFor(() -> pager.getCurrentItem() == 3);
        assertTrue(printer.isConnected());
        assertEquals("001122AABBCC", Global.macAddressToMap);

        // print my first picture → the editor with the newest photo; onboarding is done
        page(a, 3).findViewById(R.id.printMyFirstPicButton).performClick();
        Intent next = next(a);
        assertEquals(ConstraintActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("onboarding", next.getStringExtra("is_from"));
        assertTrue(a.isFinishing());
        // Finishing onboarding flips both preferences: onboarding done, first-time off.
        assertTrue(SharePreference.getBoolean(app, "KEY_PREF_FIRST_TIME_ONBOARDING"));
        assertFalse(SharePreference.getBoolean(app, "KEY_PREF_FIRST_TIME"));
        ConstraintActivity editor = start(ConstraintActivity.class, next);
        // imagePath is a private field, read by reflection. endsWith allows a scheme in front of
        // the path.
        assertTrue(ReflectionHelpers.getField(editor, "imagePath").toString().endsWith(newest.getPath()));
    }

    @Test
    public void backSkipHomeAndTheLastPagesAsTheCodeDoes() throws Exception {
        // Location and Bluetooth are granted up front, so only the camera and storage prompts
        // appear.
        shadowOf(app).grantPermissions(LOCATION);
        // back: page 0 leaves, pages 1-4 step back, from page 5 on nothing; search again goes to page 4
        OnBoardingActivity a = onboarding("login_screen");
        ViewPager pager = a.findViewById(R.id.viewPager);
        show(pager, 4);
        a.onBackPressed();
        // On page 4, back steps to page 3.
        assertEquals(3, pager.getCurrentItem());
        show(pager, 5);
        a.findViewById(R.id.backImageView).performClick();
        // From page 5 on, the back button leaves the page unchanged.
        assertEquals(5, pager.getCurrentItem());
        page(a, 5).findViewById(R.id.searchAgainButton).performClick();
        assertEquals(4, pager.getCurrentItem());

        // take a picture: camera denied for good → the camera dialog, whose button opens the app's settings
        show(pager, 6);
        page(a, 6).findViewById(R.id.takePictureButton).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Denying fills every result with -1, which is what leads to the camera dialog.
        answer(a, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonErrorOk).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(a).getAction());
        // camera, then storage allowed → the camera screen replaces the task
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        page(a, 6).findViewById(R.id.takePictureButton).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        answer(a, true);
        Intent camera = next(a);
        assertEquals(SnapTouchCameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("onBoarding", camera.getStringExtra("isFrom"));
        assertTrue(a.isFinishing());
        // Going to the camera does not mark onboarding as done.
        assertFalse(SharePreference.getBoolean(app, "KEY_PREF_FIRST_TIME_ONBOARDING"));

        // print my first picture with an empty gallery: a toast, onboarding stays
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a = onboarding("login_screen");
        pager = a.findViewById(R.id.viewPager);
        show(pager, 3);
        page(a, 3).findViewById(R.id.printMyFirstPicButton).performClick();
        assertEquals(app.getString(R.string.no_image_in_gallery), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // take me home: home, onboarding done
        page(a, 3).findViewById(R.id.takeMeToHomeButton).performClick();
        assertHome(a, "onBoarding");

        // skip on the welcome page: home, onboarding done, the skip logged; back on page 0 leaves
        a = onboarding("login_screen");
        // Taken before the skip, so the skip event sits at index events.
        int events = Copilot.getInstance().Report.getLoggedEvents().size();
        page(a, 0).findViewById(R.id.skipTextView).performClick();
        assertHome(a, null);
        AnalyticsEvent skip = Copilot.getInstance().Report.getLoggedEvents().get(events);
        assertEquals("tutorial_skip", skip.getName());
        // The welcome page at position 0 is logged as page "1".
        assertEquals("1", skip.getCustomParams().get("page"));
        a = onboarding("login_screen");
        // A fresh onboarding screen: back on page 0 finishes it.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void printerListAsksForLocationSearchesAgainAndWaitsForPairing() throws Exception {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(app).grantPermissions(LOCATION);
        // Out of range, the first search finds nothing.
        printer.setInRange(false);
        OnBoardingActivity a = onboarding("splash_screen");
        ViewPager pager = a.findViewById(R.id.viewPager);
        show(pager, 1);
        page(a, 1).findViewById(R.id.findPrinterButton).performClick();
        // location off: asked to turn it on; once on, the search runs and finds nothing in range
        android.app.AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Turn on location to find your printer.", shadowOf(gps).getMessage().toString());
        // Location is turned on before the alert is dismissed, so the search that follows can run.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.dismiss();
        View list = page(a, 2);
        TextView status = list.findViewById(R.id.couldntfindPrinterTextView);
        waitFor(() -> status.getText().toString().equals(app.getString(R.string.str_couldnt_find)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.instructionViewLinearlayout).getVisibility());
        TextView title = list.findViewById(R.id.textViewMainTitle);
        // The title stays empty while no printer is found.
        assertEquals("", title.getText().toString());

        // back in range: search again finds it; contact support writes to support
        printer.setInRange(true);
        list.findViewById(R.id.findPrintersearchAgainButton).performClick();
        RecyclerView rows = list.findViewById(R.id.printerRecyclerView);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals(app.getString(R.string.str_printer_found_text), title.getText().toString());
        list.findViewById(R.id.contactSupportTextView).performClick();
        Intent mail = next(a);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        // The chooser wraps a mailto intent addressed to the support string resource.
        assertEquals("mailto:" + app.getString(R.string.send_support_email),
                ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString());

        // a printer that pairs only after a while: the tap waits for the bond, then connects
        printer.setBonded(false);
        shadowOf(printer.device).setCreatedBond(false);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.printerButton).performClick();
        // After 3 s the pager is still on page 2, because no bond exists yet.
        pass(3);
        assertEquals(2, pager.getCurrentItem());
        printer.setBonded(true);
        waitFor(() -> pager.getCurrentItem() == 3);
        assertTrue(printer.isConnected());
    }

    @Test
    public void quickTipsReplayLoadPaperAndConnectMyPrinter() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        QuickTipsActivity tips = start(QuickTipsActivity.class, new Intent(app, QuickTipsActivity.class));
        // replay onboarding: "quick_tips" stores nothing, and skip only closes it
        tips.findViewById(R.id.welcomeLinearLayout).performClick();
        Intent replay = next(tips);
        // The replayed onboarding is started with this key.
        assertEquals("quick_tips", replay.getStringExtra("ONBOARDING_KEY"));
        OnBoardingActivity a = start(OnBoardingActivity.class, replay);
        // Unlike "signup_screen", this key stores no overlay flag.
        assertFalse(SharePreference.getBoolean(app, "IS_SWIPE_OVERLAY"));
        page(a, 0).findViewById(R.id.skipTextView).performClick();
        assertTrue(a.isFinishing());
        // Skip started nothing, and onboarding is not marked as done.
        assertEquals(null, next(a));
        assertFalse(SharePreference.getBoolean(app, "KEY_PREF_FIRST_TIME_ONBOARDING"));

        // load paper help: the animation shows; back closes it
        tips.findViewById(R.id.zinkPaperLinearLayout).performClick();
        // next(tips) is the load-paper screen that the tap started.
        LoadZinkPrinterActivity zink = start(LoadZinkPrinterActivity.class, next(tips));
        assertEquals(View.VISIBLE, zink.findViewById(R.id.gifImageView).getVisibility());
        zink.findViewById(R.id.backImageView).performClick();
        assertTrue(zink.isFinishing());

        // connect my printer: the help, then the search; the printer is tapped and connected; OK goes home
        tips.findViewById(R.id.connectPrinterLinearLayout).performClick();
        QuickTipsConnectMyPrinter help = start(QuickTipsConnectMyPrinter.class, next(tips));
        help.findViewById(R.id.findPrintersearchAgainButton).performClick();
        // The help screen's search button starts the connect screen.
        QuickTipsConnectivityActivity c = start(QuickTipsConnectivityActivity.class, next(help));
        RecyclerView rows = c.findViewById(R.id.printerRecyclerView);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.printerButton).performClick();
        waitFor(() -> c.findViewById(R.id.connectedLinearlayout).getVisibility() == View.VISIBLE);
        assertTrue(printer.isConnected());
        c.findViewById(R.id.okButton).performClick();
        // assertHome skips the onboarding-preference checks for QuickTipsConnectivityActivity.
        assertHome(c, null);
    }

    /** Quick tips' connect screen, on a printer whose pairing never starts: left meanwhile, it stops asking; else it gives up after 5000 checks 100 ms apart. */
    @Test
    public void quickTipsLeftOrGivingUpOnAPrinterThatNeverPairs() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        printer.setBonded(false);
        shadowOf(printer.device).setCreatedBond(false);
        // The controller is kept so the screen can be driven through pause, stop and destroy.
        ActivityController<QuickTipsConnectivityActivity> left = Robolectric.buildActivity(QuickTipsConnectivityActivity.class,
                new Intent(app, QuickTipsConnectivityActivity.class)).setup();
        tapThePrinter(left.get());
        left.get().onBackPressed();
        // The screen is torn down while the bond is still missing, and pass(1) then gives any
        // pending check a second to run.
        left.pause().stop().destroy();
        pass(1);

        QuickTipsConnectivityActivity c = start(QuickTipsConnectivityActivity.class, new Intent(app, QuickTipsConnectivityActivity.class));
        tapThePrinter(c);
        // 500 s of looper time covers the whole give-up period.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(500));
        assertTrue(c.isFinishing());
        assertFalse(printer.isConnected());
    }

    /** The camera dialog, rebuilt when the phone turns, still opens the app's settings. */
    @Test
    public void cameraDialogRebuiltOnRotationStillOpensTheSettings() {
        shadowOf(app).grantPermissions(LOCATION);
        // Built through a controller so that recreate() can rebuild it as a rotation would.
        ActivityController<OnBoardingActivity> screen = Robolectric.buildActivity(OnBoardingActivity.class,
                new Intent(app, OnBoardingActivity.class).putExtra("ONBOARDING_KEY", "login_screen")).setup();
        idle();
        show(screen.get().findViewById(R.id.viewPager), 6);
        page(screen.get(), 6).findViewById(R.id.takePictureButton).performClick();
        // The denial brings up the camera dialog before the rebuild.
        answer(screen.get(), false);
        // Destroys the activity and builds a new one. The fragment manager restores its fragments,
        // dialogs included.
        screen.recreate();
        idle();
        // Among all restored fragments, only the dialog titled with the camera-permission string
        // has its OK tapped.
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            if (d != null && app.getString(R.string.str_camera_permission_title).equals(
                    ((TextView) d.findViewById(R.id.textViewErrorTitle)).getText().toString())) {
                d.findViewById(R.id.buttonErrorOk).performClick();
            }
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(screen.get()).getAction());
    }

    @Test
    public void dontHavePrinterOpensTheShopPageOnlineAndThePopupOffline() {
        OnBoardingActivity a = onboarding("signup_screen");
        show(a.findViewById(R.id.viewPager), 1);
        page(a, 1).findViewById(R.id.clickHereTextView).performClick();
        Intent shop = next(a);
        // The shop link is passed to BuyPaperActivity as the BUY_PAPER_LINK extra.
        assertEquals(AppUrl.DONT_HAVE_PRINTER_URL, shop.getStringExtra("BUY_PAPER_LINK"));
        BuyPaperActivity web = start(BuyPaperActivity.class, shop);
        assertEquals(AppUrl.DONT_HAVE_PRINTER_URL, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // Global.alertShowingErrorCode is static, so the value set before the offline tap
        // overrides whatever earlier code left in it.
        Global.alertShowingErrorCode = -1;
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        page(a, 1).findViewById(R.id.clickHereTextView).performClick();
        // Offline, no screen starts and the no-network dialog shows instead.
        assertEquals(null, next(a));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.textViewErrorTitle);
        assertEquals(app.getString(R.string.new_no_network), title.getText().toString());
    }

    // ---- helpers ----

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};

    /** Onboarding as its callers start it. */
    private OnBoardingActivity onboarding(String key) {
        return start(OnBoardingActivity.class, new Intent(app, OnBoardingActivity.class).putExtra("ONBOARDING_KEY", key));
    }

    /** The user swipes to a page. */
    private static void show(ViewPager pager, int position) {
        pager.setCurrentItem(position);
        // Idling lets the adapter attach the page's fragment before page() looks it up.
        idle();
    }

    /** The next screen the activity started (the system's permission dialogs aside). */
    private static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Robolectric records each permission request as a started REQUEST_PERMISSIONS intent.
        // These are skipped, and null is returned when nothing else was started.
        while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
            i = shadowOf(a).getNextStartedActivity();
        }
        return i;
    }

    /** The screen went home with the given isFrom, and onboarding is stored as done. */
    private void assertHome(Activity a, String isFrom) {
        Intent home = next(a);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // A null isFrom means the home intent carries no such extra.
        assertEquals(isFrom, home.getStringExtra("isFrom"));
        assertTrue(a.isFinishing());
        if (!(a instanceof QuickTipsConnectivityActivity)) {
            assertTrue(SharePreference.getBoolean(app, "KEY_PREF_FIRST_TIME_ONBOARDING"));
            assertFalse(SharePreference.getBoolean(app, "KEY_PREF_FIRST_TIME"));
        }
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, then pending looper tasks
        // run.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the onboarding page at position. */
    private static View page(OnBoardingActivity a, int position) {
        // The tag has the form "android:switcher:<view id>:<position>", and only pages the adapter
        // has already created are found.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        return f.getView();
    }

    /** The user taps the first printer of the connect screen's list. */
    private void tapThePrinter(QuickTipsConnectivityActivity c) throws Exception {
        RecyclerView rows = c.findViewById(R.id.printerRecyclerView);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.printerButton).performClick();
        // One second of steps lets the tap's connection attempt start.
        pass(1);
    }

    /** The user answers the last permission request in the system's dialog. */
    private void answer(Activity a, boolean grant) {
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // Left all zero, which means granted. On denial every entry becomes -1.
        int[] results = new int[asked.length];
        if (grant) {
            shadowOf(app).grantPermissions(asked);
        } else {
            shadowOf(app).denyPermissions(asked);
            Arrays.fill(results, -1);
        }
        // Delivered in the same form as a reply from the system's permission controller, so the
        // activity's permission callback receives the names and results.
        shadowOf(a).receiveResult(new Intent("android.content.pm.action.REQUEST_PERMISSIONS")
                        .setPackage("org.robolectric.permissioncontroller"), Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Runs the callback and whatever it posts, such as a follow-up dialog.
        idle();
    }

    /** Lets time pass on the main looper (the app's and printer's threads and the services it starts run) until cond holds. */
    private void waitFor(Callable<Boolean> cond) throws Exception {
        // Up to 1000 steps: 100 s of looper time and at least 10 s of real time.
        for (int i = 0; i < 1000 && !cond.call(); i++) {
            step();
        }
        // Checks once more, so a timeout fails with "timed out".
        assertTrue("timed out", cond.call());
    }

    private void pass(int seconds) throws Exception {
        // Ten steps per second, for example pass(3) gives 30 steps and 3 s of looper time.
        for (int i = 0; i < seconds * 10; i++) {
            step();
        }
    }

    private void step() throws Exception {
        // The services run first, then the looper's clock moves, then the real sleep lets
        // background threads progress.
        services.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
    }

    private File photo(String name) throws Exception {
        File f = new File(app.getExternalFilesDir(null), name);
        // The file is left empty. Only its path, registered in the DATA column, is used.
        f.createNewFile();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, f.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return f;
    }
}
