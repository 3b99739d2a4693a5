/*
 * Runs a printer firmware upgrade screen. On creation it queues a transfer operation on the shared
 * Bluetooth controller, reads the firmware file from the app's external documents folder and
 * broadcasts that file's size to start the upgrade. Progress, start, completion, failure and
 * disconnection then arrive as broadcasts to one receiver, which updates the percentage text and
 * bar and restarts a 30-second countdown on each progress tick. Outcomes end by opening either the
 * completion screen or the failure screen and finishing this activity, with the global
 * availability flags cleared first. Global.FWUpdateStatus is also checked on each resume.
 */
package com.dortetec.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.copilot.analytics.predifined.FirmwareUpgradeCompletedAnalyticsEvent;
import com.copilot.analytics.predifined.FirmwareUpgradeStartedAnalyticsEvent;
import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.dortetec.R;
import com.dortetec.bluetooth.Utils.Bytes;
import com.dortetec.bluetooth.Utils.FwType;
import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.bluetooth.printer.BluetoothConnController;
import com.dortetec.bluetooth.printer.BluetoothSocketConfig;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.util.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity whose state is split between its own flags (isFirmwareUpdateStatus, the countdown) and
 * static fields on Global, BluetoothConn and BluetoothConnController that other code also reads
 * and writes.
 */
@SuppressWarnings("ALL")
public class FirmwareProgressUpdateActivity extends ParentBaseActivity implements View.OnClickListener {
    private static final String TAG = FirmwareProgressUpdateActivity.class.getSimpleName();
    private TextView firmwareTitleTextView, titleTextView,tv_progress_percentage,textView,progressTextView;
    private Button doneButton;
    private ImageView backImageView,updateImageview;
    private LinearLayout progressLinearLayout,updateButtonLinearlayout,infoLinearLayout;
    private RelativeLayout relativeLayoutProgressPercent;
    private ProgressBar  progress,mProgress;
    /**
     * isFirmwareUpdateStatus turns true only on FIRMWARE_INSTALLING_COMPLETE, and from then on
     * Bluetooth off, a disconnect alert or a back press route to the completion screen instead of
     * failure. When isDisconnectionRequested is true, a disconnect alert opens the failure screen
     * with the stuck flag set.
     */
    private boolean isFirmwareUpdateStatus = false,isDisconnectionRequested=false;
    private CountDownTimer countDownTimer = null;
    /**
     * 30 000 ms, ticking every 1000 ms, so a full run logs about 30 remaining-seconds lines.
     */
    private int counterTime = 1000 * 30;

