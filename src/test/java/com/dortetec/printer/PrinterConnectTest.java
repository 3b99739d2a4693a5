package com.dortetec.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.bluetooth.printer.BluetoothConnController;
import com.dortetec.controller.util.Global;
import com.dortetec.stubs.PrinterStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrinterConnectTest {

    private PrinterStandIn printer;

    @After
    public void tearDown() {
        if (printer != null) printer.stop();
    }

    @Test
    public void connectsAndAnswersAccessoryInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        printer = new PrinterStandIn(app);
        printer.start();
        final List<Intent> got = new ArrayList<>();
        IntentFilter f = new IntentFilter("ALERT_DEVICE_CONNECTED");
        f.addAction("GET_ACCESSARY_INFO_RESPONSE");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                got.add(i);
            }
        }, f, Context.RECEIVER_NOT_EXPORTED);
        Robolectric.buildService(BluetoothConnController.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent("CONNECT_REQUEST_ACTION").putExtra("device_address", PrinterStandIn.ADDRESS));
        waitFor(() -> got.size() == 1);
        assertTrue(BluetoothConn.isConnectedToPrinter());
        assertEquals(PrinterStandIn.ADDRESS, got.get(0).getStringExtra("device_address"));
        Global.printerStatus = 1;
        app.sendBroadcast(new Intent("ACTION_GET_ACCESSORY_INFO"));
        waitFor(() -> got.size() == 2);
        byte[] info = got.get(1).getByteArrayExtra("RECIEVED_BYTEDATA");
        assertEquals(0x15, info[6]);
        assertEquals(3, info[8]);
    }

    static void waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300 && !cond.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", cond.call());
    }
}
