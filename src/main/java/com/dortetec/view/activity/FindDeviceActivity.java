/*
 * Finds nearby Bluetooth imaging-class devices whose names match a fixed model string, lists them,
 * and pairs and connects to the one the user picks. onCreate hands permission handling to
 * RequestPermissionUtil, whose callbacks lead through checkGpsSetting to startDeviceSearch.
 * startDeviceSearch lists sockets that BluetoothSocketConfig already holds, or falls back to
 * findDevice and syncDevices, which clear the lists, re-register mReceiver and start discovery one
 * second later. mReceiver fills bluetoothDeviceList and mAvailableBTDeviceList, and notifyCount
 * switches between the list and "not found" layouts. A chosen row runs DeviceConnectionAsyncTask
 * and connectDevice, which poll the bond state and broadcast a connect request; onMessageReceived
 * codes then close the screen, retry once or show an error.
 */
package com.dortetec.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.copilot.analytics.predifined.ErrorAnalyticsEvent;
import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.analytics.predifined.ThingConnectedAnalyticsEvent;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.copilot.thing.model.ThingModel;
import com.copilot.thing.model.enums.AssociateThingError;
import com.google.android.material.appbar.AppBarLayout;
import com.dortetec.Model.BluetoothDeviceInfo;
import com.dortetec.R;
import com.dortetec.bluetooth.Utils.Bytes;
import com.dortetec.bluetooth.model.AccessoryInfo;
import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.bluetooth.printer.BluetoothConnController;
import com.dortetec.bluetooth.printer.BluetoothSocketConfig;
import com.dortetec.bluetooth.receivers.BtAutoConnect;
import com.dortetec.controller.adapter.OnBoardPrinterFoundAdapter;
import com.dortetec.controller.helper.BluetoothConnector;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.minthelper.BluetoothDb;
import com.dortetec.controller.minthelper.DeviceItem;
import com.dortetec.controller.minthelper.FoundBluetooth;
import com.dortetec.controller.model.ConnectingAnim;
import com.dortetec.controller.util.AppConstant;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;
import com.dortetec.controller.util.GpsUtils;
import com.dortetec.controller.util.RequestPermissionUtil;
import com.dortetec.customevents.BtPermissionAccessEvent;
import com.dortetec.customevents.BtPermissionDeniedEvent;

import java.util.ArrayList;
import java.util.Set;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Serves as the adapter's row-click target, the view click listener, the BaseActivity message
 * receiver (registered through setPostman) and the permission helper's listener, so most of its
 * flow is started by those callbacks and not by direct calls.
 */
