/*
 * Checks MainActivity's background auto-connect through a PrinterRig. With Bluetooth access on and
 * a bonded printer in range, opening home alone ends connected, and the phone's name is sent to
 * the printer. The second test walks the gates in order: no search at all without the IS_BT_ACCESS
 * preference, repeated discovery rounds that leave an unbonded printer unconnected, and
 * FindDeviceActivity holding off the connection until home resumes.
 */
package com.dortetec.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.util.Global;
import com.dortetec.view.activity.BaseActivity;
import com.dortetec.view.activity.FindDeviceActivity;
import com.dortetec.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home screen starts the background search, which connects the bonded printer in range. */
@RunWith(RobolectricTestRunner.class)
public class AutoConnectTest {

    private PrinterRig rig;

    @After
    public void tearDown() {
        // Runs after every test so the printer's socket, the services and the static connection
        // state don't carry into the next test.
        rig.close();
    }

    @Test
    public void homeConnectsTheBondedPrinterInTheBackground() throws Exception {
        rig = new PrinterRig("0C:00:00:00:15:01");
        Robolectric.buildActivity(MainActivity.class).setup();
        rig.waitFor(rig::ready);
        // printerStatus is 1 once connected here, and it stays 0 below while the printer is left
        // alone.
        assertEquals(1, Global.printerStatus);
        assertEquals("0C:00:00:00:15:01", BluetoothConn.MainConnectedBluetoothDeviceAddress);
        assertEquals(BluetoothConn.DeviceName, rig.printer.phoneName);
    }

    @Test
    public void onlyABondedPrinterIsConnectedWithBluetoothAccessAndOutsideTheFindScreen() throws Exception {
        rig = new PrinterRig("0C:00:00:00:15:02");
        SharePreference.putBoolean(rig.app, "IS_BT_ACCESS", false);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        rig.pass(10);
        assertEquals(0, rig.broadcasts(BluetoothDevice.ACTION_FOUND)); // no search at all

        SharePreference.putBoolean(rig.app, "IS_BT_ACCESS", true);
        rig.printer.setBonded(false);
        // Restarting home is what starts the search again now that access is on.
        home.pause().stop().start().resume();
        // the search goes on round after round and finds the printer, but leaves it alone
        rig.waitFor(() -> rig.broadcasts(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) >= 2);
        assertTrue(rig.broadcasts(BluetoothDevice.ACTION_FOUND) >= 2);
        assertFalse(rig.printer.isConnected());
        assertEquals(0, Global.printerStatus);

        // the find-printer screen holds it off; once the user is back, the printer paired meanwhile is connected
        home.pause();
        ActivityController<FindDeviceActivity> find = Robolectric.buildActivity(FindDeviceActivity.class).setup();
        // Home is stopped only after the find screen is set up, following Android's order of
        // lifecycle calls when one activity covers another.
        home.stop();
        rig.printer.setBonded(true);
        rig.pass(3);
        assertFalse(rig.printer.isConnected());
        find.pause();
        home.restart().start().resume();
        find.stop().destroy();
        rig.waitFor(BaseActivity::isPrinterConnected);
        assertTrue(rig.printer.isConnected());
    }
}
