/*
 * Background service that watches Bluetooth broadcasts and asks for a connection to a bonded
 * imaging device whose name matches a fixed string. onCreate registers an inner receiver for
 * discovery, device-found, link and adapter-state events. The static startDeviceScanning starts
 * discovery, and the receiver restarts it each time it finishes while nothing is connected. When a
 * matching device is found, connectDevice sets Global.printerStatus to 4, records the device and
 * broadcasts CONNECT_REQUEST_ACTION with its address for another component to act on. The adapter
 * and lastConnectedDevice are static and shared with callers of the static methods, and
 * Global.printerStatus gates both scanning and connecting.
 */
package com.dortetec.bluetooth.receivers;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.bluetooth.printer.BluetoothSocketConfig;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.util.AppConstant;
import com.dortetec.controller.util.Global;
import com.dortetec.controller.util.GpsUtils;
import com.dortetec.view.activity.BaseActivity;

public class BtAutoConnect extends Service {


    static String TAG = BtAutoConnect.class.getSimpleName();
    /**
     * Set when a connect request is sent and cleared in this class only by onTaskRemoved; while it
     * is set, found devices are not auto-connected.
     */
    public static BluetoothDevice lastConnectedDevice;
    public Context context = this;
    /**
     * Static so the static scanning methods can use it without an instance; startDeviceScanning
     * fetches it lazily if the service has not been created yet.
     */
    private static BluetoothAdapter BTAdapter;
    private ImpulseBroadcastReceiver mReceiver;
    /**
     * Never changed in this class, so onStartCommand returns START_NOT_STICKY and the system does
     * not recreate the service after killing it.
     */
    private boolean startSticky = false;

