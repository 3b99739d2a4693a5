/*
 * Runs a Bluetooth printer search-and-connect screen inside QuickTipsConnectivityActivity. On
 * resume, and once fine location is granted and the GPS check returns, startDeviceSearch does one
 * of two things: it lists printers that already have open sockets, or it calls findDevice, then
 * syncDevices, then startDiscovery. The ACTION_FOUND broadcasts that mReceiver gets add matching
 * imaging devices to two parallel lists, which the adapter shows, and notifyCount swaps the layout
 * between the list and no-printer views. Tapping a row starts DeviceConnectionAsyncTask, which
 * pairs the device if needed and then polls connectDevice until it sends a connect request
 * broadcast. Results come back through onMessageReceived, and several shared boolean flags
 * coordinate all these paths.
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
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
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
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.dortetec.Model.BluetoothDeviceInfo;
import com.dortetec.Model.PrinterList;
import com.dortetec.R;
import com.dortetec.bluetooth.Utils.Bytes;
import com.dortetec.bluetooth.model.AccessoryInfo;
import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.bluetooth.printer.BluetoothSocketConfig;
import com.dortetec.bluetooth.receivers.BtAutoConnect;
import com.dortetec.controller.adapter.OnBoardPrinterFoundAdapter;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.minthelper.BluetoothDb;
import com.dortetec.controller.minthelper.DeviceItem;
import com.dortetec.controller.minthelper.FoundBluetooth;
import com.dortetec.controller.model.ConnectingAnim;
import com.dortetec.controller.util.AppConstant;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;
import com.dortetec.controller.util.GpsUtils;
import com.dortetec.controller.util.RequestPermissionUtil;
import com.dortetec.view.activity.BaseActivity;
import com.dortetec.view.activity.MainActivity;
import com.dortetec.view.activity.QuickTipsConnectivityActivity;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Serves as the adapter's row-click listener, the host activity's messenger and the permission
 * callback. onAttach throws unless the host also implements OnItemSelectedListener.
 */
