package com.dortetec.printer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.dortetec.bluetooth.receivers.BtAutoConnect;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.util.Global;
import com.dortetec.view.activity.BaseActivity;
import com.dortetec.stubs.PrinterStandIn;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A phone with Bluetooth, location and their permissions on, the printer stand-in switched on, and the app's services run. */
class PrinterRig {

    final Application app = RuntimeEnvironment.getApplication();
    final AndroidServices services = new AndroidServices(app);
    final PrinterStandIn printer;

    PrinterRig(String address) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SharePreference.putBoolean(app, "IS_BT_ACCESS", true);
        printer = new PrinterStandIn(app, address);
        printer.start();
    }

    /** Lets time pass on the main looper in 100 ms steps (and the socket threads run) until cond holds, for up to 30 s. */
    void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!cond.call() && System.currentTimeMillis() < end) step();
        assertTrue("timed out", cond.call());
    }

    /** Connected, and done with what the app sends on connecting (the phone's name is the last of it). */
    boolean ready() {
        return BaseActivity.isPrinterConnected() && printer.phoneName != null;
    }

    void pass(int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) step();
    }

    private void step() throws Exception {
        services.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(5);
    }

    int broadcasts(String action) {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) n++;
        return n;
    }

    /** Switches everything off and forgets what the app's process would lose with it. */
    void close() {
        services.stopAll();
        printer.stop();
        Global.printerStatus = 0;
        Global.forgroundActivity = "";
        BtAutoConnect.lastConnectedDevice = null;
        ReflectionHelpers.setStaticField(BtAutoConnect.class, "BTAdapter", null); // this test's adapter
    }
}