    /**
     * Cancel followed by start restarts the same timer from the full 30 seconds. Because each
     * progress broadcast calls this, the countdown measures time since the last progress update.
     * Without a timer yet it creates one.
     */
    private void resetTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            Log.i("timer", "restart!");
            countDownTimer.start();
        } else {
            startTimer();
        }
    }

    /**
     * Builds and starts a fresh timer and stores it so resetTimer and stopTimer act on it. Ticks
     * and finish only log.
     */
    private void startTimer() {
        countDownTimer = new CountDownTimer(counterTime, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.i("timer", "seconds remaining: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                Log.i("timer", "done!");
            }
        }.start();
    }

    /**
     * Null guard because the timer exists only after checkUpdateReady or the first progress
     * broadcast.
     */
    private void stopTimer() {
        if (countDownTimer != null) {
            Log.i("timer", "stop timer!");
            countDownTimer.cancel();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_progress_update);
        initializeView();

        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("firmware_progress_update"));

        setTypeface();

        registerEvent();

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The receiver is registered only when a printer is connected at creation. Otherwise no
        // upgrade broadcasts reach this screen, and startUpdating just shows a toast.
        if(isPrinterConnected()) {
            registerListener();
        }
        // Runs after registration so that broadcasts raised by the upgrade start are already
        // caught.
        startUpdating();

    }

    @Override
    protected void onResume() {
        // Runs on every resume, so a finished or failed status stored in Global while this screen
        // was in the background still routes the user. The failure path is marked as not stuck.
        if(Global.FWUpdateStatus == 403 ){ // 403 = update finished
            handleUpdatedFirmware();
        }
        if(Global.FWUpdateStatus == 404 ){ // 404 = update failed
            handleFailedFirmware(false);
        }
        super.onResume();
    }

    /**
     * One receiver serves all seven actions, each registered through registerAppReceiver.
     */
    private void registerListener() {
        registerAppReceiver(new IntentFilter("FIRMWARE_UPDATE_PROGRESS"));
        registerAppReceiver(new IntentFilter("FIRMWARE_INSTALLING_STARTED"));
        registerAppReceiver(new IntentFilter("FIRMWARE_INSTALLING_COMPLETE"));
        registerAppReceiver(new IntentFilter("FIRMWARE_INSTALLING_FAILED"));
        registerAppReceiver(new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        registerAppReceiver(new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        registerAppReceiver(new IntentFilter("ALERT_DEVICE_DISCONNECTED"));

    }

    private void registerAppReceiver(IntentFilter filter) {
        // On TIRAMISU and later the receiver is registered as not exported, so it gets system and
        // in-app broadcasts but not those from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered (printer not connected at creation)
        // throws IllegalArgumentException, which is swallowed here.
        try {
            unregisterReceiver(mReceiver);
        }catch (Exception e){}

        // Stops the countdown so it does not keep ticking after the screen is destroyed.
        stopTimer();
    }

    /**
     * Two separate if-chains test the action, one for Bluetooth and disconnect events and one for
     * the upgrade events. Every action is therefore checked by both. The outer catch also absorbs
     * a null action.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "onReceive: bluetoothReceiver");
                String action = intent.getAction();

                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // With no state extra this defaults to ERROR, which matches no case and does
                    // nothing.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        // Bluetooth switched off ends the screen: completion if install already
                        // completed, otherwise failure, not stuck.
                        case BluetoothAdapter.STATE_OFF:
                            Log.e(TAG, "onReceive: bluetoothReceiver : STATE_OFF");
                            if(isFirmwareUpdateStatus){
                                handleUpdatedFirmware();
                            }else{
                                handleFailedFirmware(false);
                            }
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.e(TAG, "onReceive: bluetoothReceiver : STATE_TURNING_OFF");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.e(TAG, "onReceive: bluetoothReceiver : STATE_ON");
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.e(TAG, "onReceive: bluetoothReceiver : STATE_TURNING_ON");
                            break;
                    }
                }else if(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)){
                    Log.e(TAG, "onReceive: BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
                }
                else if("ALERT_DEVICE_DISCONNECTED".equals(action)) {
                    // The disconnect alert is acted on only while the connected socket list is
                    // non-empty; otherwise it is ignored. Branches are tried in order: install
                    // complete, then data written to socket, then disconnection requested, then
                    // plain failure.
                    if (BluetoothSocketConfig.getInstance().getConnectedSocketList().size() > 0) {
                        Global.printerStatus = 0;
                        Log.e(TAG, "onReceive: BluetoothDevice.ACTION_ACL_DISCONNECTED");
                        if (isFirmwareUpdateStatus) {
                            handleUpdatedFirmware();
                        }else if(Global.isBTWriteToSocket) {
                            // The flag is cleared before routing, so a later alert does not take
                            // this branch again. Here a disconnect after writing is treated as a
                            // successful install.
                            Global.isBTWriteToSocket = false;
                            doneButton.setEnabled(true);
                            doneButton.setAlpha(1.0f);
                            handleUpdatedFirmware();
                            stopTimer();
                        }else if(isDisconnectionRequested){
                            handleFailedFirmware(true);
                        }
                        else {
                            handleFailedFirmware(false);
                        }
                    }
                }
                if(action.equals("FIRMWARE_UPDATE_PROGRESS")){
                    try {
                        Log.e(TAG, "onReceive: progress1 = "+intent.getFloatExtra("FIRMWARE_UPDATE_STATUS", 0.0f));
                        // The extra is a float percentage and the cast truncates, so 42.9 becomes
                        // 42. A missing extra gives 0.
                        int progress = (int)intent.getFloatExtra("FIRMWARE_UPDATE_STATUS", 0.0f);
                        Log.e(TAG, "onReceive: progress2 = "+progress);

                        updateProgressText(progress);
                        // Each progress update restarts the 30-second countdown.
                        resetTimer();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(action.equals("FIRMWARE_INSTALLING_STARTED")){

                    Copilot.getInstance().Report.logEvent(new FirmwareUpgradeStartedAnalyticsEvent());

                    Log.e(TAG, "onReceive: BluetoothConn.FIRMWARE_INSTALLING_STARTED");
                    dismissAlertDialog();
                    showAlertDialog();
                    // The done button stays disabled and dimmed to 0.4 alpha while installing.
                    doneButton.setEnabled(false);
                    doneButton.setAlpha(0.4f);

                }else if(action.equals("FIRMWARE_INSTALLING_COMPLETE")){
                    FirmwareUpgradeCompletedAnalyticsEvent event = new FirmwareUpgradeCompletedAnalyticsEvent(FirmwareUpgradeCompletedAnalyticsEvent.FirmwareUpgradeCompletedStatus.Success);
                    Copilot.getInstance().Report.logEvent(event);

                    Log.e(TAG, "onReceive: BluetoothConn.FIRMWARE_INSTALLING_COMPLETE");
                    // Set before routing so that later Bluetooth-off or back events choose the
                    // completion screen.
                    isFirmwareUpdateStatus = true;
                    doneButton.setEnabled(true);
                    doneButton.setAlpha(1.0f);
                    stopTimer();

                    // RESULT_OK closes the heads-up and new-update screens behind the completion screen.
                    FirmwareProgressUpdateActivity.this.setResult(RESULT_OK);
                    handleUpdatedFirmware();

                }else if(action.equals("FIRMWARE_INSTALLING_FAILED")){
                    Log.e(TAG, "onReceive: BluetoothConn.FIRMWARE_INSTALLING_FAILED");
                    // Disables and dims the done button again before routing to failure, not
                    // stuck, and stopping the countdown.
                    dismissAlertDialog();
                    doneButton.setEnabled(false);
                    doneButton.setAlpha(0.4f);
                    handleFailedFirmware(false);
                    stopTimer();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    private void navigateToMainScreen() {

        // RESULT_OK is set first. Calling super.onBackPressed skips this class's override, which
        // ignores back until the install completes.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }


    private void updateProgressText(int progress) {
        // Updates nothing if no printer is connected at the time of the broadcast.
        if(isPrinterConnected()) {
            // The first progress of 1 or more hides the waiting panel shown by initializeView.
            if (progress >= 1) {

                relativeLayoutProgressPercent.setVisibility(View.GONE);
            }
            // Text is clamped at 100, so a value of 120 shows "100%". The raw 120 still goes to
            // the bar, which ProgressBar clamps to its maximum.
            if (progress <= 100) {
                tv_progress_percentage.setText(progress + "% \n Installing " + Global.firmwareInstallationType + "... ");
            } else {
                tv_progress_percentage.setText("100% \n Installing " + Global.firmwareInstallationType + "... ");
            }
            // mProgress is only bound in showAlertDialog, so it can be null before that.
            if (mProgress != null) {
                mProgress.setProgress(progress);
            }
            // The toast fires only on exactly 100. A jump from 99 to 101 shows none.
            if (progress == 100) {
                if (BluetoothConn.isConnectedToPrinter()) {
                    Toast.makeText(this, getResources().getString(R.string.str_firmware_complete_info_text), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Two steps in order. setAccessoryInfo(0) queues the firmware operation on the controller,
     * then sendFirmwareUpdate reads the "fv" file and announces its size.
     */
    private void startUpdating() {
        if (BluetoothConn.isConnectedToPrinter()) {
            setAccessoryInfo(0);
            sendFirmwareUpdate(0, "fv");
        }else{
            Toast.makeText(this, getString(R.string.please_connect_to_device), Toast.LENGTH_LONG).show();
        }
    }

    public void setAccessoryInfo(int offset) {
        // Delegates with a first argument of 0 and a data size of 1.
        setAccessoryInfo(0, offset,1);
    }

    public void setAccessoryInfo(int paramInt1, int offset, int dataSize) {
        Bytes.toByte(paramInt1, 0);
        Bytes.toByte(offset, 8);
        Bytes.toByte(dataSize, 1);

        Log.e(TAG, "setAccessoryInfo: mainSocket = "+BluetoothConn.MainSocket);

        try {
            // Guarded because MainSocket may be null; the NullPointerException is only printed.
            Log.e(TAG, "setAccessoryInfo: mainSocket.isconnected = "+BluetoothConn.MainSocket.isConnected());

        }catch (Exception e){
            e.printStackTrace();
        }


        if (BluetoothConn.isConnectedToPrinter()) {
            // The three saved URLs are loaded into fields before the version lookup runs.
            firmware_url = SharePreference.getdata(this,"FIRMWARE_URL");
            bt_urls = SharePreference.getdata(this,"BT_URL");
            tmd_url = SharePreference.getdata(this,"ISP_URL");
            getFirmwareAndTMDVersion();
        } else {
            Log.d(TAG, "setAccessoryInfo: BluetoothConn.MainSocket is not connected");
            Toast.makeText(this, "Device is not connected.", Toast.LENGTH_SHORT).show();
        }
    }
    private String firmware_url, bt_urls,tmd_url;

    /**
     * Reads the three saved availability flags and lets FwType.getFirmwareUpdateType combine them
     * into an update type. A result of -1 means nothing to install, and no operation is queued.
     */
    public void getFirmwareAndTMDVersion() {
        boolean isSocketConnected = false;
        if (BluetoothConn.MainSocket != null && BluetoothConn.MainSocket.isConnected()) {
             isFWAvailable = SharePreference.getBoolean(this, "ISFWAVAILABlE");
             isBTAvalable = SharePreference.getBoolean(this, "ISBTAVAILABLE");
             isISPAvaialble= SharePreference.getBoolean(this, "IS_ISP_AVAILABlE");

            type = FwType.getFirmwareUpdateType(isFWAvailable, isISPAvaialble, isBTAvalable);
            if (type != -1) {
                isSocketConnected = true;
            }

        } else {
            Log.d(TAG, "onCreate: BluetoothConn.MainSocket is not connected");
        }
        if (isSocketConnected) {
            BluetoothConnController.fTransferCount = -1; // For firmware update
            // The payload is "numFirmware,type". With numFirmware at its initial -1 and a type of
            // 2, this gives "-1,2".
            BluetoothConnController.addOperation(506, 601, numFirmware + "," + type);
            // Notifies the queue consumer that a new operation is waiting.
            this.sendBroadcast(new Intent("ITEM_ADDED_IN_QUEUE"));

        }

    }
    /**
     * type keeps the last result of getFirmwareUpdateType and stays -1 until it is computed with a
     * connected socket.
     */
    private int count = -1, type = -1, numFirmware = -1;
    private int[] intArrayFirmwareToSend = new int[]{-1, -1, -1};
    private boolean isISPAvaialble;
    private boolean isFWAvailable;
    private boolean isBTAvalable;
    /**
     * Reads the downloaded firmware file and hands it to the printer.
     */
    public void sendFirmwareUpdate(int targetDevice, String fileType) {
        AssetManager am = getAssets();
        try {

            showAlertDialog();

            Log.d("***** ",getFWFilePath(fileType) +", "+fileType);
            // An unrecognised fileType makes getOutputMediaFile return null. The resulting
            // NullPointerException falls to the last catch, which only calls dismissAlertDialog.
            FileInputStream stream = new FileInputStream(getFWFilePath(fileType));

            // The buffer is sized from available(), which for a local file is its remaining
            // length, and the whole file is read into it.
            byte[] fio = new byte[stream.available()];
            stream.read(fio);
            stream.close();
            // Connection is rechecked after the file read, since the printer can drop while
            // reading.
            if(BluetoothConn.isConnectedToPrinter()) {
                checkUpdateReady(targetDevice, fio);
            }else{
                dismissAlertDialog();
            }

        } catch (FileNotFoundException e) {
            Toast.makeText(this, "Fail to update firmware FileNotFoundException", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            dismissAlertDialog();
        } catch (IOException e) {
            Toast.makeText(this, "Fail to update firmware IOException", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            dismissAlertDialog();
        }catch (Exception e){
            dismissAlertDialog();
        }

    }
    /**
     * Done starts disabled and dimmed. It is re-enabled only on install completion or the
     * socket-write disconnect path. The waiting panel stays visible until the first progress of 1
     * or more.
     */
    private void initializeView() {
        firmwareTitleTextView = (TextView) findViewById(R.id.firmwareTitleTextView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        tv_progress_percentage  = (TextView) findViewById(R.id.tv_progress_percentage);
        doneButton = (Button) findViewById(R.id.doneButton);
        doneButton.setEnabled(false);
        doneButton.setAlpha(0.4f);
        backImageView = (ImageView) findViewById(R.id.backImageView);

        //linearlayout
        updateButtonLinearlayout = (LinearLayout) findViewById(R.id.updateButtonLinearlayout);
       //relative layout
        relativeLayoutProgressPercent = (RelativeLayout) findViewById(R.id.relativeLayoutProgressPercent);

        //TextView
        textView = (TextView) findViewById(R.id.textView);
        final int textSize = 18;
        //ProgressBar
        progress = (ProgressBar) findViewById(R.id.progress);
        textView.setTextSize(textSize);
        textView.setText("Waiting for a printer Response \n "+getText(R.string.please_wait)+"...");
        relativeLayoutProgressPercent.setVisibility(View.VISIBLE);

    }
    private void registerEvent() {
        doneButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        // The close icon is hidden, so the back key, handled by onBackPressed, is the user's only
        // exit besides the done button.
        backImageView.setVisibility(View.GONE);
    }

    private void setTypeface() {
        // Fonts load from bundled assets; a missing file makes createFromAsset throw during
        // onCreate.
        Typeface typefaceMontserratMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface typefaceMontserratBold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface typefaceMontserrat_Regular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        firmwareTitleTextView.setTypeface(typefaceMontserratMedium);
        titleTextView.setTypeface(typefaceMontserratBold);
        tv_progress_percentage.setTypeface(typefaceMontserratBold);
        doneButton.setTypeface(typefaceMontserrat_Regular);
    }

    @Override
    public void onClick(View view) {
        view.getId();
        switch (view.getId()) {
            case R.id.backImageView: // close button, hidden in registerEvent
                if(isFirmwareUpdateStatus) {
                    handleUpdatedFirmware();
                }else{
                    handleFailedFirmware(false);
                }
                break;
            case R.id.doneButton:
                // Reachable only once done has been enabled, and always opens the completion
                // screen.
                handleUpdatedFirmware();
                break;
        }
    }


   /**
    * Stores the file bytes in the controller's shared field for later sending. It then broadcasts
    * a four-byte header: the length as three big-endian bytes plus the target device.
    */
   public void checkUpdateReady(int targetDevice, byte[] fio) { // This step need before send data
        BluetoothConnController.firmwareBytes=fio;
        byte high = (byte)((fio.length & 16711680) >> 16);
        byte mid = (byte)((fio.length & '\uff00') >> 8);
        byte low = (byte)(fio.length & 255);
        byte[] parameters = new byte[]{high, mid, low, (byte)targetDevice};

        if(BluetoothConn.isConnectedToPrinter()) {
            Intent intent = new Intent("ACTION_UPGRADE_READY_FW");
            intent.putExtra("extraByteArray", parameters);
            this.sendBroadcast(intent);
            // Starts the countdown once the ready broadcast is sent.
            startTimer();
        }else {
            Toast.makeText(this, "Device is not connected.", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Clears both the global flags and the saved availability flags, so a later check finds no
     * pending update. It then opens the completion screen and finishes.
     */
    private void handleUpdatedFirmware() {
        resetFirmwareUpdateVariables();
        resetFirmwareUpdate();
        startActivity(new Intent(this,FirmwareUpdateCompleteActivity.class));
        finish();
    }

    private void resetFirmwareUpdateVariables() {
        Global.isUpgrateAvailable = false;
        Global.isFWAvailable = false;
        Global.isIspAvailable = false;
        Global.isBTAvailable = false;
    }

    /**
     * Clears only the global flags and leaves the saved ones, then passes isUpdateStuck to the
     * failure screen.
     */
    private void handleFailedFirmware(boolean isUpdateStuck) {
        resetFirmwareUpdateVariables();

        Intent intent = new Intent(this,FirmwareFailedActivity.class);
        intent.putExtra("isUpdateStuck",isUpdateStuck);
        startActivity(intent);
        finish();

    }

    @Override
    public void onBackPressed() {
        // Back does nothing until the install completes. After that it opens the completion screen
        // rather than calling super.
        if(isFirmwareUpdateStatus) {
            handleUpdatedFirmware();
        }
    }
    private void showAlertDialog() {
        Bundle args = new Bundle();
        args.putBoolean("isCancelable", false);
        Resources resources = this.getResources();
        // Binding mProgress here is what lets updateProgressText move the bar.
        mProgress = (ProgressBar) findViewById(R.id.stats_progressbar);
    }

    private void dismissAlertDialog() {

    }

    public String getFWFilePath(String fileType) {

        // Resolves the file named by Global.fwFileName inside the app's external documents folder.
        File folder = getOutputMediaFile(fileType, Global.fwFileName);

        return folder.getAbsolutePath();
    }
    public File getOutputMediaFile(String fileType,String fileName) {
        File folder = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        File file = null;

        // If the folder neither exists nor can be created, the method returns null.
        if (folder.exists() || folder.mkdirs()) {

            String timeStamp = new SimpleDateFormat("yyyy").format(new Date());
            switch (fileType) {
                // Both "fv" and "tmd" map to CLASSIC/<fileName>. Any other type leaves file null.
                case "fv":
                    file = new File(folder, "CLASSIC" + File.separator + fileName);

                    break;
                case "tmd":
                    file = new File(folder, "CLASSIC" + File.separator + fileName);

                    break;

            }


        } else {
            Log.d("DownloadAsync", "failed to create directory");
        }

        return file;
    }
    /**
     * Clears the three saved flags read by getFirmwareAndTMDVersion, which then gets no update
     * type while they stay false.
     */
    private void resetFirmwareUpdate() {
        SharePreference.putBoolean(this,"ISFWAVAILABlE",false);
        SharePreference.putBoolean(this,"ISBTAVAILABLE",false);
        SharePreference.putBoolean(this,"IS_ISP_AVAILABlE",false);

    }

}