public class QuickTipsConnectivityThirdFragment extends Fragment implements View.OnClickListener,
        OnBoardPrinterFoundAdapter.FindDeviceItemClickListener, BaseActivity.Messanger, RequestPermissionUtil.OnPermissionListener {

    /**
     * Used by the fragment's log calls. The broadcast receiver below declares its own TAG, which
     * hides this one inside it.
     */
    private final String TAG = "OnBoardPrinterList";
    /**
     * Set in initializeView by casting the host activity. onResume's permission check and both
     * setPostman calls go through it, so the fragment only works inside that activity type.
     */
    private QuickTipsConnectivityActivity quickTipsActivity;
    /**
     * Built once in initializeView over bluetoothDeviceList. Changes to that list only appear on
     * screen after notifyDataSetChanged, which notifyAdapter or updateLastSelectedPosition call.
     */
    private OnBoardPrinterFoundAdapter adapter;
    private View toolbarMain;
    private LinearLayout linearLayoutBack, printListLinearlayout, printerListFirstLinearlayout, noPrinterListLinearlayout, instructionViewLinearlayout, findPrinterLinearlayout, backLinearLayout, connectedLinearlayout;
    private RelativeLayout progressRelativeLayout;
    private TextView textViewTitle, textViewMainTitle, skipTextView, textViewContactSupport, contactSupportTextView, textViewDevice;
    private TextView skipTextView1, firstTitleeTextView, secondTitleTextview, thirdTitleTextView, couldntfindPrinterTextView, printerConnectedTextView, couldntfindTextView, textViewhookUpTitle;
    private AppBarLayout appBarLayout;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    private RecyclerView printerRecyclerView;
    private Button searchAgainButton, findPrintersearchAgainButton, okButton;
    private GifImageView loadergifImageView;
    private ImageView backImageView, loaderImageview, backImageView2, imageViewConnectPrinter;
    private ProgressBar progress_bar;
    /**
     * Read again from BluetoothAdapter.getDefaultAdapter() in several places. It is null on
     * hardware without Bluetooth, and syncDevices checks for that case.
     */
    private BluetoothAdapter bluetoothAdapter;
    boolean isLastConnectedActive = false;
    boolean isConnectedActive = false;
    /**
     * Counts BOND_NONE polls in connectDevice. ConnectivityDeviceInfo sets it back to zero,
     * together with checkBonding, before each connection attempt.
     */
    int pairDeviceLoopCount = 0;
    boolean checkBonding = false;
    private ArrayList<PrinterList> printerLists = new ArrayList<>();
    /**
     * Guards showAlertDialog so the progress bar is turned on once per search. It is cleared when
     * discovery finishes, when a printer is listed, or on disconnect.
     */
    private boolean isAlertDialogShowing = false;
    private boolean isSearchAgain = true;
    /**
     * When true, findDevice empties bluetoothDeviceList before it searches again. It is set false
     * once a connected or found printer has put the list view on screen, so that list survives the
     * next findDevice call.
     */
    private boolean isConnectedListEmpty = true;
    private ArrayList<FoundBluetooth> localDbList = new ArrayList<>();
    /**
     * The adapter shows this list. Printers with an open socket go in at index 0; printers found
     * by discovery are appended.
     */
    private ArrayList<BluetoothDeviceInfo> bluetoothDeviceList = new ArrayList<>();
    /**
     * Holds the same devices as bluetoothDeviceList, in the same order, as plain BluetoothDevice
     * objects. It is used for contains() checks that rely on BluetoothDevice equality, and both
     * lists are cleared together in syncDevices.
     */
    private ArrayList<BluetoothDevice> mAvailableBTDeviceList = new ArrayList<>();
    private ArrayList<BluetoothDevice> devices = new ArrayList<>();
    private BluetoothDb bluetoothDb;
    /**
     * Written by DeviceConnectionAsyncTask on its worker thread just before connectDevice is
     * called.
     */
    private String deviceAddress = "";
    /**
     * Set when message type 1 arrives, so that a later type 11 does not switch views a second
     * time.
     */
    private boolean isDeviceAlreadyConnected = false;
    /**
     * Request code used by every location permission request here. onRequestPermissionsResult
     * matches on it.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 121;
    /**
     * Once set, onResume stops requesting the permission by itself. Only the OK button of the
     * rationale dialog asks again.
     */
    private boolean isPermissionDenied = false;
    private RequestPermissionUtil requestPermissionUtil;
    private boolean isSecondClick = false;
    /**
     * handler and handlerTask run the connecting animation loop. hideConnectingLoader, onDestroy
     * and a type 12 message remove the pending task.
     */
    private Handler handler;
    private Runnable handlerTask;
    private int animImagesCount = 0;
    private ArrayList<ConnectingAnim> animImagesArrayList = new ArrayList<>();
    private GifDrawable gifDrawable;
    /**
     * The host activity, stored in onAttach. The back views forward their taps to it.
     */
    private OnItemSelectedListener listener;
    /**
     * Last position passed to connectDevice.
     */
    private int pos;
    private ProgressDialog applicationAlertDialog;

    /**
     * Creates the fragment with an empty arguments bundle. No arguments are read back.
     */
    public static QuickTipsConnectivityThirdFragment newInstance() {
        QuickTipsConnectivityThirdFragment f = new QuickTipsConnectivityThirdFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    /**
     * Looks through the sockets held by BluetoothSocketConfig for one whose remote address matches
     * the found device while that device is bonded. If it is not listed yet, the device goes to
     * index 0 of both lists as selected and connected, and is returned; otherwise the result is
     * null. The ACTION_FOUND handler then runs its own isContainDevice check, which finds this
     * entry, so the printer is listed only once.
     */
    private BluetoothDeviceInfo isAlreadyConnectedDeviceActive(DeviceItem activeBluetoothDevice) {
        BluetoothDeviceInfo connectedDevice;
        ArrayList<BluetoothDevice> alreadyConnectedDevices = new ArrayList<>();

        Set<BluetoothSocket> bluetoothSocketSet = BluetoothSocketConfig.getInstance().getConnectedSocketList();
        Log.e(TAG, "isAlreadyConnectedDeviceActive: size = " + bluetoothSocketSet.size());
        for (BluetoothSocket socket : bluetoothSocketSet) {
            alreadyConnectedDevices.add(socket.getRemoteDevice());

            Log.e(TAG, "isAlreadyConnectedDeviceActive: activeBluetoothDevice = " + activeBluetoothDevice.getAddress() + " alreadyConnectedDevice = " + socket.getRemoteDevice().getAddress());

            // Both conditions must hold: an open socket to a device that is not BOND_BONDED does
            // not put it in the list.
            if (activeBluetoothDevice.getDevice().getAddress().equals(socket.getRemoteDevice().getAddress())
                    && activeBluetoothDevice.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {

                // Compares by address string, so a printer that discovery already appended is not
                // added again at the top.
                if (!isContainDevice(bluetoothDeviceList, activeBluetoothDevice)) {
                    activeBluetoothDevice.setDeviceName(socket.getRemoteDevice().getName());
                    connectedDevice = new BluetoothDeviceInfo();
                    connectedDevice.setBluetoothDevice(activeBluetoothDevice.getDevice());
                    connectedDevice.setSelected(true);
                    connectedDevice.setConnected(true);
                    bluetoothDeviceList.add(0, connectedDevice);
                    mAvailableBTDeviceList.add(0, activeBluetoothDevice.getDevice());
                    notifyAdapter();
                    Log.e(TAG, "isLastConnectedDeviceActive: LastConnectedDevice is active");
                    return connectedDevice;
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All setup steps sit in one try block, so an exception in any of them is printed and the
        // view is returned with whatever setup finished before it.
        View view = inflater.inflate(R.layout.on_board_printer_list_fragment, container, false);
        try {
            initializeView(view);
            setTypeface();
            registerEvent();
            collapseToolbarActionBar();
            // Registers this fragment with the host as its messenger, which is how
            // onMessageReceived, notifyAlreadyConnected and onSyncDevices reach it.
            quickTipsActivity.setPostman(this);

            requestPermissionUtil = new RequestPermissionUtil();
            requestPermissionUtil.requestPermission(getActivity(), this);

            // Stops the auto-connect service when an intent for it has been recorded in
            // AppConstant.
            if (AppConstant.btAutoConnectIntent != null) {
                getActivity().stopService(AppConstant.btAutoConnectIntent);
            }

            bluetoothDb = new BluetoothDb(getActivity());

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (bluetoothAdapter != null) {
                // enable() returns before the radio is on. The STATE_ON branch in mReceiver starts
                // discovery later if a search is still waiting at that point.
                if (!bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.enable();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Clears both flags on one row and redraws the list. The position must be a valid index into
     * bluetoothDeviceList, or get() throws.
     */
    public void updateLastSelectedPosition(int position) {
        bluetoothDeviceList.get(position).setSelected(false);
        bluetoothDeviceList.get(position).setConnected(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * If any socket is open, each bonded remote device not yet in mAvailableBTDeviceList is put at
     * the top, marked connected, and no discovery runs. Only when the socket set is empty does the
     * normal search through findDevice start.
     */
    private void startDeviceSearch() {
        Set<BluetoothSocket> bluetoothSocketSet = BluetoothSocketConfig.getInstance().getConnectedSocketList();
        Log.e(TAG, "handleOverlay: bluetoothSocketSet = " + bluetoothSocketSet);
        Log.e(TAG, "handleOverlay: bluetoothSocketSet size = " + bluetoothSocketSet.size());

        // Check if device is already connected
        if (BluetoothSocketConfig.getInstance().getConnectedSocketList().size() > 0) {
            for (final BluetoothSocket socket : bluetoothSocketSet) {
                try {
                    Log.e(TAG, "handleOverlay: connectedDevice state = " + socket.getRemoteDevice().getBondState());
                    // The contains() check keeps repeated calls, for example on every onResume,
                    // from listing the same connected printer twice.
                    if (socket.getRemoteDevice().getBondState() == BluetoothDevice.BOND_BONDED
                            && !mAvailableBTDeviceList.contains(socket.getRemoteDevice())) {
                        // Clearing isConnectedListEmpty stops a later findDevice from wiping this
                        // connected entry. The other two flags mark that a result is already on
                        // screen.
                        isAlertDialogShowing = true;
                        isConnectedListEmpty = false;
                        isSearchAgain = false;
                        final BluetoothDeviceInfo connectedDevice = new BluetoothDeviceInfo();
                        connectedDevice.setBluetoothDevice(socket.getRemoteDevice());
                        connectedDevice.setSelected(true);
                        connectedDevice.setConnected(true);
                        bluetoothDeviceList.add(0, connectedDevice);
                        mAvailableBTDeviceList.add(0, socket.getRemoteDevice());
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
     * Redraws the list when the adapter exists, then always lets notifyCount choose the layout
     * that fits the new list size.
     */
    private void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        notifyCount();
    }

    /**
     * With rows present, switches to the list view only when neither the list nor the connected
     * view is showing yet, so repeated found events do not rebuild it. With no rows, it shows the
     * not-found view and instructions, and hides the connected view as well.
     */
    private void notifyCount() {
        if (bluetoothDeviceList.size() > 0) {
            if (printerListFirstLinearlayout.getVisibility() != View.VISIBLE && connectedLinearlayout.getVisibility() != View.VISIBLE) {
                textViewMainTitle.setText(R.string.str_printer_found_text);
                textViewhookUpTitle.setText(R.string.str_lets_hookup_text);
                collapseToolbarActionBar();

                backLinearLayout.setVisibility(View.VISIBLE);
                loaderImageview.setVisibility(View.GONE);
                progress_bar.setVisibility(View.GONE);
                printerListFirstLinearlayout.setVisibility(View.VISIBLE);
                printListLinearlayout.setVisibility(View.VISIBLE);
                linearLayoutBack.setVisibility(View.VISIBLE);
                noPrinterListLinearlayout.setVisibility(View.GONE);
                instructionViewLinearlayout.setVisibility(View.GONE);
                progressRelativeLayout.setVisibility(View.GONE);
                connectedLinearlayout.setVisibility(View.GONE);

                // Once the list is shown, the search progress is treated as over, and the list is
                // kept when findDevice runs next.
                isAlertDialogShowing = false;
                isConnectedListEmpty = false;
            }
        } else {
            collapseToolbarActionBar();
            progress_bar.setVisibility(View.GONE);
            loaderImageview.setVisibility(View.GONE);
            connectedLinearlayout.setVisibility(View.GONE);
            printerListFirstLinearlayout.setVisibility(View.GONE);
            progressRelativeLayout.setVisibility(View.GONE);
            noPrinterListLinearlayout.setVisibility(View.VISIBLE);
            toolbarMain.setVisibility(View.VISIBLE);
            backLinearLayout.setVisibility(View.VISIBLE);
            skipTextView.setVisibility(View.GONE);
            instructionViewLinearlayout.setVisibility(View.VISIBLE);
            couldntfindPrinterTextView.setText(getString(R.string.str_couldnt_find_printer));
        }
    }

    /**
     * Linear scan comparing address strings. An empty list gives false, and each entry must have a
     * non-null BluetoothDevice.
     */
    public boolean isContainDevice(ArrayList<BluetoothDeviceInfo> lst, DeviceItem deviceItem) {
        boolean isContain = false;
        for (int i = 0; i < lst.size(); i++) {
            if (lst.get(i).getBluetoothDevice().getAddress().equals(deviceItem.getDevice().getAddress())) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * Does nothing while the connected view is visible, so a connected printer's screen is not
     * replaced by a new search. If isConnectedListEmpty is set, the list is emptied and
     * notifyAdapter briefly shows the not-found layout before syncDevices switches to the
     * searching state.
     */
    private void findDevice() {
        if (connectedLinearlayout.getVisibility() != View.VISIBLE) {
            if (isConnectedListEmpty) {
                bluetoothDeviceList.clear();
                resetConnectedVariables();
                notifyAdapter();
            }
            syncDevices();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    // Reset the state of the automatic device connection
    private void resetConnectedVariables() {
        isLastConnectedActive = false;
        isConnectedActive = false;
    }

    /**
     * Empties both lists, shows the searching state, registers mReceiver and schedules discovery.
     * Found devices arrive later through ACTION_FOUND.
     */
    private void syncDevices() {
        mAvailableBTDeviceList.clear();
        bluetoothDeviceList.clear();
        showAlertDialog();
        connectedLinearlayout.setVisibility(View.GONE);
        loaderImageview.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        toolbarMain.setVisibility(View.VISIBLE);
        backLinearLayout.setVisibility(View.VISIBLE);
        skipTextView.setVisibility(View.GONE);
        noPrinterListLinearlayout.setVisibility(View.VISIBLE);
        instructionViewLinearlayout.setVisibility(View.GONE);
        progressRelativeLayout.setVisibility(View.GONE);
        printerListFirstLinearlayout.setVisibility(View.GONE);
        couldntfindPrinterTextView.setText(getString(R.string.str_hang_tight_search));

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the search ends at once: the progress bar is hidden and the flags are
        // reset, so a later search can start again.
        if (bluetoothAdapter == null) { // the device doesn't have a Bluetooth device
            Toast.makeText(getActivity(), "Bluetooth not supported", Toast.LENGTH_SHORT).show();
            progress_bar.setVisibility(View.GONE);
            isAlertDialogShowing = false;
            isConnectedListEmpty = true;
        } else {
            if (!bluetoothAdapter.isEnabled()) { // the device has a bluetooth device but it is disabled
                bluetoothAdapter.enable();
            }
            // A failed registration is printed, and discovery is still scheduled.
            try {
                registerBroadcastEvent();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The no-argument Handler uses the calling thread's looper. The runnable reads
            // bluetoothAdapter when it fires, one second later.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            bluetoothAdapter.startDiscovery();
                        }
                    }, 1000);
        }
    }

    /**
     * Despite its name, this only shows the progress bar. The flag makes repeated calls do nothing
     * until a finished search clears it.
     */
    void showAlertDialog() {
        if (!isAlertDialogShowing) {
            progress_bar.setVisibility(View.VISIBLE);
            isAlertDialogShowing = true;
        }
    }

    /**
     * Switches to the connected layout and hides the toolbar, the lists and the progress views.
     * Message types 1 and 11 use it.
     */
    private void printerFoundView() {
        loaderImageview.setVisibility(View.GONE);
        connectedLinearlayout.setVisibility(View.VISIBLE);
        noPrinterListLinearlayout.setVisibility(View.GONE);
        toolbarMain.setVisibility(View.GONE);
        instructionViewLinearlayout.setVisibility(View.GONE);
        progressRelativeLayout.setVisibility(View.GONE);
        printerListFirstLinearlayout.setVisibility(View.GONE);
    }

    /**
     * Stops the animation loop and hides the list and loader views. Setting isConnectedListEmpty
     * means the next findDevice starts from an empty list.
     */
    public void hideConnectingLoader() {
        isConnectedListEmpty = true;
        if (handler != null) {
            handler.removeCallbacks(handlerTask);
        }
        printListLinearlayout.setVisibility(View.GONE);
        findPrinterLinearlayout.setVisibility(View.GONE);
        loadergifImageView.setVisibility(View.GONE);
        progressRelativeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onMessageReceived(int type, byte[] bytes) {
        Log.d(TAG, "[ConnectToCameraActivity ] onMessageReceived: " + type);
        if (type == 1) { // printer connected
            hideConnectingLoader();
            printerFoundView();
            isDeviceAlreadyConnected = true;
        } else if (type == 12) { // connection failed
            Log.e(TAG, "onMessageReceived: Device Connection is failed!");
            if (handler != null) {
                handler.removeCallbacks(handlerTask);
            }
            notifyAdapter();
            findDevice();
        } else if (type == 0) { // printer disconnected
            Log.e(TAG, "onMessageReceived: printer disconnected = bytes = " + bytes);
            isAlertDialogShowing = false;
            isConnectedListEmpty = true;
            findDevice();
        } else if (type == 11) { // printer auto connected
            Log.e(TAG, "onMessageReceived: code = Constants.PRINTER_AUTO_CONNECTED  = " + type + " isDeviceAlreadyConnected = " + isDeviceAlreadyConnected);
            Global.printerStatus = 1;
            if (!isDeviceAlreadyConnected) {
                hideConnectingLoader();
                printerFoundView();
            }
        }
    }

    /**
     * Registers mReceiver on every resume, and onPause unregisters it. With fine location granted,
     * the GPS check leads to a search. Without it, the permission is requested only if it has not
     * been refused before.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerBroadcastEvent();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (ContextCompat.checkSelfPermission(quickTipsActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            checkGpsSetting();
        } else {
            if (!isPermissionDenied) {
                checkAndRequestPermissions();
            }
        }
    }

    /**
     * Asks GpsUtils to turn GPS on. When its callback runs, a search starts only if fine location
     * is granted at that moment.
     */
    private void checkGpsSetting() {
        GpsUtils gpsUtils = new GpsUtils(getActivity());
        gpsUtils.turnGPSOn(true, new GpsUtils.onGpsListener() {
            @Override
            public void gpsStatus(boolean isGPSEnable) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startDeviceSearch();
                } else if (isSecondClick) {
                    showPermissionAlertDialog();
                }
            }
        });
    }

    // Register Broadcast Events
    private void registerBroadcastEvent() {
        // One receiver is registered under three filters. A single unregisterReceiver call in
        // onPause removes all of them.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        getActivity().registerReceiver(mReceiver, filter);
        getActivity().registerReceiver(mReceiver, new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"));
        getActivity().registerReceiver(mReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }

    /**
     * Dispatches on the intent action. The whole body is in a try block, so any exception, for
     * example from a missing extra, is printed and the broadcast is dropped.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public static final String TAG = "mReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // A missing extra gives ERROR, which matches neither case, so nothing happens.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            Log.e(TAG, "onReceive: State: OFF");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.d(TAG, "onReceive: State: ON");
                            // Starts discovery only while a search is pending, shown by the
                            // visible progress bar, and not already running. This covers enable()
                            // finishing after the delayed startDiscovery call had already run.
                            if (progress_bar.getVisibility() == View.VISIBLE && !bluetoothAdapter.isDiscovering()) {
                                bluetoothAdapter.startDiscovery();
                            }
                            break;
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    Log.d(TAG, "eeive: ACTION_DISCOVERY_STARTED");
                    // Reloads the stored Bluetooth records into localDbList each time a discovery
                    // starts.
                    localDbList = bluetoothDb.getAllBluetoothData();

                } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {

                    Log.d(TAG, "onReceive: ACTION_CONNECTION_STATE_CHANGED");

                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Ends the search state. notifyAdapter then shows the list if any printer was
                    // added, or the not-found view if none was.
                    progress_bar.setVisibility(View.GONE);
                    isAlertDialogShowing = false;
                    isConnectedListEmpty = true;
                    Log.d(TAG, "onReceive: ACTION_DISCOVERY_FINISHED");
                    notifyAdapter();

                } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {

                    Log.d(TAG, "onReceive: ACTION_ACL_CONNECTED");

                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    try {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        Log.d(TAG, "onReceive: ACTION_FOUND: " + device.getName());
                        // Only devices whose major class is IMAGING get past this check. A null
                        // class throws, and the inner catch prints it.
                        if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                            Log.d(TAG, "onReceive: Imaging Device: ");
                        } else {
                            return;
                        }

                        // Devices without a name, or with only blank characters, are skipped
                        // because the name filter below needs text.
                        if (device.getName() == null || device.getName().trim().isEmpty()) {
                            Log.d(TAG, "onReceive: " + device.getAddress() + " has not name");
                            return;
                        }

                        if (!mAvailableBTDeviceList.contains(device)) {
                            // Only devices whose name contains this fixed substring are listed.
                            if (device.getName().contains("Kodak Classic")) {

                                int deviceState = device.getBondState();
                                // Bonded maps to "Connected" and anything else to "Disconnected";
                                // for example BOND_BONDING gives "Disconnected".
                                String status = (deviceState == BluetoothDevice.BOND_BONDED) ? "Connected" : "Disconnected";

                                Log.e(TAG, "onReceive: Device state = " + deviceState + " status = " + status);

                                DeviceItem initComboData = new DeviceItem(device.getName(), device.getAddress(), status, device);

                                // May insert the device at the top as connected when it already
                                // has an open socket. In that case the isContainDevice check below
                                // finds it and skips appending it again.
                                isAlreadyConnectedDeviceActive(initComboData);

                                // Once the connected view is up, a newly found device is not
                                // appended to the list.
                                if (connectedLinearlayout.getVisibility() == View.VISIBLE) {
                                    return;
                                }

                                if (!isContainDevice(bluetoothDeviceList, initComboData)) {
                                    Log.d(TAG, "onReceive: add " + initComboData);

                                    BluetoothDeviceInfo bluetoothDeviceInfo = new BluetoothDeviceInfo();
                                    bluetoothDeviceInfo.setBluetoothDevice(device);
                                    bluetoothDeviceInfo.setSelected(false);
                                    bluetoothDeviceInfo.setConnected(false);

                                    // Appended to the end of both lists, unselected and not
                                    // connected, so the indexes in the two lists stay matched.
                                    bluetoothDeviceList.add(bluetoothDeviceInfo);
                                    mAvailableBTDeviceList.add(device);
                                    notifyAdapter();

                                    Log.d(TAG, "onReceive: after notifyAdapter " + initComboData);

                                    // Switches straight to the list view, doing the same work as
                                    // notifyCount but without its visibility guard.
                                    isAlertDialogShowing = false;
                                    isConnectedListEmpty = true;
                                    textViewMainTitle.setText(R.string.str_printer_found_text);
                                    textViewhookUpTitle.setText(R.string.str_lets_hookup_text);
                                    collapseToolbarActionBar();

                                    progress_bar.setVisibility(View.GONE);
                                    connectedLinearlayout.setVisibility(View.GONE);
                                    printerListFirstLinearlayout.setVisibility(View.VISIBLE);
                                    printListLinearlayout.setVisibility(View.VISIBLE);
                                    linearLayoutBack.setVisibility(View.VISIBLE);
                                    noPrinterListLinearlayout.setVisibility(View.GONE);
                                    instructionViewLinearlayout.setVisibility(View.GONE);
                                    progressRelativeLayout.setVisibility(View.GONE);

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (intent.getAction().equals("GET_ACCESSARY_INFO_RESPONSE")) {
                    Log.e(TAG, "onReceive: GET_ACCESSOY_INFO_RESPONSE");
                    byte[] bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                    Log.e(TAG, "onReceive: bytes = " + bytes);
                    AccessoryInfo accessoryInfo = new AccessoryInfo(Bytes.getPayloadBytes(bytes));
                    Log.e(TAG, "onReceive: accessoryInfo = " + accessoryInfo.toString());
                } else if (action.equals("ALERT_DEVICE_DISCONNECTED")) {
                    Log.e(TAG, "onReceive: Device disconnected! remove the device from list");
                    Log.e(TAG, "onReceive: remvove device = " + intent.getStringExtra("device_address"));
                } else if (action.matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    bluetoothAdapter.cancelDiscovery();
                    findDevice();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Hides the progress bar so a search left half-done does not show as running after resume.
        // Unregistering a receiver that is not registered throws, and that exception is printed.
        progress_bar.setVisibility(View.GONE);
        Log.e(TAG, "onStop: ");

        try {
            if (mReceiver != null) {
                getActivity().unregisterReceiver(mReceiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Below API 23, or when fine location is already granted, this returns true. Otherwise it
     * requests the permission and returns false.
     */
    private boolean checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestReadPhoneStatePermission();
                return false;
            }
        }
        return true;
    }

    /**
     * Requests ACCESS_FINE_LOCATION under REQUEST_ID_MULTIPLE_PERMISSIONS.
     */
    public void requestReadPhoneStatePermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ID_MULTIPLE_PERMISSIONS);
    }


    /**
     * Unlike the no-argument overload, its callback starts the search without checking the
     * permission again. requireNonNull throws if the fragment is detached.
     */
    private void checkGpsSetting(boolean flag) {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        GpsUtils gpsUtils = new GpsUtils(activity);
        gpsUtils.turnGPSOn(flag, new GpsUtils.onGpsListener() {
            @Override
            public void gpsStatus(boolean isGPSEnable) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                startDeviceSearch();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // Expects at least one entry in grantResults. When it is granted, the GPS check is
                // made with false and the search starts from its callback.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkGpsSetting(false);
                } else {
                    isPermissionDenied = true;
                    // Both branches show the same rationale dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        showPermissionAlertDialog();
                    } else {
                        showPermissionAlertDialog();
                    }
                }
            }
            break;
        }
    }

    private void showPermissionAlertDialog() {
        // The stored flag chooses the text: when it is false the first message is used, and when
        // it is true the second.
        String permissionMessage = !SharePreference.getBoolean(getActivity(), "IS_LOCATION_MSG_NEED_CHANGE") ?
                getString(R.string.location_permissionOne) :
                getString(R.string.location_permissionTwo);

        showDialogOK(permissionMessage,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // OK asks for the permission again with the same request code, so
                                // the answer comes back to onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ID_MULTIPLE_PERMISSIONS);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                });
    }

    /**
     * Builds a dialog with only an OK button. The button's color is set in onShow because
     * AlertDialog creates its buttons only when the dialog is shown.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dlg) {
                Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                pbutton.setTextColor(Color.BLUE);
            }
        });
        dialog.show();
    }

    /**
     * Creates the adapter over bluetoothDeviceList with this fragment as its click listener, and
     * passes showChecks through. It also shows the find-printer section and hides the
     * contact-support link.
     */
    private void setAdapter(boolean showChecks) {
        adapter = new OnBoardPrinterFoundAdapter(getActivity(), bluetoothDeviceList, this, showChecks);
        printerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        printerRecyclerView.setAdapter(adapter);
        findPrinterLinearlayout.setVisibility(View.VISIBLE);

        textViewContactSupport.setVisibility(View.GONE);
    }

    /**
     * Casts the host activity, looks up the views and sets their first visibility. A host of
     * another type throws ClassCastException, which onCreateView catches. setAdapter runs last
     * because it needs printerRecyclerView and findPrinterLinearlayout.
     */
    private void initializeView(View view) {
        quickTipsActivity = (QuickTipsConnectivityActivity) getActivity();
        toolbarMain = view.findViewById(R.id.toolbarMain);
        linearLayoutBack = view.findViewById(R.id.linearLayoutBack);
        printListLinearlayout = view.findViewById(R.id.printListLinearlayout);
        printerListFirstLinearlayout = view.findViewById(R.id.printerListFirstLinearlayout);
        noPrinterListLinearlayout = view.findViewById(R.id.noPrinterListLinearlayout);
        instructionViewLinearlayout = view.findViewById(R.id.instructionViewLinearlayout);
        findPrinterLinearlayout = view.findViewById(R.id.findPrinterLinearlayout);
        backLinearLayout = view.findViewById(R.id.backLinearLayout);
        connectedLinearlayout = view.findViewById(R.id.connectedLinearlayout);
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
        textViewDevice = view.findViewById(R.id.textViewDevice);
        couldntfindPrinterTextView = view.findViewById(R.id.couldntfindPrinterTextView);
        couldntfindTextView = view.findViewById(R.id.couldntfindTextView);
        printerConnectedTextView = view.findViewById(R.id.printerConnectedTextView);
        textViewhookUpTitle = view.findViewById(R.id.textViewhookUpTitle);
        appBarLayout = view.findViewById(R.id.appBar);
        printerRecyclerView = view.findViewById(R.id.printerRecyclerView);
        loadergifImageView = view.findViewById(R.id.loadergifImageView);

        backImageView = view.findViewById(R.id.backImageView);
        backImageView2 = view.findViewById(R.id.backImageView2);

        loaderImageview = view.findViewById(R.id.loaderImageview);
        imageViewConnectPrinter = view.findViewById(R.id.imageViewConnectPrinter);

        textViewTitle.setVisibility(View.VISIBLE);

        searchAgainButton = view.findViewById(R.id.searchAgainButton);
        findPrintersearchAgainButton = view.findViewById(R.id.findPrintersearchAgainButton);
        okButton = view.findViewById(R.id.okButton);

        connectedLinearlayout.setVisibility(View.GONE);
        couldntfindTextView.setVisibility(View.GONE);
        findPrinterLinearlayout.setVisibility(View.GONE);
        skipTextView1.setVisibility(View.GONE);
        skipTextView.setVisibility(View.GONE);

        toolbarMain.setVisibility(View.VISIBLE);
        backImageView2.setVisibility(View.VISIBLE);
        linearLayoutBack.setVisibility(View.VISIBLE);
        backLinearLayout.setVisibility(View.VISIBLE);

        // Set layout params, text size and gravity of the title text views programmatically
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // set layoutParams
        couldntfindPrinterTextView.setLayoutParams(layoutParams);
        textViewMainTitle.setLayoutParams(layoutParams);
        textViewhookUpTitle.setLayoutParams(layoutParams);

        // set textsize
        couldntfindPrinterTextView.setTextSize(25f);
        textViewMainTitle.setTextSize(25f);

        // set layout gravity
        couldntfindPrinterTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        textViewMainTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        textViewhookUpTitle.setGravity(Gravity.CENTER_HORIZONTAL);

        couldntfindPrinterTextView.setText(getString(R.string.str_hang_tight_search));

        // Looked up here, after the other views. Most of the view-state switches in this fragment
        // use it.
        progress_bar = view.findViewById(R.id.progress_bar);
        bluetoothDb = new BluetoothDb(getActivity());
        setAdapter(false);

    }

    /**
     * Sends every listed view's taps to the one onClick handler below.
     */
    private void registerEvent() {
        linearLayoutBack.setOnClickListener(this);
        searchAgainButton.setOnClickListener(this);
        textViewContactSupport.setOnClickListener(this);
        contactSupportTextView.setOnClickListener(this);
        findPrintersearchAgainButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        backImageView2.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
        skipTextView1.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Each call removes the offset listener added by the previous call before adding a new one, so
     * only one is active. scrollRange is read on the first callback. The bar counts as fully collapsed when
     * the offset cancels it out; for example, a range of 200 and an offset of -200 give 0.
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
                    textViewMainTitle.setVisibility(View.VISIBLE);
                    textViewTitle.setVisibility(View.VISIBLE);
                } else if (isShow) {
                    isShow = false;
                    textViewMainTitle.setVisibility(View.VISIBLE);
                    textViewTitle.setVisibility(View.INVISIBLE);
                } else {
                    textViewMainTitle.setVisibility(View.VISIBLE);
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
    }

    /**
     * Loads five typefaces from the app assets and applies them to the titles and buttons. A
     * missing asset throws, and onCreateView's catch handles it.
     */
    private void setTypeface() {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface graphikRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Graphik-Regular.otf");
        Typeface graphikSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Graphik-Semibold.otf");
        Typeface sfProTextBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SF-Pro-Text-Bold.otf");
        Typeface sfProDisplayRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SF-Pro-Display-Regular.otf");

        textViewMainTitle.setTypeface(sfProDisplayRegular);
        textViewDevice.setTypeface(graphikSemibold);
        textViewTitle.setTypeface(sfProDisplayRegular);
        couldntfindPrinterTextView.setTypeface(sfProDisplayRegular);
        searchAgainButton.setTypeface(sfProTextBold);
        findPrintersearchAgainButton.setTypeface(sfProTextBold);
        contactSupportTextView.setTypeface(typeface);
        thirdTitleTextView.setTypeface(graphikRegular);
        secondTitleTextview.setTypeface(graphikRegular);
        firstTitleeTextView.setTypeface(graphikRegular);
        printerConnectedTextView.setTypeface(graphikRegular);
        textViewhookUpTitle.setTypeface(graphikRegular);
        okButton.setTypeface(sfProTextBold);

    }

    @Override
    public void onClick(View view) {
        // Both search-again buttons restart the search through findDevice. All four back views
        // forward to the host, and OK leaves for MainActivity.
        switch (view.getId()) {
            case R.id.searchAgainButton:
            case R.id.findPrintersearchAgainButton:
                isSearchAgain = true;
                findDevice();
                break;

            case R.id.linearLayoutBack:
            case R.id.backLinearLayout:
            case R.id.backImageView:
            case R.id.backImageView2:
                // listener is set in onAttach, which has already thrown if the host cannot be one.
                listener.onBackImageSelected();
                break;
            case R.id.okButton:
                handleOkClick();
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The check fails fast, so a host that cannot handle back taps is rejected when the
        // fragment attaches.
        super.onAttach(activity);
        if (activity instanceof OnItemSelectedListener) {
            listener = (OnItemSelectedListener) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implement MyListFragment.OnItemSelectedListener");
        }
    }


    public interface OnItemSelectedListener {
        void onBackImageSelected();
    }

    /**
     * Starts MainActivity, then finishAffinity closes this activity and the ones below it in the
     * task that share its affinity.
     */
    private void handleOkClick() {
        startActivity(new Intent(getContext(), MainActivity.class));
        getActivity().finishAffinity();
    }

    /**
     * Shows the searching state, then clears isAlertDialogShowing after showAlertDialog has set
     * it, so the progress guard is open again when syncDevices runs inside findDevice.
     */
    private void handlePrinterListSearchAgain() {
        try {
            showAlertDialog();
            loaderImageview.setVisibility(View.GONE);
            connectedLinearlayout.setVisibility(View.GONE);
            noPrinterListLinearlayout.setVisibility(View.VISIBLE);
            toolbarMain.setVisibility(View.VISIBLE);
            instructionViewLinearlayout.setVisibility(View.GONE);
            progressRelativeLayout.setVisibility(View.GONE);
            printerListFirstLinearlayout.setVisibility(View.GONE);
            couldntfindPrinterTextView.setText(getString(R.string.str_hang_tight_search));
            isAlertDialogShowing = false;
            findDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Marks the list for clearing and stops the animation loop, so no frame is posted after
        // the fragment is gone.
        super.onDestroy();
        isConnectedListEmpty = true;
        if (handler != null) {
            handler.removeCallbacks(handlerTask);
        }
    }

    @Override
    public void notifyAlreadyConnected(Boolean isAlreadyConnected) {
        if (isAlreadyConnected) {
            connectedLinearlayout.setVisibility(View.VISIBLE);
            noPrinterListLinearlayout.setVisibility(View.GONE);
            toolbarMain.setVisibility(View.GONE);
            instructionViewLinearlayout.setVisibility(View.GONE);
            progressRelativeLayout.setVisibility(View.GONE);
            printerListFirstLinearlayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void ConnectivityDeviceInfo(BluetoothDevice deviceItem, int Position) {
        try {
            loaderImageview.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
            backLinearLayout.setVisibility(View.GONE);
            linearLayoutBack.setVisibility(View.GONE);
            printListLinearlayout.setVisibility(View.GONE);
            progressRelativeLayout.setVisibility(View.VISIBLE);
            textViewMainTitle.setText(R.string.str_connecting_to);
            textViewhookUpTitle.setText(R.string.str_connecting_to_your_camera);
            showConnectingLoader();

            if (bluetoothAdapter != null) {
                bluetoothAdapter.cancelDiscovery();
            }

            BtAutoConnect.cancelDeviceScanning();

            // Marks the tapped row so the adapter can highlight the printer being connected.
            adapter.setSelected(Position);
            checkBonding = false;
            pairDeviceLoopCount = 0;
            new DeviceConnectionAsyncTask(Position).execute(deviceItem);
        } catch (Exception e) {
            loadergifImageView.setVisibility(View.GONE);
            Log.d(TAG, "ConnectivityDeviceInfo: onCatch ");
            showAlertDialog();
            loaderImageview.setVisibility(View.GONE);
            progress_bar.setVisibility(View.VISIBLE);
            noPrinterListLinearlayout.setVisibility(View.VISIBLE);
            toolbarMain.setVisibility(View.VISIBLE);
            backLinearLayout.setVisibility(View.VISIBLE);
            skipTextView.setVisibility(View.GONE);
            instructionViewLinearlayout.setVisibility(View.GONE);
            connectedLinearlayout.setVisibility(View.GONE);
            progressRelativeLayout.setVisibility(View.GONE);
            printerListFirstLinearlayout.setVisibility(View.GONE);
            couldntfindPrinterTextView.setText(getString(R.string.str_hang_tight_search));
            isAlertDialogShowing = false;
        }
    }

    /**
     * Loads the animation frames and shows one every 75 ms. The index is never reset between
     * calls. With 3 frames, ticks show frames 0, 1 and 2, then one tick only resets the index, so
     * a cycle takes 4 ticks or 300 ms. An empty frame list just resets the index on every tick.
     */
    private void showConnectingLoader() {
        if (handler != null) {
            handler.removeCallbacks(handlerTask);
        }
        animImagesArrayList = AppUtil.getDrawableForAnimation(getActivity());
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
                handler.postDelayed(this, 75);
            }
        };
        handlerTask.run();
    }

    @Override
    public void onSyncDevices() {
        startDeviceSearch();
    }

    @Override
    public void onGpsSettingCalled(boolean isEnable) {
        checkGpsSetting(isEnable);
    }

    @Override
    public void onMessageBTDisconnected() {

    }

    /**
     * Connects to a printer by polling its bond state every 100 ms until it is bonded, then asks
     * for a socket connection by broadcast. A null or empty address finishes the host activity.
     * The first call comes from DeviceConnectionAsyncTask on a background thread, so every step
     * that touches views or a Handler goes through runOnUiThread. Once the screen is left, the
     * fragment has no activity and the polling ends.
     */
    public void connectDevice(final String deviceAddress, int position) {
        if (getActivity() == null) return;

        // Runs again on every poll, keeping this fragment registered as the host's messenger while
        // the connection is being made.
        quickTipsActivity.setPostman(this);

        this.pos = position;

        if (deviceAddress == null || deviceAddress.equals("")) {
            getActivity().finish();
        } else {

            try {
                // getDefaultAdapter() returning null throws here, and the outer catch finishes the
                // activity.
                final BluetoothDevice device = BluetoothAdapter
                        .getDefaultAdapter().getRemoteDevice(deviceAddress);
                Log.e("ConnectDevice", "connectDevice: deviceState = " + device.getBondState());
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {

                    Log.e("ConnectDevice", " BOND_NONE " + device.getBondState());

                    // checkBonding is true only after BOND_BONDING has been seen. Falling back to
                    // BOND_NONE after that is taken as a failed pairing: the row is marked
                    // disconnected and the activity closes. Before bonding has been seen,
                    // BOND_NONE keeps polling, up to 5000 times, after which the pairing is taken
                    // as failed too. Tapping a printer row resets checkBonding and the count
                    // before each new attempt.
                    if (checkBonding || pairDeviceLoopCount++ >= 5000) {
                        adapter.setDisconnected(position);
                        getActivity().finish();
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This Handler is created inside runOnUiThread, so it uses the
                                // main looper, and every later poll runs on the main thread.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        connectDevice(deviceAddress, position);
                                    }
                                }, 100);
                            }
                        });
                    }

                } else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {

                    Log.e("ConnectDevice", " BOND_BONDING " + device.getBondState());

                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        connectDevice(deviceAddress, position);
                                        // checkBonding is set after the nested poll has returned,
                                        // so a BOND_NONE seen by that nested poll still
                                        // reschedules once. Failure is only detected one poll
                                        // after that.
                                        checkBonding = true;
                                    }
                                }, 100);
                            }
                        });

                    } catch (Exception e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }

                } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    getActivity().runOnUiThread(new Runnable() {

                        // Only this local copy loses its colons ("AA:BB" becomes "AABB"). The
                        // static address field is set before the replace and keeps the colon form,
                        // and so does the broadcast extra.
                        String deviceAddr = deviceAddress;

                        @Override
                        public void run() {

                            // These static fields record the target printer before the connect
                            // request is sent.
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
                                        // The outcome is not waited for here. The request goes out
                                        // as a broadcast carrying the address with its colons.
                                        Intent connectRequest = new Intent("CONNECT_REQUEST_ACTION");
                                        connectRequest.putExtra("device_address", deviceAddress);
                                        getActivity().sendBroadcast(connectRequest);
                                    } catch (Exception e) {
                                        // If sending fails, the search restarts, the row is marked
                                        // disconnected and a toast is shown.
                                        findDevice();
                                        adapter.setDisconnected(position);
                                        Toast.makeText(getActivity(), "Unable to connect", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, 100);
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
                getActivity().finish();
            }
            Log.d("ConnectDevice", "onCreate: got deviceAddress" + deviceAddress);
        }
    }

    @Override
    public void onPermissionEnable(boolean hasPermissionSkip) {

    }

    /**
     * Non-static inner task, so it keeps a reference to the fragment for as long as it runs. It
     * pairs the device if needed, stores the address, and makes the first connectDevice call on
     * its worker thread.
     */
    public class DeviceConnectionAsyncTask extends AsyncTask<BluetoothDevice, Void, Void> {

        int mposition = 0;

        public DeviceConnectionAsyncTask(int position) {
            mposition = position;
        }

        @Override
        protected Void doInBackground(BluetoothDevice... params) {

            try {
                // Only unpaired devices start pairing. Bonded or bonding devices go straight to
                // polling.
                if (params[0].getBondState() == BluetoothDevice.BOND_NONE) {
                    Log.d(TAG, "onItemClick: PAiring Device");
                    BluetoothConn.pairDevice(params[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            deviceAddress = params[0].getAddress();

            // This first call runs on the worker thread. connectDevice then moves its later polls
            // onto the main thread through runOnUiThread.
            connectDevice(params[0].getAddress(), mposition);

            return null;
        }
    }


}