public class FindDeviceActivity extends BaseActivity implements OnBoardPrinterFoundAdapter.FindDeviceItemClickListener,
        View.OnClickListener, BaseActivity.Messanger, RequestPermissionUtil.OnPermissionListener {


    private static final String TAG = "FindDeviceActivity";
    /**
     * Request code sent by requestReadPhoneStatePermission and matched in
     * onRequestPermissionsResult; the request it tags asks for ACCESS_FINE_LOCATION alone.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 121;
    private RecyclerView printerRecyclerView;
    private LinearLayout printerListFirstLinearlayout, linearConnectedDeviceRow, linearLayoutBack, linearLayoutBTConnected, findPrinterLinearlayout;
    private LinearLayout printListLinearlayout;
    private LinearLayout instructionViewLinearlayout, noPrinterListLinearlayout, backLinearLayout;
    private AppBarLayout appBarLayout;
    private RelativeLayout layoutFindDevice, relative_find_device_overlay, progressRelativeLayout;
    private BluetoothAdapter bluetoothAdapter;

    private OnBoardPrinterFoundAdapter adapter;
    private LinearLayout linearLayoutConnectedDevice;
    private View toolbarMain;
    private TextView textViewTitle, textViewMainTitle, textViewhookUpTitle;
    private TextView skipTextView, contactSupportTextView, textViewFindYourDevice, textViewSearch, textViewContactSupport;
    private TextView skipTextView1;
    private TextView firstTitleeTextView;
    private TextView secondTitleTextview;
    private TextView thirdTitleTextView;
    private TextView couldntfindPrinterTextView;
    private TextView couldntfindTextView;
    private TextView textViewDeviceIdCount;
    private TextView textViewDeviceName;
    private Button searchAgainButton, findPrintersearchAgainButton;
    private GifImageView loadergifImageView;
    private GifDrawable gifDrawable;
    private ImageView backImageView;
    private ImageView loaderImageview;
    private ImageView imageViewConnectPrinter;
    private BluetoothDb bluetoothDb;
    private BluetoothDevice BTDevice;
    private RequestPermissionUtil requestPermissionUtil;
    /**
     * Rows shown by the adapter. This same object is passed to the adapter in setAdapter, and the
     * code clears and adds to it in place and then calls notifyDataSetChanged rather than
     * assigning a new list.
     */
    private ArrayList<BluetoothDeviceInfo> bluetoothDeviceList = new ArrayList<>();

    private ArrayList<BluetoothDeviceInfo> bluetoothConnectedDeviceList = new ArrayList<>();
    private ArrayList<BluetoothDevice> devices = new ArrayList<>();

    private boolean isLastConnectedActive = false;
    private boolean isConnectedActive = false;
    private ArrayList<ConnectingAnim> animImagesArrayList = new ArrayList<>();
    private ProgressDialog applicationAlertDialog;
    /**
     * Device objects already listed, used with contains() to skip repeats from ACTION_FOUND and
     * startDeviceSearch. Entries are added at the same index as the matching bluetoothDeviceList
     * row: 0 for a device with an open socket, the end for a newly found one.
     */
    private ArrayList<BluetoothDevice> mAvailableBTDeviceList = new ArrayList<>();
    private ProgressBar progress_bar;
    private int deviceCount = 0;
    private ArrayList<FoundBluetooth> localDbList = new ArrayList<>();

    /**
     * Stops showAlertDialog from turning the progress bar on twice in one search; discovery
     * finishing, notifyCount and connection failure codes set it back to false.
     */
    private boolean isAlertDialogShowing = false;
    private boolean isSearchAgain = true;
    /**
     * When true, findDevice empties the device list before a new search; found devices, finished
     * connections and onDestroy set it back to true.
     */
    private boolean isConnectedListEmpty = true;

    /**
     * Counts BOND_NONE polls in connectDevice before bonding has started. At one poll per 100 ms,
     * the cap of 5000 gives roughly 500 seconds before the attempt is given up. Reset to 0 for
     * each new attempt in ConnectivityDeviceInfo.
     */
    int pairDeviceLoopCount = 0;
    private int REQ_CONN_CAMERA = 7365;
    /**
     * Becomes true once a BOND_BONDING poll has fired, so a later BOND_NONE counts as failed
     * pairing; reset to false for each new attempt.
     */
    boolean checkBonding = false;

    /**
     * The connecting animation's handler and repeating runnable, kept as fields so
     * showConnectingLoader and onDestroy can remove the pending frame before starting a new loop
     * or closing.
     */
    private Handler handler;
    private Runnable handlerTask;
    Dialog customDialog;
    /**
     * List position of the device being connected, stored by connectDevice so the code 0 retry in
     * onMessageReceived can pass it back in.
     */
    private int pos;
    private Object obj = new Object();
    /**
     * Address of the device being connected, written by DeviceConnectionAsyncTask on its worker
     * thread and read on the main thread by onMessageReceived for analytics, the result intent and
     * setThingId.
     */
    private String deviceAddress = "";
    /**
     * Set after a code 1 success so that a following code 11 does not run hideConnectingLoader and
     * finish a second time.
     */
    private boolean isDeviceAlreadyConnected = false;
    private boolean isPermissionDenied = false;
    /**
     * Set in onDestroy; a BOND_NONE poll in connectDevice checks it so the 100 ms retries do not
     * keep running for a closed screen.
     */
    private boolean isActivityFinished = false;
    private BluetoothConnector.BluetoothSocketWrapper socketWrapper;
    /**
     * Index of the next animation frame; it is not reset between calls to showConnectingLoader.
     */
    private int animImagesCount = 0;
    private boolean isPermissionCheck = false;
    /**
     * Counts OK presses in the permission dialog; the third press finishes the screen.
     */
    private int count = 0;
    /**
     * Allows exactly one automatic reconnect when a code 0 disconnection message arrives.
     */
    private boolean isFristTime = true;
    private int devicesAddress = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stops the background auto-connect scan before anything else runs; ConnectivityDeviceInfo
        // cancels it again right before a connection attempt.
        BtAutoConnect.cancelDeviceScanning();
        super.onCreate(savedInstanceState);
        // Any exception during setup is sent to analytics with the screen tag "find_device" and
        // printed; the activity stays open with whatever had been set up before the failure.
        try {
            setContentView(R.layout.on_board_printer_list_fragment);
            // Later code reads strings through this shared context, such as initializeGpsStatus;
            // onResume sets it again when the screen returns.
            Global.mGlobalContext = this;
            MainActivity.resumeStatus = false;

            // Must come before fontStyle, registerEvent and collapseToolbarActionBar, which use
            // the views it looks up; it also creates the adapter through setAdapter.
            initializeView();
            Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("find_device"));
            fontStyle();
            registerEvent();
            collapseToolbarActionBar();
            // Registers this activity for BaseActivity messages, so connection results reach
            // onMessageReceived; connectDevice registers it again before each attempt.
            setPostman(this);
            requestPermissionUtil = new RequestPermissionUtil();
            // The helper reports back through onPermissionEnable, onSyncDevices and
            // onGpsSettingCalled, which lead to a device search.
            requestPermissionUtil.requestPermission(this, this);
            // Stops the auto-connect service if an intent for it was stored, so it does not keep
            // working while this screen searches and connects.
            if (AppConstant.btAutoConnectIntent != null) {
                stopService(AppConstant.btAutoConnectIntent);
            }
        } catch (Exception ex) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(ex.getMessage(), "find_device"));
            ex.printStackTrace();
        }

    }

    /**
     * Only builds the location dialog with its title and message; it appears when the no-argument
     * showCustomDialog is called.
     */
    private void initializeGpsStatus() {
        initializeCustomDialog(
                this, Global.mGlobalContext.getString(R.string.location_permission_desc), Global.mGlobalContext.getString(R.string.location_permission_title));
    }

    /**
     * When BluetoothSocketConfig holds any sockets, lists their bonded remote devices at the top
     * and starts no discovery; with no sockets it falls back to findDevice. For example, two
     * sockets, one to a bonded unlisted device and one to an unbonded device, add one row at index
     * 0.
     */
    private void startDeviceSearch() {

        Set<BluetoothSocket> bluetoothSocketSet = BluetoothSocketConfig.getInstance().getConnectedSocketList();
        Log.e(TAG, "handleOverlay: bluetoothSocketSet = " + bluetoothSocketSet);
        Log.e(TAG, "handleOverlay: bluetoothSocketSet size = " + bluetoothSocketSet.size());

        if (BluetoothSocketConfig.getInstance().getConnectedSocketList().size() > 0) {
            for (BluetoothSocket bluetoothSocket : bluetoothSocketSet) {

                try {

                    Log.e(TAG, "handleOverlay: connectedDevice state = " + bluetoothSocket.getRemoteDevice().getBondState());
                    // A device is added only if it is bonded and not already listed, so repeated
                    // calls do not duplicate rows.
                    if (bluetoothSocket.getRemoteDevice().getBondState() == BluetoothDevice.BOND_BONDED
                            && !mAvailableBTDeviceList.contains(bluetoothSocket.getRemoteDevice())) {
                        // These flags mark that the list now has a connected entry, so the next
                        // findDevice does not clear it.
                        isAlertDialogShowing = true;
                        isConnectedListEmpty = false;
                        isSearchAgain = false;
                        BluetoothDeviceInfo btDeviceInfo = new BluetoothDeviceInfo();
                        btDeviceInfo.setBluetoothDevice(bluetoothSocket.getRemoteDevice());
                        // The selected and connected flags of each row follow
                        // isPrinterConnected(), checked once per socket.
                        if (isPrinterConnected()) {
                            btDeviceInfo.setSelected(true);
                            btDeviceInfo.setConnected(true);
                        } else {
                            btDeviceInfo.setSelected(false);
                            btDeviceInfo.setConnected(false);
                        }
                        // Inserted at 0 in both lists so connected devices sit first and the two
                        // lists keep the same order.
                        bluetoothDeviceList.add(0, btDeviceInfo);
                        mAvailableBTDeviceList.add(0, bluetoothSocket.getRemoteDevice());
                        notifyAdapter();
                    }

                } catch (Exception e) {
                    Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "find_device"));
                    e.printStackTrace();
                }
            }

        } else {
            findDevice();
        }
    }

    /**
     * Refreshes the adapter if it exists, then lets notifyCount choose the layout for the current
     * list size.
     */
    private void notifyAdapter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        notifyCount();
    }

    /**
     * A non-empty list shows the printer list layout, and an empty one shows the "couldn't find"
     * text with instructions. The early return when the list is already visible means later rows
     * do not collapse the toolbar again or reset the two flags.
     */
    private void notifyCount() {
        if (bluetoothDeviceList.size() > 0) {
            if (printerListFirstLinearlayout.getVisibility() == View.VISIBLE) {
                return;
            }
            textViewMainTitle.setText(R.string.str_printer_found_text);
            textViewhookUpTitle.setText(R.string.str_lets_hookup_text);
            collapseToolbarActionBar();
            loaderImageview.setVisibility(View.GONE);
            progress_bar.setVisibility(View.GONE);
            printerListFirstLinearlayout.setVisibility(View.VISIBLE);
            printListLinearlayout.setVisibility(View.VISIBLE);
            linearLayoutBack.setVisibility(View.VISIBLE);
            noPrinterListLinearlayout.setVisibility(View.GONE);
            instructionViewLinearlayout.setVisibility(View.GONE);
            progressRelativeLayout.setVisibility(View.GONE);
            isAlertDialogShowing = false;
            isConnectedListEmpty = false;
        } else {
            collapseToolbarActionBar();
            progress_bar.setVisibility(View.GONE);
            loaderImageview.setVisibility(View.GONE);
            printerListFirstLinearlayout.setVisibility(View.GONE);
            progressRelativeLayout.setVisibility(View.GONE);
            noPrinterListLinearlayout.setVisibility(View.VISIBLE);
            toolbarMain.setVisibility(View.VISIBLE);
            instructionViewLinearlayout.setVisibility(View.VISIBLE);
            couldntfindPrinterTextView.setText(getString(R.string.str_couldnt_find));
        }
    }

    /**
     * Scans the list for a row with the same MAC address string and stops at the first match; an
     * empty list gives false. Because it compares address strings, a different BluetoothDevice
     * object with the same address counts as present.
     */
    public boolean isContainDevice(ArrayList<BluetoothDeviceInfo> btDevice, DeviceItem deviceItem) {
        boolean isContain = false;
        for (int i = 0; i < btDevice.size(); i++) {
            if (btDevice.get(i).getBluetoothDevice().getAddress()
                    .equals(deviceItem.getDevice().getAddress())) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * Lets the permission helper act first, then, if the list is marked for clearing, empties it
     * and refreshes, which briefly shows the empty layout. syncDevices runs whatever
     * requestPermissionUtil.findDevice did.
     */
    private void findDevice() {
        requestPermissionUtil.findDevice(FindDeviceActivity.this);
        if (this.isConnectedListEmpty) {
            bluetoothDeviceList.clear();
            resetConnectedVariables();
            notifyAdapter();

        }
        syncDevices();
    }

    /**
     * Starts a fresh discovery: clears both lists, shows the searching state, re-registers
     * mReceiver and starts discovery after 1000 ms. On a device with no Bluetooth adapter it hides
     * the progress bar, marks the list empty and starts no discovery.
     */
    private void syncDevices() {
        // Both lists are emptied so the duplicate checks start fresh; rows added by
        // startDeviceSearch are dropped as well.
        mAvailableBTDeviceList.clear();
        bluetoothDeviceList.clear();
        showAlertDialog();
        loaderImageview.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        noPrinterListLinearlayout.setVisibility(View.VISIBLE);
        instructionViewLinearlayout.setVisibility(View.GONE);
        progressRelativeLayout.setVisibility(View.GONE);
        printerListFirstLinearlayout.setVisibility(View.GONE);
        // This text also acts as a marker: the ACTION_DISCOVERY_FINISHED branch of mReceiver
        // switches layouts only while it reads "searching".
        couldntfindPrinterTextView.setText(getString(R.string.str_searching));
        toolbarMain.setVisibility(View.VISIBLE);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            progress_bar.setVisibility(View.GONE);
            isAlertDialogShowing = false;
            isConnectedListEmpty = true;
        } else {
            // If the radio was off, turning it on later fires ACTION_STATE_CHANGED with STATE_ON,
            // and mReceiver then calls findDevice, which starts another search.
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            }
            // Unregistering before registering keeps mReceiver from being registered twice;
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, so that case is caught and reported.
            try {
                if (mReceiver != null) {
                    this.unregisterReceiver(mReceiver);
                }
            } catch (Exception e) {
                Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "find_device"));
                e.printStackTrace();
            }
            try {
                registerBroadcastEvent();
            } catch (Exception e) {
                Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "find_device"));
                e.printStackTrace();
            }
            // The one-second delay gives the newly registered receiver and a radio that was just
            // enabled time before the discovery request; the runnable reads the bluetoothAdapter
            // field when it fires.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Actions to do after 1 seconds
                    bluetoothAdapter.startDiscovery();
                }
            }, 1000);
        }
    }

    /**
     * Shows no dialog; it turns the progress bar on once per search and sets the flag that the
     * discovery-finished branch, notifyCount and failure codes clear.
     */
    void showAlertDialog() {
        if (!isAlertDialogShowing) {
            progress_bar.setVisibility(View.VISIBLE);
            isAlertDialogShowing = true;
        }
    }

    /**
     * For a found device, looks for a socket to the same address. If the device is bonded and not
     * yet listed, it is inserted at the top as selected and connected and its row info is
     * returned; otherwise it returns null. For example, a found device at address A with a socket
     * to A is inserted at 0, and the caller's isContainDevice check then skips appending a second
     * row for A.
     */
    private BluetoothDeviceInfo isAlreadyConnectedDeviceActive(DeviceItem deviceItem) {

        ArrayList<BluetoothDevice> connectedDeviceList = new ArrayList<>();
        Set<BluetoothSocket> bluetoothSocketSet = BluetoothSocketConfig.getInstance().getConnectedSocketList();
        for (BluetoothSocket bluetoothSocket : bluetoothSocketSet) {
            connectedDeviceList.add(bluetoothSocket.getRemoteDevice());
            if (deviceItem.getDevice().getAddress().equals(bluetoothSocket.getRemoteDevice().getAddress()) &&
                    deviceItem.getDevice().getBondState() == BluetoothDevice.BOND_BONDED &&
                    !isContainDevice(bluetoothDeviceList, deviceItem)) {
                // The row name is taken from the socket's remote device rather than from the
                // discovery result.
                deviceItem.setDeviceName(bluetoothSocket.getRemoteDevice().getName());
                BluetoothDeviceInfo bluetoothDeviceInfo = new BluetoothDeviceInfo();
                bluetoothDeviceInfo.setBluetoothDevice(deviceItem.getDevice());
                bluetoothDeviceInfo.setSelected(true);
                bluetoothDeviceInfo.setConnected(true);
                bluetoothDeviceList.add(0, bluetoothDeviceInfo);
                mAvailableBTDeviceList.add(0, deviceItem.getDevice());
                notifyAdapter();
                return bluetoothDeviceInfo;
            }
        }
        return null;
    }

    @Override
    public void notifyAlreadyConnected(Boolean isConnected) {
        if (isConnected) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void ConnectivityDeviceInfo(BluetoothDevice deviceInfo, int Position) {
        try {
            loaderImageview.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
            printListLinearlayout.setVisibility(View.GONE);
            linearLayoutBack.setVisibility(View.GONE);
            progressRelativeLayout.setVisibility(View.VISIBLE);
            textViewMainTitle.setText(R.string.str_connecting_to);
            textViewhookUpTitle.setText(R.string.str_connecting_to_your_camera);
            showConnectingLoader();
            if (bluetoothAdapter != null)
                bluetoothAdapter.cancelDiscovery();
            BtAutoConnect.cancelDeviceScanning();
            adapter.setSelected(Position);
            // Clears the poll state left by any earlier attempt so the BOND_NONE limit and the
            // bonding flag apply to this device alone.
            checkBonding = false;
            pairDeviceLoopCount = 0;
            // Runs on a worker thread so that pairDevice and the first bond-state check do not
            // block the main thread; later polls in connectDevice are posted back to the main
            // thread.
            DeviceConnectionAsyncTask deviceConnectionAsyncTask = new DeviceConnectionAsyncTask(Position);
            deviceConnectionAsyncTask.execute(deviceInfo);


        } catch (Exception exception) {
            // On failure the connecting views are hidden and the searching layout comes back with
            // its "searching" text, so a later discovery-finished event can update the screen.
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(exception.getMessage(), "find_device"));
            loadergifImageView.setVisibility(View.GONE);
            Log.d(TAG, "ConnectivityDeviceInfo: onCatch ");
            noPrinterListLinearlayout.setVisibility(View.VISIBLE);
            toolbarMain.setVisibility(View.VISIBLE);
            instructionViewLinearlayout.setVisibility(View.GONE);
            progressRelativeLayout.setVisibility(View.GONE);
            printerListFirstLinearlayout.setVisibility(View.GONE);
            couldntfindPrinterTextView.setText(getString(R.string.str_searching));
            isAlertDialogShowing = false;
        }

    }

    /**
     * Loads the frames, removes any earlier loop, then redraws the connect image every 75 ms until
     * onDestroy removes the callback. The first frame is drawn right away on the calling thread.
     */
    private void showConnectingLoader() {
        animImagesArrayList = AppUtil.getDrawableForAnimation(this);
        if (handler != null && handlerTask != null) {
            handler.removeCallbacks(handlerTask);
        }
        handler = new Handler();
        handlerTask = new Runnable() {
            @Override
            public void run() {

                // With three frames the index runs 0, 1, 2, drawing each, then at 3 it resets to 0
                // without drawing, so every fourth tick keeps the previous frame.
                if (animImagesCount == animImagesArrayList.size()) {
                    animImagesCount = 0;
                } else if (animImagesCount < (animImagesArrayList.size())) {
                    imageViewConnectPrinter.setImageBitmap(
                            animImagesArrayList.get(animImagesCount).getConnectingAnimImage());
                    animImagesCount++;
                }
                handler.postDelayed(handlerTask, 75);
            }
        };
        handlerTask.run();
    }


    /**
     * Polls the bond state of devAddr every 100 ms until it is bonded, then stores the address and
     * name in BluetoothConn's static fields and broadcasts CONNECT_REQUEST_ACTION. It does not
     * wait for a result; onMessageReceived handles codes 1, 0, 11 and 12. A null or empty address,
     * or any exception, finishes the screen.
     */
    public void connectDevice(final String devAddr, int position) {
        setPostman(this);
        this.pos = position;

        if (devAddr != null && !devAddr.equals("")) {

            try {
                // getRemoteDevice throws IllegalArgumentException for a malformed MAC address; the
                // outer catch then finishes the activity.
                final BluetoothDevice device = (BluetoothAdapter.getDefaultAdapter()).getRemoteDevice(devAddr);

                Log.e("ConnectDevice", "connectDevice: deviceState = " + device.getBondState());

                // BOND_NONE after BOND_BONDING was seen (checkBonding true), or still after 5000
                // polls, means pairing ended without a bond, so the row is marked disconnected and
                // the screen closes. BOND_NONE before that keeps polling. Once onDestroy sets
                // isActivityFinished these retries stop.
                if (device.getBondState() == BluetoothDevice.BOND_NONE && !isActivityFinished) {
                    Log.e("ConnectDevice", " BOND_NONE " + device.getBondState());
                    // Because of short-circuit evaluation, pairDeviceLoopCount is incremented only
                    // while checkBonding is false, so it counts polls before bonding starts.
                    if (checkBonding || pairDeviceLoopCount++ >= 5000) {
                        adapter.setDisconnected(position);
                        finish();
                    } else {
                        // The first call comes from the AsyncTask worker thread, which has no
                        // Looper, so the Handler is created inside runOnUiThread, where it binds
                        // to the main looper.
                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        connectDevice(devAddr, position);
                                    }
                                }, 100);
                            }
                        });
                    }
                } else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
                    Log.e("ConnectDevice", " BOND_BONDING " + device.getBondState());
                    try {
                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        connectDevice(devAddr, position);
                                        // Set after the nested call returns; the next poll is only
                                        // scheduled by then, so it sees checkBonding as true.
                                        checkBonding = true;
                                    }
                                }, 100);
                            }
                        });
                    } catch (Exception ex) {
                        Log.e(TAG, Log.getStackTraceString(ex));
                    }

                } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    this.runOnUiThread(new Runnable() {
                        String deviceAddr = devAddr;

                        @Override
                        public void run() {
                            // The shared fields get the address with colons and the device name
                            // before the connect request goes out.
                            BluetoothConn.MainConnectedBluetoothDeviceAddress = deviceAddr;
                            BluetoothConn.MainConnectedBluetoothDeviceName = device.getName();
                            if (!AppUtil.isStringEmpty(deviceAddr)) {
                                deviceAddr = deviceAddr.replace(":", "");
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        Log.e(TAG, "run: make a connect request");
                                        // The request carries the colon-separated address under
                                        // device_address.
                                        Intent intent = new Intent("CONNECT_REQUEST_ACTION");
                                        intent.putExtra("device_address", devAddr);
                                        sendBroadcast(intent);

                                    } catch (Exception e) {
                                        // If sending fails, a new search starts and the chosen row
                                        // is marked disconnected.
                                        findDevice();
                                        adapter.setDisconnected(position);
                                        Toast.makeText(FindDeviceActivity.this, "Unable to connect", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }, 100);
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                finish();
            }
            Log.d("ConnectDevice", "onCreate: got deviceAddress" + devAddr);
        } else {
            finish();
        }
    }


    /**
     * One receiver handles every action registered in registerBroadcastEvent. It is registered in
     * onStart and syncDevices and unregistered in onStop and at the start of each syncDevices. The
     * whole body sits in a try block, so a failing branch is reported instead of crashing.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public static final String TAG = "mReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    // The radio coming on starts a new search; turning off is only logged.
                    if (state == BluetoothAdapter.STATE_ON) {
                        Log.d(TAG, "onReceive: State: ON");
                        findDevice();

                    } else if (state == BluetoothAdapter.STATE_OFF) {
                        Log.e(TAG, "onReceive: State: OFF");
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    Log.d(TAG, "eeive: ACTION_DISCOVERY_STARTED");
                } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                    Log.d(TAG, "onReceive: ACTION_CONNECTION_STATE_CHANGED");
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Ends the search only when location permission is on and the status still
                    // reads "searching". Once notifyCount shows the empty layout the text changes,
                    // so a second finished event leaves the layout alone; the adapter is refreshed
                    // in both cases.
                    if (requestPermissionUtil.checkLocationPermissionEnable() && couldntfindPrinterTextView.getText().equals(getString(R.string.str_searching))) {
                        progress_bar.setVisibility(View.GONE);
                        isAlertDialogShowing = false;
                        isConnectedListEmpty = true;
                        Log.d(TAG, "onReceive: ACTION_DISCOVERY_FINISHED");
                        notifyAdapter();
                    }
                    adapter.notifyDataSetChanged();

                } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    // nothing to do for ACL connections here

                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    try {
                        Log.d(TAG, "onReceive: ACTION_FOUND: " + btDevice.getName());
                        // Keeps only devices in the imaging major class; a device with no
                        // Bluetooth class throws here and is reported by the inner catch.
                        if (btDevice.getBluetoothClass().getMajorDeviceClass() != BluetoothClass.Device.Major.IMAGING) {
                            return;
                        }
                        if (btDevice.getName() != null && !btDevice.getName().trim().isEmpty()) {

                            // Besides a non-blank name, the device must not be listed already and
                            // its name must contain a fixed model string.
                            if (!mAvailableBTDeviceList.contains(btDevice) && btDevice.getName().contains("Kodak Classic")) {


                                String connected;
                                // The label only reflects the bond state and goes into the
                                // DeviceItem; the new row's own connected flag is set separately
                                // below.
                                if (btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                                    connected = "Connected";

                                } else {
                                    connected = "Disconnected";

                                }

                                DeviceItem deviceItem = new DeviceItem(btDevice.getName(), btDevice.getAddress(), connected, btDevice);
                                // Gives a device with an open socket the chance to be inserted at
                                // the top as connected first; isContainDevice below then stops it
                                // from also being appended.
                                isAlreadyConnectedDeviceActive(deviceItem);
                                if (!isContainDevice(bluetoothDeviceList, deviceItem)) {
                                    BluetoothDeviceInfo btDeviceInfoNew = new BluetoothDeviceInfo();
                                    btDeviceInfoNew.setBluetoothDevice(btDevice);
                                    btDeviceInfoNew.setSelected(false);
                                    btDeviceInfoNew.setConnected(false);
                                    bluetoothDeviceList.add(btDeviceInfoNew);
                                    mAvailableBTDeviceList.add(btDevice);
                                    notifyAdapter();
                                    textViewMainTitle.setText(R.string.str_printer_found_text);
                                    textViewhookUpTitle.setText(R.string.str_lets_hookup_text);
                                    collapseToolbarActionBar();
                                    printerListFirstLinearlayout.setVisibility(View.VISIBLE);
                                    printListLinearlayout.setVisibility(View.VISIBLE);
                                    linearLayoutBack.setVisibility(View.VISIBLE);
                                    noPrinterListLinearlayout.setVisibility(View.GONE);
                                    instructionViewLinearlayout.setVisibility(View.GONE);
                                    progressRelativeLayout.setVisibility(View.GONE);
                                    progress_bar.setVisibility(View.GONE);
                                }

                                // Marks the list for clearing on the next findDevice, so a later
                                // search starts from an empty list.
                                isConnectedListEmpty = true;
                            }
                        } else {
                            Log.d(TAG, "onReceive: " + btDevice.getAddress() + " has not name");
                        }
                    } catch (Exception e) {
                        Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "find_device"));
                        e.printStackTrace();
                    }
                } else if (intent.getAction().equals("GET_ACCESSARY_INFO_RESPONSE")) {
                    byte[] recievedByteArray = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                    new AccessoryInfo((Bytes.getPayloadBytes(recievedByteArray)));
                } else if (action.equals("ALERT_DEVICE_DISCONNECTED")) {

                    intent.getStringExtra("device_address");

                } else if (action.matches("android.location.PROVIDERS_CHANGED")) {
                    // A change in location providers, such as GPS being switched, stops the
                    // current discovery and starts a new search.
                    bluetoothAdapter.cancelDiscovery();
                    findDevice();
                }
            } catch (Exception e) {
                Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "find_device"));
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");

        registerBroadcastEvent();

        // IS_BT_ACCESS makes the granted event fire only on a change to granted;
        // onRequestPermissionsResult sets it back to false on denial, so a later grant is reported
        // again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                !SharePreference.getBoolean(this, "IS_BT_ACCESS")) {
            Copilot.getInstance().Report.logEvent(new BtPermissionAccessEvent("bt_permission_access"));
            SharePreference.putBoolean(this, "IS_BT_ACCESS", true);
        }
        // findDevice must come before the check below, because syncDevices is what assigns
        // bluetoothAdapter; on the first onStart that check sees the adapter only after this call.
        findDevice();


        Log.e(TAG, "onStart: ");
        if (bluetoothAdapter != null
                && bluetoothAdapter.isEnabled() && !BluetoothConnController.isSessionStarted
                && AppUtil.isAppOnForeground(this)) {
            startBluetoothService();
        }
    }


    /**
     * Returns true only when fine location permission is granted.
     */
    private boolean checkRequestPermission() {
        if (ActivityCompat.checkSelfPermission(FindDeviceActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Shows whatever dialog customDialog holds last; the two-argument showCustomDialog stores its
     * error popup in the same field, replacing the location dialog.
     */
    public void showCustomDialog() {
        if (customDialog != null) {
            customDialog.show();
        }
    }

    /**
     * Builds a dialog that cannot be cancelled. Its OK button covers three cases: GPS and
     * permission both on starts a search, permission on with GPS off asks for GPS, and permission
     * off requests it again. Nothing is built for a null activity.
     */
    public void initializeCustomDialog(FindDeviceActivity activity, String message, String title) {

        if (activity != null) {
            customDialog = new Dialog(activity);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.setContentView(R.layout.print_alert_dialog);
            customDialog.setCancelable(false);

            TextView textViewOk = (TextView) customDialog.findViewById(R.id.textViewOk);
            TextView textViewTitle = (TextView) customDialog.findViewById(R.id.textViewTitle);
            TextView textViewMsg = (TextView) customDialog.findViewById(R.id.textViewMsg);

            textViewTitle.setText(title);
            textViewMsg.setText(message);

            textViewOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    if (GpsUtils.checkGpsState(FindDeviceActivity.this) && requestPermissionUtil.checkLocationPermissionEnable()) {
                        syncDevices();
                    } else if (!GpsUtils.checkGpsState(FindDeviceActivity.this) && requestPermissionUtil.checkLocationPermissionEnable()) {
                        checkGpsSetting(false);
                    } else if (!requestPermissionUtil.checkLocationPermissionEnable()) {
                        requestPermissionUtil.requestLocationPermission();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
        if (handler != null && handlerTask != null) {
            handler.removeCallbacks(handlerTask);
        }
        isActivityFinished = true;
        isConnectedListEmpty = true;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }

        Log.e(TAG, "onStop: ");
        try {
            if (mReceiver != null)
                this.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "find_device"));
            e.printStackTrace();
        }
        if (adapter.alertDialog != null) {
            adapter.alertDialog.dismiss();
        }
    }


    private void resetConnectedVariables() {
        isLastConnectedActive = false;
        isConnectedActive = false;
    }

    /**
     * Every listener goes to onClick; the two skip views, hidden in initializeView, fall to its
     * default case.
     */
    private void registerEvent() {
        linearLayoutBack.setOnClickListener(this);
        searchAgainButton.setOnClickListener(this);
        textViewContactSupport.setOnClickListener(this);
        contactSupportTextView.setOnClickListener(this);
        findPrintersearchAgainButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
        skipTextView1.setOnClickListener(this);
    }

    /**
     * Creates the adapter over bluetoothDeviceList and passes isTrue to it unchanged, then shows
     * the find-printer section and hides the contact-support link inside it.
     */
    private void setAdapter(boolean isTrue) {
        adapter = new OnBoardPrinterFoundAdapter(this, bluetoothDeviceList, this, isTrue);
        printerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        printerRecyclerView.setAdapter(adapter);
        findPrinterLinearlayout.setVisibility(View.VISIBLE);
        textViewContactSupport.setVisibility(View.GONE);
    }

    /**
     * Loads each typeface from the app assets each time it is called and applies it to the titles,
     * buttons and support text.
     */
    private void fontStyle() {
        Typeface typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Regular.otf");
        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Bold.otf");
        Typeface typefaceSfPro = Typeface.createFromAsset(getAssets(), "fonts/SF-Pro-Text-Bold.otf");
        Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface typefaceMontserratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        textViewMainTitle.setTypeface(typefaceRegular);
        textViewhookUpTitle.setTypeface(typefaceBold);
        couldntfindPrinterTextView.setTypeface(typefaceRegular);
        couldntfindTextView.setTypeface(typefaceBold);
        skipTextView.setTypeface(typefaceMontserratRegular);
        skipTextView1.setTypeface(typefaceMontserratRegular);
        searchAgainButton.setTypeface(typefaceSfPro);
        findPrintersearchAgainButton.setTypeface(typefaceSfPro);
        contactSupportTextView.setTypeface(typefaceRobotoRegular);
        firstTitleeTextView.setTypeface(typefaceRegular);
        thirdTitleTextView.setTypeface(typefaceRegular);
        secondTitleTextview.setTypeface(typefaceRegular);
    }

    /**
     * Must run after setContentView. Besides looking up views, it sets the initial "searching"
     * text that mReceiver checks and creates the adapter.
     */
    private void initializeView() {
        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        printListLinearlayout = (LinearLayout) findViewById(R.id.printListLinearlayout);
        printerListFirstLinearlayout = (LinearLayout) findViewById(R.id.printerListFirstLinearlayout);
        noPrinterListLinearlayout = (LinearLayout) findViewById(R.id.noPrinterListLinearlayout);
        instructionViewLinearlayout = (LinearLayout) findViewById(R.id.instructionViewLinearlayout);
        findPrinterLinearlayout = (LinearLayout) findViewById(R.id.findPrinterLinearlayout);
        backLinearLayout = (LinearLayout) findViewById(R.id.backLinearLayout);
        progressRelativeLayout = (RelativeLayout) findViewById(R.id.progressRelativeLayout);
        toolbarMain = (View) findViewById(R.id.toolbarMain);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewMainTitle = (TextView) findViewById(R.id.textViewMainTitle);
        textViewhookUpTitle = (TextView) findViewById(R.id.textViewhookUpTitle);
        skipTextView = (TextView) findViewById(R.id.skipTextView);
        textViewContactSupport = (TextView) findViewById(R.id.textViewContactSupport);
        contactSupportTextView = (TextView) findViewById(R.id.contactSupportTextView);
        skipTextView1 = (TextView) findViewById(R.id.skipTextView1);
        firstTitleeTextView = (TextView) findViewById(R.id.firstTitleeTextView);
        secondTitleTextview = (TextView) findViewById(R.id.secondTitleTextview);
        thirdTitleTextView = (TextView) findViewById(R.id.thirdTitleTextView);
        couldntfindPrinterTextView = (TextView) findViewById(R.id.couldntfindPrinterTextView);
        couldntfindTextView = (TextView) findViewById(R.id.couldntfindTextView);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        printerRecyclerView = (RecyclerView) findViewById(R.id.printerRecyclerView);
        loadergifImageView = (GifImageView) findViewById(R.id.loadergifImageView);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        loaderImageview = (ImageView) findViewById(R.id.loaderImageview);
        imageViewConnectPrinter = (ImageView) findViewById(R.id.imageViewConnectPrinter);
        searchAgainButton = (Button) findViewById(R.id.searchAgainButton);
        findPrintersearchAgainButton = (Button) findViewById(R.id.findPrintersearchAgainButton);
        progress_bar = findViewById(R.id.progress_bar);

        couldntfindPrinterTextView.setText(getString(R.string.str_searching));

        textViewTitle.setVisibility(View.VISIBLE);

        skipTextView.setVisibility(View.GONE);
        skipTextView1.setVisibility(View.GONE);
        backLinearLayout.setVisibility(View.VISIBLE);
        bluetoothDb = new BluetoothDb(this);
        setAdapter(false);

    }

    /**
     * Kept so collapseToolbarActionBar can remove the previous listener before adding a new one;
     * notifyCount calls it again and again, and listeners would otherwise pile up.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    /**
     * The listener reads the scroll range on its first callback. verticalOffset goes from 0 down
     * to minus the range, so a range of 300 and an offset of -300 sum to 0 and count as fully
     * collapsed. Any other offset makes both titles visible; the listener never hides them.
     */
    private void collapseToolbarActionBar() {
        if (offsetChangedListener != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                    textViewMainTitle.setVisibility(View.VISIBLE);
                    textViewhookUpTitle.setVisibility(View.VISIBLE);
                } else {
                    textViewMainTitle.setVisibility(View.VISIBLE);
                    textViewhookUpTitle.setVisibility(View.VISIBLE);
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this screen as the foreground one while it is visible; onPause clears the mark.
        Global.mGlobalContext = this;
        Global.forgroundActivity = "FindDeviceActivity";

    }

    // Cleared as the other screens that hold off auto-connect do, so it resumes once this one is left.
    @Override
    protected void onPause() {
        super.onPause();
        Global.forgroundActivity = "";
    }


    /**
     * Asks GpsUtils to turn on location, forcing it when isNeedForceOn is true. The callback
     * ignores isGPSEnable and in each case fetches the adapter again and runs startDeviceSearch.
     */
    private void checkGpsSetting(boolean isNeedForceOn) {
        GpsUtils gpsUtils = new GpsUtils(this);
        gpsUtils.turnGPSOn(isNeedForceOn, new GpsUtils.onGpsListener() {
            @Override
            public void gpsStatus(boolean isGPSEnable) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                startDeviceSearch();
            }
        });
    }

    /**
     * The four Bluetooth actions share one filter, and the accessory, disconnect and
     * location-provider actions are each added in their own registerReceiver call with the same
     * receiver; onReceive branches on the action.
     */
    private void registerBroadcastEvent() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        registerReceiver(mReceiver, filter);

        this.registerReceiver(mReceiver, new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"));
        this.registerReceiver(mReceiver, new IntentFilter("ALERT_DEVICE_DISCONNECTED"));
        this.registerReceiver(mReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearLayoutBack:
            case R.id.backImageView:
                finish();
                SharePreference.putBoolean(this, "PRINT_CMD_ISSUED", false);
                overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
                break;
            case R.id.searchAgainButton:
            case R.id.findPrintersearchAgainButton:
                isSearchAgain = true;
                findDevice();
                break;
            case R.id.textViewContactSupport:
            case R.id.contactSupportTextView:
                handleSupport();
                break;
            default:
                break;

        }
    }

    /**
     * Builds a mailto intent with subject and body from resources and shows a chooser; with no
     * email app, ActivityNotFoundException is reported and a toast is shown.
     */
    private void handleSupport() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.send_support_email)));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_text));
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(ex.getMessage(), "find_device"));
            Toast.makeText(getBaseContext(), R.string.there_are_no_email_clients_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finishes without the slide transition used by the toolbar back views.
     */
    private void handleBackEvent() {
        finish();
    }


    /**
     * Below API 23 permissions are granted at install, so it returns true. From API 23, missing
     * fine location starts a request answered in onRequestPermissionsResult and returns false.
     */
    private boolean checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestReadPhoneStatePermission();
                return false;
            }

        }
        return true;
    }

    public void requestReadPhoneStatePermission() {
        ActivityCompat.requestPermissions(FindDeviceActivity.this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_ID_MULTIPLE_PERMISSIONS);

    }

    /**
     * The message depends on the IS_LOCATION_MSG_NEED_CHANGE preference. OK opens the app settings
     * with request code 101. Tracing count: the first press moves 0 to 1, the second 1 to 2, and
     * the third calls finish and still opens settings while count becomes 3.
     */
    private void showPermissionAlertDialog() {
        showDialogOK(SharePreference.getBoolean(this, "IS_LOCATION_MSG_NEED_CHANGE")
                        ? getString(R.string.location_permissionTwo) : getString(R.string.location_permissionOne),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            isPermissionCheck = true;
                            isPermissionDenied = false;


                            if (count == 2) {
                                finish();
                            }
                            count++;
                            DeviceManager.openSettings(FindDeviceActivity.this, 101);
                        }
                    }
                });
    }

    /**
     * A single OK button that cannot be dismissed otherwise. The button colour is set in onShow
     * because getButton returns null until the dialog has been created.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setCancelable(false)
                .create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextColor(Color.BLUE);
            }
        });
        alertDialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            if (grantResults != null) {
                try {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        checkGpsSetting(false);
                    } else {
                        isPermissionDenied = true;
                    }
                } catch (ArrayIndexOutOfBoundsException ex) {

                }

            }
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            Copilot.getInstance().Report.logEvent(new BtPermissionDeniedEvent("bt_permission_denied"));
            SharePreference.putBoolean(this, "IS_BT_ACCESS", false);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                !SharePreference.getBoolean(this, "IS_BT_ACCESS")) {
            Copilot.getInstance().Report.logEvent(new BtPermissionAccessEvent("bt_permission_access"));
            SharePreference.putBoolean(this, "IS_BT_ACCESS", true);
        }
    }

    @Override
    public void onMessageReceived(int code, byte[] data) {

        Log.d(TAG, "[ConnectToCameraActivity ] onMessageReceived: " + code);
        if (code == 1) {
            Copilot.getInstance().Report.logEvent(new ThingConnectedAnalyticsEvent(deviceAddress, "find_device"));
            hideConnectingLoader();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("device_address", deviceAddress);
            // The thing id is the address with colons removed, so "AA:BB:CC:DD:EE:FF" becomes
            // "AABBCCDDEEFF".
            setThingId(deviceAddress.replace(":", ""), AccessoryInfo.getFWVersionString());
            setResult(RESULT_OK, returnIntent);
            finish();
            // finish() does not end this method, so the flag is still set, and a later code 11
            // sees it.
            isDeviceAlreadyConnected = true;
        } else if (code == 12) {

            Log.e(TAG, "onMessageReceived: Device Connection is failed!");
            isAlertDialogShowing = false;
            isConnectedListEmpty = true;
            // Hiding the list first stops notifyCount's early return; with rows still present it
            // brings the list layout back, and with none it shows the not-found layout.
            printerListFirstLinearlayout.setVisibility(View.GONE);
            notifyAdapter();

        } else if (code == 0) {

            Log.e(TAG, "onMessageReceived: printer disconnected = bytes = " + data);
            isAlertDialogShowing = false;
            isConnectedListEmpty = true;
            // Code 0 retries the connection once, passing pos as the list position. A
            // second code 0 shows the error dialog, and its OK button closes the screen.
            if (isFristTime) {
                connectDevice(deviceAddress, pos);
                isFristTime = false;
            } else {
                showCustomDialog("Please check your bluetooth settings. Also check if printer is not connected to any other phone.", "Unable to connect");
            }

        } else if (code == 11) {
            Log.e(TAG, "onMessageReceived: code = Constants.PRINTER_AUTO_CONNECTED  = " + code + " isDeviceAlreadyConnected = " + isDeviceAlreadyConnected);
            // Records the printer as connected in shared state before deciding whether this screen
            // still needs to close.
            Global.printerStatus = 1;
            if (!isDeviceAlreadyConnected) {
                hideConnectingLoader();
                finish();
            }

        }
    }

    /**
     * Builds and shows an error popup that can be cancelled, with the close icon and image hidden.
     * Its OK button dismisses it and finishes the screen, while a touch outside only dismisses it.
     */
    private void showCustomDialog(String message, String title) {

        customDialog = new Dialog(FindDeviceActivity.this);
        customDialog.setContentView(R.layout.error_popup_layout);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);

        ImageView imageViewClose = (ImageView) customDialog.findViewById(R.id.imageViewClose);
        LinearLayout llholdOnView = (LinearLayout) customDialog.findViewById(R.id.ll_holdOnView);
        ImageView imageViewErrorImage = (ImageView) customDialog.findViewById(R.id.imageViewErrorImage);
        TextView textViewErrorTitle = (TextView) customDialog.findViewById(R.id.textViewErrorTitle);
        TextView textViewErrorDesc = (TextView) customDialog.findViewById(R.id.textViewErrorDesc);
        Button buttonErrorOk = (Button) customDialog.findViewById(R.id.buttonErrorOk);

        Typeface tfRegular = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Medium.otf");
        Typeface tfBold = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Bold.otf");
        Typeface tfRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        textViewErrorTitle.setTypeface(tfRegular);
        textViewErrorDesc.setTypeface(tfRobotoRegular);
        buttonErrorOk.setTypeface(tfBold);

        imageViewClose.setVisibility(View.GONE);
        imageViewErrorImage.setVisibility(View.GONE);

        textViewErrorTitle.setText(title);
        textViewErrorDesc.setText(message);

        buttonErrorOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                finish();
            }
        });

        customDialog.show();
        // The window size is set after show() so the popup spans the screen width and wraps its
        // content height.
        customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Picks the incompatible version from the firmware prefix: "1." gives "1.0", "2." gives "1.2",
     * and any other gives an empty string; for example "2.3.1" gives "1.2". The association
     * request runs asynchronously, and neither callback changes the screen, whatever the outcome.
     */
    private void setThingId(String deviceAddress, String fwVersion) {

        String incompatibleVersion = "";
        if (fwVersion.startsWith("1.")) {
            incompatibleVersion = "1.0";
        }

        if (fwVersion.startsWith("2.")) {
            incompatibleVersion = "1.2";
        }

        Copilot.getInstance()
                .Manage.
                CopilotConnect.
                Thing.
                associateThing(deviceAddress, fwVersion, incompatibleVersion)
                .build()
                .execute(new RequestListener<ThingModel, AssociateThingError>() {
                    @Override
                    public void error(AssociateThingError error) {
                        switch (error) {
                            case ThingAlreadyAssociated:
                                break;
                            case ThingNotAllowed:
                                break;
                            case InvalidParameters:
                                break;
                            case RequiresRelogin:
                                break;
                            case ConnectivityError:
                                break;
                            case GeneralError:
                                break;
                        }
                    }

                    @Override
                    public void success(ThingModel response) {

                    }
                });
    }


    /**
     * Hides the connecting and list views and marks the list for clearing; the frame loop keeps
     * posting until onDestroy removes it.
     */
    public void hideConnectingLoader() {
        isConnectedListEmpty = true;
        printListLinearlayout.setVisibility(View.GONE);
        findPrinterLinearlayout.setVisibility(View.GONE);
        loadergifImageView.setVisibility(View.GONE);
        progressRelativeLayout.setVisibility(View.GONE);
    }


    /**
     * Clears the selected and connected flags of the row at position and redraws; position must be
     * a valid index into bluetoothDeviceList or get() throws.
     */
    public void updateLastSelectedPosition(int position) {
        bluetoothDeviceList.get(position).setSelected(false);
        bluetoothDeviceList.get(position).setConnected(false);
        adapter.notifyDataSetChanged();
    }


    /**
     * Runs one connection attempt off the main thread for the row at mposition. The first
     * bond-state poll in connectDevice runs on this worker thread, and later polls are posted to
     * the main thread.
     */
    public class DeviceConnectionAsyncTask extends AsyncTask<BluetoothDevice, Void, Void> {

        int mposition;

        public DeviceConnectionAsyncTask(int position) {
            this.mposition = position;
        }

        @Override
        protected Void doInBackground(BluetoothDevice... bluetoothDevices) {
            try {
                // Pairing starts only for an unbonded device; an exception while pairing is
                // reported, and the connection poll still runs, so the bond-state checks decide
                // the outcome.
                if (bluetoothDevices[0].getBondState() == BluetoothDevice.BOND_NONE) {
                    Log.d(TAG, "onItemClick: PAiring Device");
                    BluetoothConn.pairDevice(bluetoothDevices[0]);
                }
            } catch (Exception ex) {
                Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(ex.getMessage(), "find_device"));
                ex.printStackTrace();
            }

            // Stored before connectDevice so onMessageReceived can return and log this address
            // when the result arrives.
            deviceAddress = bluetoothDevices[0].getAddress();
            connectDevice(bluetoothDevices[0].getAddress(), mposition);
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        SharePreference.putBoolean(this, "PRINT_CMD_ISSUED", false);
        handleBackEvent();
    }

    @Override
    public void onPermissionEnable(boolean isPermissionEnabled) {
        Log.d(TAG, "onPermissionEnable: " + isPermissionEnabled);

        if (isPermissionEnabled) {
            checkGpsSetting(false);
        }
    }

    @Override
    public void onSyncDevices() {
        syncDevices();
    }

    @Override
    public void onGpsSettingCalled(boolean isEnable) {
        checkGpsSetting(isEnable);
    }

    @Override
    public void onMessageBTDisconnected() {
    }
}
