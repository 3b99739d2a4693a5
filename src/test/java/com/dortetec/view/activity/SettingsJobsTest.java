/*
 * Tests settings navigation and app-wide jobs under Robolectric: each settings entry opening its
 * screen, the stored internet-use choice, the version check that runs when the network comes up,
 * the rating dialog after a print, and screenshot detection through the media store. Screens are
 * built with start, which sets up the activity and drains the main looper. Started intents are
 * read back from the shadow activity rather than launched. Shared preferences carry state between
 * steps and are asserted directly. tearDown puts back the statically set version status so it
 * cannot leak into the next test.
 */
package com.dortetec.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.copilot.core.Copilot;
import com.copilot.system.model.AppVersionStatusModel;
import com.copilot.system.model.AppVersionStatusModel.VersionStatus;
import com.copilot.system.model.enums.CheckAppVersionStatusError;
import com.copilot.core.network.interfaces.RequestListener;
import com.dortetec.R;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.util.AppConstant;
import com.dortetec.controller.util.Global;
import com.dortetec.stubs.MediaStoreStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The settings screen and its entries, internet use, app version check, rating dialog, screenshot watch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The dd/MM/yyyy form the app stores for declined dates, as the equality asserts below show.
     */
    private final String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

    @After
    public void tearDown() {
        // The version status is set statically on Copilot, so it is reset to Supported after each
        // test.
        Copilot.setAppVersionStatus(VersionStatus.Supported);
    }

    private static void idle() {
        // Runs every task due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() creates, starts and resumes the activity; the idle then runs what it posted.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void settingsEntriesOpenTheirScreens() {
        // The home screen's settings entry only starts an intent, and the settings screen is then
        // built from it.
        MainActivity home = start(MainActivity.class, new Intent(app, MainActivity.class));
        home.findViewById(R.id.settingTextView).performClick();
        Intent toSettings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), toSettings.getComponent().getClassName());
        SettingsActivity settings = start(SettingsActivity.class, toSettings);

        // Entries and screens are paired by index; terms comes last because the checks after the
        // loop read the last screen.
        int[] entries = {R.id.quickTipsTextView, R.id.printerSettingTextView, R.id.internetSettingTextView,
                R.id.firmwareUpdateTextView, R.id.cameraTextView, R.id.legalTextView, R.id.termsTextView};
        Class<?>[] screens = {QuickTipsActivity.class, DorteTecSettingActivity.class, InternetSetting.class,
                FirmwareNewUpdateActivity.class, SnapTouchCameraActivity.class, LegalActivity.class,
                TermsAndConditionActivity.class};
        Activity screen = null;
        for (int i = 0; i < entries.length; i++) {
            settings.findViewById(entries[i]).performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each screen is built from its intent; screen keeps the last one.
            screen = start(screens[i].asSubclass(Activity.class), next);
            // The camera screen is told it was opened from settings.
            if (screens[i] == SnapTouchCameraActivity.class) {
                assertEquals("SettingsActivity", next.getStringExtra("isFrom"));
            }
            if (screens[i] == FirmwareNewUpdateActivity.class) { // up to date: the printer's version shows
                assertTrue(screen.findViewById(R.id.versionTextView).isShown());
            }
        }
        // the terms open read only: no accept button, no pending-terms flag
        assertEquals(View.GONE, screen.findViewById(R.id.termsConditonButton).getVisibility());
        // Terms opened from settings leave this preference false.
        assertFalse(SharePreference.getBoolean(app, "IS_AGREE_TERM_CONDITION_NOT_CLICK"));

        settings.findViewById(R.id.linearLayoutBack).performClick();
        // Back finishes the settings screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void internetUseIsStoredAndRestored() {
        // the first run stores the default
        start(MainAnimationActivity.class, new Intent(app, MainAnimationActivity.class));
        // With the default stored by the animation screen, the cellular-and-wifi button starts
        // checked.
        InternetSetting screen = start(InternetSetting.class, new Intent(app, InternetSetting.class));
        assertTrue(((RadioButton) screen.findViewById(R.id.btn_cellular_wifi)).isChecked());

        screen.findViewById(R.id.btn_wifi).performClick();
        // Clicking a button stores its choice at once, before the screen is left.
        assertEquals("Wifi Only", SharePreference.getdata(app, AppConstant.INTERNET_DATA));
        // a cleared check saves nothing
        ((RadioGroup) screen.findViewById(R.id.radioGroup)).clearCheck();
        // clearCheck reports a change with no button checked, and the stored value must stay.
        assertEquals("Wifi Only", SharePreference.getdata(app, AppConstant.INTERNET_DATA));
        screen.findViewById(R.id.linearLayoutBack).performClick();
        assertTrue(screen.isFinishing());

        // A new screen reads the stored choice back.
        InternetSetting again = start(InternetSetting.class, new Intent(app, InternetSetting.class));
        assertTrue(((RadioButton) again.findViewById(R.id.btn_wifi)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.btn_cellular_wifi)).isChecked());
    }

    /** The network comes up: the receiver asks the SDK, whose answer arrives on its own thread. */
    private DialogFragment networkUp(Activity activity) throws InterruptedException {
        // The connectivity broadcast reaches the activity's receiver; idle runs it, which starts
        // the version check.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // the SDK answers calls in order: once a later call is answered, the check's answer is in
        final CountDownLatch answered = new CountDownLatch(1);
        // A second check made by the test; either answer, success or error, counts the latch down.
        Copilot.getInstance().Manage.CopilotConnect.App.checkAppVersionStatus().build()
                .execute(new RequestListener<AppVersionStatusModel, CheckAppVersionStatusError>() {
                    @Override
                    public void success(AppVersionStatusModel value) {
                        answered.countDown();
                    }

                    @Override
                    public void error(CheckAppVersionStatusError error) {
                        answered.countDown();
                    }
                });
        // Fails if no answer comes within 5 s; the idle after it runs the dialog work posted by
        // the first answer.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        idle();
        // Null when no update dialog was shown.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
    }

    private static void assertOpensStore(Activity activity) {
        // The next started activity views a store page for the app's package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("details?id=com.dortetec"));
    }

    @Test
    public void unsupportedVersionForcesTheUpdate() throws Exception {
        // NotSupported means the update cannot be skipped.
        Copilot.setAppVersionStatus(VersionStatus.NotSupported);
        // on the editor, whose own alert answers share the listener's method name
        File photo = new File(app.getCacheDir(), "photo.png");
        // A 40 x 60 PNG in the cache directory, so the editor has a real image for the extras
        // below.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ConstraintActivity screen = start(ConstraintActivity.class, new Intent(app, ConstraintActivity.class)
                .putExtra("IMAGE_PATH", photo.getPath()).putExtra("FILE_NAME", "photo.png")
                .putExtra("KEY_PRINT", "SINGLE_PRINT").putExtra("Social_id", "0"));
        DialogFragment dialog = networkUp(screen);
        // The forced dialog cannot be cancelled and hides its close button.
        assertNotNull(dialog);
        assertFalse(dialog.isCancelable());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.imageViewClose).getVisibility());
        // Its OK button opens the store and finishes the editor.
        dialog.getView().findViewById(R.id.buttonSelectAnotherPhotoOk).performClick();
        assertOpensStore(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void recommendedVersionAsksAtMostOnceADay() throws Exception {
        Copilot.setAppVersionStatus(VersionStatus.NewVersionRecommended);
        SettingsActivity screen = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        DialogFragment dialog = networkUp(screen);
        // A recommended update may be dismissed.
        assertTrue(dialog.isCancelable());
        dialog.getView().findViewById(R.id.imageViewClose).performClick();
        idle();
        // Closing stores today's date, and on that same day the dialog is not shown again.
        assertEquals(today, SharePreference.getdata(app, "APP_UPDATE_NO_DATE"));
        assertNull(networkUp(screen));

        // With an older stored date the dialog shows again; OK opens the store but leaves the
        // screen open.
        SharePreference.putdata(app, "APP_UPDATE_NO_DATE", "01/01/2000");
        networkUp(screen).getView().findViewById(R.id.buttonSelectAnotherPhotoOk).performClick();
        assertOpensStore(screen);
        assertFalse(screen.isFinishing());

        // offline: no check, and the screens are told
        SharePreference.putdata(app, "APP_UPDATE_NO_DATE", "");
        // With the stored date cleared, only the disconnected network keeps the dialog away.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.DISCONNECTED));
        assertNull(networkUp(screen));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent is the app's INTERNET_DICONNECTED action.
        assertEquals("INTERNET_DICONNECTED", sent.get(sent.size() - 1).getAction());
    }

    private Dialog printFinished(Activity screen) {
        // Clears recorded dialogs, so getLatestDialog returns null unless this broadcast opens
        // one.
        ShadowDialog.reset();
        screen.sendBroadcast(new Intent("ALERT_PRINT_FINISH"));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ratingIsAskedAfterAPrintUntilAnswered() {
        // A static flag, so it is set here rather than left from another test.
        Global.isPrintingMultiCopies = false;
        SettingsActivity screen = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        // declined: asked again on another day only
        ((AlertDialog) printFinished(screen)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Declining stores today's date and blocks the dialog for the rest of the day.
        assertEquals(today, SharePreference.getdata(app, "RATING_POPUP_CANCEL_DATE"));
        assertNull(printFinished(screen));
        SharePreference.putdata(app, "RATING_POPUP_CANCEL_DATE", "01/01/2000");
        // rated: the store opens, and it is never asked again
        ((AlertDialog) printFinished(screen)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Rating opens the market link, marks the rating as submitted, counts one print and
        // finishes the screen.
        assertEquals(Uri.parse("market://details?id=com.dortetec"), shadowOf(screen).getNextStartedActivity().getData());
        assertTrue(SharePreference.getBoolean(app, "ISRATINGSUBMITTED"));
        assertEquals(1, SharePreference.getInt(app, "PRINT_COUNT"));
        assertTrue(screen.isFinishing());
        // Even with an old decline date, a fresh settings screen is not asked again once a rating
        // is submitted.
        SharePreference.putdata(app, "RATING_POPUP_CANCEL_DATE", "01/01/2000");
        assertNull(printFinished(start(SettingsActivity.class, new Intent(app, SettingsActivity.class))));
    }

    @Test
    public void firstDeclineAfterSignUpEndsTheAsking() {
        Global.isPrintingMultiCopies = false;
        SharePreference.putBoolean(app, "IS_FIRST_TIME_PRINTER_OVERLAY", true); // set by sign-up / guest
        SettingsActivity screen = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        ((AlertDialog) printFinished(screen)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The first decline after sign-up counts the print and clears the flag; after that the
        // dialog stays away even with an old decline date.
        assertEquals(1, SharePreference.getInt(app, "PRINT_COUNT"));
        assertFalse(SharePreference.getBoolean(app, "IS_FIRST_TIME_PRINTER_OVERLAY"));
        SharePreference.putdata(app, "RATING_POPUP_CANCEL_DATE", "01/01/2000");
        assertNull(printFinished(screen));
    }

    private long added; // DATE_ADDED: the screenshot watch reads the newest row by it

    /**
     * Each row gets the next DATE_ADDED, starting from 0 on the new test instance JUnit makes per
     * test, so the last row saved is the newest.
     */
    private void saveImage(String name, String dir) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATA, "/storage/emulated/0/" + dir + "/" + name);
        // Pre-increment gives 1, 2, 3, and so on.
        values.put(MediaStore.Images.Media.DATE_ADDED, ++added);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Idle so the insert's change notification reaches any watcher.
        idle();
    }

    @Test
    public void screenshotIsNoticedWithStoragePermission() {
        MediaStoreStandIn.install();
        // Static, so it is cleared and only this test's screenshots can set it.
        MainActivity.resumeStatus = false;
        // without the storage permission nothing is watched
        start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        // The screen started before the grant does not react.
        saveImage("Screenshot_20240101-101010.png", "Pictures/Screenshots");
        assertFalse(MainActivity.resumeStatus);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The screen started after the grant is the one that watches.
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup();
        // A camera photo leaves the flag false.
        saveImage("IMG_20240101_101011.jpg", "DCIM/Camera");
        assertFalse(MainActivity.resumeStatus);
        // A file in the screenshots folder with a screenshot name sets it.
        saveImage("Screenshot_20240101-101012.png", "Pictures/Screenshots");
        assertTrue(MainActivity.resumeStatus);

        // a paused screen stops watching
        MainActivity.resumeStatus = false;
        // After pause, a new screenshot is not noticed.
        screen.pause();
        saveImage("Screenshot_20240101-101013.png", "Pictures/Screenshots");
        assertFalse(MainActivity.resumeStatus);
    }
}
