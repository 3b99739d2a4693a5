/*
 * Base activity that the printer app's screens can extend to share Bluetooth printer state,
 * firmware-update prompts, rating and app-version dialogs, and a one-time user-details form. Its
 * receivers turn system Bluetooth and connectivity broadcasts, and the app's own printer
 * broadcasts (connect, disconnect, print start and finish, errors, and device replies carrying raw
 * bytes), into updates of the static Global and BluetoothConnController state, local database
 * rows, analytics events and numeric callbacks to the Messanger given to setPostman. Receivers are
 * created in onCreate, registered in onStart and unregistered in onStop. Global.mGlobalContext is
 * pointed at the current screen in onCreate and onResume, so firmware dialogs open on the screen
 * in front. The firmware check starts in downloadFirmware, which either leads to the microSD
 * prompt, the address form and its submission, or fetches an update manifest, stores the result in
 * shared preferences and shows the update popup.
 */
package com.dortetec.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.abangfadli.shotwatch.ScreenshotData;
import com.abangfadli.shotwatch.ShotWatch;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bosphere.filelogger.FL;
import com.bosphere.filelogger.FLConfig;
import com.copilot.analytics.predifined.ConsumableUsageAnalyticsEvent;
import com.copilot.analytics.predifined.OnBoardingEndedAnalyticsEvent;
import com.copilot.analytics.predifined.ThingConnectedAnalyticsEvent;
import com.copilot.analytics.predifined.ThingConnectionFailedAnalyticsEvent;
import com.copilot.analytics.predifined.ThingDiscoveredAnalyticsEvent;
import com.copilot.analytics.predifined.ThingInfoAnalyticsEvent;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.copilot.system.model.AppVersionStatusModel;
import com.copilot.system.model.enums.CheckAppVersionStatusError;
import com.copilot.thing.model.CanAssociateModel;
import com.copilot.thing.model.ThingModel;
import com.copilot.thing.model.ThingReportedStatusModel;
import com.copilot.thing.model.ThingStatusModel;
import com.copilot.thing.model.enums.AssociateThingError;
import com.copilot.thing.model.enums.CanAssociateThingError;
import com.copilot.thing.model.enums.FetchThingsError;
import com.copilot.thing.model.enums.UpdateThingError;
import com.google.android.material.textfield.TextInputLayout;
import com.dortetec.Model.ErrorMessage;
import com.dortetec.Model.UserDetailRequest;
import com.dortetec.Model.UserDetailResponse;
import com.dortetec.R;
import com.dortetec.bluetooth.Utils.Bytes;
import com.dortetec.bluetooth.Utils.FwType;
import com.dortetec.bluetooth.Utils.VersionUtils;
import com.dortetec.bluetooth.model.AccessoryInfo;
import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.bluetooth.printer.BluetoothConnController;
import com.dortetec.bluetooth.printer.BluetoothSocketConfig;
import com.dortetec.bluetooth.printer.DownloadFileFromURL;
import com.dortetec.bluetooth.printer.InterfaceDownloadStatus;
import com.dortetec.bluetooth.receivers.BtAutoConnect;
import com.dortetec.controller.WebAPI.UpdatePrintCountAPI;
import com.dortetec.controller.database.SQLiteHelper;
import com.dortetec.controller.dialogfragments.VersionAlertDialog;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.helper.VolleyErrorHandler;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.model.ParseManager;
import com.dortetec.controller.util.AppConstant;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;
import com.dortetec.controller.util.NetworkUtils;
import com.dortetec.controller.util.RewardUtils;
import com.dortetec.controller.util.UIUtilHelper;
import com.dortetec.customevents.BatteryFaultAnalyticsEvent;
import com.dortetec.customevents.BatteryLevelAnalyticsEvent;
import com.dortetec.customevents.BatteryLowAnalyticsEvent;
import com.dortetec.customevents.CoolingModeAnalyticsEvent;
import com.dortetec.customevents.CoverOpenAnalyticsEvent;
import com.dortetec.customevents.DataErrorAnalyticsEvent;
import com.dortetec.customevents.HighTempAnalyticsEvent;
import com.dortetec.customevents.LowTempAnalyticsEvent;
import com.dortetec.customevents.MisfeedAnalyticsEvent;
import com.dortetec.customevents.NoPaperAnalyticsEvent;
import com.dortetec.customevents.PaperJamAnalyticsEvent;
import com.dortetec.customevents.PaperMismatchAnalyticsEvent;
import com.dortetec.customevents.PrintFailedEvent;
import com.dortetec.customevents.PrinterIsBusyAnalyticsEvent;
import com.dortetec.customevents.SystemErrorAnalyticsEvent;
import com.dortetec.customevents.TransferCancelAnalyticsEvent;
import com.dortetec.customevents.WrongCustomerAnalyticsEvent;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;

/**
 * Extends the permission-helper activity and listens to both the rating dialog
 * (onPositiveButtonClicked, onNegativeButtonClicked, onNeutralButtonClicked) and the version alert
 * dialog (onPositiveButtonClick, onNegativeButtonClick). Most state it changes is static in
 * Global, BluetoothConn and BluetoothConnController, so a change made by one screen is seen by the
 * next.
 */
public class BaseActivity extends ActivityManagePermission implements RatingDialogListener, VersionAlertDialog.VersionAlertDialogActionListener {
    /**
     * Set true by deviceConnectedProceed and set false on ACL disconnect requests, ACL disconnects
     * and ALERT_DEVICE_DISCONNECTED with no sockets left.
     */
    public boolean isDeviceConnected = false;
    public SQLiteHelper sqLiteHelper;
    /**
     * Receives the numeric status codes. Most calls test it for null, but the Bluetooth receiver
     * calls it directly inside its try block.
     */
    public Messanger postman;
    public int printingpercentage = 0;
    /**
     * Static copy of BluetoothConnController.finishedPrints, taken by changePrinterStatus whenever
     * that count is not zero.
     */
    public static int printDoneCount;
    protected ProgressDialog progressDialog;
    /**
     * Static value taken from the SELECTED_IMAGE_LIST extra of ALERT_PRINT_START.
     */
    private static String printFilePath;
    /**
     * Cached PRINT_COUNT read by showRatingPopup; the rating button handlers add one to it and
     * write it back.
     */
    private int count;
    private Activity childActivity;
    private NotificationReceiver mNotiReceiver;
    /**
     * Counts seconds after a finished job; see startTimerToRefreshUI.
     */
    private Timer refreshTimer;
    /**
     * Stays -1 until a manifest check runs; FwType.getFirmwareUpdateType decides the other values.
     */
    private int firmwareUpgradeType = -1;
    private String fwVersion = "";
    private int btVersion = 0;
    private int ispVersion = 0;
    private boolean isFWAvailable;
    private boolean isBtAvalable;
    private boolean isIspAvaialble;
    private int intArrayFirmwareToSend[] = {-1, -1, -1};
    private int numFirmware = -1;
    private int cnxVersion;
    private ImageView imageViewClose;
    /**
     * Version strings from the last FIRMWARE_TMD_VERSION_RESPONSE, stored without their v prefix.
     */
    private String printerFW = "";
    private String printerBt = "";
    private String printerIsp = "";
    /**
     * This field and the ones below hold the manifest values from the last check and start empty;
     * each manifest section overwrites them only when that section has keys.
     */
    private String newFwFilename = "";
    private String newFwUrl = "";
    private String newFwType = "";
    private String newFwVersion = "";
    private String fwForceUpdate = "";

    private String newIspFilename = "";
    private String newIspUrl = "";
    private String newIspType = "";
    private String newIspVersion = "";

    private String newBtFilename = "";
    private String newBtUrl = "";
    private String newBtType = "";
    private String newBtVersion = "";
    private String fwCode = "";

    /**
     * Rebuilt on every showFirmwareAvailableMsgPopUP call, so only the most recent popup can be
     * dismissed through this field.
     */
    private Dialog firmwareUpgradeDialog;
    /**
     * Created once in onCreate and refilled by microSdFirmwareUpdateDialog each time it is shown.
     */
    private Dialog microSdCardMsgDialog;
    private ShotWatch mShotWatch;
    /**
     * Neither permission may be denied before ShotWatch is created, registered or unregistered.
     */
    private String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Colon-free MAC set by getAccessoryInfoForCopilot; it stays null until that runs.
     */
    private String deviceAddress;
    private String TAG = "BaseActivity";
    /**
     * Counts print-count replies during a mosaic award run; see addAward.
     */
    private int mosaicPrintCount = 0;
    private EditText editTextFirstName, editTextLastName, editTextEmail, editTextContact, editTextCountry, editTextCity, editTextState, editTextAddress, editTextCode;
    private Dialog setUserDetailsDialog;
    private TextView buttonSubmit;
    /**
     * Set while the thank-you popup or the user-details form is open; both branches of
     * downloadFirmware stay idle while it is true.
     */
    public boolean isFirmwarePopUpVisible = false;
    /**
     * Category of the last thank-you or try-again popup; it is not cleared afterward in this
     * class.
     */
    private String fwPopUpType = "";
    /**
     * 1 when the printer's main firmware starts with 2., otherwise 0.
     */
    private int hardwareversion = 0;
    /**
     * Printers found during discovery, each added only once.
     */
    private ArrayList<BluetoothDevice> mAvailableBTDeviceList = new ArrayList();

    /**
     * Queues operation 512 with argument 601 and announces it, but only for firmware newer than
     * 1.18.0; older or equal firmware gets no request at all.
     */
    public void setPowerOffTime() {
        boolean isFw118 = new VersionUtils(AccessoryInfo.getHexFWVersionString()).compareTo(new VersionUtils("1.18.0")) == VersionUtils.IS_EQUALS;
        boolean isfw118Lower = new VersionUtils(AccessoryInfo.getHexFWVersionString()).compareTo(new VersionUtils("1.18.0")) == VersionUtils.IS_LESS_THAN;

        // The two comparisons together require a version that is neither equal to nor lower than
        // 1.18.0; for example 1.19.0 queues the request while 1.18.0 and 1.17.5 do not.
        if (!isFw118 && !isfw118Lower) {
            BluetoothConnController.addOperation(512, 601, "");
            // ITEM_ADDED_IN_QUEUE is sent after every addOperation call in this class to announce
            // the new queue item.
            sendBroadcast(new Intent("ITEM_ADDED_IN_QUEUE"));
        }
    }

    /**
     * Handles adapter on and off changes, device discovery and ACL link events. Everything sits in
     * one try block, so a null action, a device without a name or a null postman ends that call
     * through the catch instead of crashing.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // ERROR is the default, so an intent without the extra matches no case and
                    // only goes on to the device checks below.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                    switch (state) {
                        // With the adapter off the screen is told first, then any firmware dialog
                        // is closed, since no printer link can remain.
                        case BluetoothAdapter.STATE_OFF:
                            postman.onMessageBTDisconnected();
                            dismissFirmwareDialog();
                            resetFirmwareUpdateChecks();
                            Log.e(TAG, "onReceive: bluetoothReceiver : STATE_OFF");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.e(TAG, "onReceive: bluetoothReceiver : STATE_TURNING_OFF");
                            resetFirmwareUpdateChecks();
                            dismissFirmwareDialog();
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.e(TAG, "onReceive: bluetoothReceiver : STATE_ON");
                            break;

                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.e(TAG, "onReceive: bluetoothReceiver : STATE_TURNING_ON");
                            break;
                    }
                }
                // The action is read again for the device branches, which run for every intent
                // including the adapter-state one; for that one the device extra is absent and no
                // branch matches.
                String action2 = intent.getAction();
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if (BluetoothDevice.ACTION_FOUND.equals(action2)) {
                    // Only imaging-class devices whose non-empty name contains a fixed model
                    // string are kept, and the list check adds each device once. The discovery
                    // event uses the address without colons, so 00:11:22:33:44:55 becomes
                    // 001122334455.
                    if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING &&
                             !device.getName().equals("") && device.getName().contains("Kodak Classic") && !mAvailableBTDeviceList.contains(device)) {
                        mAvailableBTDeviceList.add(device);
                        Copilot.getInstance().Report.logEvent(new ThingDiscoveredAnalyticsEvent(device.getAddress().replace(":", "")));
                    }
                } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action2)) {
                    // A new ACL link counts only when BluetoothConn already reports a printer
                    // connection; then the check flag and the stored update_available flag are
                    // cleared, so the next accessory-info reply can start a fresh firmware check.
                    if (BluetoothConn.isConnectedToPrinter()) {
                        Log.e(TAG, "onReceive: BluetoothDevice.ACTION_ACL_CONNECTED");
                        if (device != null) {
                            Log.d(TAG, "onReceive: device name = " + device.getName());
                            Log.d(TAG, "onReceive: device address = " + device.getAddress());
                        }
                        Global.isFwUpgradeCheck = false;
                        SharePreference.putBoolean(BaseActivity.this, getResources().getString(R.string.update_available), false);
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action2)) {
                    // end of discovery needs no handling here
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action2)) {
                    // A disconnect request only clears local flags; dialogs and scanning are dealt
                    // with when the link actually drops.
                    isDeviceConnected = false;
                    Global.isOutOfPaperError = false;
                    Log.e(TAG, "onReceive: BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");

                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action2)) {
                    // Acts only while BluetoothSocketConfig still lists at least one socket; the
                    // reset for an empty list is in the ALERT_DEVICE_DISCONNECTED branch of
                    // NotificationReceiver.
                    if (BluetoothSocketConfig.getInstance().getConnectedSocketList().size() > 0) {
                        isDeviceConnected = false;
                        Global.isOutOfPaperError = false;

                        dismissFirmwareDialog();
                        resetFirmwareUpdateChecks();
                        postman.onMessageBTDisconnected();

                        Log.e(TAG, "onReceive: BluetoothDevice.ACTION_ACL_DISCONNECTED");

                        // Auto-connect scanning restarts from every screen except
                        // FindDeviceActivity, decided by the postman's type.
                        if (!(postman instanceof FindDeviceActivity)) {
                            BtAutoConnect.startDeviceScanning(context);
                        }
                        Global.isFwUpgradeCheck = false;
                        // Both the check flag and the stored ISFWPOPUPSHOWN flag are cleared for
                        // the next connection.
                        SharePreference.putBoolean(BaseActivity.this, "ISFWPOPUPSHOWN", false);
                    }
                } else if (action.matches("android.location.PROVIDERS_CHANGED")) {
                    // On a location-provider change only MainActivity and SettingsActivity restart
                    // scanning, cancelling the running scan first.
                    if (postman instanceof MainActivity || postman instanceof SettingsActivity) {
                        BtAutoConnect.cancelDeviceScanning();
                        BtAutoConnect.startDeviceScanning(context);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered on LocalBroadcastManager for printer-status-change in onStart and removed in
     * onStop; its onReceive takes no action, so those broadcasts change nothing here.
     */
    private BroadcastReceiver printerStatusChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Resets the three upgrade flags every time, then closes the open dialogs. The firmware dialog
     * stays up when it was last built as the thank-you or try-again popup, so those result
     * messages survive a disconnect; the microSD dialog is closed whenever it exists.
     */
    private void dismissFirmwareDialog() {
        Global.isUpgrateAvailable = false;
        Global.firmwareUpgradeDialogShown = false;
        Global.isUpgrateProcessStart = false;
        Log.e(TAG, "dismissFirmwareDialog: true ");
        if (firmwareUpgradeDialog != null && (!fwPopUpType.equals("isThankingPopUp")) && (!fwPopUpType.equals("tryAgain"))) {
            Log.e(TAG, "dismissFirmwareDialog: firmwareUpgradeDialog ");
            firmwareUpgradeDialog.dismiss();
        }
        if (microSdCardMsgDialog != null) {
            Log.e(TAG, "dismissFirmwareDialog: microSdCardMsgDialog ");
            microSdCardMsgDialog.dismiss();
        }
    }

