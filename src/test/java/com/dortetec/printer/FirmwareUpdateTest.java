/*
 * Walks the firmware update flow from MainActivity against a local BackendServer that serves the
 * .bin files placed in a temporary folder, and a PrinterRig printer whose firmware and BT versions
 * the app reads on connecting. Screens are chained by hand: next asserts which activity was
 * started and builds it with the same intent, and started skips intents that have no component.
 * The static flags in Global and BluetoothConnController are reset before each test, and the
 * backend and rig are shut down after it. The blank-firmware tests follow the user-details form
 * instead, which is posted to the backend or mailed when offline.
 */
package com.dortetec.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.dortetec.R;
import com.dortetec.bluetooth.printer.BluetoothConnController;
import com.dortetec.controller.util.Global;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.stubs.BackendServer;
import com.dortetec.view.activity.BaseActivity;
import com.dortetec.view.activity.FirmwareCantSeePrinterActivity;
import com.dortetec.view.activity.FirmwareCheckInternetActivity;
import com.dortetec.view.activity.FirmwareFailedActivity;
import com.dortetec.view.activity.FirmwareLowBatteryActivity;
import com.dortetec.view.activity.FirmwareNewUpdateActivity;
import com.dortetec.view.activity.FirmwareProgressUpdateActivity;
import com.dortetec.view.activity.FirmwareUpdateCompleteActivity;
import com.dortetec.view.activity.FirmwareUpdateHeadsUpActivity;
import com.dortetec.view.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** On connecting, a newer firmware on the backend is offered, its files downloaded and sent to the printer. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    /**
     * Holds the firmware files for one test; JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final BackendServer backend = new BackendServer();
    private PrinterRig rig;

    /**
     * These statics keep their values across tests in the same process, so each test starts with
     * no check done, no upgrade running and no cancel.
     */
    @Before
    public void setUp() throws Exception {
        Global.isFwUpgradeCheck = false;
        Global.isUpgrateProcessStart = false;
        Global.firmwareUpgradeDialogShown = false;
        BluetoothConnController.isUpgradeCancel = false;
        backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
        // rig is still null when a test fails before creating it.
        if (rig != null) rig.close();
    }

    /**
     * Deterministic content: byte i is the low 8 bits of i*seed. With seed 7 this gives 0, 7, 14,
     * and at i=37 the product 259 wraps to 3.
     */
    static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i * seed);
        return b;
    }

    @Test
    public void newerFirmwareIsOfferedDownloadedAndSent() throws Exception {
        // 8192 bytes is exactly two 4096-byte chunks, and 5000 is one full chunk plus 904 bytes;
        // the progress steps checked below come from these sizes.
        byte[] fw = bytes(8192, 7), bt = bytes(5000, 3);
        Files.write(tmp.newFile("fw_1.19.0.bin").toPath(), fw);
        Files.write(tmp.newFile("bt_103.bin").toPath(), bt);
        backend.setFirmwareDir(tmp.getRoot());
        rig = new PrinterRig("0C:00:00:00:21:01"); // firmware 1.18.0, BT 102

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The offer arrives as a popup once the app has compared the printer's versions with the
        // backend after connecting.
        rig.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.str_firmware_update_available), text(popup.findViewById(R.id.textViewErrorTitle)));
        popup.findViewById(R.id.buttonErrorOk).performClick();

        Activity versions = next(home, FirmwareNewUpdateActivity.class);
        // The offered versions match the file names fw_1.19.0.bin and bt_103.bin.
        assertEquals("FW " + home.getString(R.string.version) + " 1.19.0\nBT " + home.getString(R.string.version) + " 103",
                text(versions.findViewById(R.id.versionTextView)));
        versions.findViewById(R.id.updateButtonTextView).performClick();

        Activity headsUp = next(versions, FirmwareUpdateHeadsUpActivity.class);
        View update = headsUp.findViewById(R.id.updateButtonButton);
        View ready = headsUp.findViewById(R.id.headsUpLinearlayout); // hidden while the files download
        rig.waitFor(() -> ready.getVisibility() == View.VISIBLE && update.getVisibility() == View.VISIBLE);
        // Downloads land in the app's external Documents folder under CLASSIC, byte for byte as
        // served.
        File dir = new File(headsUp.getExternalFilesDir("Documents"), "CLASSIC");
        assertArrayEquals(fw, Files.readAllBytes(new File(dir, "fw_1.19.0.bin").toPath()));
        assertArrayEquals(bt, Files.readAllBytes(new File(dir, "bt_103.bin").toPath()));
        update.performClick();
        Activity progress = next(headsUp, FirmwareProgressUpdateActivity.class);
        // The progress screen starts the done screen once the whole transfer is over, so waiting
        // for it covers both files.
        rig.waitFor(() -> started(progress) != null);
        Activity done = next(progress, FirmwareUpdateCompleteActivity.class);
        // FW then BT (type 4), each announced by its header and streamed whole; progress per 4 KB chunk sent
        int at = rig.printer.requests.indexOf(0x0206);
        assertEquals(Arrays.asList(0x0206, 0x0200, 0x0202), rig.printer.requests.subList(at, at + 3));
        assertArrayEquals(fw, rig.printer.firmware.get(0));
        assertArrayEquals(bt, rig.printer.firmware.get(1));
        List<Float> steps = new ArrayList<>();
        for (Intent i : shadowOf(rig.app).getBroadcastIntents())
            if (i.getAction().equals("FIRMWARE_UPDATE_PROGRESS")) steps.add(i.getFloatExtra("FIRMWARE_UPDATE_STATUS", -1));
        // Worked numbers: the 8192-byte FW sends 4096 and then 8192 bytes, giving 50 and 100. The
        // BT file's first 4096 of 5000 bytes gives 81.92.
        assertEquals(Arrays.asList(50f, 100f, 4096f / 5000 * 100), steps);
        // The available-update flag is cleared once the update completes.
        assertFalse(SharePreference.getBoolean(done, "ISFWAVAILABlE"));
        done.findViewById(R.id.doneButton).performClick();
        assertEquals(MainActivity.class.getName(), started(done).getComponent().getClassName());
    }

    /** The firmware update's other ends: a low battery, no internet, the printer refusing the update, the printer not seen. */
    @Test
    public void updateStopsOnLowBatteryNoInternetRefusalAndNoPrinter() throws Exception {
        Files.write(tmp.newFile("fw_1.19.0.bin").toPath(), bytes(5000, 7));
        Files.write(tmp.newFile("bt_102.bin").toPath(), bytes(10, 3)); // the app reads a BT version too
        backend.setFirmwareDir(tmp.getRoot());
        rig = new PrinterRig("0C:00:00:00:21:02");
        rig.printer.battery = 0; // 5 %
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        rig.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonErrorOk).performClick();
        // The intent started by the popup's OK is kept and reused below to rebuild the versions
        // screen in three different states.
        Intent toVersions = started(home);
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, opening the versions screen goes straight to the check-internet
        // screen; the saved network info is restored afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity offline = Robolectric.buildActivity(FirmwareNewUpdateActivity.class, toVersions).setup().get();
        assertEquals(FirmwareCheckInternetActivity.class.getName(), started(offline).getComponent().getClassName());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Clears the recorded starts so the checks below see only what the next screen starts.
        shadowOf(home).clearNextStartedActivities();

        Activity versions = Robolectric.buildActivity(FirmwareNewUpdateActivity.class, toVersions).setup().get();
        versions.findViewById(R.id.updateButtonTextView).performClick();
        Activity headsUp = next(versions, FirmwareUpdateHeadsUpActivity.class);
        View update = headsUp.findViewById(R.id.updateButtonButton);
        // The update button only shows once the files have downloaded; pressing it at 5 % battery
        // leads to the low-battery screen instead of progress.
        rig.waitFor(() -> update.getVisibility() == View.VISIBLE);
        update.performClick();
        assertEquals(FirmwareLowBatteryActivity.class.getName(), started(headsUp).getComponent().getClassName());
        shadowOf(home).clearNextStartedActivities();

        rig.printer.setError(8); // battery low: the printer cancels the update
        // With the printer's error set, the progress screen ends on the failed screen and nothing
        // is sent.
        Activity progress = Robolectric.buildActivity(FirmwareProgressUpdateActivity.class).setup().get(); // as heads-up starts it
        rig.waitFor(() -> started(progress) != null);
        assertEquals(FirmwareFailedActivity.class.getName(), started(progress).getComponent().getClassName());
        assertTrue(rig.printer.firmware.isEmpty());

        rig.printer.stop();
        // Stopping the printer drops the link, and the update button then leads to the
        // can't-see-printer screen.
        rig.waitFor(() -> !BaseActivity.isPrinterConnected());
        Activity unseen = Robolectric.buildActivity(FirmwareNewUpdateActivity.class, toVersions).setup().get();
        unseen.findViewById(R.id.updateButtonTextView).performClick();
        assertEquals(FirmwareCantSeePrinterActivity.class.getName(), started(unseen).getComponent().getClassName());
    }

    /** A firmware file the backend offers but no longer serves ends on the failed screen, not on the progress view. */
    @Test
    public void failedDownloadShowsTheFailedScreen() throws Exception {
        File offered = tmp.newFile("fw_1.19.0.bin");
        Files.write(offered.toPath(), bytes(5000, 7));
        Files.write(tmp.newFile("bt_102.bin").toPath(), bytes(10, 3)); // the app reads a BT version too
        backend.setFirmwareDir(tmp.getRoot());
        rig = new PrinterRig("0C:00:00:00:21:03");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        rig.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonErrorOk).performClick();
        // The file is deleted after the offer was made, so the version check saw it but the
        // download cannot fetch it.
        assertTrue(offered.delete()); // the download now gets a 404

        Activity versions = next(home, FirmwareNewUpdateActivity.class);
        versions.findViewById(R.id.updateButtonTextView).performClick();
        Activity headsUp = next(versions, FirmwareUpdateHeadsUpActivity.class);
        rig.waitFor(() -> started(headsUp) != null);
        assertEquals(FirmwareFailedActivity.class.getName(), started(headsUp).getComponent().getClassName());
        // Heads-up closes itself when it hands over to the failed screen.
        assertTrue(headsUp.isFinishing());
    }

    /** A printer with blank firmware (0.0.0) asks for the user's details, refuses an invalid e-mail and posts them. */
    @Test
    public void blankFirmwareAsksForTheUsersDetails() throws Exception {
        MainActivity home = blankFirmwareForm("0C:00:00:00:22:01");
        Dialog form = ShadowDialog.getLatestDialog();
        // The last value has no top-level domain, which the form rejects: the e-mail error shows
        // and nothing is posted.
        String[] values = {"Ada", "Lovelace", "1 Main St", "London", "Greater London", "UK", "N1 9GU", "ada@example"};
        // Fills the fields in FORM order, so values must stay in step with FORM.
        for (int i = 0; i < FORM.length; i++) ((TextView) form.findViewById(FORM[i])).setText(values[i]);
        form.findViewById(R.id.buttonSubmit).performClick();
        rig.pass(1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.textViewEmailError).getVisibility());
        assertTrue(backend.userDetails().isEmpty());

        ((TextView) form.findViewById(R.id.editTextEmail)).setText("ada@example.com");
        form.findViewById(R.id.buttonSubmit).performClick();
        rig.waitFor(() -> !backend.userDetails().isEmpty() // past the progress dialog shown while posting
                && ShadowDialog.getLatestDialog().findViewById(R.id.textViewErrorTitle) != null);
        // The backend keeps each posted form as JSON, with keys such as email_id and zip_code.
        assertEquals("ada@example.com", backend.userDetails().get(0).get("email_id").getAsString());
        assertEquals("N1 9GU", backend.userDetails().get(0).get("zip_code").getAsString());
        assertEquals(home.getString(R.string.str_thank_you_for_your_time),
                text(ShadowDialog.getLatestDialog().findViewById(R.id.textViewErrorTitle)));
        // The sent flag is now set, and blankFirmwareForm resets it so that the form appears again
        // in the next test.
        assertTrue(SharePreference.getBoolean(home, "IS_USER_DEAILS_SEND"));
    }

    /** Offline, the user's details go into the mail the code builds instead. */
    @Test
    public void blankFirmwareDetailsGoByMailWhenOffline() throws Exception {
        MainActivity home = blankFirmwareForm("0C:00:00:00:22:02");
        Dialog form = ShadowDialog.getLatestDialog();
        // Every field gets Bo except the e-mail, which needs a valid address to pass the check.
        for (int id : FORM) ((TextView) form.findViewById(id)).setText(id == R.id.editTextEmail ? "bo@example.com" : "Bo");
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        form.findViewById(R.id.buttonSubmit).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        while (mail != null && !Intent.ACTION_SEND.equals(mail.getAction())) mail = shadowOf(home).getNextStartedActivity();
        assertTrue(mail != null);
        assertEquals("support@printer-app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("bo@example.com"));
        // Nothing reaches the backend while offline.
        assertTrue(backend.userDetails().isEmpty());
    }

    /** The user-details form's fields, in the form's order. */
    private static final int[] FORM = {R.id.editTextFirstName, R.id.editTextLastName, R.id.editTextAddress,
            R.id.editTextCity, R.id.editTextState, R.id.editTextCountry, R.id.editTextCode, R.id.editTextEmail};

    /** Home with a printer on blank firmware (0.0.0), whose popup's OK has opened the user-details form. */
    private MainActivity blankFirmwareForm(String address) throws Exception {
        // Cleared first, so a flag left set by an earlier test cannot affect whether the form is
        // shown.
        SharePreference.putBoolean(RuntimeEnvironment.getApplication(), "IS_USER_DEAILS_SEND", false);
        rig = new PrinterRig(address);
        // Firmware 0.0.0 makes the app open the details popup instead of the update offer.
        rig.printer.fwVersion = new byte[]{0, 0, 0};
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        rig.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // This popup is confirmed with buttonOk, unlike the update popup, which uses
        // buttonErrorOk.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        rig.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.buttonSubmit) != null);
        return home;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The next screen started from an activity, past the system's permission requests. */
    static Intent started(Activity from) {
        Intent i = shadowOf(from).peekNextStartedActivity();
        // Consumes queued intents that have no component, and only peeks at the intent it returns,
        // so next can still take it.
        while (i != null && i.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
            i = shadowOf(from).peekNextStartedActivity();
        }
        return i;
    }

    /** Checks that from started cls next, and builds it as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = started(from);
        assertTrue("nothing started from " + from, i != null);
        // Consumes the intent so the next started() call on this activity sees the following
        // start.
        shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Built with the same intent so extras passed between screens reach the new screen.
        return Robolectric.buildActivity(cls, i).setup().get();
    }
}
