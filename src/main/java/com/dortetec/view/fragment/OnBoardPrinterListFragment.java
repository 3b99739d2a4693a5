/*
 * Runs an onboarding step that finds nearby Bluetooth imaging devices whose names contain a fixed
 * model string, lists them, and bonds and connects to the one the user taps. After location
 * permission and GPS are confirmed through the RequestPermissionUtil and GpsUtils callbacks,
 * startDeviceSearch either lists bonded devices that already have sockets in BluetoothSocketConfig
 * or hands the search to the permission helper, while onSyncDevices clears the lists and starts
 * discovery. Discovery broadcasts reach mReceiver, which fills bluetoothDeviceList, the list the
 * adapter renders. A tap reaches ConnectivityDeviceInfo, which starts DeviceConnectionAsyncTask to
 * bond the device; connectDevice then polls the bond state, saves the device and broadcasts a
 * connect request. Numeric result codes come back through onMessageReceived, and helpers sharing
 * the flags isAlertDialogShowing and isConnectedListEmpty switch between the searching, list,
 * not-found and connecting panels.
 */
package com.dortetec.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.copilot.analytics.predifined.ContactSupportAnalyticsEvent;
import com.copilot.core.Copilot;
import com.google.android.material.appbar.AppBarLayout;
import com.dortetec.Model.BluetoothDeviceInfo;
import com.dortetec.Model.PrinterList;
import com.dortetec.R;
import com.dortetec.bluetooth.Utils.Bytes;
import com.dortetec.bluetooth.model.AccessoryInfo;
import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.bluetooth.printer.BluetoothSocketConfig;
import com.dortetec.controller.adapter.OnBoardPrinterFoundAdapter;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.minthelper.BluetoothDb;
import com.dortetec.controller.minthelper.DeviceItem;
import com.dortetec.controller.minthelper.FoundBluetooth;
import com.dortetec.controller.model.ConnectingAnim;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;
import com.dortetec.controller.util.GpsUtils;
import com.dortetec.controller.util.RequestPermissionUtil;
import com.dortetec.customevents.BtPermissionAccessEvent;
import com.dortetec.customevents.BtPermissionDeniedEvent;
import com.dortetec.customevents.TutorialSkipEvent;
import com.dortetec.view.activity.BaseActivity;
import com.dortetec.view.activity.MainActivity;
import com.dortetec.view.activity.OnBoardingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The host activity must implement OnItemSelectedListener, because onAttach throws otherwise, and
 * must be an OnBoardingActivity, because initializeView casts it. The four interfaces bring in
 * view clicks, adapter row taps, result codes from the activity and permission or GPS callbacks.
 */
public class OnBoardPrinterListFragment extends Fragment implements View.OnClickListener, OnBoardPrinterFoundAdapter.FindDeviceItemClickListener, BaseActivity.Messanger, RequestPermissionUtil.OnPermissionListener {
    private final String TAG = "OnBoardPrinterList";

    public static final int REQ_CONN = 3548;
    /**
     * Request code passed by requestReadPhoneStatePermission and matched in
     * onRequestPermissionsResult, so only that request's grant result starts the GPS check.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 121;
    /**
     * hadleSkip compares this key with "quick_tips" to decide whether skipping also logs an event,
     * updates the onboarding preferences and opens MainActivity.
     */
    public static String mKey = "";
    public Intent startIntent = null;
    boolean isLastConnectedActive = false;
    boolean isConnectedActive = false;
    /**
     * Counts connectDevice retries while waiting for a bond. ConnectivityDeviceInfo sets it back
     * to 0 on each tap, so every connection attempt gets the full retry budget.
     */
    int pairDeviceLoopCount = 0;
    private OnItemSelectedListener listener;
    private View toolbarMain;
    private ImageView backImageView, imageViewConnectPrinter, loaderImageview;
    private LinearLayout backLinearLayout, linearLayoutBack, printListLinearlayout, printerListFirstLinearlayout;
    private TextView skipTextView, textViewContactSupport, contactSupportTextView, textViewTitle, textViewMainTitle, firstTitleeTextView, secondTitleTextview, thirdTitleTextView, skipTextView1, textViewhookUpTitle, couldntfindPrinterTextView, couldntfindTextView;
    private Button searchAgainButton, findPrintersearchAgainButton;
    private AppBarLayout appBarLayout;
    private LinearLayout noPrinterListLinearlayout, instructionViewLinearlayout, findPrinterLinearlayout;
    private RecyclerView printerRecyclerView;
    private ProgressBar progress_bar;
    private RelativeLayout progressRelativeLayout;
    private OnBoardingActivity homeActivity;
    private OnBoardPrinterFoundAdapter adapter;
    /**
     * Each step of the flow uses this list, not printerLists.
     */
    private ArrayList<PrinterList> printerLists = new ArrayList<>();
    /**
     * Reloaded from BluetoothDb each time discovery starts.
     */
    private ArrayList<FoundBluetooth> localDbList = new ArrayList<FoundBluetooth>();
    /**
     * The same list object is handed to the adapter in setAdapter, so it must be changed in place,
     * never reassigned, and every change must be followed by notifyAdapter. Connected devices are
     * inserted at index 0 and discovered ones appended, which keeps connected entries on top.
     */
    private ArrayList<BluetoothDeviceInfo> bluetoothDeviceList = new ArrayList<>();
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Raw devices already listed. ACTION_FOUND checks it with contains, and BluetoothDevice
     * equality compares addresses, so a device that discovery reports several times is added only
     * once.
     */
    private ArrayList<BluetoothDevice> mAvailableBTDeviceList = new ArrayList<>();
    /**
     * Gate for showAlertDialog. It is true while the searching spinner is meant to be on screen,
     * and several callers reset it to false so the next showAlertDialog call shows the spinner
     * again.
     */
    private boolean isAlertDialogShowing = false;
    private BluetoothDb bluetoothDb;
    private boolean isSearchAgain = true;
    private ProgressDialog applicationAlertDialog;
    /**
     * findDevice clears bluetoothDeviceList only while this is false. It is set false when bonded
     * connected devices are listed, so a new search drops those entries, and it is set true after
     * discovery results or connection outcomes, so the list is left in place.
     */
    private boolean isConnectedListEmpty = true;
    private ArrayList<BluetoothDevice> devices = new ArrayList<>();
    private GpsUtils gpsUtils;
    private String deviceAddress = "";
    /**
     * handler and handlerTask drive the frame loop of the connecting animation. Every path that
     * stops the loader removes handlerTask from this handler.
     */
    private Handler handler;
    private Runnable handlerTask;
    private int deviceCount = 0;
    /**
     * Index of the next animation frame. It is kept across loader restarts, so a new connecting
     * animation resumes where the last one stopped.
     */
    private int animImagesCount = 0;
    private ArrayList<ConnectingAnim> animImagesArrayList = new ArrayList<>();
    private RequestPermissionUtil requestPermissionUtil;
    private GifImageView loadergifImageView;
    private BluetoothDevice BTDevice;
    /**
     * Set when code 1 arrives in onMessageReceived. Code 11 switches the view only while this is
     * still false, so it cannot undo the view that code 1 set up.
     */
    private boolean isDeviceAlreadyConnected = false;
    /**
     * Set in onDestroy. connectDevice checks it on every call and in its UI runnable, so the
     * bond-polling loop stops once the fragment is gone.
     */
    private boolean isActivityFinished = false;
    private boolean isPermissionDenied = false;
    private GifDrawable gifDrawable;
    private boolean isSecondClick = false;
    private boolean isFirstTime = true;

