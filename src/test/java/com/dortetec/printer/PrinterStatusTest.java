/*
 * Drives a real MainActivity under Robolectric against a simulated printer held by PrinterRig, and
 * checks how the app reacts to what the printer reports. Each test makes its own rig for a
 * distinct printer address, builds the home screen, and waits for the rig to report ready before
 * changing the printer's state. Results are read back from the app's SQLite printer table, the
 * static connection fields, the dialogs shown and the analytics events logged. The rig is closed
 * after every test.
 */
package com.dortetec.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.TextView;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.core.Copilot;
import com.dortetec.R;
import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.controller.database.SQLiteHelper;
import com.dortetec.controller.util.Global;
import com.dortetec.customevents.CoverOpenAnalyticsEvent;
import com.dortetec.customevents.NoPaperAnalyticsEvent;
import com.dortetec.customevents.TransferCancelAnalyticsEvent;
import com.dortetec.view.activity.BaseActivity;
import com.dortetec.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Every screen (BaseActivity) follows the printer: connection, battery level, errors, disconnection. */
@RunWith(RobolectricTestRunner.class)
public class PrinterStatusTest {

    /**
     * Created inside each test, since every test names its own printer address.
     */
    private PrinterRig rig;

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void aScreenFollowsConnectionBatteryAndDisconnection() throws Exception {
        rig = new PrinterRig("0C:00:00:00:16:01");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing below may touch the printer before the rig reports the connection ready.
        rig.waitFor(rig::ready);

        // A raw battery value of 1 must end up stored as "20%" for this printer; the row is polled
        // because the query and the database write finish asynchronously.
        rig.printer.battery = 1;
        home.getPrinterBatteryStatus();
        rig.waitFor(() -> "20%".equals(stored("battery_level", "0C:00:00:00:16:01")));

        rig.printer.stop(); // switched off
        // Polled, because the app only notices the lost link after the printer stops; it must then
        // report no connection, status 0, and an empty main address.
        rig.waitFor(() -> !BaseActivity.isPrinterConnected() && Global.printerStatus == 0);
        assertEquals("", BluetoothConn.MainConnectedBluetoothDeviceAddress);
    }

    @Test
    public void aPrinterErrorShowsItsOwnPopupAndIsReported() throws Exception {
        rig = new PrinterRig("0C:00:00:00:16:02");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        rig.waitFor(rig::ready);

        // Each error ends with a tap on OK, so the previous popup is closed before the next error
        // is raised.
        rig.printer.reportError(BluetoothConn.ErrorCoverOpen);
        Dialog popup = popup(home.getString(R.string.fail_cover_open));
        assertEquals(R.drawable.ic_paper_tray_open, shadowOf(((ImageView) popup.findViewById(R.id.imageViewErrorImage)).getDrawable()).getCreatedFromResId());
        assertTrue(logged(CoverOpenAnalyticsEvent.class));
        popup.findViewById(R.id.buttonErrorOk).performClick();

        rig.printer.reportError(BluetoothConn.ErrorPaperEmpty);
        popup = popup(home.getString(R.string.str_paper_error));
        assertEquals(home.getString(R.string.str_paper_error_msg), ((TextView) popup.findViewById(R.id.textViewErrorDesc)).getText().toString());
        assertEquals(R.drawable.ic_out_of_paper, shadowOf(((ImageView) popup.findViewById(R.id.imageViewErrorImage)).getDrawable()).getCreatedFromResId());
        assertTrue(logged(NoPaperAnalyticsEvent.class));
        popup.findViewById(R.id.buttonErrorOk).performClick();

        rig.printer.reportError(BluetoothConn.ErrorCancel);
        popup = popup(home.getString(R.string.err_transfer_cancel));
        assertEquals(R.drawable.popup_somthing_went_wrong, shadowOf(((ImageView) popup.findViewById(R.id.imageViewErrorImage)).getDrawable()).getCreatedFromResId());
        assertTrue(logged(TransferCancelAnalyticsEvent.class));
    }

    /**
     * Waits until the newest dialog is showing with the given title and returns it; the title
     * check matters because just after an error the newest dialog can still be the previous popup.
     */
    private Dialog popup(String title) throws Exception {
        rig.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewErrorTitle)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * True when any logged event is an instance of the class, subclasses included, so the order
     * and number of other events do not matter.
     */
    private static boolean logged(Class<?> event) {
        for (AnalyticsEvent e : Copilot.getInstance().Report.getLoggedEvents()) if (event.isInstance(e)) return true;
        return false;
    }

    /**
     * Reads one column of the printer row for the MAC, with the MAC bound as a query argument;
     * returns null when no row matches, and try-with-resources closes the cursor.
     */
    private String stored(String column, String mac) {
        try (Cursor c = new SQLiteHelper(rig.app).getReadableDatabase()
                .rawQuery("SELECT " + column + " FROM printer WHERE mac = ?", new String[]{mac})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