    /**
     * Every single-intent startActivity from this class or a subclass gets the forward slide
     * animation, including the store and mail intents opened here.
     */
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
    }

    @Override
    public void onBackPressed() {
        // Back navigation plays the reverse slide, matching the forward one used in startActivity.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: BaseActivity ");
        try {
            // Global.mGlobalContext is set before microSdCardMsgDialog is built, so that dialog
            // belongs to this activity for its lifetime and microSdFirmwareUpdateDialog only fills
            // it in. The receivers are only created here; onStart registers them.
            Global.mGlobalContext = this;
            microSdCardMsgDialog = new Dialog(Global.mGlobalContext);
            mNotiReceiver = new NotificationReceiver();
            mNetworkReceiver = new NetworkStateReceiver();
            // One database helper per activity; the reply branches use it to store battery,
            // power-off, firmware and print-count data.
            sqLiteHelper = new SQLiteHelper(this);
            enableImmersive();
            // Creates the shared service intents if no earlier screen did; startPrinterDescovery
            // and startBluetoothService depend on them.
            checkServiceStatus();
            progressDialog = new ProgressDialog(this);
            // ShotWatch is created only when neither storage permission is denied; onResume and
            // onPause test the same pair, and that it exists, before registering and unregistering
            // it.
            if ((ActivityCompat.checkSelfPermission(this, PERMISSIONS[0]) != PackageManager.PERMISSION_DENIED)
                    && (ActivityCompat.checkSelfPermission(this, PERMISSIONS[1]) != PackageManager.PERMISSION_DENIED)) {
                takeScreenShot(this);
            }
        } catch (NullPointerException e) {
            // Only a NullPointerException is caught here, so other failures during setup still
            // propagate.
            e.printStackTrace();
        }
    }

    /**
     * Wraps a ShotWatch observer around the activity's content resolver; a detected screenshot
     * only sets MainActivity.resumeStatus. Nothing is observed until onResume registers it.
     */
    public void takeScreenShot(Activity activity) {
        mShotWatch = new ShotWatch(activity.getContentResolver(), new ShotWatch.Listener() {
            @Override
            public void onScreenShotTaken(ScreenshotData screenshotData) {
                MainActivity.resumeStatus = true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkServiceStatus();
        // Resetting the global context on every resume keeps firmware dialogs, which are built on
        // Global.mGlobalContext, attached to the screen in front.
        Global.mGlobalContext = this;
        if ((ActivityCompat.checkSelfPermission(this, PERMISSIONS[0]) != PackageManager.PERMISSION_DENIED) && (ActivityCompat.checkSelfPermission(this, PERMISSIONS[1]) != PackageManager.PERMISSION_DENIED)) {
            if (mShotWatch != null)
                mShotWatch.register();
        }
        // A user-details form left open is set back to full width and to resize with the keyboard
        // when the activity returns.
        if (setUserDetailsDialog != null) {
            Window window = setUserDetailsDialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Does nothing while isPrinterConnected is true; otherwise it starts the auto-connect service
     * when its intent exists and also starts a scan directly.
     */
    public void startPrinterDescovery() {
        if (!isPrinterConnected()) {
            if (AppConstant.btAutoConnectIntent != null) {
                startService(AppConstant.btAutoConnectIntent);
                Log.e(TAG, "OnResume: The bluetooth scanning service is started.");
            }
            BtAutoConnect.startDeviceScanning(this);
        }
    }

    /**
     * Lazily creates the two intents kept in AppConstant; since they are static, the first screen
     * to run this creates them and later screens reuse them.
     */
    private void checkServiceStatus() {
        if (AppConstant.startIntent == null) {
            AppConstant.startIntent = new Intent(this, BluetoothConnController.class);
        }
        if (AppConstant.btAutoConnectIntent == null) {
            AppConstant.btAutoConnectIntent = new Intent(this, BtAutoConnect.class);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ((ActivityCompat.checkSelfPermission(this, PERMISSIONS[0]) != PackageManager.PERMISSION_DENIED) && (ActivityCompat.checkSelfPermission(this, PERMISSIONS[1]) != PackageManager.PERMISSION_DENIED)) {
            if (mShotWatch != null)
                mShotWatch.unregister();
        }

    }

    @Override
    protected void onStop() {
        Log.e(TAG, "onStop: ");
        super.onStop();
        // Dismissing the dialog here does not reset the Global upgrade flags;
        // dismissFirmwareDialog is the method that does that.
        if (firmwareUpgradeDialog != null && firmwareUpgradeDialog.isShowing())
            firmwareUpgradeDialog.dismiss();

        if (printerStatusChange != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(printerStatusChange);

        // unregisterReceiver throws when a receiver is not registered, so the calls share one
        // catch. A single call per receiver removes every filter it was registered with in
        // onStart.
        try {
            unregisterReceiver(mNotiReceiver);
            unregisterReceiver(mNetworkReceiver);
            unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: BaseActivity");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // enableImmersive has an empty body in this class, so regaining focus changes the window
        // only where a subclass overrides it.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                enableImmersive();
            }
        }
    }

    void enableImmersive() {
    }

    /**
     * Connectivity receiver, created in onCreate and registered for CONNECTIVITY_ACTION in
     * onStart.
     */
    private NetworkStateReceiver mNetworkReceiver;

    /**
     * Every status callback in this class goes to this one object, and a later call replaces the
     * previous one.
     */
    public void setPostman(Messanger postman) {
        this.postman = postman;
    }

    /**
     * The screens' receivers hear the app's own broadcasts besides system ones, so they are
     * registered not exported, which targetSdk 34 requires of them.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // onStart calls the unqualified registerReceiver, so all of its registrations pass through
        // this override.
        return ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the stored print counter into count, which the rating button handlers later increment.
     * The dialog opens only while the counter is 0 and no rating was submitted; once either
     * handler raises the counter to 1, later calls show nothing.
     */
    public void showRatingPopup() {
        count = SharePreference.getInt(getBaseContext(), "PRINT_COUNT");
        boolean isRatingCancel = SharePreference.getBoolean(getBaseContext(), "IS_RATING_CANCEL");

        if (SharePreference.getInt(getBaseContext(), "PRINT_COUNT") == 0) {
            boolean isRatingSubmit = SharePreference.getBoolean(BaseActivity.this, "ISRATINGSUBMITTED");
            if (!isRatingSubmit) showAppRatingDialog();
        }
    }

    /**
     * Builds the rating dialog with five stars preselected and five note texts, one per star from
     * the lowest to the highest; this activity, passed to create, receives the button callbacks.
     * Any failure while building is printed and the popup is skipped.
     */
    private void showAppRatingDialog() {
        try {
            new AppRatingDialog.Builder()
                    .setPositiveButtonText(getString(R.string.str_submit))
                    .setDefaultRating(5)
                    .setNegativeButtonText(getString(R.string.str_cancel))
                    .setTitle(getString(R.string.str_enjoying_the_app))
                    .setDescription(getString(R.string.str_leave_review))
                    .setNoteDescriptions(Arrays.asList(getString(R.string.str_very_bad), getString(R.string.str_not_good),
                            getString(R.string.str_quick_ok), getString(R.string.str_very_good), getString(R.string.str_excellent)))
                    .setNoteDescriptionTextColor(R.color.color_text_gray)
                    .setStarColor(R.color.color_view_gray)
                    .setTitleTextColor(R.color.color_onboarding_text1)
                    .setCommentTextColor(R.color.color_onboarding_text2)
                    .setCommentBackgroundColor(R.color.color_outer_light_gray)
                    .setWindowAnimation(R.style.MyDialogFadeAnimation)
                    .setHint(getString(R.string.str_write_comments_here))
                    .setCanceledOnTouchOutside(false)
                    .setHintTextColor(R.color.color_text_gray)
                    .create(this)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart: ");
        try {
            // Each filter holds a single action, so the same receiver is registered many times;
            // all calls go through the override above and are undone by one unregisterReceiver per
            // receiver in onStop.
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            IntentFilter stateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(bluetoothReceiver, stateFilter);
            IntentFilter filter1 = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
            IntentFilter filter2 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            IntentFilter filter3 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);

            registerReceiver(bluetoothReceiver, filter1);
            registerReceiver(bluetoothReceiver, filter2);
            registerReceiver(bluetoothReceiver, filter3);
            registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));

            // The app's printer broadcasts all go to NotificationReceiver, which dispatches on the
            // action string. Some actions registered here have no branch there and are only
            // logged.
            registerReceiver(mNotiReceiver, new IntentFilter("INCOMING_MSG"));
            registerReceiver(mNotiReceiver, new IntentFilter("OUTGOING_MSG"));
            registerReceiver(mNotiReceiver, new IntentFilter("ALERT_MSG"));
            registerReceiver(mNotiReceiver, new IntentFilter("ALERT_DEVICE_CONNECTED"));
            registerReceiver(mNotiReceiver, new IntentFilter("ALERT_DEVICE_DISCONNECTED"));
            registerReceiver(mNotiReceiver, new IntentFilter("ALERT_PRINT_START"));
            registerReceiver(mNotiReceiver, new IntentFilter("ALERT_PRINT_FINISH"));
            registerReceiver(mNotiReceiver, new IntentFilter("FIRMWARE_TMD_VERSION_RESPONSE"));
            registerReceiver(mNotiReceiver, new IntentFilter("ENTER_FIRMWARE_UPDATE_PAGE"));
            registerReceiver(mNotiReceiver, new IntentFilter("ERROR_MESSAGE_ACKNOWLEDGEMENT"));
            registerReceiver(mNotiReceiver, new IntentFilter("FIRMWARE_UPGRADE_CANCEL"));
            registerReceiver(mNotiReceiver, new IntentFilter("GET_STICKER_RESPONSE"));

            registerReceiver(mNotiReceiver, new IntentFilter("GET_PAGE_TYPE_RESPONSE"));
            registerReceiver(mNotiReceiver, new IntentFilter("GET_AUTO_POWER_OFF_RESPONSE"));
            registerReceiver(mNotiReceiver, new IntentFilter("GET_PRINT_COUNT_RESPONSE"));
            registerReceiver(mNotiReceiver, new IntentFilter("ALERT_STICKER_UPLOAD_COMPLETE"));
            registerReceiver(mNotiReceiver, new IntentFilter("ALERT_BORDER_UPLOAD_COMPLETE"));
            registerReceiver(mNotiReceiver, new IntentFilter("GET_BORDER_RESPONSE"));

            registerReceiver(mNotiReceiver, new IntentFilter("DEVICE_CONNECT"));
            registerReceiver(mNotiReceiver, new IntentFilter("DEVICE_CONNECT_FAILED"));
            registerReceiver(mNotiReceiver, new IntentFilter("FIRMWARE_UPDATE_PROGRESS"));
            registerReceiver(mNotiReceiver, new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"));
            registerReceiver(mNotiReceiver, new IntentFilter("GET_BATTERY_LEVEL_RESPONSE"));

            LocalBroadcastManager.getInstance(this).registerReceiver(printerStatusChange, new IntentFilter("printer-status-change"));

            // Run once at start so a screen opened during a job or after an error catches up with
            // the current Global printer state.
            changePrinterStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reconciles the static print counters with Global.printerStatus and, while a printer is
     * connected, also triggers the firmware check. Everything runs inside the isPrinterConnected
     * test, so after a disconnect sets status 0 the call does nothing.
     */
    public void changePrinterStatus() {
        try {
            if (isPrinterConnected()) {
                // The check starts only when no upgrade process runs and no firmware dialog is
                // showing; downloadFirmware sets isUpgrateProcessStart, which stops repeated calls
                // from starting it again.
                if (!Global.isUpgrateProcessStart && !Global.firmwareUpgradeDialogShown) {
                    downloadFirmware(BluetoothConn.MainConnectedBluetoothDeviceAddress);
                }

                // A zero finishedPrints leaves printDoneCount as it was.
                if (BluetoothConnController.finishedPrints != 0) {
                    printDoneCount = BluetoothConnController.finishedPrints;
                }

                // Status 2 with no prints queued becomes 6 and the method returns early, skipping
                // the REFRESH_PRINT_UI broadcast at the end.
                if (Global.printerStatus == 2) {
                    if (BluetoothConnController.totalCountOfPrints <= 0) {
                        Global.printerStatus = 6;
                        return;
                    }
                } else if (Global.printerStatus == 3) {
                    // Errors other than 12, 8 and 6 cancel the job and reset the counters; error 3
                    // also sets the out-of-paper flag.
                    if ((Global.errorCode != 12 && Global.errorCode != 8 && Global.errorCode != 6)) {

                        if (Global.errorCode == 3) {
                            Global.isOutOfPaperError = true;
                        }

                        Global.isPrintingStatusChange = true;
                        BluetoothConnController.resetCurrentPrintCount();
                        BluetoothConnController.removeAllOperation();
                    }
                    // When the popup flag is set it is cleared first and the status set back to 1,
                    // so a second call for the same error neither shows another popup nor enters
                    // the status-3 branch again.
                    if (Global.isErrorPopUpDialogShown) {
                        BluetoothConnController.resetCurrentPrintCount();
                        BluetoothConnController.removeAllOperation();
                        try {
                            Global.isErrorPopUpDialogShown = false;
                            Global.printerStatus = 1;
                            ErrorMessage errorMessage = BluetoothConn.getErrorMsg(this, Global.errorCode);
                            AppUtil.showErrorMsgPopUP(this, errorMessage.getImageResId(), errorMessage.getErrorTitle(), errorMessage.getErrorDesc(), Global.errorCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (BluetoothConnController.totalCountOfPrints == 0) {
                    BluetoothConnController.resetCurrentPrintCount();
                    BluetoothConnController.removeAllOperation();
                } else if (Global.isPrintingMultiCopies && Global.printerStatus == 6) {
                    // A multi-copy run already marked 6 counts every copy as finished before the
                    // job is cleared.
                    BluetoothConnController.finishedPrints = BluetoothConnController.totalCountOfPrints;
                    Global.printerStatus = 6;
                    Global.isPrintingMultiCopies = false;
                    BluetoothConnController.resetCurrentPrintCount();
                    BluetoothConnController.removeAllOperation();
                    startTimerToRefreshUI();
                } else if (BluetoothConnController.finishedPrints == BluetoothConnController.totalCountOfPrints) {
                    // The cases in this chain are tried in order and only the first match runs.
                    // Example: with totalCountOfPrints 3, isPrintingMultiCopies false and
                    // finishedPrints 3, the earlier tests fail and this branch resets the queue
                    // and starts the refresh timer.
                    BluetoothConnController.resetCurrentPrintCount();
                    BluetoothConnController.removeAllOperation();
                    startTimerToRefreshUI();
                } else if (BluetoothConnController.currentPrintCount == BluetoothConnController.totalCountOfPrints) {
                    BluetoothConnController.resetCurrentPrintCount();
                    BluetoothConnController.removeAllOperation();
                    startTimerToRefreshUI();
                } else if (BluetoothConnController.totalCountOfPrints == 0) {
                    BluetoothConnController.resetCurrentPrintCount();
                    BluetoothConnController.removeAllOperation();
                }

                // isPrintingCompleted is set by printCompleted and cleared on an error
                // acknowledgement, so the print screen is refreshed after each finished job while
                // it stays true.
                if (BluetoothConnController.isPrintingCompleted)
                    sendBroadcast(new Intent("REFRESH_PRINT_UI"));
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception tx) {
                tx.printStackTrace();
            }
        }
    }

    /**
     * Offers the rating popup after a job unless the status is 3 (compareDate skips it if it was
     * cancelled today), then restarts a one-second timer counting in
     * Global.timeSinceLastPrintSuccess. From 0 the first tick runs at once and sets 1, so 8 is
     * reached after about seven seconds; then one print is added to userPrintCounts,
     * REFRESH_PRINT_UI is sent and the timer stops.
     */
    private void startTimerToRefreshUI() {
        if (Global.printerStatus != 3) {
            compareDate("RATING_POPUP_CANCEL_DATE");
        }
        // An earlier timer is cancelled so only one counts at a time; a cancelled Timer cannot be
        // scheduled again, so a new one is made.
        if (refreshTimer != null)
            refreshTimer.cancel();
        refreshTimer = new Timer();
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the timer's own thread; ALERT_PRINT_START resets the counter to 0 so
                    // each job starts a fresh count.
                    Global.timeSinceLastPrintSuccess++;
                    if (Global.timeSinceLastPrintSuccess == 8) {
                        Global.userPrintCounts++;
                        BaseActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        Intent intent = new Intent("REFRESH_PRINT_UI");
                        sendBroadcast(intent);
                        Global.timeSinceLastPrintSuccess = 0;
                        stopRefreshTimer();
                    }
                } catch (Exception e) {
                    // Any failure in a tick ends early with the same refresh broadcast and stops
                    // the timer, so the screen is still refreshed.
                    Intent intent = new Intent("REFRESH_PRINT_UI");
                    sendBroadcast(intent);
                    Global.timeSinceLastPrintSuccess = 0;
                    stopRefreshTimer();
                }
            }
        }, 0, 1000);
    }

    /**
     * Cancels the running timer; when there is none yet it leaves a fresh, unscheduled Timer in
     * the field.
     */
    private void stopRefreshTimer() {
        if (refreshTimer != null)
            refreshTimer.cancel();
        else
            refreshTimer = new Timer();
    }

    /**
     * Listens for CONNECTIVITY_ACTION. When DeviceManager reports a network it checks the app
     * version with the backend and announces INTERNET_CONNECTED; otherwise it sends
     * INTERNET_DICONNECTED. Failures are swallowed.
     */
    public class NetworkStateReceiver extends BroadcastReceiver {
        String TAG = "NetworkStateReceiver1";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (DeviceManager.isNetworkAvailable()) {

                    checkAppVersion();
                    context.sendBroadcast(new Intent("INTERNET_CONNECTED"));
                    Log.e(TAG, "onReceive: NetworkConnected");
                } else {
                    context.sendBroadcast(new Intent("INTERNET_DICONNECTED"));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Records the adapter's name as the phone's device name, using Unknown when the adapter has
     * none, then starts BluetoothConnController with the intent prepared by checkServiceStatus,
     * which must have run first.
     */
    public void startBluetoothService() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        BluetoothConn.DeviceName = mBluetoothAdapter.getName() != null ? mBluetoothAdapter.getName() : "Unknown";

        startService(AppConstant.startIntent);
    }

    /**
     * Handles a print-count reply: the count is stored for the connected printer even when the
     * payload is under 34 bytes, in which case -1 is written. Award rows are then updated for the
     * current RewardUtils.typeOfAward.
     */
    private void addAward(byte[] bytes) {
        try {
            Log.e(TAG, "addAward: type : " + RewardUtils.typeOfAward);
            int printCount = -1;
            if (bytes.length >= 34) {
                printCount = getPrintCount(bytes);
            }

            sqLiteHelper.updatePrintCount(BluetoothConn.MainConnectedBluetoothDeviceAddress, "" + printCount);
            // Mosaic awards (type 1) wait for the full set: mosaicPrintCount grows by one per
            // reply and the award is written only when it equals 4 for a 4-grid or 9 for a 9-grid.
            // The counter belongs to this activity instance and is not reset in this class, so the
            // 4th or 9th reply after the screen was created triggers it.
            if (RewardUtils.typeOfAward == 1) {
                mosaicPrintCount = mosaicPrintCount + 1;
                if (RewardUtils.isMosaic4Grid) {
                    if (mosaicPrintCount == 4) {
                        RewardUtils rewardListAttributes = new RewardUtils(this);
                        ArrayList<Integer> rewardIds = rewardListAttributes.getRewardIds(RewardUtils.typeOfAward);
                        sqLiteHelper.updateAward(rewardIds, printCount);
                    }
                } else if (RewardUtils.isMosaic9Grid) {
                    if (mosaicPrintCount == 9) {
                        RewardUtils rewardListAttributes = new RewardUtils(this);
                        ArrayList<Integer> rewardIds = rewardListAttributes.getRewardIds(RewardUtils.typeOfAward);
                        sqLiteHelper.updateAward(rewardIds, printCount);
                    }
                }
            } else if (RewardUtils.typeOfAward == 2) {
                // Types 2, 3 and any other value write the award on every reply.
                RewardUtils rewardListAttributes = new RewardUtils(this);
                ArrayList<Integer> rewardIds = rewardListAttributes.getRewardIds(RewardUtils.typeOfAward);
                sqLiteHelper.updateAward(rewardIds, printCount);
            } else if (RewardUtils.typeOfAward == 3) {
                RewardUtils rewardListAttributes = new RewardUtils(this);
                ArrayList<Integer> rewardIds = rewardListAttributes.getRewardIds(RewardUtils.typeOfAward);
                sqLiteHelper.updateAward(rewardIds, printCount);
            } else {
                RewardUtils rewardListAttributes = new RewardUtils(this);
                ArrayList<Integer> rewardIds = rewardListAttributes.getRewardIds(RewardUtils.typeOfAward);
                sqLiteHelper.updateAward(rewardIds, printCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the count from bytes 8 to 10, handing them to byteArrayToInt behind a zero high byte.
     * Payloads shorter than 34 bytes, or a failure, give -1, which callers store and upload as is.
     */
    private int getPrintCount(byte[] bytes) {
        int printCount = -1;
        try {
            if (bytes.length >= 34) {
                byte a2 = bytes[8];
                byte b2 = bytes[9];
                byte c2 = bytes[10];
                printCount = BluetoothConnController.byteArrayToInt(new byte[]{0, a2, b2, c2});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return printCount;
    }

    /**
     * Turns a version reply into three strings. Index 0 is the main firmware built from hex
     * characters 16 to 21 in pairs, so characters 010203 give v01.02.03; index 1 comes from bytes
     * 13 and 14 and index 2 from bytes 11 and 12, each as first*10+second in float, so bytes 1 and
     * 5 give v15.0. Payloads under 34 bytes leave all three entries null.
     */
    private String[] getFirmwareTMDVersion(byte[] bytes) {

        String fourthTypeOfFirmwareInHex = BluetoothConn.bytesToHex(bytes);
        char[] chars = fourthTypeOfFirmwareInHex.toCharArray();

        Log.e(TAG, "getFirmwareTMDVersion4: " + chars);
        String fwVersion = "";
        String isbBTVersion = "";
        String isbTMDVersion = "";

        float btVersionInByte = 0;
        float isbVersionInByte = 0;
        String[] programmInfo = new String[3];
        try {
            if (bytes.length >= 34) {

                isbVersionInByte = (float) bytes[11] * 10 + (float) bytes[12];
                btVersionInByte = (float) bytes[13] * 10 + (float) bytes[14];

                fwVersion = "v" + chars[16] + chars[17] + "." + chars[18] + chars[19] + "." + chars[20] + chars[21];
                isbTMDVersion = "v" + btVersionInByte;
                isbBTVersion = "v" + isbVersionInByte;

                programmInfo[0] = fwVersion;
                programmInfo[1] = isbTMDVersion;
                programmInfo[2] = isbBTVersion;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return programmInfo;
    }

    /**
     * Closes a finished job unless Global.printerStatus is still 2, which ALERT_PRINT_FINISH keeps
     * while copies remain. It sets isPrintingCompleted, which makes the finish handler queue a
     * print-count request, logs one paper consumable, and starts the refresh timer.
     */
    protected void printCompleted() {
        try {
            if (Global.printerStatus != 2) {
                BluetoothConnController.resetCurrentPrintCount();
                BluetoothConnController.removeAllOperation();
                BluetoothConnController.isPrintingCompleted = true;
                // The paper event carries deviceAddress, which stays null until
                // getAccessoryInfoForCopilot has run in this activity.
                Copilot.getInstance().Report.logEvent(new ConsumableUsageAnalyticsEvent("", "Paper", deviceAddress));
                startTimerToRefreshUI();
            }
        } catch (NullPointerException e) {
            Log.e("BaseActivity", "" + e);
        }

    }

    /**
     * Clears the post-connect firmware flag and the controller's print-finish error flag, then
     * asks for accessory info by broadcast, but only while BluetoothConn reports a printer link.
     */
    public void getAccessaryInfo() {
        Global.deviceConnectedCheckFWUpgrade = false;
        BluetoothConnController.isPrintFinishErrorCheck = false;
        if (BluetoothConn.isConnectedToPrinter()) {
            Intent intent = new Intent("ACTION_GET_ACCESSORY_INFO");
            BaseActivity.this.sendBroadcast(intent);
        }
    }

    /**
     * Static so any class can ask. It needs an enabled default adapter, a printer link in
     * BluetoothConn and a status other than 0, 4 or 12; a device without Bluetooth, where the
     * adapter is null, counts as not connected.
     */
    public static boolean isPrinterConnected() {
        BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bAdapter != null && bAdapter.isEnabled() && BluetoothConn.isConnectedToPrinter() && Global.printerStatus != 0 && Global.printerStatus != 12 && Global.printerStatus != 4)
            return true;

        return false;
    }

    /**
     * Queues operation 502 with argument 601 and announces it; the GET_BATTERY_LEVEL_RESPONSE
     * branch of NotificationReceiver stores battery replies.
     */
    public void getPrinterBatteryStatus() {
        if (isPrinterConnected()) {
            BluetoothConnController.addOperation(502, 601, "");
            Intent intent = new Intent("ITEM_ADDED_IN_QUEUE");
            sendBroadcast(intent);
        } else {
            Log.d(TAG, "onCreate: BluetoothConn.MainSocket is not connected");
        }
    }

    /**
     * Packs the three values into one byte each through Bytes.toByte and broadcasts them as
     * extraByteArray with ACTION_UPDATE_ACCESSORY_INFO; nothing is sent without a printer link.
     */
    public void setAccessoryInfo(int data0, int offset, int dataSize) {

        byte[] bytes = new byte[3];

        bytes[0] = Bytes.toByte(data0, 0);
        bytes[1] = Bytes.toByte(offset, 8);
        bytes[2] = Bytes.toByte(dataSize, 1);

        if (BluetoothConn.isConnectedToPrinter()) {
            Intent intent = new Intent("ACTION_UPDATE_ACCESSORY_INFO");
            intent.putExtra("extraByteArray", bytes);
            sendBroadcast(intent);
        } else {
            Log.d(TAG, "setAccessoryInfo: BluetoothConn.MainSocket is not connected");
        }
    }

    /**
     * Shortcut for a one-byte update with first value 0; deviceConnectedProceed calls it with
     * offset 0.
     */
    public void setAccessoryInfo(int offset) {
        setAccessoryInfo(0, offset, 1);
    }


    /**
     * Saving today's date makes compareDate skip the rating popup for the rest of the day. On a
     * first cancel, with the counter at 0 and the first-time overlay flag set, both overlay flags
     * are cleared and the counter goes from 0 to 1, which stops showRatingPopup from then on;
     * otherwise only the date is saved.
     */
    @Override
    public void onNegativeButtonClicked() {
        saveDate("RATING_POPUP_CANCEL_DATE");
        if (SharePreference.getInt(getBaseContext(), "PRINT_COUNT") == 0 && SharePreference.getBoolean(getBaseContext(), "IS_FIRST_TIME_PRINTER_OVERLAY")) {
            SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_PRINTER_OVERLAY", false);
            SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_AR_OVERLAY", false);
            SharePreference.putBoolean(getBaseContext(), "IS_RATING_CANCEL", true);
            count += 1;
            SharePreference.putInt(getBaseContext(), "PRINT_COUNT", count);
        }
    }

    @Override
    public void onNeutralButtonClicked() {
        finish();
    }

    /**
     * Opens the store page for this package; only if that starts are the cancel and submitted
     * flags stored and the counter raised, so a device without a store app sees the toast and may
     * be asked again. The screen finishes in both cases.
     */
    @Override
    public void onPositiveButtonClicked(int rate, String comment) {
        // A market: URI is handled only by a store app, hence the ActivityNotFoundException catch
        // below.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
            SharePreference.putBoolean(getBaseContext(), "IS_RATING_CANCEL", true);
            SharePreference.putBoolean(BaseActivity.this, "ISRATINGSUBMITTED", true);

            count += 1;
            SharePreference.putInt(getBaseContext(), "PRINT_COUNT", count);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /**
     * Marks the printer connected in local and Global state and asks for accessory data with
     * setAccessoryInfo(0). The postman gets code 1 here, and the ALERT_DEVICE_CONNECTED branch
     * sends code 1 again right after.
     */
    private void deviceConnectedProceed() {
        try {
            Log.d(TAG, "onReceive: Device Connected :-" + BluetoothConn.DeviceName);
            isDeviceConnected = true;
            Global.printerStatus = 1;
            Global.isConnectedPreviously = true;
            Global.deviceConnectedCheckFWUpgrade = true;
            setAccessoryInfo(0);
            if (postman != null) {
                postman.onMessageReceived(1, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the version strings without their v prefix in fields and Global. printerIsp is not
     * assigned in this class, so Global.printerIspVersion receives its initial empty string. A
     * main version starting with 2., such as 2.01.00, sets hardwareversion to 1, while 1.18.00
     * gives 0.
     */
    private void getFwAndTmdVersion(String[] bytes) {

        if (bytes.length > 0) {
            // Index 0 holds the main firmware and index 1 the value built from bytes 13 and 14;
            // v01.02.03 becomes 01.02.03 and v15.0 becomes 15.0.
            Global.printerFwVersion = printerFW = bytes[0].replace("v", "");
            Log.e(TAG, "getFwAndTmdVersion: printerFW = " + printerFW);
            printerBt = bytes[1].replace("v", "");
            Log.e(TAG, "getFwAndTmdVersion: printerBt = " + printerBt);
            Global.printerBtVersion = printerBt;
            Global.printerIspVersion = printerIsp;
            if (printerFW != null && printerFW.startsWith("2.")) {
                hardwareversion = 1;
            } else {
                hardwareversion = 0;
            }
        } else {
            Log.d("TAG", "setFirmwareTMDVersion: bytes null");
        }
    }

    /**
     * Entry point of the firmware check, called from changePrinterStatus and the accessory-info
     * and version replies. It acts only when the front screen is not onboarding, quick tips or
     * device search and the status is neither 0x019F nor 0x0199. Firmware equal to 0.0.0 leads to
     * the microSD and user-details flow until details have been sent; any other version except a
     * fixed string of nines fetches the update manifest when online.
     */
    public void downloadFirmware(String deviceAddress) {
        boolean isDetailsSent = SharePreference.getBoolean(this, "IS_USER_DEAILS_SEND");
        boolean isBlank = (new VersionUtils(AccessoryInfo.getHexFWVersionString()).compareTo(new VersionUtils("0.0.0")) == VersionUtils.IS_EQUALS);
        // The battery analytics event is sent on every call, even when the gates below stop the
        // check.
        Copilot.getInstance().Report.logEvent(new BatteryLevelAnalyticsEvent(String.valueOf(AccessoryInfo.getBatteryStatus())));

        Log.e(TAG, "downloadFirmware: Global.forgroundActivity" + Global.forgroundActivity);
        // When the screen or status gate fails, the update is only flagged as available with the
        // dialog marked not shown, so a later call from an allowed screen can show it.
        if (!Global.forgroundActivity.equals("OnBoardingActivity") && !Global.forgroundActivity.equals("QuickTipsActivity") && !Global.forgroundActivity.equals("FindDeviceActivity") && Global.printerStatus != 0x019F && Global.printerStatus != 0x0199) {
            // isUpgrateProcessStart and isFirmwarePopUpVisible keep this branch from opening a
            // second prompt while one is running.
            if (!Global.isUpgrateProcessStart && !isDetailsSent && isBlank && !isFirmwarePopUpVisible) {
                Log.e(TAG, "Inside downloadFirmware: Global.forgroundActivity" + Global.forgroundActivity);
                SharePreference.putBoolean(this, "SHOW_FW_SD_CARD_POPUP", true);
                SharePreference.putBoolean(this, "IS_USER_DEAILS_SEND", false);
                Global.isUpgrateProcessStart = true;
                Global.isUpgrateAvailable = false;
                microSdFirmwareUpdateDialog();
            } else if (!isBlank && !AccessoryInfo.getHexFWVersionString().equals("99999999999999") && !isFirmwarePopUpVisible) {
                // The preference flag records that this connection takes the online path rather
                // than the microSD one.
                SharePreference.putBoolean(this, "SHOW_FW_SD_CARD_POPUP", false);
                if (NetworkUtils.isInternetAvailable(this)) {
                    // Set before the download so changePrinterStatus does not start the check
                    // again while it runs.
                    Global.isUpgrateProcessStart = true;
                    downloadFirmwareJSONOnePointZerro("http://api.printer-app.example/api/classic/get_firmware/1.0", deviceAddress);
                } else {
                    // Offline, the stored availability flags are cleared and isFwUpgradeCheck
                    // reset so the next accessory-info reply can retry.
                    Log.e(TAG, "executeUpgradeCheck: update not available");
                    Global.isUpgrateAvailable = false;
                    resetFirmwareUpdate();
                    Global.isFwUpgradeCheck = false;
                }
            }

        } else {
            Global.firmwareUpgradeDialogShown = false;
            Global.isUpgrateAvailable = true;
        }
    }

    /**
     * Downloads the manifest on the AsyncTask thread pool, then reads it back from the app's
     * external Documents folder under CLASSIC, using the file name from resources, and parses it.
     * The data object must contain firmware, bt_firmware, tmd and isp objects; a missing one
     * throws and takes the catch path, which clears the upgrade flags and stored availability.
     */
    private void downloadFirmwareJSONOnePointZerro(String url, String deviceAddress) {
        Log.e(TAG, "downloadFile: url : " + url);
        if (NetworkUtils.isInternetAvailable(BaseActivity.this)) {
            new DownloadFileFromURL(getApplicationContext(), null, new InterfaceDownloadStatus() {
                @Override
                public void onDownloadFinish(int status, String error) {
                    Log.e(TAG, "onDownloadFinish: status : " + status);
                    if (status == 1) {
                        try {
                            ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                            // getExternalFilesDir is app-specific storage, so reading it needs no
                            // storage permission.
                            File root = contextWrapper.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                            File mypath = new File(root, "CLASSIC" + File.separator + getResources().getString(R.string.version_file_name));
                            FileInputStream fis = new FileInputStream(mypath);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                            String jsonString = "";
                            String line = "";
                            // Lines are joined without separators, which JSON parsing tolerates
                            // since line breaks are only whitespace.
                            while ((line = reader.readLine()) != null) {
                                jsonString = jsonString + line;
                            }
                            reader.close();
                            Log.e(TAG, "onDownloadJSONFinish: " + jsonString);
                            JSONObject jsonObject = new JSONObject(jsonString);
                            Log.e(TAG, "onDownloadFinish: jsonObject = " + jsonObject.toString());
                            JSONObject firmwareObj = ((JSONObject) jsonObject.getJSONObject("data")).getJSONObject("firmware");
                            JSONObject bt_firmware = ((JSONObject) jsonObject.getJSONObject("data")).getJSONObject("bt_firmware");
                            JSONObject tmd_firmware = ((JSONObject) jsonObject.getJSONObject("data")).getJSONObject("tmd");
                            JSONObject isp_firmware = ((JSONObject) jsonObject.getJSONObject("data")).getJSONObject("isp");

                            // Each section is copied only when it has keys, so an empty section
                            // leaves the values from an earlier check or the initial empty
                            // strings.
                            if (firmwareObj.length() > 0) {
                                newFwFilename = firmwareObj.getString("filename");
                                newFwUrl = firmwareObj.getString("url");
                                newFwType = firmwareObj.getString("type");
                                newFwVersion = firmwareObj.getString("version");
                                fwForceUpdate = firmwareObj.getString("force_update");
                            }
                            if (isp_firmware.length() > 0) {
                                newIspVersion = isp_firmware.getString("version");
                                newIspUrl = isp_firmware.getString("url");
                                newIspType = isp_firmware.getString("type");
                                newIspFilename = isp_firmware.getString("filename");
                            }
                            if (bt_firmware.length() > 0) {
                                newBtFilename = bt_firmware.getString("filename");
                                newBtUrl = bt_firmware.getString("url");
                                newBtType = bt_firmware.getString("type");
                                newBtVersion = bt_firmware.getString("version");
                            }
                            fwVersion = AccessoryInfo.getHexFWVersionString();
                            ispVersion = AccessoryInfo.getISPVersion();
                            btVersion = AccessoryInfo.getBTVersion();
                            // Only the main firmware is compared as a version; 1.20.0 in the
                            // manifest against 1.18.0 on the printer makes it available. The
                            // Bluetooth version is compared as an integer, so 5 against 4 is an
                            // update, and an empty Bluetooth version makes parseInt throw into the
                            // catch path. ISP updates are never offered.
                            isFWAvailable = (new VersionUtils(newFwVersion).compareTo(new VersionUtils(fwVersion)) == VersionUtils.IS_GREATER_THAN);
                            isIspAvaialble = false;
                            isBtAvalable = (Integer.parseInt(newBtVersion) > btVersion);
                            // FwType combines the three flags into one type; the code below treats
                            // -1 as nothing to update.
                            firmwareUpgradeType = FwType.getFirmwareUpdateType(isFWAvailable, isIspAvaialble, isBtAvalable);

                            // Results go to preferences and Global before any UI decision, so they
                            // are kept even when no popup follows.
                            saveFirmwareData();

                            Log.e(TAG, "getFirmwareUpdateType : " + firmwareUpgradeType);
                            Global.fwDownloadUrl = newFwUrl;
                            Global.btDownloadUrl = newBtUrl;
                            Global.ispDownloadUrl = newIspUrl;
                            Global.fwFileName = newFwFilename;
                            Global.btFileName = newBtFilename;
                            Global.ispFileName = newIspFilename;

                            // With an update and a printer still connected, the screen gate is
                            // checked again since the download finished later. The postman hears
                            // code 101 only when the requested address matches the connected
                            // printer, both compared without colons; the popup is then requested,
                            // and returning here leaves isUpgrateProcessStart set while the prompt
                            // is up.
                            if (firmwareUpgradeType != -1 && isPrinterConnected()) {
                                Global.firmwareUpgradeDialogShown = false;
                                Global.isUpgrateAvailable = true;
                                if (!Global.forgroundActivity.equals("OnBoardingActivity") && !Global.forgroundActivity.equals("QuickTipsActivity") && !Global.forgroundActivity.equals("FindDeviceActivity") && Global.printerStatus != 0x019F && Global.printerStatus != 0x0199) {

                                    if (deviceAddress != null && BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", "").equals(deviceAddress.replace(":", ""))) {
                                        if (postman != null) {
                                            Log.e(TAG, "postman: NEW_FIRMWARE_AVAIALBLE ");
                                            postman.onMessageReceived(101, new byte[0]);
                                        }
                                    }
                                    onFwUpdateAvailableHandleUi(Global.isForceFWAvailable, Global.isUpgrateAvailable);
                                    return;
                                }
                                // A blocked screen or status ends this check so a later call can
                                // start it again.
                                Global.isUpgrateProcessStart = false;
                            }
                            // With no update found, or no printer connected, isUpgrateProcessStart
                            // stays as downloadFirmware set it, so changePrinterStatus does not
                            // repeat the check.
                            return;

                        } catch (Exception e) {
                            Log.e("aaaaaaaaa", "Exception");
                            e.printStackTrace();
                            Global.isUpgrateProcessStart = false;
                            resetFirmwareUpdate();
                            Global.isFwUpgradeCheck = false;
                        }
                    } else {
                        // A failed download clears the flags and the stored availability so the
                        // next accessory-info reply can retry.
                        Log.e(TAG, "onDownloadFinish with error: " + error);
                        Global.isUpgrateAvailable = false;
                        Global.isUpgrateProcessStart = false;
                        resetFirmwareUpdate();
                        Global.isFwUpgradeCheck = false;
                    }
                }

                @Override
                public void downloadProgressPercent(String percent) {

                }
            }, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            // Offline, nothing is downloaded and only the main-firmware availability flag is
            // cleared in preferences.
            Global.isFwUpgradeCheck = false;
            Global.isUpgrateAvailable = false;
            Global.isUpgrateProcessStart = false;
            SharePreference.putBoolean(this, "ISFWAVAILABlE", false);
        }
    }

    /**
     * Persists the manifest result: the three URLs, the three availability flags and the new main,
     * Bluetooth and ISP versions, the last under NEW_TMD_VERSION. resetFirmwareUpdate clears the
     * same three availability keys.
     */
    private void saveFirmwareData() {
        Log.e(TAG, "saveFirmwareData: ");
        SharePreference.putdata(this, "FIRMWARE_URL", newFwUrl);
        SharePreference.putdata(this, "BT_URL", newBtUrl);
        SharePreference.putdata(this, "ISP_URL", newIspUrl);

        SharePreference.putBoolean(this, "ISFWAVAILABlE", isFWAvailable);
        SharePreference.putBoolean(this, "ISBTAVAILABLE", isBtAvalable);
        SharePreference.putBoolean(this, "IS_ISP_AVAILABlE", isIspAvaialble);
        SharePreference.putdata(this, "NEW_FW_VERSION", newFwVersion);
        SharePreference.putdata(this, "NEW_BT_VERSION", newBtVersion);
        SharePreference.putdata(this, "NEW_TMD_VERSION", newIspVersion);
    }

    /**
     * Shows the update offer once: nothing happens while Global.firmwareUpgradeDialogShown is set
     * or while FirmwareNewUpdateActivity is the global context. The forceFirmware argument is not
     * read.
     */
    public void onFwUpdateAvailableHandleUi(Boolean forceFirmware, boolean isFWAvailable) {
        if (!Global.firmwareUpgradeDialogShown) {
            if (!(Global.mGlobalContext instanceof FirmwareNewUpdateActivity))
                showFirmwareAvailableMsgPopUP(this, isFWAvailable, "isForceFirmware", getString(R.string.str_firmware_update_available), getString(R.string.str_firmware_update_text));
        }
    }

    /**
     * Builds a fresh dialog from the error popup layout on Global.mGlobalContext rather than on
     * the context argument, and configures it for one of three categories: isForceFirmware offers
     * Update now, isThankingPopUp thanks the user after the details were sent, and tryAgain offers
     * a resend. Only the last two set fwPopUpType, which keeps dismissFirmwareDialog from closing
     * them.
     */
    public void showFirmwareAvailableMsgPopUP(Context context, boolean isFWAvailable, String categoty, String title, String desc) {

        Context context1 = Global.mGlobalContext;
        firmwareUpgradeDialog = new Dialog(context1);
        firmwareUpgradeDialog.setContentView(R.layout.error_popup_layout);
        firmwareUpgradeDialog.setCancelable(false);
        firmwareUpgradeDialog.setCanceledOnTouchOutside(false);
        // Views are looked up in the dialog, which owns the inflated layout, not in the activity.
        ImageView imageViewClose = (ImageView) firmwareUpgradeDialog.findViewById(R.id.imageViewClose);
        ImageView imageViewErrorImage = (ImageView) firmwareUpgradeDialog.findViewById(R.id.imageViewErrorImage);
        TextView textViewErrorTitle = (TextView) firmwareUpgradeDialog.findViewById(R.id.textViewErrorTitle);
        TextView textViewErrorDesc = (TextView) firmwareUpgradeDialog.findViewById(R.id.textViewErrorDesc);
        EditText editTextAddress = (EditText) firmwareUpgradeDialog.findViewById(R.id.editTextAddress);
        Button buttonErrorOk = (Button) firmwareUpgradeDialog.findViewById(R.id.buttonErrorOk);
        Button buttonYes = (Button) firmwareUpgradeDialog.findViewById(R.id.buttonYes);
        Button buttonNo = (Button) firmwareUpgradeDialog.findViewById(R.id.buttonNo);
        LinearLayout microSdCardUpdateLinearLayout = (LinearLayout) firmwareUpgradeDialog.findViewById(R.id.microSdCardUpdateLinearLayout);

        Typeface typeface = Typeface.createFromAsset(context1.getAssets(), "fonts/Montserrat-Medium.ttf");
        textViewErrorDesc.setTypeface(Typeface.createFromAsset(context1.getAssets(), "fonts/Roboto-Regular.ttf"));
        imageViewErrorImage.setImageResource(R.drawable.ic_firmware_new_firmware);
        textViewErrorTitle.setText(title);
        if (categoty.equalsIgnoreCase("isForceFirmware")) {
            buttonErrorOk.setText(R.string.str_update_now);
            textViewErrorDesc.setText(R.string.str_firmware_update_text);
        } else if (categoty.equalsIgnoreCase("isThankingPopUp")) {
            fwPopUpType = "isThankingPopUp";
            imageViewErrorImage.setVisibility(View.GONE);
            imageViewClose.setVisibility(View.VISIBLE);
            textViewErrorTitle.setVisibility(View.VISIBLE);
            buttonErrorOk.setText(getString(R.string.str_done));
            buttonErrorOk.setVisibility(View.VISIBLE);
            microSdCardUpdateLinearLayout.setVisibility(View.GONE);
            textViewErrorDesc.setText(desc);
        } else if (categoty.equalsIgnoreCase("tryAgain")) {
            fwPopUpType = "tryAgain";
            imageViewClose.setVisibility(View.VISIBLE);
            textViewErrorTitle.setVisibility(View.INVISIBLE);
            buttonErrorOk.setText(getString(R.string.ok));
            buttonErrorOk.setVisibility(View.VISIBLE);
            editTextAddress.setVisibility(View.VISIBLE);
            imageViewErrorImage.setVisibility(View.GONE);
            microSdCardUpdateLinearLayout.setVisibility(View.GONE);
            textViewErrorDesc.setText(desc);
        }

        // Yes, No and the close icon all report code 110 to the postman; only the close icon also
        // ends the upgrade process and clears the popup-visible flag and the shown alert code.
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firmwareUpgradeDialog.dismiss();
                if (postman != null) {
                    postman.onMessageReceived(110, new byte[0]);
                }
            }
        });
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firmwareUpgradeDialog.dismiss();
                if (postman != null) {
                    postman.onMessageReceived(110, new byte[0]);
                }
            }
        });

        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firmwareUpgradeDialog.dismiss();
                Global.isUpgrateProcessStart = false;
                isFirmwarePopUpVisible = false;
                if (postman != null) {
                    postman.onMessageReceived(110, new byte[0]);
                }
                Global.alertShowingErrorCode = -1;
            }
        });

        buttonErrorOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tryAgain resends the details still held in the form fields, so showAddressPopUp
                // must have filled them; the thank-you popup ends the process; the update offer
                // opens FirmwareNewUpdateActivity with the availability flag passed along.
                if (categoty.equalsIgnoreCase("tryAgain")) {
                    firmwareUpgradeDialog.dismiss();
                    if (postman != null) {
                        postman.onMessageReceived(110, new byte[0]);
                    }
                    setDataForApiCall();
                } else if (categoty.equalsIgnoreCase("isThankingPopUp")) {
                    firmwareUpgradeDialog.dismiss();
                    Global.isUpgrateProcessStart = false;
                    isFirmwarePopUpVisible = false;
                    if (postman != null) {
                        postman.onMessageReceived(110, new byte[0]);
                    }
                } else {
                    Intent intent = new Intent(BaseActivity.this, FirmwareNewUpdateActivity.class);
                    intent.putExtra("FIRMWARE_UPDATE_AVAIALBLE", isFWAvailable);
                    intent.putExtra("REDIRECT_FIRMWAREUPDATE_KEY", "UpdateSettings");
                    overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                    startActivity(intent);
                    firmwareUpgradeDialog.dismiss();
                }
            }
        });

        // Nothing is shown while a print is running and no flag is set then, so a later
        // onFwUpdateAvailableHandleUi can still show the offer. Only the update offer sets
        // firmwareUpgradeDialogShown, and only the thank-you popup sets isFirmwarePopUpVisible.
        if (!Global.devicePrintingStatus) {
            if (context1 == Global.mGlobalContext) {
                firmwareUpgradeDialog.show();
                firmwareUpgradeDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                if (categoty.equalsIgnoreCase("isForceFirmware")) {
                    Global.firmwareUpgradeDialogShown = true;
                    Log.e(TAG, "showFirmwareAvailableMsgPopUP: true");
                } else if (categoty.equalsIgnoreCase("isThankingPopUp")) {
                    isFirmwarePopUpVisible = true;
                }
            } else {
                // If the global context moved to another screen meanwhile, the offer is retried
                // there through onFwUpdateAvailableHandleUi.
                Global.firmwareUpgradeDialogShown = false;
                onFwUpdateAvailableHandleUi(Global.isForceFWAvailable, Global.isUpgrateAvailable);
            }
        }
    }

    /**
     * Listener of VersionAlertDialog. Opens the app's store page for a fixed package name, and any
     * code other than 1 also closes the screen. The optional-update dialog is created with type 1
     * and the forced one with type 0.
     */
    @Override
    public void onPositiveButtonClick(int code) {
        final String appPackageName = "com.dortetec"; // package name of the app
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName + "&hl=en")));
        if (code != 1) {
            finish();
        }
    }

    /**
     * Declining an optional update saves today's date, and compareDate then skips that popup until
     * the date changes.
     */
    @Override
    public void onNegativeButtonClick() {
        saveDate("APP_UPDATE_NO_DATE");
    }

    /**
     * Writes today's date as dd/MM/yyyy under the given key; compareDate reads it in the same
     * format, so only the day matters, not the time. Failures are silently ignored.
     */
    private void saveDate(String dateType) {
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            String formattedDate = df.format(c.getTime());
            SharePreference.putdata(getBaseContext(), dateType, formattedDate);
        } catch (Exception e) {
        }
    }

    private void resetFirmwareUpdateChecks() {
    }

    /**
     * Clears the three stored availability flags written by saveFirmwareData; several failure and
     * offline paths of the check call it.
     */
    private void resetFirmwareUpdate() {
        SharePreference.putBoolean(this, "ISFWAVAILABlE", false);
        SharePreference.putBoolean(this, "ISBTAVAILABLE", false);
        SharePreference.putBoolean(this, "IS_ISP_AVAILABlE", false);
    }

    /**
     * Runs once per connection: ALERT_DEVICE_CONNECTED sets the flag and this clears it after use.
     * It also sets deviceAddress, the colon-free MAC that the accessory-info branch then passes to
     * downloadFirmware, so it must run before that call.
     */
    private void getAccessoryInfoForCopilot(AccessoryInfo accessoryInfo) {
        if (Global.isFWCheckAfterDeviceConection) {
            deviceAddress = accessoryInfo.getMacAddress().replace(":", "");
            setThingId(deviceAddress, AccessoryInfo.getFWVersionString(), AccessoryInfo.getBatteryStatus());
            Global.isFWCheckAfterDeviceConection = false;
            Log.d(TAG, "" + BluetoothConn.MainConnectedBluetoothDeviceName);
        }
    }

    /**
     * Reports thing info, ends onboarding once if it was started, then fetches the user's things:
     * when the first one has this physical id it is updated with firmware and battery status,
     * otherwise association is checked. Fetch errors are ignored.
     */
    private void setThingId(String mac, String fw, int batteryStatus) {
        String physicalId = mac;
        String firmwareVersion = fw;

        Log.d(TAG, "setThingId: physicalId: " + physicalId + "firmwareVersion: " + firmwareVersion + "fwCode: " + fwCode);
        Copilot.getInstance().Report.logEvent(new ThingInfoAnalyticsEvent(AccessoryInfo.getFWVersionString(), firmwareVersion, deviceAddress));
        // isOnBoardingStarted is cleared right after logging, so the onboarding-ended event goes
        // out once.
        if (SharePreference.getBoolean(this, "isOnBoardingStarted")) {
            Copilot.getInstance().Report.logEvent(new OnBoardingEndedAnalyticsEvent("fromPush", "onboarding_ended"));
            SharePreference.putBoolean(BaseActivity.this, "isOnBoardingStarted", false);
        }
        Copilot.getInstance().Manage.CopilotConnect.Thing
                .fetchThings()
                .build()
                .execute(new RequestListener<List<ThingModel>, FetchThingsError>() {
                    @Override
                    public void success(List<ThingModel> value) {
                        if (!AppUtil.isCollectionEmpty((List<?>) value)) {
                            // Only the first thing in the list is compared; a match anywhere else
                            // still goes through association.
                            if (value.get(0).getThingInfo().getPhysicalId().equals(physicalId)) {
                                updateThingId(value.get(0).getThingInfo().getPhysicalId(), firmwareVersion, firmwareVersion, batteryStatus);
                            } else {
                                checkIfCanAssociate(physicalId, firmwareVersion, firmwareVersion);
                            }
                        } else {
                            checkIfCanAssociate(physicalId, firmwareVersion, firmwareVersion);
                        }
                    }

                    @Override
                    public void error(FetchThingsError error) {
                        switch (error) {
                            case NoThing:
                            case UserNotAuthorized:
                            default:
                        }
                    }
                });
    }

    /**
     * Any successful reply leads to associateThing; the CanAssociateModel content is not read. All
     * error cases are ignored.
     */
    private void checkIfCanAssociate(String physicalId, String firmwareVersion, String fwCode) {
        Copilot.getInstance().Manage.CopilotConnect.Thing
                .checkIfCanAssociate(physicalId)
                .build()
                .execute(new RequestListener<CanAssociateModel, CanAssociateThingError>() {
                    @Override
                    public void success(CanAssociateModel value) {
                        setAssociateThing(physicalId, firmwareVersion, fwCode);
                    }

                    @Override
                    public void error(CanAssociateThingError error) {
                        switch (error) {
                            case CanAssociateFalse:
                            case ThingNotFound:
                            case UserNotAuthorized:
                            default:
                        }
                    }
                });
    }

    /**
     * Sends the battery level as one reported status dated now, with the name taken from
     * thingName; setThingId passes the firmware version for both name and firmware. Results and
     * errors are ignored.
     */
    private void updateThingId(String thingId, String firmware, String thingName, int batteryStatus) {
        List<ThingReportedStatusModel> specificStatusList = new ArrayList<>();
        specificStatusList.add(new ThingReportedStatusModel(new Date(System.currentTimeMillis()),
                "battery_status", String.valueOf(batteryStatus)));
        Copilot.getInstance().Manage.CopilotConnect.Thing
                .updateThing(thingId)
                .withName(thingName)
                .withFirmware(firmware)
                .withStatus(new ThingStatusModel(new Date(System.currentTimeMillis()), specificStatusList))
                .build()
                .execute(new RequestListener<ThingModel, UpdateThingError>() {
                    @Override
                    public void success(ThingModel value) {
                    }

                    @Override
                    public void error(UpdateThingError error) {
                        switch (error) {
                            case ThingNotFound:
                            case UserNotAuthorized:
                            default:
                        }
                    }
                });
    }

    /**
     * Associates the thing with firmwareVersion and fwCode as given; setThingId passes the same
     * firmware string for both. Results and errors are ignored.
     */
    private void setAssociateThing(String physicalId, String firmwareVersion, String fwCode) {
        Copilot.getInstance().Manage.CopilotConnect.Thing
                .associateThing(physicalId, firmwareVersion, fwCode)
                .build()
                .execute(new RequestListener<ThingModel, AssociateThingError>() {
                    @Override
                    public void success(ThingModel value) {
                    }

                    @Override
                    public void error(AssociateThingError error) {
                        switch (error) {
                            case ThingNoLongerAvailable:
                            case UserNotAuthorized:
                            default:
                        }
                    }
                });
    }

    /**
     * Asks the backend for this app version's status when the network is up. A recommended update
     * goes through compareDate, so the optional popup appears at most once a day after being
     * declined; an unsupported version shows the forced dialog on the UI thread. Errors are
     * ignored.
     */
    private void checkAppVersion() {
        if (DeviceManager.isNetworkAvailable()) {
            Copilot.getInstance().Manage.CopilotConnect.App
                    .checkAppVersionStatus()
                    .build()
                    .execute(new RequestListener<AppVersionStatusModel, CheckAppVersionStatusError>() {
                        @Override
                        public void success(AppVersionStatusModel value) {
                            switch (value.getVersionStatus()) {
                                case Supported:
                                    break;
                                case NewVersionRecommended:
                                    //Show optional popup
                                    BaseActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            compareDate("APP_UPDATE_NO_DATE");
                                        }
                                    });

                                    break;
                                case NotSupported:
                                    //Show Popup for force update
                                    BaseActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            versionAlertDialog(getString(R.string.str_version_available), getString(R.string.str_force_update), true, 0, getString(R.string.ok));
                                        }
                                    });
                                    break;
                            }
                        }

                        @Override
                        public void error(CheckAppVersionStatusError error) {
                            switch (error) {
                                case AppVersionNotFound:
                                case AppNotAvailable:
                                case UserNotAuthorized:
                                case InvalidCredentials:
                                default:
                            }
                        }
                    });
        }
    }

    /**
     * Decides whether a once-a-day popup is due. When no date is stored under the key, or the
     * stored date is not today, the optional update dialog (for APP_UPDATE_NO_DATE) or the rating
     * check (for any other key) runs; a stored date equal to today suppresses it. Exceptions are
     * swallowed.
     */
    private void compareDate(String key) {
        try {
            if (SharePreference.getdata(getBaseContext(), key) != null && !SharePreference.getdata(getBaseContext(), key).equals("")) {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                String formattedDate = df.format(c.getTime());
                if (key.equals("APP_UPDATE_NO_DATE")) {
                    if (!formattedDate.equals(SharePreference.getdata(getBaseContext(), "APP_UPDATE_NO_DATE"))) {
                        versionAlertDialog(getString(R.string.str_version_available), getString(R.string.str_version_available_optional), false, 1, getString(R.string.str_yes));
                    }
                } else {
                    // The value is true when the stored cancel date differs from today.
                    boolean ifdateSame = formattedDate.equals(SharePreference.getdata(getBaseContext(), "RATING_POPUP_CANCEL_DATE")) ? false : true;
                    if (ifdateSame) showRatingPopup();
                }
            } else {
                if (key.equals("APP_UPDATE_NO_DATE")) {
                    versionAlertDialog(getString(R.string.str_version_available), getString(R.string.str_version_available_optional), false, 1, getString(R.string.str_yes));
                } else {
                    showRatingPopup();
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the dialog through getInstance with this activity as listener, then shows it on the
     * framework FragmentManager under the tag dialog; any failure drops the popup.
     */
    private void versionAlertDialog(String popupTitle, String popupMessage, boolean isCancel, int type, String positive) {

        try {
            VersionAlertDialog versionAlertDialog = new VersionAlertDialog();
            versionAlertDialog = versionAlertDialog.getInstance(BaseActivity.this, isCancel, popupTitle, popupMessage, positive, getString(R.string.str_no), type, "");
            versionAlertDialog.show(getFragmentManager(), "dialog");

        } catch (Exception e) {

        }
    }

    /**
     * Sets up FL to write every level to a folder named after the app on external storage, with
     * retention policy 1, then runs logcat and writes its whole output as one verbose entry, lines
     * appended without separators.
     */
    private void PrintLogs() {

        FLConfig config = new FLConfig.Builder(this)
                .minLevel(0)
                .logToFile(true)
                .dir(new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)))
                .retentionPolicy(1)
                .build();
        FL.init(config);
        FL.setEnabled(true);

        try {
            // logcat -d dumps the current buffer and exits, so the read loop ends.
            Process process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            StringBuilder log = new StringBuilder();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line);
            }
            FL.v(log.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the field once it loses focus, showing the given string resource as its error when
     * it is empty.
     */
    private void validateTextOnFocusChange(TextInputLayout textInputLayout, TextView errorLayout, EditText editText, int id) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkIsTextEmpty(editText, id, textInputLayout, errorLayout);
                }
            }
        });
    }

    /**
     * Re-checks the field after every edit and enables Submit as soon as the whole form is valid.
     * It never disables Submit; the click handler validates again, so an incomplete form is still
     * refused.
     */
    private void validateOnTextChange(TextInputLayout textInputLayout, TextView textViewerror, EditText editText, int id) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkIsTextEmpty(editText, id, textInputLayout, textViewerror);

                if (checkBeforeSubmitUserDetails()) {
                    buttonSubmit.setAlpha(1f);
                    buttonSubmit.setEnabled(true);
                }
            }
        });
    }

    /**
     * Always reads the editTextEmail field, so showAddressPopUp must have run; the layout error
     * and the separate error text change together.
     */
    private void checkEmailValidation(TextInputLayout textInputLayoutEmail, TextView textViewEmailError) {
        if (!AppUtil.isValidEmail(editTextEmail.getText().toString())) {
            textInputLayoutEmail.setError(getString(R.string.str_valid_email));
            textViewEmailError.setVisibility(View.VISIBLE);
        } else {
            textInputLayoutEmail.setError(null);
            textViewEmailError.setVisibility(View.GONE);
        }
    }

    /**
     * Sets or clears the layout's error together with the separate error view so the two always
     * agree.
     */
    private void checkIsTextEmpty(EditText editText, int id, TextInputLayout textInputLayout, TextView textViewerror) {
        if (AppUtil.isStringEmpty(editText.getText().toString())) {
            textInputLayout.setError(getString(id));
            textViewerror.setVisibility(View.VISIBLE);
        } else {
            textInputLayout.setError(null);
            textViewerror.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the user-details form on Global.mGlobalContext and keeps its edit texts in fields,
     * which setDataForApiCall and checkBeforeSubmitUserDetails read later. Country starts with the
     * locale's display country; contact is optional and never validated.
     */
    private void showAddressPopUp() {
        try {
            setUserDetailsDialog = new Dialog(Global.mGlobalContext);
            setUserDetailsDialog.setContentView(R.layout.view_address_popup);
            setUserDetailsDialog.setCanceledOnTouchOutside(false);
            imageViewClose = (ImageView) setUserDetailsDialog.findViewById(R.id.imageViewClose);

            buttonSubmit = (Button) setUserDetailsDialog.findViewById(R.id.buttonSubmit);

            TextInputLayout textInputLayoutFirstName = (TextInputLayout) setUserDetailsDialog.findViewById(R.id.textInputFirstName);
            TextInputLayout textInputLayoutLastName = (TextInputLayout) setUserDetailsDialog.findViewById(R.id.textInputLastName);
            TextInputLayout textInputLayoutEmail = (TextInputLayout) setUserDetailsDialog.findViewById(R.id.textInputEmail);
            TextInputLayout textInputLayoutAddress = (TextInputLayout) setUserDetailsDialog.findViewById(R.id.textInputAddress);
            TextInputLayout textInputLayoutState = (TextInputLayout) setUserDetailsDialog.findViewById(R.id.textInputState);
            TextInputLayout textInputLayoutCity = (TextInputLayout) setUserDetailsDialog.findViewById(R.id.textInputCity);
            TextInputLayout textInputLayoutCountry = (TextInputLayout) setUserDetailsDialog.findViewById(R.id.textInputCountry);
            TextInputLayout textInputLayoutCode = (TextInputLayout) setUserDetailsDialog.findViewById(R.id.textInputCode);

            TextView textViewFirstNameError = (TextView) setUserDetailsDialog.findViewById(R.id.textViewFirstNameError);
            TextView textViewLastNameError = (TextView) setUserDetailsDialog.findViewById(R.id.textViewLastNameError);
            TextView textViewEmailError = (TextView) setUserDetailsDialog.findViewById(R.id.textViewEmailError);
            TextView textViewError = (TextView) setUserDetailsDialog.findViewById(R.id.textViewAddressError);
            TextView textViewStateError = (TextView) setUserDetailsDialog.findViewById(R.id.textViewStateError);
            TextView textViewCityError = (TextView) setUserDetailsDialog.findViewById(R.id.textViewCityError);
            TextView textViewCountryError = (TextView) setUserDetailsDialog.findViewById(R.id.textViewCountryError);
            TextView textViewCodeError = (TextView) setUserDetailsDialog.findViewById(R.id.textViewCodeError);

            editTextFirstName = (EditText) setUserDetailsDialog.findViewById(R.id.editTextFirstName);
            editTextLastName = (EditText) setUserDetailsDialog.findViewById(R.id.editTextLastName);
            editTextEmail = (EditText) setUserDetailsDialog.findViewById(R.id.editTextEmail);
            editTextContact = (EditText) setUserDetailsDialog.findViewById(R.id.editTextContact);

            // The display country is given in the user's own language.
            String cur = getResources().getConfiguration().locale.getDisplayCountry();

            editTextCountry = (EditText) setUserDetailsDialog.findViewById(R.id.editTextCountry);
            editTextCountry.setText(cur);

            editTextCity = (EditText) setUserDetailsDialog.findViewById(R.id.editTextCity);
            editTextState = (EditText) setUserDetailsDialog.findViewById(R.id.editTextState);
            editTextAddress = (EditText) setUserDetailsDialog.findViewById(R.id.editTextAddress);
            editTextCode = (EditText) setUserDetailsDialog.findViewById(R.id.editTextCode);

            /*validate on focus changed */
            validateTextOnFocusChange(textInputLayoutFirstName, textViewFirstNameError, editTextFirstName, R.string.str_please_enter_first_name);
            validateTextOnFocusChange(textInputLayoutLastName, textViewLastNameError, editTextLastName, R.string.str_please_enter_last_name);

            // Email is checked for format rather than only for emptiness.
            editTextEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        checkEmailValidation(textInputLayoutEmail, textViewEmailError);
                    }
                }
            });

            validateTextOnFocusChange(textInputLayoutCountry, textViewCountryError, editTextCountry, R.string.str_please_enter_country);
            validateTextOnFocusChange(textInputLayoutCity, textViewCityError, editTextCity, R.string.str_please_enter_city);
            validateTextOnFocusChange(textInputLayoutState, textViewStateError, editTextState, R.string.str_please_enter_state);
            validateTextOnFocusChange(textInputLayoutAddress, textViewError, editTextAddress, R.string.str_please_add_address);
            validateTextOnFocusChange(textInputLayoutCode, textViewCodeError, editTextCode, R.string.str_please_enter_zip_code);

            /* validate on text changed*/
            editTextEmail.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    checkEmailValidation(textInputLayoutEmail, textViewEmailError);
                    if (checkBeforeSubmitUserDetails()) {
                        buttonSubmit.setAlpha(1f);
                        buttonSubmit.setEnabled(true);
                    }
                }
            });

            validateOnTextChange(textInputLayoutFirstName, textViewFirstNameError, editTextFirstName, R.string.str_please_enter_first_name);
            validateOnTextChange(textInputLayoutLastName, textViewLastNameError, editTextLastName, R.string.str_please_enter_last_name);
            validateOnTextChange(textInputLayoutCountry, textViewCountryError, editTextCountry, R.string.str_please_enter_country);
            validateOnTextChange(textInputLayoutCity, textViewCityError, editTextCity, R.string.str_please_enter_city);
            validateOnTextChange(textInputLayoutState, textViewStateError, editTextState, R.string.str_please_enter_state);
            validateOnTextChange(textInputLayoutAddress, textViewError, editTextAddress, R.string.str_please_add_address);
            validateOnTextChange(textInputLayoutCode, textViewCodeError, editTextCode, R.string.str_please_enter_zip_code);

            // A complete form is sent; otherwise every required field is checked at once so all
            // errors show together.
            buttonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBeforeSubmitUserDetails()) {
                        setDataForApiCall();
                    } else {
                        checkIsTextEmpty(editTextAddress, R.string.str_please_add_address, textInputLayoutAddress, textViewError);
                        checkIsTextEmpty(editTextFirstName, R.string.str_please_enter_first_name, textInputLayoutFirstName, textViewFirstNameError);
                        checkIsTextEmpty(editTextLastName, R.string.str_please_enter_last_name, textInputLayoutLastName, textViewLastNameError);
                        checkIsTextEmpty(editTextCity, R.string.str_please_enter_city, textInputLayoutCity, textViewCityError);
                        checkIsTextEmpty(editTextState, R.string.str_please_enter_state, textInputLayoutState, textViewStateError);
                        checkIsTextEmpty(editTextCountry, R.string.str_please_enter_country, textInputLayoutCountry, textViewCountryError);
                        checkIsTextEmpty(editTextCode, R.string.str_please_enter_zip_code, textInputLayoutCode, textViewCodeError);
                        checkEmailValidation(textInputLayoutEmail, textViewEmailError);
                    }
                }
            });

            // Closing ends the upgrade process and clears the popup flag, so downloadFirmware can
            // offer the form again on a later call.
            imageViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setUserDetailsDialog.dismiss();
                    isFirmwarePopUpVisible = false;
                    Global.isUpgrateProcessStart = false;
                }
            });

            setUserDetailsDialog.show();

            Window window = setUserDetailsDialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Set after the dialog is shown, which keeps downloadFirmware from starting another
            // prompt while the form is open.
            isFirmwarePopUpVisible = true;
        } catch (Exception e) {
            // A failure while building leaves no form and frees the upgrade process for a later
            // check.
            Global.isUpgrateProcessStart = false;
        }


    }

    /**
     * Online, the form is sent as a UserDetailRequest to the backend; offline, the same data goes
     * into a mail intent addressed to support and limited to one mail app package, and the form is
     * closed whether or not that app opens.
     */
    private void setDataForApiCall() {
        if (NetworkUtils.isInternetAvailable(BaseActivity.this)) {
            UserDetailRequest userDetailRequest = new UserDetailRequest();
            // The stored USER_UNIQUE_ID is attached only when present.
            if (!AppUtil.isStringEmpty(SharePreference.getdata(this, "USER_UNIQUE_ID"))) {
                userDetailRequest.setCopilot_id(SharePreference.getdata(this, "USER_UNIQUE_ID"));
            }
            userDetailRequest.setFirst_name(editTextFirstName.getText().toString().trim());
            userDetailRequest.setLast_name(editTextLastName.getText().toString().trim());
            userDetailRequest.setEmail_id(editTextEmail.getText().toString().trim());
            userDetailRequest.setContact_no(editTextContact.getText().toString());
            userDetailRequest.setCountry(editTextCountry.getText().toString());
            userDetailRequest.setState(editTextState.getText().toString());
            userDetailRequest.setCity(editTextCity.getText().toString());
            userDetailRequest.setAddress(editTextAddress.getText().toString());
            userDetailRequest.setZip_code(editTextCode.getText().toString().trim());
            // The version is set twice; the later call with the installed version is the value
            // sent.
            userDetailRequest.setApp_version_number("1.0");
            userDetailRequest.setPlatform("android");
            userDetailRequest.setApp_version_number(AppUtil.getAppVersion(getBaseContext()));

            CallServerApiForFirmware(userDetailRequest);
        } else {
            String contact = editTextContact.getText().toString().trim() != null ? editTextContact.getText().toString().trim() : "";
            Intent emailIntent = new Intent();
            emailIntent.setAction(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@printer-app.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Kodak Classic Firmware 1.11");
            emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.hi_user)
                    + " " + editTextFirstName.getText().toString().trim() + " " + editTextLastName.getText().toString().trim() + " " + getString(R.string.shared_details) + "\n\n"
                    + getString(R.string.str_first_name) + ":         " + editTextFirstName.getText().toString().trim() + "\n"
                    + getString(R.string.str_last_name) + ":         " + editTextLastName.getText().toString().trim() + "\n"
                    + getString(R.string.str_email) + ":                  " + editTextEmail.getText().toString().trim() + "\n"

                    + getString(R.string.address) + ":              " + editTextAddress.getText().toString().trim() + "\n"
                    + getString(R.string.str_city) + ":                      " + editTextCity.getText().toString().trim() + "\n"
                    + getString(R.string.str_state) + ":                    " + editTextState.getText().toString().trim() + "\n"
                    + getString(R.string.str_country) + ":               " + editTextCountry.getText().toString().trim() + "\n"
                    + getString(R.string.str_zip_code) + ": " + editTextCode.getText().toString().trim() + "\n"
                    + getString(R.string.str_contact_number_bold) + ":   " + contact + "\n");
            emailIntent.setType("text/html");
            // Without that mail app installed, startActivity throws ActivityNotFoundException,
            // which is caught, and nothing is sent.
            emailIntent.setPackage("com.google.android.gm");
            try {
                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            setUserDetailsDialog.dismiss();
        }
    }

    /**
     * Posts the details behind a progress dialog through a queue made for this one request and
     * stopped in either callback. Response code 200 stores IS_USER_DEAILS_SEND, which stops
     * downloadFirmware from offering the form again, and shows the thank-you popup; any other code
     * shows tryAgain and frees the upgrade process. A network error only shows a toast and leaves
     * the form open.
     */
    private void CallServerApiForFirmware(UserDetailRequest userDetailRequest) {
        final Dialog dialog = UIUtilHelper.showProgressDialog(BaseActivity.this);
        dialog.show();
        JSONObject jsonRequest = null;
        try {
            jsonRequest = ParseManager.prepareJsonRequest(userDetailRequest);
        } catch (Exception e) {
            Log.e("add details Request", "error");
        }
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = "http://api.printer-app.example/api/classic/old_user_request";
        JsonObjectRequest sr = new JsonObjectRequest(Request.Method.POST, url,
                jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        queue.stop();
                        if (response != null) {
                            try {
                                UserDetailResponse submitDetailResponse = (UserDetailResponse) ParseManager.prepareWebServiceResponseObject(UserDetailResponse.class, response.toString());
                                dialog.dismiss();
                                setUserDetailsDialog.dismiss();
                                // Both dialogs close once the response is parsed, before the
                                // result popup opens.
                                if (submitDetailResponse.getResponse_code() == 200) {
                                    SharePreference.putBoolean(BaseActivity.this, "IS_USER_DEAILS_SEND", true);
                                    showFirmwareAvailableMsgPopUP(BaseActivity.this, false, "isThankingPopUp", getString(R.string.str_thank_you_for_your_time), getString(R.string.str_send_an_email));
                                } else {
                                    Global.isUpgrateProcessStart = false;
                                    showFirmwareAvailableMsgPopUP(BaseActivity.this, true, "tryAgain", getString(R.string.new_something_went_wrong), "Try Again");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Global.isUpgrateProcessStart = false;
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        String message = new VolleyErrorHandler().getErrorMessage(error);
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                }
        );
        queue.add(sr);
    }

    /**
     * All seven required fields must be non-empty and the email valid; contact is not part of the
     * check.
     */
    private boolean checkBeforeSubmitUserDetails() {
        return !AppUtil.isStringEmpty(editTextFirstName.getText().toString()) &&
                !AppUtil.isStringEmpty(editTextLastName.getText().toString()) &&
                !AppUtil.isStringEmpty(editTextAddress.getText().toString()) &&
                !AppUtil.isStringEmpty(editTextState.getText().toString()) &&
                !AppUtil.isStringEmpty(editTextCity.getText().toString()) &&
                !AppUtil.isStringEmpty(editTextCountry.getText().toString()) &&
                !AppUtil.isStringEmpty(editTextCode.getText().toString()) &&
                AppUtil.isValidEmail(editTextEmail.getText().toString());
    }

    /**
     * Refills the dialog created in onCreate with the microSD update layout. OK and close both
     * report code 110; OK then opens the user-details form, while close ends the upgrade process.
     * Showing it sets Global.firmwareUpgradeDialogShown, which keeps changePrinterStatus from
     * starting another check.
     */
    public void microSdFirmwareUpdateDialog() {
        try {
            Context context1 = Global.mGlobalContext;
            // setContentView replaces the previous content each time, so repeated calls do not
            // stack views.
            microSdCardMsgDialog.setContentView(R.layout.microsd_firmware_update_popup);
            microSdCardMsgDialog.setCanceledOnTouchOutside(false);

            Button buttonOk = (Button) microSdCardMsgDialog.findViewById(R.id.buttonOk);
            ImageView imageViewClose = (ImageView) microSdCardMsgDialog.findViewById(R.id.imageViewClose);

            imageViewClose.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    microSdCardMsgDialog.dismiss();
                    Global.isUpgrateProcessStart = false;
                    if (postman != null) {
                        postman.onMessageReceived(110, new byte[0]);
                    }
                    Global.alertShowingErrorCode = -1;
                }
            });

            buttonOk.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    microSdCardMsgDialog.dismiss();
                    if (postman != null) {
                        postman.onMessageReceived(110, new byte[0]);
                    }
                    showAddressPopUp();

                }
            });
            Log.e(TAG, "microSdFirmwareUpdateDialog: " + (Activity) Global.mGlobalContext + " , Con text : " + (Activity) Global.mGlobalContext);
            if (context1 == Global.mGlobalContext) {
                microSdCardMsgDialog.show();
                microSdCardMsgDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                Global.firmwareUpgradeDialogShown = true;
            } else {
                // If the global context changed meanwhile, the method calls itself to try again.
                microSdFirmwareUpdateDialog();
            }

        } catch (Exception e) {
            // Any failure frees the upgrade process so a later check can run.
            Global.isUpgrateProcessStart = false;
        }
    }

    /**
     * Dispatches the app's printer broadcasts by action. Most branches update the static printer
     * state or the database and then pass a numeric code, sometimes with the raw reply bytes, to
     * the postman; replies carry their bytes in RECIEVED_BYTEDATA and, for some, the printer
     * address in device_address.
     */
    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.e(TAG, "** ON RECEIVE **" + action);

            if (action.equals("INCOMING_MSG")) {
                // The STR extra is read but nothing is done with it.
                String btmac = intent.getExtras().getString("STR");
            } else if (action.equals("OUTGOING_MSG")) {
                // nothing to handle
            } else if (action.equals("ALERT_MSG") || action.equals("GET_SERIVICE_STATUS_EVENT")) {
                // nothing to handle
            } else if (action.equals("ALERT_PRINT_START")) {
                // A starting job resets the success-timer count, sets status 2 and runs
                // changePrinterStatus, which turns the status into 6 and returns at once when no
                // prints are queued.
                try {
                    Global.timeSinceLastPrintSuccess = 0;
                    Log.e(TAG, "onReceive: ALERT_PRINT_START");
                    Global.printerStatus = 2;
                    printFilePath = (String) intent.getSerializableExtra("SELECTED_IMAGE_LIST");

                    changePrinterStatus();
                    Intent printing_started = new Intent("PRINTING_STARTED");
                    sendBroadcast(printing_started);

                    if (postman != null) {
                        postman.onMessageReceived(2, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals("ALERT_PRINT_FINISH")) {
                // Decides whether the whole job is over: a multi-copy run finishes all copies at
                // once, a current count equal to the total ends a normal run, and anything else
                // keeps status 2 for the copies still to come. Example: total 3 and current 2 sets
                // status 2, so printCompleted does nothing; at current 3 the status is 6 and the
                // job closes.
                try {
                    if (Global.isPrintingMultiCopies) {
                        BluetoothConnController.finishedPrints = BluetoothConnController.totalCountOfPrints;
                        Global.printerStatus = 6;
                        Global.isPrintingMultiCopies = false;
                        BluetoothConnController.resetCurrentPrintCount();
                        BluetoothConnController.removeAllOperation();
                        Log.e(TAG, "onReceive: ALERT_PRINT_FINISH");
                        if (postman != null) {
                            Log.e(TAG, "onReceive: BluetoothConnController.isPrinting : false");
                            postman.onMessageReceived(411, null);
                        }
                    } else if (BluetoothConnController.currentPrintCount == BluetoothConnController.totalCountOfPrints) {
                        Global.printerStatus = 6;
                        Log.e(TAG, "onReceive: ALERT_PRINT_FINISH");
                        if (postman != null) {
                            Log.e(TAG, "onReceive: BluetoothConnController.isPrinting : false");
                            postman.onMessageReceived(411, null);
                        }
                    } else
                        Global.printerStatus = 2;

                    printingpercentage = 4;
                    // printCompleted must run before the isPrintingCompleted test below, since it
                    // is the call that sets that flag.
                    printCompleted();
                    changePrinterStatus();
                    if (BluetoothConnController.isPrintingCompleted) { // the run is done: ask the printer's count (awards, backend)
                        BluetoothConnController.addOperation(509, 601, "");
                        sendBroadcast(new Intent("ITEM_ADDED_IN_QUEUE"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals("ALERT_DEVICE_CONNECTED")) {
                // deviceConnectedProceed marks the printer connected first; the Copilot flag is
                // then set before getAccessaryInfo asks for data, so the next accessory reply
                // registers the thing once.
                Log.e(TAG, "onReceive: BluetoothConn.ALERT_DEVICE_CONNECTED");
                deviceConnectedProceed();
                Global.isFWCheckAfterDeviceConection = true;
                // The connected event is logged only when the main address is known, and without
                // colons.
                if (BluetoothConn.MainConnectedBluetoothDeviceAddress != null)
                    Copilot.getInstance().Report.logEvent(new ThingConnectedAnalyticsEvent(BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "find_device"));
                resetFirmwareUpdateChecks();
                getAccessaryInfo();

                if (postman != null) {
                    postman.onMessageReceived(1, null);
                }

                // Operation 501 is queued with the phone's name only when the alert is for the
                // printer BluetoothConn treats as the main one.
                if (BluetoothConn.MainConnectedBluetoothDeviceAddress.equals(intent.getStringExtra("device_address"))) {
                    Log.d(TAG, "onReceive: Sent ITEM_ADDED_IN_QUEUE");
                    BluetoothConnController.addOperation(501, 601, BluetoothConn.DeviceName);
                    Intent queueIntent = new Intent("ITEM_ADDED_IN_QUEUE");
                    sendBroadcast(queueIntent);
                }

            } else if (action.equals("ALERT_DEVICE_DISCONNECTED")) {
                try {
                    Log.d(TAG, "onReceive: Device Disconnected");
                    BluetoothSocketConfig bluetoothSocketConfig = BluetoothSocketConfig.getInstance();
                    Log.e(TAG, "onReceive: Connected size: " + bluetoothSocketConfig.getConnectedSocketList().size());
                    // If another socket is still open the status goes back to 1 and nothing else
                    // changes.
                    if (bluetoothSocketConfig.getConnectedSocketList().size() > 0) {
                        Global.printerStatus = 1;
                    } else {
                        dismissFirmwareDialog();
                        resetFirmwareUpdateChecks();
                        isDeviceConnected = false;
                        Global.isFwUpgradeCheck = false;
                        Global.isOutOfPaperError = false;
                        // Status 0 is set before changePrinterStatus runs, so isPrinterConnected
                        // is false and that call does no print bookkeeping.
                        Global.printerStatus = 0;
                        AccessoryInfo.setAccessoryInfo();
                        changePrinterStatus();

                        // The static connection fields and the operation queue are cleared, so no
                        // queued request remains for the next printer.
                        BluetoothConn.MainConnectedBluetoothDeviceAddress = "";
                        BluetoothConn.MainConnectedBluetoothDeviceName = "";
                        BluetoothConn.MainSocket = null;
                        BluetoothConn.DeviceName = "";

                        BluetoothConnController.OperationInProcess = null;
                        BluetoothConnController.OperationQueue.clear();

                        String addr = intent.getStringExtra("device_address");


                        // Code 0 tells the screen no printer is connected; scanning restarts
                        // unless the screen is FindDeviceActivity.
                        if (postman != null) {
                            Log.e(TAG, "onReceive: postman.onMessageReceived(Constants.PRINTER_NOT_CONNECTED");
                            postman.onMessageReceived(0, null);
                            if (!(postman instanceof FindDeviceActivity))
                                BtAutoConnect.startDeviceScanning(context);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals("FIRMWARE_UPGRADE_CANCEL")) {

                // The postman hears code 1010 only when the controller has flagged the cancel.
                if (BluetoothConnController.isUpgradeCancel) {
                    if (postman != null) {
                        postman.onMessageReceived(1010, null);
                    }
                }

            } else if (action.equals("ERROR_MESSAGE_ACKNOWLEDGEMENT")) {
                try {
                    // Ignored unless it is for the main printer. The error byte becomes
                    // Global.errorCode, -1 when missing, and isPrintingCompleted is cleared so
                    // changePrinterStatus stops sending REFRESH_PRINT_UI.
                    if (BluetoothConn.MainConnectedBluetoothDeviceAddress.equals(intent.getStringExtra("device_address"))) {
                        Global.errorCode = intent.getByteExtra("error", (byte) -1);
                        BluetoothConnController.isPrintingCompleted = false;
                        Copilot.getInstance().Report.logEvent(new ThingConnectionFailedAnalyticsEvent("" + Global.printerStatus));
                        if (!isDestroyed()) {
                            // The popup flag is cleared before showing, so one popup appears per
                            // error. Each code from 1 to 15 logs a print-failed event with its
                            // label and hex code plus a matching event; other codes go straight to
                            // the popup.
                            if (Global.isErrorPopUpDialogShown) {
                                Global.isErrorPopUpDialogShown = false;
                                switch (Global.errorCode) {
                                    case 1:
                                        /*Analytics Report*/
                                        Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Printer is Busy", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0X01"));
                                        Copilot.getInstance().Report.logEvent(new PrinterIsBusyAnalyticsEvent("printer_is_busy"));
                                        break;
                                    case 2:
                                        /*Analytics Report*/
                                        Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Paper Jam", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0X02"));
                                        Copilot.getInstance().Report.logEvent(new PaperJamAnalyticsEvent("paper_jam"));
                                        break;
                                    case 3:
                                        /*Analytics Report*/
                                        Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Paper Empty", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0X03"));
                                        Copilot.getInstance().Report.logEvent(new NoPaperAnalyticsEvent("paper_empty"));
                                        break;
                                    case 4:
                                        /*Analytics Report*/
                                        Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Paper Mismatch", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0X04"));
                                        Copilot.getInstance().Report.logEvent(new PaperMismatchAnalyticsEvent("paper_mismatch"));
                                        break;
                                    case 5:
                                        /*Analytics Report*/
                                        Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Data Error", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0X05"));
                                        Copilot.getInstance().Report.logEvent(new DataErrorAnalyticsEvent("data_error"));
                                        break;
                                    case 6:
                                        /*Analytics Report*/
                                        Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Cover Open", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0X06"));
                                        Copilot.getInstance().Report.logEvent(new CoverOpenAnalyticsEvent("cover_open"));
                                        break;
                                    case 7:
                                        /*Analytics Report*/
                                        Copilot.getInstance().Report.logEvent(new PrintFailedEvent("System Error", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0X07"));
                                        Copilot.getInstance().Report.logEvent(new SystemErrorAnalyticsEvent("system_error"));
                                        break;
                                    case 8:
                                        /*Analytics Report*/
                                        Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Battery Low", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0X08"));
                                        Copilot.getInstance().Report.logEvent(new BatteryLowAnalyticsEvent("battery_low"));
                                        break;
                                    case 9:
                                        /*Analytics Report*/
                                        Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Battery Fault", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0X09"));
                                        Copilot.getInstance().Report.logEvent(new BatteryFaultAnalyticsEvent("battery_fault"));
                                        break;
                                    case 10:
                                        /*Analytics Report*/
                                        Copilot.getInstance().Report.logEvent(new PrintFailedEvent("High Temperature", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0x0A"));
                                        Copilot.getInstance().Report.logEvent(new HighTempAnalyticsEvent("high_temperature"));
                                        break;
                                    case 11:
                                        /*Analytics Report*/
                                        Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Low Temperature", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0x0B"));
                                        Copilot.getInstance().Report.logEvent(new LowTempAnalyticsEvent("low_temperature"));
                                        break;
                                    case 12:
                                        /*Analytics Report*/
                                        Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Cooling Mode", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0x0C"));
                                        Copilot.getInstance().Report.logEvent(new CoolingModeAnalyticsEvent("cooling_mode"));
                                        break;
                                    case 13:
                                        /*Analytics Report*/
                                        Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Transfer Cancel", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0x0D"));
                                        Copilot.getInstance().Report.logEvent(new TransferCancelAnalyticsEvent("transfer_cancel"));
                                        break;
                                    case 14:
                                        Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Wrong Customer", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0x0E"));
                                        Copilot.getInstance().Report.logEvent(new WrongCustomerAnalyticsEvent("wrong_customer"));
                                        break;
                                    case 15:
                                        Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Misfeed", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0x0F"));
                                        Copilot.getInstance().Report.logEvent(new MisfeedAnalyticsEvent("misfeed"));
                                        break;

                                    default:
                                        break;
                                }
                                ErrorMessage errorMessage = BluetoothConn.getErrorMsg(getApplicationContext(), Global.errorCode);
                                AppUtil.showErrorMsgPopUP(BaseActivity.this, errorMessage.getImageResId(), errorMessage.getErrorTitle(), errorMessage.getErrorDesc(), Global.errorCode);

                                if (postman != null) {
                                    postman.onMessageReceived(401, null);
                                }

                                // apart from cooling mode, low battery and open cover, a running print job is reset
                                if (Global.errorCode != 12 && Global.errorCode != 8 && Global.errorCode != 6) {
                                    Global.isPrintingStatusChange = true;
                                    // Only a running job is marked 6 and cleared; an idle printer
                                    // keeps its status.
                                    if (BluetoothConnController.isPrinting) {
                                        Global.printerStatus = 6;
                                        BluetoothConnController.resetCurrentPrintCount();
                                        BluetoothConnController.removeAllOperation();
                                    }
                                }
                            }
                        }

                        // The refresh timer stops for every acknowledged error from the main
                        // printer, even when no popup was shown.
                        stopRefreshTimer();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals("GET_ACCESSARY_INFO_RESPONSE")) {

                // The payload is cut out of the raw reply with Bytes.getPayloadBytes before
                // AccessoryInfo parses it.
                Global.isPrinterRequestType = "GET_ACCESSARY_INFO_RESPONSE";

                byte[] bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                byte[] accessoryInfoPayloads = Bytes.getPayloadBytes(bytes);

                AccessoryInfo accessoryInfo = new AccessoryInfo(accessoryInfoPayloads);

                getAccessoryInfoForCopilot(accessoryInfo);
                // isFwUpgradeCheck lets only the first reply per connection start the check; the
                // Bluetooth receiver and the failure paths clear it again.
                if (!Global.isFwUpgradeCheck) {
                    Global.isFwUpgradeCheck = true;
                    downloadFirmware(deviceAddress);
                }

            } else if (action.equals("FIRMWARE_TMD_VERSION_RESPONSE")) {
                try {
                    // Version strings are stored for the main printer and the firmware check runs
                    // for the address in the reply, while the postman gets the raw bytes with code
                    // 402 only when that address is the main printer.
                    byte[] bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                    String[] allFirmwares = getFirmwareTMDVersion(bytes);
                    String addr = intent.getStringExtra("device_address");
                    getFwAndTmdVersion(allFirmwares);
                    // The row update uses the main printer's address even when the reply names
                    // another device.
                    sqLiteHelper.updateFirmwareAndTMD(BluetoothConn.MainConnectedBluetoothDeviceAddress, allFirmwares[0], allFirmwares[1]);
                    if (BluetoothConn.MainConnectedBluetoothDeviceAddress.equals(intent.getStringExtra("device_address"))) {
                        if (postman != null) {
                            postman.onMessageReceived(402, intent.getByteArrayExtra("RECIEVED_BYTEDATA"));
                        }
                    }
                    downloadFirmware(addr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals("ENTER_FIRMWARE_UPDATE_PAGE")) {
                try {
                    if (BluetoothConn.MainConnectedBluetoothDeviceAddress.equals(intent.getStringExtra("device_address"))) {
                        if (postman != null) {
                            postman.onMessageReceived(403, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals("GET_PAGE_TYPE_RESPONSE")) {
                try {
                    Log.e(TAG, "onReceive: GET_PAGE_TYPE_RESPONSE");
                    if (postman != null) {
                        postman.onMessageReceived(408, intent.getByteArrayExtra("RECIEVED_BYTEDATA"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals("GET_BATTERY_LEVEL_RESPONSE")) {
                Log.e(TAG, "onReceive: GET_BATTERY_LEVEL_RESPONSE");
                try {
                    byte[] bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                    // Byte 8 is a level from 0 to 3 stored as 5%, 20%, 60% or 100%; for example 2
                    // stores 60%. Other values store nothing, but the postman still gets code 405
                    // with the bytes.
                    byte b0 = bytes[8];
                    switch (b0) {
                        case 0:
                            Log.e(TAG, "onReceive: GET_BATTERY_LEVEL_RESPONSE5%");
                            sqLiteHelper.updateBatteryLevel(BluetoothConn.MainConnectedBluetoothDeviceAddress, "5%");
                            break;
                        case 1:
                            Log.e(TAG, "onReceive: GET_BATTERY_LEVEL_RESPONSE20%");
                            sqLiteHelper.updateBatteryLevel(BluetoothConn.MainConnectedBluetoothDeviceAddress, "20%");
                            break;
                        case 2:
                            Log.e(TAG, "onReceive: GET_BATTERY_LEVEL_RESPONSE60%");
                            sqLiteHelper.updateBatteryLevel(BluetoothConn.MainConnectedBluetoothDeviceAddress, "60%");
                            break;
                        case 3:
                            Log.e(TAG, "onReceive: GET_BATTERY_LEVEL_RESPONSE100%");
                            sqLiteHelper.updateBatteryLevel(BluetoothConn.MainConnectedBluetoothDeviceAddress, "100%");
                            break;
                    }
                    if (postman != null) {
                        postman.onMessageReceived(405, intent.getByteArrayExtra("RECIEVED_BYTEDATA"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals("GET_AUTO_POWER_OFF_RESPONSE")) {
                try {
                    byte[] bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                    // Byte 8 selects 3, 5 or 10 minutes for values 0 to 2; other values leave the
                    // row unchanged, and code 407 is still sent.
                    byte b0 = bytes[8];
                    switch (b0) {
                        case 0:
                            sqLiteHelper.updateAutoPowerOffTime(BluetoothConn.MainConnectedBluetoothDeviceAddress, "3 min");
                            break;
                        case 1:
                            sqLiteHelper.updateAutoPowerOffTime(BluetoothConn.MainConnectedBluetoothDeviceAddress, "5 min");
                            break;
                        case 2:
                            sqLiteHelper.updateAutoPowerOffTime(BluetoothConn.MainConnectedBluetoothDeviceAddress, "10 min");
                            break;
                    }
                    if (postman != null) {
                        postman.onMessageReceived(407, intent.getByteArrayExtra("RECIEVED_BYTEDATA"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals("GET_PRINT_COUNT_RESPONSE")) {
                try {
                    Log.e(TAG, "onReceive: GET_PRINT_COUNT_RESPONSE");
                    // The count is read twice from the same bytes: addAward stores it with the
                    // awards and the API call uploads it, -1 when the payload is short.
                    byte[] bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                    addAward(bytes);
                    if (postman != null) {
                        postman.onMessageReceived(406, bytes);
                    }

                    UpdatePrintCountAPI.updatePrintCount(BluetoothConn.MainConnectedBluetoothDeviceAddress, "" + getPrintCount(bytes));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals("ALERT_STICKER_UPLOAD_COMPLETE")) {
                try {
                    // A finished sticker upload updates the swap award before code 412 is sent.
                    sqLiteHelper.updateSwapExtraAward();
                    if (postman != null) {
                        postman.onMessageReceived(412, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals("DEVICE_CONNECT")) {
                Log.e(TAG, "onReceive: NotificationReceiver: Action: DEVICE_CONNECT");
                try {
                    if (postman != null) {
                        postman.onMessageReceived(11, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals("DEVICE_CONNECT_FAILED")) {
                Log.e(TAG, "onReceive: Action: DEVICE_CONNECT_FAILED");
                resetFirmwareUpdateChecks();
                dismissFirmwareDialog();
                if (postman != null) {
                    // Without a toast text, or with one containing the was_disconnected string,
                    // the screen gets code 0; any other text gives code 12. All three cases log
                    // the same connection-failed event.
                    if (intent.getStringExtra("toast") == null) {
                        postman.onMessageReceived(0, null);
                        Copilot.getInstance().Report.logEvent(new ThingConnectionFailedAnalyticsEvent("printer disconnected"));
                    } else if (intent.getStringExtra("toast").contains(getString(R.string.was_disconnected))) {
                        postman.onMessageReceived(0, null);
                        Copilot.getInstance().Report.logEvent(new ThingConnectionFailedAnalyticsEvent("printer disconnected"));

                    } else {
                        postman.onMessageReceived(12, null);
                        Copilot.getInstance().Report.logEvent(new ThingConnectionFailedAnalyticsEvent("printer disconnected"));
                    }
                }

            } else if (action.equals("FIRMWARE_UPDATE_PROGRESS")) {

                try {
                    // Progress arrives as a float, 10 when missing, and is truncated into one
                    // byte, so 57.8 becomes 57, before going to the postman with code 500.
                    int firmwareUpdateProgress = (int) intent.getFloatExtra("FIRMWARE_UPDATE_STATUS", 0x0A);
                    byte[] firmwareUpdateStatus = {(byte) firmwareUpdateProgress};
                    if (postman != null) {
                        postman.onMessageReceived(500, firmwareUpdateStatus);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Registered actions without a branch, such as GET_STICKER_RESPONSE,
                // GET_BORDER_RESPONSE and ALERT_BORDER_UPLOAD_COMPLETE, end here and are only
                // logged.
                Log.e(TAG, "another action: " + action);
            }
        }
    }


    /**
     * Callback contract for the object given to setPostman. onMessageReceived gets a numeric
     * purpose code from this class, such as 0, 1, 2, 101, 110, 411 or 500, with the raw reply
     * bytes or null; onMessageBTDisconnected is called when the adapter turns off or an ACL link
     * drops while sockets are listed.
     */
    public interface Messanger {
        void onMessageReceived(int purpose, byte[] data);

        void onMessageBTDisconnected();
    }
}