    public static OnBoardPrinterListFragment newInstance(String key) {
        OnBoardPrinterListFragment fragment = new OnBoardPrinterListFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        fragment.setArguments(args);
        // The key goes into a static field, and into the arguments bundle so onCreate restores it
        // on recreation. Every instance sees the key from the most recent newInstance call.
        mKey = key;
        return fragment;
    }

    /**
     * Looks for an open socket in BluetoothSocketConfig whose remote device has the same address
     * as the found device and is bonded. On the first such match, if the device is not listed yet,
     * it is inserted at the head as selected and connected and the new entry is returned;
     * otherwise the method returns null. The ACTION_FOUND branch calls this first, so when it
     * succeeds the isContainDevice check that follows sees the address and skips adding a second,
     * unconnected entry.
     */
    private BluetoothDeviceInfo isAlreadyConnectedDeviceActive(DeviceItem activeBluetoothDevice) {
        BluetoothDeviceInfo bluetoothDeviceInfo;
        List<BluetoothDevice> deviceList = new ArrayList<>();
        Set<BluetoothSocket> bluetoothSocketSet = BluetoothSocketConfig.getInstance().getConnectedSocketList();
        Log.e(TAG, "isAlreadyConnectedDeviceActive: size = " + bluetoothSocketSet.size());
        for (BluetoothSocket alredyConnectedDevice : bluetoothSocketSet) {
            deviceList.add(alredyConnectedDevice.getRemoteDevice());
            Log.e(TAG, "isAlreadyConnectedDeviceActive: activeBluetoothDevice = " + activeBluetoothDevice.getAddress() + " alreadyConnectedDevice = " + alredyConnectedDevice.getRemoteDevice().getAddress());
            // Both conditions must hold: a socket whose device is no longer bonded does not mark
            // the found device as connected.
            if (activeBluetoothDevice.getDevice().getAddress().equals(alredyConnectedDevice.getRemoteDevice().getAddress()) && activeBluetoothDevice.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
                if (!isContainDevice(bluetoothDeviceList, activeBluetoothDevice)) {
                    activeBluetoothDevice.setDeviceName(alredyConnectedDevice.getRemoteDevice().getName());
                    bluetoothDeviceInfo = new BluetoothDeviceInfo();
                    bluetoothDeviceInfo.setBluetoothDevice(activeBluetoothDevice.getDevice());
                    bluetoothDeviceInfo.setSelected(true);
                    bluetoothDeviceInfo.setConnected(true);
                    // Inserting at index 0 in both lists keeps the connected printer at the top of
                    // the adapter's rows.
                    bluetoothDeviceList.add(0, bluetoothDeviceInfo);
                    mAvailableBTDeviceList.add(0, activeBluetoothDevice.getDevice());
                    notifyAdapter();
                    Log.e(TAG, "isLastConnectedDeviceActive: LastConnectedDevice is active");
                    return bluetoothDeviceInfo;
                }
            }
        }
        return null;
    }