    public BtAutoConnect() {
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand: BtAutoConnect");
        return startSticky ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e(TAG, "onCreate: BtAutoConnect");

        BTAdapter = BluetoothAdapter.getDefaultAdapter();
        mReceiver = new ImpulseBroadcastReceiver();

        IntentFilter bfilter = new IntentFilter();
        bfilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        bfilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        bfilter.addAction(BluetoothDevice.ACTION_FOUND);
        bfilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        bfilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        bfilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        bfilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        try {
            // A failed registration is only logged, and the service then keeps running without
            // receiving any Bluetooth events.
            this.registerReceiver(mReceiver, bfilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e(TAG, "onTaskRemoved: BtAutoConnect");
        // Resetting the status to 0 lets a later startDeviceScanning pass its check again, and
        // clearing lastConnectedDevice re-enables auto-connect.
        lastConnectedDevice = null;
        Global.printerStatus = 0;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e(TAG, "onDestroy: BtAutoConnect destroyed ");

        try {
            // Discovery is cancelled so the adapter stops scanning once no receiver is left to
            // handle its results.
            BtAutoConnect.cancelDeviceScanning();

            if (mReceiver != null)
                this.unregisterReceiver(mReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void startDeviceScanning(Context mContext) {
        Log.e(TAG, "startDeviceScanning");
        try {

            if (BTAdapter == null) {
                BTAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            // Scanning goes ahead only when the stored IS_BT_ACCESS flag is true, the adapter is
            // idle and printerStatus is 0. From Android 10 (Q), location matters. If it is off and
            // fine location is granted, checkGpsStatus asks for GPS and starts discovery from its
            // callback. If it is on, discovery starts at once. If it is off and permission is
            // missing, nothing happens.
            if (SharePreference.getBoolean(mContext, "IS_BT_ACCESS")) {
                if (BTAdapter != null && !BTAdapter.isDiscovering()) {
                    if (Global.printerStatus == 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (!GpsUtils.checkGpsState(mContext) && checkRequestPermission()) {
                                AppConstant.IS_GPS_CHECKED = true;
                                checkGpsStatus(mContext);
                            } else if (GpsUtils.checkGpsState(mContext)) {
                                AppConstant.IS_GPS_POPUP_HANDLE = true;
                                BTAdapter.startDiscovery();
                            }
                        } else {
                            BTAdapter.startDiscovery();
                        }
                    }
                }
            }
        } catch (NullPointerException e) {

        }
    }


    //method to check permission at runtime
    private static boolean checkRequestPermission() {
        // Checks against Global.mGlobalContext, not the context passed to startDeviceScanning.
        return ActivityCompat.checkSelfPermission(Global.mGlobalContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    public static void cancelDeviceScanning() {
        if (BTAdapter != null) {
            BTAdapter.cancelDiscovery();
        }
    }

    /**
     * An inner, non-static class, so it can call connectDevice on the owning service instance.
     */
    private class ImpulseBroadcastReceiver extends BroadcastReceiver {
        private final String LOG_TAG = ImpulseBroadcastReceiver.class.getSimpleName();

        ImpulseBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.d(TAG, action);

            if (TextUtils.equals(action, BluetoothDevice.ACTION_FOUND)) {
                Log.d(TAG, "ImpulseBroadcastReceiver: onReceive: BluetoothDevice.ACTION_FOUND");
                try {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Log.d(TAG, "ImpulseBroadcastReceiver: onReceive: ACTION_FOUND: " + device.getName());

                    // 1536 is the imaging major device class
                    if (device.getBluetoothClass().getMajorDeviceClass() == 1536) {
                        Log.d(TAG, "ImpulseBroadcastReceiver: onReceive: Imaging Device: ");
                        try {
                            // Devices with no usable name are logged and skipped, and a non-empty
                            // name must contain the fixed string to go on.
                            if ((device.getName() != null) && (!device.getName().trim().isEmpty())) {
                                if (device.getName().contains("Kodak Classic")) {
                                    int state = device.getBondState();

                                    try {
                                        // Auto-connect needs all of these: no open socket in
                                        // BluetoothSocketConfig, a bonded device, no
                                        // lastConnectedDevice, printerStatus other than 4, and
                                        // BaseActivity reporting no printer. Discovery is
                                        // cancelled as soon as the first four hold, even if the
                                        // last check then stops the connect.
                                        if (BluetoothSocketConfig.getInstance().getConnectedSocketList().size() <= 0) {
                                            if ((state == BluetoothDevice.BOND_BONDED) && (BtAutoConnect.lastConnectedDevice == null) && (Global.printerStatus != 4)) {
                                                BtAutoConnect.cancelDeviceScanning();
                                                if (!BaseActivity.isPrinterConnected()) {
                                                    BtAutoConnect.this.connectDevice(device);
                                                }
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Log.d(TAG, "onReceive: " + device.getAddress() + " has not name");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (TextUtils.equals(action, BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                Log.e(TAG, "onReceive: Discovery Finished, start it again: " + "BluetoothConn.isConnectedToPrinter() = " + BluetoothConn.isConnectedToPrinter() + "  Global.printerStatus = " + Global.printerStatus);

                // Restarting on each DISCOVERY_FINISHED keeps discovery looping for as long as
                // printerStatus is 0 and no printer is connected.
                if (BTAdapter != null && !BTAdapter.isDiscovering() && Global.printerStatus == 0 && !BluetoothConn.isConnectedToPrinter() && Global.printerStatus != 4) {
                    BTAdapter.startDiscovery();
                }
            } else if (TextUtils.equals(action, BluetoothDevice.ACTION_ACL_CONNECTED)) {
                Log.e(TAG, "onReceive: Discovery Finished, start it again: " + "BluetoothConn.isConnectedToPrinter() = " + BluetoothConn.isConnectedToPrinter() + "  Global.printerStatus = " + Global.printerStatus);

                // A new ACL link to any device either restarts scanning through all of
                // startDeviceScanning's checks or, if a printer is connected, stops discovery.
                if (!BluetoothConn.isConnectedToPrinter())
                    BtAutoConnect.startDeviceScanning(context);
                else BtAutoConnect.cancelDeviceScanning();

            }
        }
    }

    public void connectDevice(BluetoothDevice device) {
        try {
            // No request is sent while one of these three screens is in the foreground, and
            // printerStatus stays unchanged in that case.
            if ((!Global.forgroundActivity.equals("QuickTipsActivity")) && (!Global.forgroundActivity.equals("FindDeviceActivity")) && (!Global.forgroundActivity.equals("OnBoardingActivity"))) {
                // Status 4 is set before the broadcast so the receiver's checks block a second
                // request while this one is pending; any exception resets it to 0.
                Global.printerStatus = 4;
                BtAutoConnect.cancelDeviceScanning();
                BluetoothConn.MainConnectedBluetoothDeviceAddress = device.getAddress();
                BluetoothConn.MainConnectedBluetoothDeviceName = device.getName();
                // The action string and the device_address extra form the contract with whichever
                // receiver performs the connection.
                Intent intent = new Intent("CONNECT_REQUEST_ACTION");
                intent.putExtra("device_address", device.getAddress());
                //send broadcast for BtController to connect printer in background
                sendBroadcast(intent);
                lastConnectedDevice = device;
                Log.d(TAG, "connectDevice: Connection Request sent");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Global.printerStatus = 0;
        }
    }

    protected static void checkGpsStatus(final Context context) {
        GpsUtils objGpsUtils = new GpsUtils(context);
        objGpsUtils.turnGPSOn(true, new GpsUtils.onGpsListener() {

            @Override
            public void gpsStatus(boolean isGPSEnable) {
                // The callback starts discovery whenever fine location is granted, without reading
                // isGPSEnable or printerStatus.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    BTAdapter.startDiscovery();
                }
            }
        });
    }


}