    /**
     * Restores the key from the arguments bundle, so after recreation this instance uses its own
     * key rather than whatever the static field last held.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("key")) {
            mKey = getArguments().getString("key");
        }
    }

    /**
     * The order matters: views are bound first, because setTypeface and registerEvent use them,
     * and the permission helper exists before any callback can reach checkGpsSetting or
     * onSyncDevices. setPostman registers this fragment to receive onMessageReceived. An exception
     * in any step is caught and ignored, so the later steps are skipped while the inflated view is
     * still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.on_board_printer_list_fragment, container, false);
        try {
            initializeView(view);
            setTypeface();
            registerEvent();
            requestPermissionUtil = new RequestPermissionUtil();
            requestPermissionUtil.requestPermission(getActivity(), this);
            gpsUtils = new GpsUtils(Objects.requireNonNull(getActivity()));
            homeActivity.setPostman(this);
        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Called from the GPS callback once location permission holds. When BluetoothSocketConfig has
     * open sockets, each one whose remote device is bonded is listed at the head as selected and
     * connected, and no discovery runs. When the socket set is empty the search is handed to
     * findDevice. If sockets exist but none is bonded, the list is left as it was and no search
     * starts.
     */
    private void startDeviceSearch() {
        Set<BluetoothSocket> bluetoothSocketSet = BluetoothSocketConfig.getInstance().getConnectedSocketList();
        Log.e(TAG, "handleOverlay: bluetoothSocketSet = " + bluetoothSocketSet);
        Log.e(TAG, "handleOverlay: bluetoothSocketSet size = " + bluetoothSocketSet.size());
        if (BluetoothSocketConfig.getInstance().getConnectedSocketList().size() > 0) {
            boolean isListCleared = false;
            for (BluetoothSocket connectedDevice : bluetoothSocketSet) {
                // The try sits inside the loop, so a socket that throws is skipped and the
                // remaining sockets are still listed.
                try {
                    Log.e(TAG, "handleOverlay: connectedDevice state = " + connectedDevice.getRemoteDevice().getBondState());
                    if (connectedDevice.getRemoteDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
                        // These flags mark the list as holding connected devices, so a later
                        // findDevice clears it before searching.
                        isAlertDialogShowing = true;
                        isConnectedListEmpty = false;
                        isSearchAgain = false;
                        BluetoothDeviceInfo bluetoothDeviceInfo = new BluetoothDeviceInfo();
                        bluetoothDeviceInfo.setBluetoothDevice(connectedDevice.getRemoteDevice());
                        bluetoothDeviceInfo.setSelected(true);
                        bluetoothDeviceInfo.setConnected(true);
                        // The list is cleared once, before the first bonded socket's device is
                        // added, so it holds every bonded device, as mAvailableBTDeviceList does.
                        if (!isListCleared) {
                            bluetoothDeviceList.clear();
                            isListCleared = true;
                        }
                        bluetoothDeviceList.add(0, bluetoothDeviceInfo);
                        mAvailableBTDeviceList.add(0, connectedDevice.getRemoteDevice());
                        notifyAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            findDevice();
        }
    }

    /**
     * Every change to bluetoothDeviceList should pass through here: it refreshes the rows and then
     * lets notifyCount pick the panel for the new size.
     */
    private void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        notifyCount();
    }

    /**
     * A non-empty list shows the found panel, and an empty one shows the not-found panel through
     * managePrintNotSearched.
     */
    private void notifyCount() {

        if (bluetoothDeviceList.size() > 0) {
            // The panel is set up only when the list layout is hidden. ConnectivityDeviceInfo
            // leaves that layout as it is and sets the connecting titles, so a refresh during
            // connecting does not turn the titles back to the found text.
            if (printerListFirstLinearlayout.getVisibility() != View.VISIBLE) {
                textViewMainTitle.setText(R.string.str_printer_found_text);
                textViewhookUpTitle.setText(R.string.str_lets_hookup_text);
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
            }
        } else {
            managePrintNotSearched();
        }
    }

    /**
     * Not-found state, used for an empty list and when GPS is off: spinner and list hidden,
     * instructions and toolbar shown, and the status text changed from searching to the
     * couldn't-find string.
     */
    private void managePrintNotSearched() {
        progress_bar.setVisibility(View.GONE);
        loaderImageview.setVisibility(View.GONE);
        printerListFirstLinearlayout.setVisibility(View.GONE);
        progressRelativeLayout.setVisibility(View.GONE);
        noPrinterListLinearlayout.setVisibility(View.VISIBLE);
        toolbarMain.setVisibility(View.VISIBLE);
        instructionViewLinearlayout.setVisibility(View.VISIBLE);
        couldntfindPrinterTextView.setText(getString(R.string.str_couldnt_find));
    }

    /**
     * Linear search that compares addresses, not object references, so two BluetoothDevice objects
     * for the same hardware count as one. It returns true on the first match and false for an
     * empty list.
     */
    public boolean isContainDevice(ArrayList<BluetoothDeviceInfo> bluetoothDeviceList, DeviceItem device) {
        for (int i = 0; i < bluetoothDeviceList.size(); i++) {
            if ((bluetoothDeviceList.get(i).getBluetoothDevice().getAddress()).equals(device.getDevice().getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starting the search is left to the permission helper. The list is cleared only when it last
     * held connected devices, as isConnectedListEmpty records. notifyAdapter then finds it empty
     * and shows the not-found panel until new results arrive.
     */
    private void findDevice() {
        requestPermissionUtil.findDevice(getActivity());
        if (!isConnectedListEmpty) {
            bluetoothDeviceList.clear();
            resetConnectedVariables();
            notifyAdapter();
        }
    }

    private void resetConnectedVariables() {
        isLastConnectedActive = false;
        isConnectedActive = false;
    }

    /**
     * Clears both lists and shows the searching state. Then, if the device has a Bluetooth
     * adapter, it turns the adapter on, registers the receiver and starts discovery. Results
     * arrive asynchronously in mReceiver.
     */
    private void syncDevices() {
        mAvailableBTDeviceList.clear();
        bluetoothDeviceList.clear();
        showAlertDialog();
        linearLayoutBack.setVisibility(View.INVISIBLE);
        loaderImageview.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        noPrinterListLinearlayout.setVisibility(View.VISIBLE);
        instructionViewLinearlayout.setVisibility(View.GONE);
        progressRelativeLayout.setVisibility(View.GONE);
        printerListFirstLinearlayout.setVisibility(View.GONE);
        couldntfindPrinterTextView.setText(getString(R.string.str_searching));
        // getDefaultAdapter returns null on hardware without Bluetooth. In that case only the
        // spinner is hidden and no discovery is attempted.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            progress_bar.setVisibility(View.GONE);
            isAlertDialogShowing = false;
            isConnectedListEmpty = true;
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                // enable() returns before the radio is on. If it is still off when the delayed
                // startDiscovery runs, the STATE_ON branch of mReceiver starts discovery once the
                // radio is up, because the spinner is still visible then.
                bluetoothAdapter.enable();
            }
            // A registration failure is logged and ignored, so discovery is still scheduled.
            try {
                registerBroadcastEvent();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The one-second delay gives the adapter and the receiver registration time to settle
            // before discovery starts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bluetoothAdapter.startDiscovery();
                }
            }, 1000);
        }
    }

    /**
     * Shows no dialog; it only shows progress_bar. The flag stops repeated calls from re-showing
     * it until some path resets the flag to false.
     */
    void showAlertDialog() {
        if (!isAlertDialogShowing) {
            progress_bar.setVisibility(View.VISIBLE);
            isAlertDialogShowing = true;
        }
    }

    /**
     * Hides every search panel and the toolbar. Code 11 uses this when the printer connects before
     * the fragment has received code 1.
     */
    private void printerFoundView() {
        loaderImageview.setVisibility(View.GONE);
        noPrinterListLinearlayout.setVisibility(View.GONE);
        toolbarMain.setVisibility(View.GONE);
        instructionViewLinearlayout.setVisibility(View.GONE);
        progressRelativeLayout.setVisibility(View.GONE);
        printerListFirstLinearlayout.setVisibility(View.GONE);
    }

    /**
     * One receiver handles adapter state, discovery events, two app-internal actions and location
     * provider changes. The outer try keeps a failing intent, such as a view not yet bound, from
     * crashing the app.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public final static String TAG = "mReceiver";

        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:

                            Log.e(TAG, "onReceive: State: OFF");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.d(TAG, "onReceive: State: ON");
                            // Discovery restarts on STATE_ON only when the spinner shows that a
                            // search is under way and discovery is not already running. This
                            // covers the case where enable() finished after syncDevices' delayed
                            // start.
                            if (progress_bar.getVisibility() == View.VISIBLE && !bluetoothAdapter.isDiscovering()) {
                                bluetoothAdapter.startDiscovery();
                            }
                            break;
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    Log.d(TAG, "eeive: ACTION_DISCOVERY_STARTED");
                    // BluetoothDb keeps only the most recently connected device, because
                    // connectDevice deletes all rows before inserting one.
                    localDbList = bluetoothDb.getAllBluetoothData();
                } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                    Log.d(TAG, "onReceive: ACTION_CONNECTION_STATE_CHANGED");
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Discovery has ended, so the spinner goes away and notifyAdapter picks the
                    // list or not-found panel from the number of devices found.
                    progress_bar.setVisibility(View.GONE);
                    isAlertDialogShowing = false;
                    isConnectedListEmpty = true;
                    Log.d(TAG, "onReceive: ACTION_DISCOVERY_FINISHED");
                    notifyAdapter();
                } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    Log.d(TAG, "onReceive: ACTION_ACL_CONNECTED");
                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    try {
                        // getBluetoothClass can return null, and getName can return null. Either
                        // fault in this block is caught by the surrounding try and only skips this
                        // one device.
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        Log.d(TAG, "onReceive: ACTION_FOUND: " + device.getName());
                        // Only devices whose major class is imaging are considered, so phones,
                        // headsets and similar devices are dropped before any name check.
                        if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                            Log.d(TAG, "onReceive: Imaging Device: ");
                            try {
                                // Devices with a null or blank name are skipped, because they
                                // cannot be matched against the model string below.
                                if (device.getName() != null && !device.getName().trim().isEmpty()) {
                                    if (!mAvailableBTDeviceList.contains(device)) {
                                        String status = "";
                                        // The status text passed to DeviceItem comes from the bond
                                        // state alone: bonded gives "Connected", and bonding or
                                        // unbonded gives "Disconnected".
                                        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                                            status = "Connected";
                                        } else {
                                            status = "Disconnected";
                                        }
                                        if (device.getName().contains("Kodak Classic")) {
                                            Log.e(TAG, "onReceive: Device state = " + device.getBondState() + " status = " + status);
                                            DeviceItem deviceItem = new DeviceItem(device.getName(), device.getAddress(), status, device);
                                            // If an open socket matches this device, it is
                                            // inserted at the head as connected. The
                                            // isContainDevice check that follows then sees its
                                            // address, so the device is not appended a second time
                                            // as an unconnected entry.
                                            isAlreadyConnectedDeviceActive(deviceItem);
                                            if (!isContainDevice(bluetoothDeviceList, deviceItem)) {
                                                Log.d(TAG, "onReceive: add " + deviceItem);
                                                BluetoothDeviceInfo bluetoothDeviceInfo1 = new BluetoothDeviceInfo();
                                                bluetoothDeviceInfo1.setBluetoothDevice(device);
                                                bluetoothDeviceInfo1.setSelected(false);
                                                bluetoothDeviceInfo1.setConnected(false);
                                                // Discovered devices are appended unselected and
                                                // unconnected, below any connected entry.
                                                bluetoothDeviceList.add(bluetoothDeviceInfo1);
                                                mAvailableBTDeviceList.add(device);
                                                notifyAdapter();
                                                Log.d(TAG, "onReceive: after notifyAdapter " + deviceItem);
                                                // The panel switch is repeated here because
                                                // notifyCount skips it when the list layout is
                                                // already visible.
                                                isAlertDialogShowing = false;
                                                isConnectedListEmpty = true;
                                                textViewMainTitle.setText(R.string.str_printer_found_text);
                                                textViewhookUpTitle.setText(R.string.str_lets_hookup_text);
                                                progress_bar.setVisibility(View.GONE);
                                                printerListFirstLinearlayout.setVisibility(View.VISIBLE);
                                                printListLinearlayout.setVisibility(View.VISIBLE);
                                                linearLayoutBack.setVisibility(View.VISIBLE);
                                                noPrinterListLinearlayout.setVisibility(View.GONE);
                                                instructionViewLinearlayout.setVisibility(View.GONE);
                                                progressRelativeLayout.setVisibility(View.GONE);
                                            }
                                            isConnectedListEmpty = true;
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
                } else if (intent.getAction().equals("GET_ACCESSARY_INFO_RESPONSE")) {
                    Log.e(TAG, "onReceive: GET_ACCESSOY_INFO_RESPONSE");
                    byte[] bs = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                    Log.e(TAG, "onReceive: bytes = " + bs);
                    AccessoryInfo accessoryInfo = new AccessoryInfo(Bytes.getPayloadBytes(bs));
                    Log.e(TAG, "onReceive: accessoryInfo = " + accessoryInfo.toString());
                } else if (action.equals("ALERT_DEVICE_DISCONNECTED")) {
                    Log.e(TAG, "onReceive: Device disconnected! remove the device from list");
                    Log.e(TAG, "onReceive: remvove device = " + intent.getStringExtra("device_address"));
                } else if (action.matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    // A change in location providers cancels any running discovery. The search is
                    // then handed back to the permission helper if GPS is now on, or the not-found
                    // panel is shown.
                    if (bluetoothAdapter != null) {
                        bluetoothAdapter.cancelDiscovery();
                    }
                    if (GpsUtils.checkGpsState(context)) {
                        requestPermissionUtil.findDevice(getActivity());
                    } else {
                        managePrintNotSearched();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stops the animation loop and hides the list and loaders. isConnectedListEmpty is set to true
     * so a later findDevice keeps the current list.
     */
    public void hideConnectingLoader() {
        isConnectedListEmpty = true;
        if (handler != null && handlerTask != null) {
            handler.removeCallbacks(handlerTask);
        }
        printListLinearlayout.setVisibility(View.GONE);
        loadergifImageView.setVisibility(View.GONE);
        progressRelativeLayout.setVisibility(View.GONE);
    }

    /**
     * Codes come from the host activity, which this fragment registered with setPostman. Code 1
     * ends onboarding for this step and hides every panel. Code 12 stops the animation and
     * searches again. Code 0 resets the spinner flags and searches again. Code 11 records a
     * printer status of 1 and hides the loader only if code 1 has not arrived yet.
     */
    @Override
    public void onMessageReceived(int msg, byte[] bytes) {
        Log.d(TAG, "[ConnectToCameraActivity ] onMessageReceived: " + msg);
        if (msg == 1) {
            hideConnectingLoader();
            // listener was set in onAttach, so this callback hands control back to the host
            // activity.
            listener.onCOnnectionSelected();
            isDeviceAlreadyConnected = true;
            loaderImageview.setVisibility(View.GONE);
            noPrinterListLinearlayout.setVisibility(View.GONE);
            toolbarMain.setVisibility(View.GONE);
            instructionViewLinearlayout.setVisibility(View.GONE);
            progressRelativeLayout.setVisibility(View.GONE);
            printerListFirstLinearlayout.setVisibility(View.GONE);
        } else if (msg == 12) {
            Log.e(TAG, "onMessageReceived: Device Connection is failed!");
            if (handler != null && handlerTask != null) {
                handler.removeCallbacks(handlerTask);
            }
            notifyAdapter();
            findDevice();
        } else if (msg == 0) {

            Log.e(TAG, "onMessageReceived: printer disconnected = bytes = " + bytes);
            isAlertDialogShowing = false;
            // Setting this flag to true makes findDevice keep the current list rather than clear
            // it.
            isConnectedListEmpty = true;
            findDevice();
        } else if (msg == 11) {
            Log.e(TAG, "onMessageReceived: code = Constants.PRINTER_AUTO_CONNECTED  = " + msg + " isDeviceAlreadyConnected = " + isDeviceAlreadyConnected);
            Global.printerStatus = 1;
            if (!isDeviceAlreadyConnected) {
                hideConnectingLoader();
                printerFoundView();
            }
        }
    }

    /**
     * Fails fast with ClassCastException when the host activity does not implement
     * OnItemSelectedListener, since the back and connection callbacks depend on it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnItemSelectedListener) {
            listener = (OnItemSelectedListener) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    /**
     * Registers the receiver on every start, which pairs with the unregister in onPause. With
     * location granted, the access event is logged only once, guarded by the IS_BT_ACCESS
     * preference. Without it, findDevice hands the search to the permission helper. Exceptions,
     * for example from a null context, are logged.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
        try {
            registerBroadcastEvent();
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (!SharePreference.getBoolean(getActivity(), "IS_BT_ACCESS")) {
                    Copilot.getInstance().Report.logEvent(new BtPermissionAccessEvent("bt_permission_access"));
                    SharePreference.putBoolean(getActivity(), "IS_BT_ACCESS", true);
                }
            } else {
                findDevice();
            }
        } catch (Exception e) {
            Log.d("OnBoardPrintListFrag", "" + e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPermissionEnable(boolean isEnable) {
    }

    /**
     * Entry point from the permission helper once it wants GPS checked. The retry flag is passed
     * through to turnGPSOn.
     */
    @Override
    public void onGpsSettingCalled(boolean isFromRetryCalled) {
        checkGpsSetting(isFromRetryCalled);
    }

    /**
     * Asks GpsUtils to turn GPS on and waits for its callback. With GPS on and location permission
     * held, the search starts. With GPS off, the not-found panel is shown. With GPS on but
     * permission missing, nothing changes.
     */
    private void checkGpsSetting(boolean isFromRetryCalled) {
        new GpsUtils(getActivity()).turnGPSOn(isFromRetryCalled, new GpsUtils.onGpsListener() {

            @Override
            public void gpsStatus(boolean isGPSEnable) {
                if (isGPSEnable) {
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (requestPermissionUtil.checkLocationPermissionEnable()) {
                        startDeviceSearch();
                    }
                } else {
                    managePrintNotSearched();
                }
            }
        });
    }

    /**
     * One receiver is registered under several filters. The two app-internal actions are
     * registered not exported, so only broadcasts from this app reach them. A single
     * unregisterReceiver call in onPause removes the receiver from all of its filters.
     */
    private void registerBroadcastEvent() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        getActivity().registerReceiver(mReceiver, intentFilter);
        ContextCompat.registerReceiver(getActivity(), mReceiver, new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), mReceiver, new IntentFilter("ALERT_DEVICE_DISCONNECTED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        getActivity().registerReceiver(mReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    /**
     * Unregisters when the fragment pauses, so discovery events are not handled while it is in the
     * background. The exception thrown when the receiver is not registered is caught.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onStop: ");
        try {
            if (mReceiver != null) {
                getActivity().unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runtime permission checks exist only from API 23, so older versions return true. When fine
     * location is missing, the permission is requested and false is returned. The grant result
     * arrives later in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            {
                int readPhonePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                if (readPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    requestReadPhoneStatePermission();
                    return false;
                }
            }
            return true;
        } else return true;
    }

    /**
     * Requests fine location with request code 121. The answer arrives in
     * onRequestPermissionsResult.
     */
    public void requestReadPhoneStatePermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ID_MULTIPLE_PERMISSIONS);
    }

    /**
     * For request code 121, a grant starts the GPS check and a denial or null result shows the
     * permission dialog. An empty result array throws and is only logged. Then, whatever the
     * request code, the analytics state is updated: a denied permission logs the denied event and
     * clears IS_BT_ACCESS, and a granted one logs the access event only if the flag was not yet
     * set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                try {
                    if (grantResults != null) {
                        try {
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                checkGpsSetting(false);
                            } else {
                                showPermissionDialog();
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showPermissionDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            Copilot.getInstance().Report.logEvent(new BtPermissionDeniedEvent("bt_permission_denied"));
            SharePreference.putBoolean(getActivity(), "IS_BT_ACCESS", false);
        } else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && !SharePreference.getBoolean(getActivity(), "IS_BT_ACCESS")) {
            Copilot.getInstance().Report.logEvent(new BtPermissionAccessEvent("bt_permission_access"));
            SharePreference.putBoolean(getActivity(), "IS_BT_ACCESS", true);
        }
    }

    /**
     * A true rationale means the permission can still be requested, so the dialog's OK asks again.
     * A false rationale, as after the user chose not to be asked again, makes OK open the app
     * settings instead.
     */
    private void showPermissionDialog() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            showPermissionAlertDialog(false);
        } else {
            showPermissionAlertDialog(true);
        }
    }

    private void showPermissionAlertDialog(final boolean showSettings) {
        // The preference flag switches between the two permission messages.
        String message = "" + getString(R.string.location_permissionOne);
        if (SharePreference.getBoolean(getActivity(), "IS_LOCATION_MSG_NEED_CHANGE"))
            message = "" + getString(R.string.location_permissionTwo);
        showDialogOK(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (!showSettings) {
                            checkAndRequestPermissions();
                        } else {
                            dialog.dismiss();
                            isSecondClick = true;
                            // DeviceManager.openSettings is given request code 101.
                            DeviceManager.openSettings(getActivity(), 101);
                        }
                        break;
                }
            }
        });
    }

    /**
     * The positive button exists only once the dialog is shown, so its text color is set in the
     * show listener. Touches outside the dialog do not dismiss it, so the user has to answer.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton("OK", okListener).create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * The adapter gets the same bluetoothDeviceList object, so later changes to that list appear
     * after notifyAdapter. The checkbox flag is passed to the adapter unchanged.
     */
    private void setAdapter(boolean isShowCheckBox) {
        adapter = new OnBoardPrinterFoundAdapter(getActivity(), bluetoothDeviceList, this, isShowCheckBox);
        printerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        printerRecyclerView.setAdapter(adapter);
        findPrinterLinearlayout.setVisibility(View.VISIBLE);
        textViewContactSupport.setVisibility(View.GONE);
    }

    /**
     * Several view ids share each handler. Both search-again buttons set isSearchAgain and go
     * through findDevice, which decides whether the old list is cleared.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backImageView:
            case R.id.backLinearLayout:
            case R.id.linearLayoutBack:
            case R.id.backImageView2:
                onBackImageClick();
                break;
            case R.id.skipTextView:
            case R.id.skipTextView1:
                hadleSkip();
                break;
            case R.id.okButton:
                handleOkClick();
                break;
            case R.id.textViewContactSupport:
            case R.id.contactSupportTextView:
                handleSupport();
                break;
            case R.id.searchAgainButton:
            case R.id.findPrintersearchAgainButton:
                isSearchAgain = true;
                findDevice();
                break;
        }

    }

    /**
     * finishAffinity closes every activity in this task affinity, so Back from MainActivity does
     * not return to onboarding.
     */
    private void handleOkClick() {
        startActivity(new Intent(getContext(), MainActivity.class));
        getActivity().finishAffinity();
    }

    public void onBackImageClick() {
        listener.onBackImageSelected();
    }

    /**
     * Unless the key is "quick_tips", skipping logs the skip event, records onboarding as done in
     * the preferences and opens MainActivity tagged as coming from onboarding. The host activity
     * is finished in both cases.
     */
    private void hadleSkip() {
        if (!mKey.equals("quick_tips")) {
            Copilot.getInstance().Report.logEvent(new TutorialSkipEvent("3"));
            SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME_ONBOARDING", true);
            SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME", false);
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("isFrom", "onBoarding");
            startActivity(intent);
        }
        getActivity().finish();
    }

    /**
     * Logs the support event, then opens an email chooser with the support address, subject and
     * body from string resources. When no app can handle the intent, a toast is shown instead.
     */
    private void handleSupport() {
        Copilot.getInstance().Report.logEvent(new ContactSupportAnalyticsEvent(
                "support(find_device)",
                "",
                "find_device"));
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse(
                "mailto:" + getString(R.string.send_support_email)));
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
        email.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_text));
        try {
            startActivity(Intent.createChooser(email, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getContext(), R.string.there_are_no_email_clients_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the searching state and then resets isAlertDialogShowing, so a later showAlertDialog
     * call shows the spinner again. Exceptions from unbound views are logged.
     */
    private void handlePrinterListSearchAgain() {
        try {
            showAlertDialog();
            loaderImageview.setVisibility(View.GONE);
            noPrinterListLinearlayout.setVisibility(View.VISIBLE);
            toolbarMain.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.VISIBLE);
            instructionViewLinearlayout.setVisibility(View.GONE);
            progressRelativeLayout.setVisibility(View.GONE);
            printerListFirstLinearlayout.setVisibility(View.GONE);
            couldntfindPrinterTextView.setText(getString(R.string.str_searching));
            isAlertDialogShowing = false;
            findDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment becoming visible is used as the signal to set up the database helper, turn
     * Bluetooth on and hand the search to the permission helper. This needs requestPermissionUtil,
     * which onCreateView creates.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            bluetoothDb = new BluetoothDb(getActivity());
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.enable();
                }
            }
            requestPermissionUtil.findDevice(getActivity());
        }
    }

    /**
     * The flag makes connectDevice's polling stop on its next call, and the animation runnable is
     * removed so it does not keep reposting after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isActivityFinished = true;
        isConnectedListEmpty = true;
        if (handler != null && handlerTask != null) {
            handler.removeCallbacks(handlerTask);
        }
    }

    /**
     * True does what code 1 does in onMessageReceived: the host is told a connection exists and
     * every search panel is hidden. False changes nothing.
     */
    @Override
    public void notifyAlreadyConnected(Boolean isConnected) {
        if (isConnected) {
            listener.onCOnnectionSelected();
            noPrinterListLinearlayout.setVisibility(View.GONE);
            loaderImageview.setVisibility(View.GONE);
            toolbarMain.setVisibility(View.GONE);
            instructionViewLinearlayout.setVisibility(View.GONE);
            progressRelativeLayout.setVisibility(View.GONE);
            printerListFirstLinearlayout.setVisibility(View.GONE);
        }
    }

    public void updateUi() {
    }

    /**
     * Adapter row tap. It switches to the connecting panel, starts the animation and cancels
     * discovery, because discovery slows Bluetooth connections. It then marks the row selected,
     * resets the retry counter and starts pairing in the background. If any step throws, the view
     * falls back to the searching state.
     */
    @Override
    public void ConnectivityDeviceInfo(BluetoothDevice deviceInfo, int position) {
        try {
            linearLayoutBack.setVisibility(View.INVISIBLE);
            loaderImageview.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
            printListLinearlayout.setVisibility(View.GONE);
            progressRelativeLayout.setVisibility(View.VISIBLE);
            textViewMainTitle.setText(R.string.str_connecting_to);
            textViewhookUpTitle.setText(R.string.str_connecting_to_your_camera);

            showConnectingLoader();
            if (bluetoothAdapter != null) {
                bluetoothAdapter.cancelDiscovery();
            }
            adapter.setSelected(position);
            pairDeviceLoopCount = 0;
            new DeviceConnectionAsyncTask(position).execute(deviceInfo);
        } catch (Exception e) {
            loadergifImageView.setVisibility(View.GONE);
            Log.d(TAG, "ConnectivityDeviceInfo: onCatch ");
            showAlertDialog();
            loaderImageview.setVisibility(View.GONE);
            progress_bar.setVisibility(View.VISIBLE);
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
     * Only one animation loop may run, so any earlier runnable is removed before a new handler
     * takes over. The first frame is drawn at once by calling run directly. With N frames the
     * count runs through 0 to N-1 and then spends one tick resetting, so a cycle takes N+1 ticks:
     * for 8 frames that is 9 × 175 = 1575 ms. An empty frame list draws nothing.
     */
    private void showConnectingLoader() {
        animImagesArrayList = AppUtil.getDrawableForAnimation(getActivity());
        if (handler != null && handlerTask != null) {
            handler.removeCallbacks(handlerTask);
        }
        handler = new Handler();
        handlerTask = new Runnable() {
            @Override
            public void run() {
                if (animImagesCount == animImagesArrayList.size()) {
                    animImagesCount = 0;
                } else if (animImagesCount < animImagesArrayList.size()) {
                    imageViewConnectPrinter.setImageBitmap(animImagesArrayList.get(animImagesCount).getConnectingAnimImage());
                    animImagesCount++;
                }
                // The runnable reposts itself every 175 ms. It is removed when the loader is
                // hidden, the connection fails, the loader is shown again or the fragment is
                // destroyed.
                handler.postDelayed(handlerTask, 175);
            }
        };
        handlerTask.run();
    }

    @Override
    public void onMessageBTDisconnected() {
    }

    /**
     * Pairing runs off the main thread. The row position is carried so that connectDevice can mark
     * that row disconnected if connecting fails.
     */
    public class DeviceConnectionAsyncTask extends AsyncTask<BluetoothDevice, Void, Void> {

        int mposition;

        public DeviceConnectionAsyncTask(int position) {
            mposition = position;
        }

        @Override
        protected Void doInBackground(BluetoothDevice... params) {
            try {
                // Only an unbonded device is paired. A device that is bonding or already bonded
                // goes straight to the polling in connectDevice.
                if (params[0].getBondState() == BluetoothDevice.BOND_NONE) {
                    Log.d(TAG, "onItemClick: PAiring Device");
                    BluetoothConn.pairDevice(params[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            deviceAddress = params[0].getAddress();
            // Called on the background thread. connectDevice moves its work to the UI thread
            // through runOnUiThread.
            connectDevice(params[0].getAddress(), mposition);
            return null;
        }
    }

    /**
     * One step of a polling loop. Each call checks the bond state on the UI thread. A bonded
     * device is saved and a connect request is sent after 100 ms; otherwise the same method is
     * scheduled again. An empty address, or an address that cannot be resolved, finishes the host
     * activity.
     */
    public void connectDevice(final String devAddr, final int pos) {
        if (isActivityFinished) {
            return;
        }
        // The postman is registered again on each call, so result codes reach this fragment even
        // if another receiver was set since onCreateView.
        homeActivity.setPostman(this);
        this.pos = pos;
        if (devAddr != null && !devAddr.equals("")) {
            try {
                // getRemoteDevice throws for a malformed address. The catch below then finishes
                // the host activity.
                final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(devAddr);
                Log.e("ConnectDevice", "connectDevice: deviceState = " + device.getBondState());
                getActivity().runOnUiThread(new Runnable() {
                    // The runnable keeps its own copy of the address, which has its colons removed
                    // below, while devAddr keeps the original form for the broadcast.
                    String deviceAddr = devAddr;

                    @Override
                    public void run() {
                        if (device.getBondState() == BluetoothDevice.BOND_BONDED && !isActivityFinished) {
                            // Save the Mac Address to main Global Static Variable
                            BluetoothConn.MainConnectedBluetoothDeviceAddress = deviceAddr;
                            BluetoothConn.MainConnectedBluetoothDeviceName = device.getName();
                            if (!AppUtil.isStringEmpty(deviceAddr)) {
                                // The colon-separated address becomes twelve bare hex characters,
                                // for example six pairs "0A:…" joined as "0A…".
                                deviceAddr = deviceAddr.replace(":", "");
                                Global.macAddressToMap = deviceAddr;
                            }
                            // Intent Connect
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        if (bluetoothDb != null) {
                                            // The database is wiped before the insert, so it holds
                                            // only this device.
                                            bluetoothDb.deleteAll();
                                            bluetoothDb.insertBluetoothDevice(device.getAddress(), device.getName());
                                        }
                                        Log.e(TAG, "run: make a connect request");
                                        // The broadcast carries the original colon-separated
                                        // address in the device_address extra.
                                        Intent i = new Intent("CONNECT_REQUEST_ACTION");
                                        i.putExtra("device_address", devAddr);
                                        getActivity().sendBroadcast(i);
                                    } catch (Exception e) {
                                        // When saving or broadcasting fails, the search restarts,
                                        // the row is marked disconnected and the user sees a
                                        // toast.
                                        findDevice();
                                        isConnectedListEmpty = true;
                                        adapter.setDisconnected(pos);
                                        Toast.makeText(getActivity(), "Unable to connect", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, 100);
                        } else {
                            try {
                                // Retry every 100 ms until the device is bonded, up to a fixed number of attempts
                                if (pairDeviceLoopCount < 5000) {
                                    Log.d(TAG, "run: pairDeviceLoopCount" + pairDeviceLoopCount);
                                    pairDeviceLoopCount++;
                                    // Each retry is a new connectDevice call, so it checks
                                    // isActivityFinished again and reads a fresh device object.
                                    new Handler().postDelayed(() -> connectDevice(devAddr, pos), 100);
                                } else {
                                    isConnectedListEmpty = true;
                                    adapter.setDisconnected(pos);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, Log.getStackTraceString(e));
                            }

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                isConnectedListEmpty = true;
                getActivity().finish();
            }
            Log.d("ConnectDevice", "onCreate: got deviceAddress" + devAddr);
        } else {
            // With no address there is nothing to connect to, so the host activity is closed.
            isConnectedListEmpty = true;
            getActivity().finish();
        }
    }

    /**
     * Discovery runs only when location permission is already held. Otherwise the call does
     * nothing.
     */
    @Override
    public void onSyncDevices() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (requestPermissionUtil.checkLocationPermissionEnable()) {
            syncDevices();
        }
    }

    /**
     * Callbacks the host activity must provide: one for back navigation and one for the moment a
     * printer is connected.
     */
    public interface OnItemSelectedListener {
        void onBackImageSelected();

        void onCOnnectionSelected();
    }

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
     * The scroll range is read once, on the first offset event. When the bar is fully collapsed
     * the small title replaces the main one: with a range of 300, an offset of -300 gives 0 and
     * counts as collapsed. The first event after that swaps the titles back.
     */
    private void collapseToolbarActionBar() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    textViewMainTitle.setVisibility(View.INVISIBLE);
                    textViewTitle.setVisibility(View.VISIBLE);
                } else if (isShow) {
                    isShow = false;
                    textViewMainTitle.setVisibility(View.VISIBLE);
                    textViewTitle.setVisibility(View.INVISIBLE);
                } else {
                    textViewMainTitle.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Loads six font files from assets each time the view is built. A missing asset throws, and
     * onCreateView catches that, so registerEvent and the later setup steps are skipped.
     */
    private void setTypeface() {
        Typeface tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Graphik-Regular.otf");
        Typeface tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Graphik-Bold.otf");
        Typeface Button_Skype_Font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SF-Pro-Text-Bold.otf");
        Typeface Button_Save_Font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface Aft_bnr_Add_to_a_cal_Light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface Maybe_later_btn_text_Font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

        textViewMainTitle.setTypeface(tfRegular);
        textViewhookUpTitle.setTypeface(tfBold);
        couldntfindPrinterTextView.setTypeface(tfRegular);
        couldntfindTextView.setTypeface(tfBold);


        skipTextView.setTypeface(Aft_bnr_Add_to_a_cal_Light);
        skipTextView1.setTypeface(Aft_bnr_Add_to_a_cal_Light);
        searchAgainButton.setTypeface(Button_Skype_Font);
        findPrintersearchAgainButton.setTypeface(Button_Skype_Font);
        contactSupportTextView.setTypeface(Maybe_later_btn_text_Font);
        firstTitleeTextView.setTypeface(tfRegular);
        thirdTitleTextView.setTypeface(tfRegular);
        secondTitleTextview.setTypeface(tfRegular);
    }

    /**
     * Binds the views and sets the starting state: searching text, list panel hidden and the back
     * link invisible until devices are found. The adapter is created once, without checkboxes.
     */
    private void initializeView(View view) {
        homeActivity = ((OnBoardingActivity) getActivity());
        toolbarMain = view.findViewById(R.id.toolbarMain);
        linearLayoutBack = view.findViewById(R.id.linearLayoutBack);

        printListLinearlayout = view.findViewById(R.id.printListLinearlayout);
        printerListFirstLinearlayout = view.findViewById(R.id.printerListFirstLinearlayout);
        noPrinterListLinearlayout = view.findViewById(R.id.noPrinterListLinearlayout);
        instructionViewLinearlayout = view.findViewById(R.id.instructionViewLinearlayout);
        findPrinterLinearlayout = view.findViewById(R.id.findPrinterLinearlayout);
        backLinearLayout = view.findViewById(R.id.backLinearLayout);
        progressRelativeLayout = view.findViewById(R.id.progressRelativeLayout);
        textViewTitle = view.findViewById(R.id.textViewTitle);
        textViewMainTitle = view.findViewById(R.id.textViewMainTitle);
        skipTextView = view.findViewById(R.id.skipTextView);
        textViewContactSupport = view.findViewById(R.id.textViewContactSupport);
        contactSupportTextView = view.findViewById(R.id.contactSupportTextView);
        skipTextView1 = view.findViewById(R.id.skipTextView1);
        firstTitleeTextView = view.findViewById(R.id.firstTitleeTextView);
        secondTitleTextview = view.findViewById(R.id.secondTitleTextview);
        thirdTitleTextView = view.findViewById(R.id.thirdTitleTextView);
        couldntfindPrinterTextView = view.findViewById(R.id.couldntfindPrinterTextView);
        couldntfindTextView = view.findViewById(R.id.couldntfindTextView);
        textViewhookUpTitle = view.findViewById(R.id.textViewhookUpTitle);
        appBarLayout = view.findViewById(R.id.appBar);
        printerRecyclerView = view.findViewById(R.id.printerRecyclerView);
        loadergifImageView = view.findViewById(R.id.loadergifImageView);
        backImageView = view.findViewById(R.id.backImageView);
        imageViewConnectPrinter = view.findViewById(R.id.imageViewConnectPrinter);
        loaderImageview = view.findViewById(R.id.loaderImageview);
        textViewTitle.setVisibility(View.VISIBLE);
        searchAgainButton = view.findViewById(R.id.searchAgainButton);
        findPrintersearchAgainButton = view.findViewById(R.id.findPrintersearchAgainButton);
        progress_bar = view.findViewById(R.id.progress_bar);
        findPrinterLinearlayout.setVisibility(View.GONE);
        skipTextView1.setVisibility(View.VISIBLE);
        toolbarMain.setVisibility(View.VISIBLE);
        backLinearLayout.setVisibility(View.VISIBLE);
        couldntfindTextView.setVisibility(View.VISIBLE);
        couldntfindPrinterTextView.setText(getString(R.string.str_searching));

        // The database helper created here is used by mReceiver when discovery starts and by
        // connectDevice to save the chosen device.
        bluetoothDb = new BluetoothDb(getActivity());
        linearLayoutBack.setVisibility(View.INVISIBLE);
        setAdapter(false);
    }

    /**
     * Row position of the current connection attempt, rewritten on each connectDevice call.
     */
    private int pos;

}
