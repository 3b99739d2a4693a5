/*
 * Downloads the firmware, ISP and Bluetooth update files one after another and then offers the
 * user the update step. The shared counter count indexes FwType.intArrayFirmwareToSend: each
 * successful download raises it and calls startNextDownload again, until it reaches
 * FwType.numFirmware. At that point the update type decides which files must exist before the
 * heads-up text and update button appear. Missing internet, a failed download, an unseen printer
 * or a low battery each open another screen and finish this one. DeviceConnectionReceiver handles
 * battery and internet-disconnect broadcasts; it is registered in onCreate and onResume and
 * unregistered in onStop and onDestroy.
 */
package com.dortetec.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.copilot.analytics.AnalyticsEventsManager;
import com.copilot.analytics.predifined.FirmwareUpgradeCompletedAnalyticsEvent;
import com.copilot.analytics.predifined.FirmwareUpgradeStartedAnalyticsEvent;
import com.copilot.core.Copilot;
import com.dortetec.R;
import com.dortetec.bluetooth.Utils.Bytes;
import com.dortetec.bluetooth.Utils.FwType;
import com.dortetec.bluetooth.model.AccessoryInfo;
import com.dortetec.bluetooth.printer.DownloadFileFromURL;
import com.dortetec.bluetooth.printer.InterfaceDownloadStatus;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.util.Global;
import com.dortetec.controller.util.NetworkUtils;
import com.dortetec.customevents.BatteryLevelAnalyticsEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * Implements OnClickListener itself, so the update button and the back icon share the single
 * onClick handler.
 */
public class FirmwareUpdateHeadsUpActivity extends BaseActivity implements View.OnClickListener {


    private TextView firmwareTitleTextView;
    private TextView headsUpTextView;
    private TextView connectingPrinterTextView;
    private TextView infofirmwareCompleteTextView;
    private LinearLayout headsUpLinearlayout;
    private Button updateButtonButton;
    /**
     * Holds only the chained tasks that DownloadFWFileFromURL.onPostExecute creates for the ISP
     * and Bluetooth files.
     */
    private DownloadFWFileFromURL fvDownloadTask;
    private TextView tvProgress;
    private ProgressBar progressBarSync;
    private ImageView backImageView;
    private RelativeLayout relativeLayoutProgressPercent;
    /**
     * Set each time downloadFile starts a download, so it points at the most recent
     * DownloadFileFromURL task.
     */
    private DownloadFileFromURL downloadFileFromURL = null;

    private View view;
    /**
     * Request code for FirmwareProgressUpdateActivity; onActivityResult reacts only when the
     * result carries this code.
     */
    private static final int RC_CALLED_BACK_FINISHED = 346;

    private String firmware_url;
    private String bt_url;
    private String isp_url;
    /**
     * Label shown in the progress text, such as "Firmware", "ISP" or "Bluetooth"; the inner task
     * also compares it to pick its next download.
     */
    private String downloadFileType;


    /**
     * Read from shared preferences in getDownloadUrls and combined by FwType into the type field.
     */
    private boolean isFWAvailable;
    private boolean isISPAvaialble;
    private boolean isBTAvalable;
    /**
     * Position in FwType.intArrayFirmwareToSend; it starts at -1 and onCreate raises it to 0
     * before the first download.
     */
    private int count = -1;
    /**
     * Update type code from FwType; startNextDownload uses it to decide which downloaded files
     * must exist, and -1 or any code outside 0 to 6 hides the update button.
     */
    private int type = -1;
    private String TAG = "FirmwareUpdateHeadsUpActivity";

    /**
     * Local paths under the app's external Documents/CLASSIC folder; getOutputMediaFile builds the
     * same paths when the inner task writes files.
     */
    private File fileFirmware;
    private File fileIsp;
    private File fileBt;
    private boolean isFirmwareFileExist;
    private boolean isISPFileExist;
    private boolean isBTFileExist;
    private String newFwVersion;
    private String newIspVersion;
    private String newBtVersion;
    private String fwVersion;
    private String firmware_type;


    private DeviceConnectionReceiver deviceConnectionReceiver = new DeviceConnectionReceiver();
    /**
     * Ensures that only the first internet-disconnect broadcast for this activity instance
     * triggers the network check.
     */
    private boolean isInternetBroadcastReceived;
    /**
     * Guards registration so that onCreate and onResume do not register the receiver twice, and so
     * that onStop and onDestroy do not unregister it twice.
     */
    private boolean isReceiverRegistered;

    /**
     * The setup order matters: the file paths, URLs and type must be loaded before
     * startNextDownload reads them, and the views must be found before typefaces and listeners are
     * applied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_heads_up_screen);

        // Finds the views first, because setTypeface and registerEvent both use the fields it
        // fills.
        initializeView();
        initFileData();
        setTypeface();
        registerEvent();
        registerConnectionReceiver();
        getDownloadUrls();
        // Moves count from -1 to 0 so that the first startNextDownload call downloads the entry at
        // index 0.
        count++;

        //checking the printer connected or not
        if (isPrinterConnected()) {
            // Runs only after the connected-printer check passes; otherwise no download starts.
            setPowerOffTime();
            startNextDownload();

        } else {
            //starting the printer connecting screen
            startActivity(new Intent(this, FirmwareCantSeePrinterActivity.class));
            // Closing this screen leaves only the can't-see-printer screen on top.
            finish();
        }

    }


    /**
     * Finds every view and sets the starting state: the back icon and the progress block are
     * hidden until a download or the update step needs them.
     */
    private void initializeView() {

        firmwareTitleTextView = findViewById(R.id.firmwareTitleTextView);
        headsUpTextView = findViewById(R.id.headsUpTextView);
        connectingPrinterTextView = findViewById(R.id.connectingPrinterTextView);
        infofirmwareCompleteTextView = findViewById(R.id.infofirmwareCompleteTextView);
        updateButtonButton = findViewById(R.id.updateButtonButton);
        backImageView = findViewById(R.id.backImageView);
        // Stays hidden until DownloadFWFileFromURL finishes, which shows the icon again as a white
        // cross.
        backImageView.setVisibility(View.GONE);
        headsUpLinearlayout = findViewById(R.id.headsUpLinearlayout);
        firmwareTitleTextView.setText(getString(R.string.str_firmware));

        //progress view
        relativeLayoutProgressPercent = findViewById(R.id.relativeLayoutProgressPercent);
        progressBarSync = findViewById(R.id.progress);
        tvProgress = findViewById(R.id.textView);

        // Hidden here; startDownload makes it visible when a file begins downloading.
        relativeLayoutProgressPercent.setVisibility(View.GONE);

    }


    /**
     * Loads the four fonts from the assets folder each time it runs and applies them to the title,
     * headings, info text and button.
     */
    private void setTypeface() {

        Typeface typefaceMontMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface typefaceMontBold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface typefaceMontRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        //set typeface
        firmwareTitleTextView.setTypeface(typefaceMontMedium);
        headsUpTextView.setTypeface(typefaceMontBold);
        connectingPrinterTextView.setTypeface(typefaceMontRegular);
        infofirmwareCompleteTextView.setTypeface(typefaceRobotoRegular);
        updateButtonButton.setTypeface(typefaceMontRegular);
    }

    /**
     * Registers one receiver instance for both actions; the flag stops a second registration when
     * onResume follows onCreate.
     */
    private void registerConnectionReceiver() {
        if (isReceiverRegistered) return;
        // Uses two separate registerReceiver calls, one per action, both pointing to the same
        // receiver object.
        registerReceiver(deviceConnectionReceiver, new IntentFilter("GET_BATTERY_LEVEL_RESPONSE"));
        registerReceiver(deviceConnectionReceiver, new IntentFilter("INTERNET_DICONNECTED"));
        isReceiverRegistered = true;

    }


    private void registerEvent() {
        updateButtonButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);

    }

    /**
     * Builds the expected local file paths only and creates nothing; changeFileStatus and
     * startNextDownload later test whether these files exist.
     */
    private void initFileData() {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        // getExternalFilesDir can return null when external storage is unavailable; new File(null,
        // child) then resolves the CLASSIC path relative to the working directory.
        File directory = cw.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        fileFirmware = new File(directory, "CLASSIC" + File.separator + Global.fwFileName);
        fileIsp = new File(directory, "CLASSIC" + File.separator + Global.ispFileName);
        fileBt = new File(directory, "CLASSIC" + File.separator + Global.btFileName);
    }

    /**
     * Loads the download URLs and the availability flags saved in preferences, then lets FwType
     * turn the three flags into a single update type code.
     */
    private void getDownloadUrls() {

        firmware_url = SharePreference.getdata(this, "FIRMWARE_URL");
        isp_url = SharePreference.getdata(this, "ISP_URL");
        bt_url = SharePreference.getdata(this, "BT_URL");
        isFWAvailable = SharePreference.getBoolean(this, "ISFWAVAILABlE");
        isISPAvaialble = SharePreference.getBoolean(this, "IS_ISP_AVAILABlE");
        isBTAvalable = SharePreference.getBoolean(this, "ISBTAVAILABLE");
        // The resulting code picks the switch branch that startNextDownload runs once every
        // download is done.
        type = FwType.getFirmwareUpdateType(isFWAvailable, isISPAvaialble, isBTAvalable);
    }

    /**
     * Refreshes the three existence flags after each successful download.
     */
    private void changeFileStatus() {
        isFirmwareFileExist = fileFirmware.exists();
        isISPFileExist = fileIsp.exists();
        isBTFileExist = fileBt.exists();
    }


    /**
     * Drives the download sequence: when count is still below FwType.numFirmware it starts that
     * entry; otherwise it checks the files that the update type needs and shows the heads-up text
     * and update button.
     */
    private void startNextDownload() {
        Log.e(TAG,"startNextDownload: ");
        Log.e(TAG,"count: "+count);
        Log.e(TAG,"numFirmware: "+FwType.numFirmware);
        // For example, with numFirmware 2, counts 0 and 1 start downloads; after the second
        // success count becomes 2, and the switch below runs instead.
        if (count < FwType.numFirmware) {
            Log.e(TAG,"startNextDownload: count < numFirmware");
            startDownload(count);
        } else {
            // Codes 0, 1 and 2 need the firmware, ISP or Bluetooth file alone; 3 needs firmware
            // and ISP, 4 needs firmware and Bluetooth, 5 needs ISP and Bluetooth, and 6 needs all
            // three. When a required file is missing, the progress views stay as they were.
            switch (type) {

                case 0:
                    isFirmwareFileExist = fileFirmware.exists();
                    if (isFirmwareFileExist) {
                        relativeLayoutProgressPercent.setVisibility(View.GONE);
                        progressBarSync.setVisibility(View.GONE);
                        headsUpLinearlayout.setVisibility(View.VISIBLE);
                        updateButtonButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    isISPFileExist = fileIsp.exists();
                    if (isISPFileExist) {
                        relativeLayoutProgressPercent.setVisibility(View.GONE);
                        progressBarSync.setVisibility(View.GONE);
                        headsUpLinearlayout.setVisibility(View.VISIBLE);
                        updateButtonButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    isBTFileExist = fileBt.exists();
                    if (isBTFileExist) {
                        relativeLayoutProgressPercent.setVisibility(View.GONE);
                        progressBarSync.setVisibility(View.GONE);
                        headsUpLinearlayout.setVisibility(View.VISIBLE);
                        updateButtonButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    isFirmwareFileExist = fileFirmware.exists();
                    isISPFileExist = fileIsp.exists();
                    if (isFirmwareFileExist && isISPFileExist) {
                        relativeLayoutProgressPercent.setVisibility(View.GONE);
                        progressBarSync.setVisibility(View.GONE);
                        headsUpLinearlayout.setVisibility(View.VISIBLE);
                        updateButtonButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    isFirmwareFileExist = fileFirmware.exists();
                    isBTFileExist = fileBt.exists();
                    if (isFirmwareFileExist && isBTFileExist) {
                        relativeLayoutProgressPercent.setVisibility(View.GONE);
                        progressBarSync.setVisibility(View.GONE);
                        headsUpLinearlayout.setVisibility(View.VISIBLE);
                        updateButtonButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:
                    isBTFileExist = fileBt.exists();
                    isISPFileExist = fileIsp.exists();
                    if (isISPFileExist && isBTFileExist) {
                        relativeLayoutProgressPercent.setVisibility(View.GONE);
                        progressBarSync.setVisibility(View.GONE);
                        headsUpLinearlayout.setVisibility(View.VISIBLE);
                        updateButtonButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case 6:
                    isFirmwareFileExist = fileFirmware.exists();
                    isISPFileExist = fileIsp.exists();
                    isBTFileExist = fileBt.exists();
                    if (isFirmwareFileExist && isISPFileExist && isBTFileExist) {
                        relativeLayoutProgressPercent.setVisibility(View.GONE);
                        progressBarSync.setVisibility(View.GONE);
                        headsUpLinearlayout.setVisibility(View.VISIBLE);
                        updateButtonButton.setVisibility(View.VISIBLE);
                    }
                    break;
                // An unknown type, including -1, leaves nothing to install, so the update button
                // is hidden.
                default:
                    updateButtonButton.setVisibility(View.GONE);
                    break;
            }
        }
    }

    //start the download
    private void startDownload(int count) {

        // A started event is logged once for each file download, not once for the whole update.
        AnalyticsEventsManager.getInstance().getAnalyticsEventsDispatcher().logCustomEvent(new FirmwareUpgradeStartedAnalyticsEvent());
        // The value at this position picks the file: 0 is firmware, 1 is ISP and 2 is Bluetooth.
        // Any other value matches no case and starts nothing, which leaves the sequence stopped.
        switch (FwType.intArrayFirmwareToSend[count]) {
            case 0:
                //firmware
                downloadFileType = "Firmware";
                relativeLayoutProgressPercent.setVisibility(View.VISIBLE);
                tvProgress.setText("\n" + getString(R.string.str_downloading_firmware_file));
                tvProgress.setVisibility(View.VISIBLE);
                progressBarSync.setVisibility(View.VISIBLE);
                headsUpLinearlayout.setVisibility(View.GONE);
                downloadFile(firmware_url, 0);
                break;
            case 1:
                downloadFileType = "ISP";
                relativeLayoutProgressPercent.setVisibility(View.VISIBLE);
                tvProgress.setText("\n" + getString(R.string.str_downloading_isp_file));
                tvProgress.setVisibility(View.VISIBLE);
                progressBarSync.setVisibility(View.VISIBLE);
                headsUpLinearlayout.setVisibility(View.GONE);
                downloadFile(isp_url, 1);
                break;
            case 2:
                //bt
                downloadFileType = "Bluetooth";
                relativeLayoutProgressPercent.setVisibility(View.VISIBLE);
                tvProgress.setText("\n" + getString(R.string.str_downloading_bluetooth_file));
                tvProgress.setVisibility(View.VISIBLE);
                progressBarSync.setVisibility(View.VISIBLE);
                headsUpLinearlayout.setVisibility(View.GONE);
                downloadFile(bt_url, 2);
                break;

        }
    }


    /**
     * Starts one download through DownloadFileFromURL; its callback moves on to the next file on
     * success or opens the failure screen otherwise.
     */
    private void downloadFile(String url, int indexOfDownloadingFile) {
        Log.e(TAG,"downloadFile: url : "+url);


        // Checks the connection once before starting; a disconnect later in the download reaches
        // the receiver instead.
        if (NetworkUtils.isInternetAvailable(this)) {
            downloadFileFromURL = new DownloadFileFromURL(getApplicationContext(), view, new InterfaceDownloadStatus() {
                @Override
                public void onDownloadFinish(int statusCode, String message) {
                    Log.d(TAG, "onDownloadFinish: ");
                    // Only status code 1 counts as success; every other code is handled as a
                    // failure.
                    if (statusCode == 1) {
                        AnalyticsEventsManager.getInstance().getAnalyticsEventsDispatcher().logCustomEvent(new FirmwareUpgradeCompletedAnalyticsEvent(FirmwareUpgradeCompletedAnalyticsEvent.FirmwareUpgradeCompletedStatus.Success));
                        changeFileStatus();
                        // Moves to the next entry before calling startNextDownload, so that call
                        // either starts the next file or runs the final file check.
                        count++;
                        startNextDownload();
                    } else {
                        AnalyticsEventsManager.getInstance().getAnalyticsEventsDispatcher().logCustomEvent(new FirmwareUpgradeCompletedAnalyticsEvent(FirmwareUpgradeCompletedAnalyticsEvent.FirmwareUpgradeCompletedStatus.Failure));
                        Log.d(TAG, "onDownloadFinish with error: " + message);
                        // Logs a failure event with the reported message, then replaces this
                        // screen with FirmwareFailedActivity.
                        count--;
                        startActivity(new Intent(FirmwareUpdateHeadsUpActivity.this, FirmwareFailedActivity.class));
                        finish();

                    }
                }

                @Override
                public void downloadProgressPercent(String message) {
                    // Shows the percentage reported by the task, followed by the type label that
                    // startDownload set.
                    tvProgress.setText(message + " % " + "\n Downloading " + downloadFileType + " File ");
                }
            }, indexOfDownloadingFile);
            downloadFileFromURL.execute(url);
        } else {
            // Without internet nothing is downloaded; the check-internet screen replaces this one.
            count--;
            startActivity(new Intent(this, FirmwareCheckInternetActivity.class));
            finish();
        }

    }


    /**
     * The update button runs the battery and printer checks; the back icon closes the screen with
     * the slide-back animation.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.updateButtonButton:
                handleLowBatteryScreen();
                break;
            case R.id.backImageView:
                finish();
                overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
                break;


        }

    }

    /**
     * The printer connection is checked again here because it may have dropped while the files
     * were downloading.
     */
    private void handleLowBatteryScreen() {
        //this function check the battery level if it is less than 20 the screen will battery screen
        //if more than from 20 show the Sync screen with Progress bar

        if (isPrinterConnected()) {
            // For example, a battery level of 20 opens the progress screen, while 19 opens the
            // low-battery screen.
            if (AccessoryInfo.getBatteryStatus() >= 20) {
                // Started for a result, so this activity stays open and can finish itself once
                // onActivityResult receives RESULT_OK.
                startActivityForResult(new Intent(getApplicationContext(), FirmwareProgressUpdateActivity.class), RC_CALLED_BACK_FINISHED);
            } else {
                startActivity(new Intent(getBaseContext(), FirmwareLowBatteryActivity.class));
                finish();
            }

        } else {
            startActivity(new Intent(this, FirmwareCantSeePrinterActivity.class));
            finish();
        }
    }

    /**
     * Returns the file path inside Documents/CLASSIC for the given type key, or null when the
     * folder cannot be created or the key is not "fv", "isp" or "Bluetooth".
     */
    public File getOutputMediaFile(String mediaTypeForDirectory, String filename) {
        File appDir;
        appDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        final File mediaStorageDir = new File(appDir, "CLASSIC");
        // Creates the CLASSIC folder on first use; if mkdirs fails, the method returns null and no
        // file path is built.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("DownloadAsync", "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyy").format(new Date());
        File mediaFile = null;
        // All three known keys produce the same folder plus filename; only the key check separates
        // them.
        switch (mediaTypeForDirectory) {

            case "fv":
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + filename);
                break;
            case "isp":
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + filename);
                break;
            case "Bluetooth":
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + filename);
                break;

        }

        // A null return makes new FileOutputStream throw in doInBackground, and that exception is
        // stored as a download error.
        return mediaFile;
    }


    //when internet is disconnected reached this method
    private void manageInternetDisconnection() {
        // Redirects only when DeviceManager also reports that no network is available, so a
        // broadcast followed by a quick reconnect leaves the screen open.
        if (!DeviceManager.isNetworkAvailable()) {
            startActivity(new Intent(this, FirmwareCheckInternetActivity.class));
            finish();
        }
    }


    /**
     * Registers the receiver again, because onStop removes it whenever the activity goes to the
     * background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerConnectionReceiver();
    }

    /**
     * Unregistering here means broadcasts sent while the activity is stopped are not received.
     */
    @Override
    public void onStop() {
        Log.e(TAG,"onStop: ");
        super.onStop();

        if (deviceConnectionReceiver != null && isReceiverRegistered) {
            unregisterReceiver(deviceConnectionReceiver);
            isReceiverRegistered = false;
        }
    }

    /**
     * Unregisters the receiver if it is still registered; the flag check prevents the
     * IllegalArgumentException that unregistering twice would raise.
     */
    @Override
    protected void onDestroy() {
        if (deviceConnectionReceiver != null && isReceiverRegistered) {
            unregisterReceiver(deviceConnectionReceiver);
            isReceiverRegistered = false;
        }
        super.onDestroy();
    }


    /**
     * AsyncTask that downloads one file to Documents/CLASSIC, shows its progress and, when it
     * finishes, can start another instance for the next file type.
     */
    class DownloadFWFileFromURL extends AsyncTask<String, String, String> {
        String update = "";
        Exception exception = null;
        View currentView;
        ImageView imgDownloadComplete;

        /**
         * The argument is stored as the type key and picks the doInBackground branch: "fv" writes
         * the firmware file, "Bluetooth" writes the Bluetooth file, and any other value writes the
         * ISP file.
         */
        public DownloadFWFileFromURL(String newFwVersion) {
            update = newFwVersion;
        }

        /**
         * Runs on the main thread before the download, so the progress block is visible from the
         * first update.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            relativeLayoutProgressPercent.setVisibility(View.VISIBLE);
        }

        /**
         * Runs off the main thread and returns null in every case; any error is passed to
         * onPostExecute through the exception field.
         */
        @Override
        protected String doInBackground(String... file_url) {
            int count;
            // The three branches differ only in the output folder key and filename; all of them
            // stream the response in 1024-byte chunks through an 8 KB buffer.
            if (update.equalsIgnoreCase("fv")) {
                try {
                    URL url = new URL(file_url[0]);
                    URLConnection conexion = url.openConnection();
                    conexion.connect();
                    int lenghtOfFile = conexion.getContentLength();

                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    OutputStream output = new FileOutputStream(getOutputMediaFile("fv", Global.fwFileName));
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // total is a long, so total * 100 does not overflow on large files; for
                        // example, 1024 of 4096 bytes gives "25".
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                        // Cancellation is checked only after each chunk is written; the loop then
                        // exits, and the streams are still flushed and closed.
                        if (isCancelled()) {
                            break;
                        }
                    }

                    output.flush();
                    output.close();
                    input.close();
                } catch (Exception e) {
                    Log.e("Error: ", e.getMessage());
                    exception = e;

                }
            } else if (update.equalsIgnoreCase("Bluetooth")) {
                try {
                    URL url = new URL(file_url[0]);
                    URLConnection conexion = url.openConnection();
                    conexion.connect();
                    // this will be useful so that you can show a tipical 0-100% progress bar
                    int lenghtOfFile = conexion.getContentLength();

                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    // Writes to the Bluetooth filename inside the same CLASSIC folder that
                    // initFileData points fileBt at.
                    OutputStream output = new FileOutputStream(getOutputMediaFile("Bluetooth", Global.btFileName));

                    byte data[] = new byte[1024];
                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                        if (isCancelled()) {
                            break;
                        }
                    }
                    output.flush();
                    output.close();
                    input.close();
                } catch (Exception e) {
                    Log.e("Error: ", e.getMessage());
                    exception = e;

                }
            } else {
                try {
                    URL url = new URL(file_url[0]);
                    URLConnection conexion = url.openConnection();
                    conexion.connect();
                    // this will be useful so that you can show a tipical 0-100% progress bar
                    int lenghtOfFile = conexion.getContentLength();

                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    // The ISP file also serves any key that is neither "fv" nor "Bluetooth".
                    OutputStream output = new FileOutputStream(getOutputMediaFile("isp", Global.ispFileName));

                    byte data[] = new byte[1024];
                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                        if (isCancelled()) {
                            break;
                        }
                    }
                    output.flush();
                    output.close();
                    input.close();
                } catch (Exception e) {
                    Log.e("Error: ", e.getMessage());
                    exception = e;

                }
            }
            // The result value is not used; onPostExecute decides only from the exception field.
            return null;
        }


        /**
         * Shows each published percentage; at exactly "100" it hides both the text and the bar,
         * while other values keep the bar visible.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            String progressPer = progress[0];
            Log.e("progress: ",""+progressPer);
            tvProgress.setText(downloadFileType + " File " + "Downloading " + progressPer + "%");
            tvProgress.setVisibility(View.VISIBLE);
            // The comparison is on the string, so only the exact value "100" counts as complete.
            if (!progressPer.equals("100")) {
                progressBarSync.setVisibility(View.VISIBLE);
            } else {
                 tvProgress.setVisibility(View.GONE);
                progressBarSync.setVisibility(View.GONE);
            }
        }

        /**
         * Runs on the main thread after doInBackground, hides the progress block and then either
         * reports the failure or moves on to the next file.
         */
        @Override
        protected void onPostExecute(String file_url) {
            relativeLayoutProgressPercent.setVisibility(View.GONE);
            // Any stored exception sends the user to FirmwareFailedActivity, and no further
            // downloads are started.
            if (exception != null) {
                Intent intent = new Intent(FirmwareUpdateHeadsUpActivity.this, FirmwareFailedActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Chains the downloads using the Global flags and URLs: after "fv" it fetches the
                // ISP file if one is available, and after "ISP" it fetches the Bluetooth file.
                // Each new task takes its key from the updated downloadFileType field.
                if (Global.isIspAvailable && downloadFileType.equalsIgnoreCase("fv")) {
                    downloadFileType = "ISP";
                    fvDownloadTask = new DownloadFWFileFromURL(downloadFileType);
                    fvDownloadTask.execute(Global.ispDownloadUrl);
                } else if (Global.isBTAvailable && downloadFileType.equalsIgnoreCase("ISP")) {
                    downloadFileType = "Bluetooth";
                    fvDownloadTask = new DownloadFWFileFromURL(downloadFileType);
                    fvDownloadTask.execute(Global.btDownloadUrl);
                } else {
                    // Once there is nothing left to chain, the heads-up text, the update title and
                    // a close icon are shown.
                    headsUpLinearlayout.setVisibility(View.VISIBLE);
                    firmwareTitleTextView.setText(R.string.str_firmware_update);
                    backImageView.setImageResource(R.drawable.white_cross);
                    backImageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Passes a successful result from FirmwareProgressUpdateActivity back to this screen's caller,
     * then closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match; a cancelled or unrelated result
        // leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == RC_CALLED_BACK_FINISHED) {
            setResult(RESULT_OK);
            finish();

        }
    }

    /**
     * Inner receiver, so it can call this activity's methods and read and write its fields
     * directly.
     */
    public class DeviceConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // An intent without an action makes requireNonNull throw, and that throw happens
                // outside the try block below.
                switch (Objects.requireNonNull(intent.getAction())) {
                    case "GET_BATTERY_LEVEL_RESPONSE":
                        byte[] bytes = null;
                        try {

                            // The raw reply bytes; they are logged, wrapped in AccessoryInfo
                            // through Bytes.getPayloadBytes, and their byte at index 8 is tested
                            // below.
                            bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                            Log.e("TEST", "onReceive: bytes = " + bytes);
                            Log.e("TEST", "onReceive: accessoryInfo = " + new AccessoryInfo(Bytes.getPayloadBytes(bytes)).toString());
                            Log.e("TEST", "onReceive: Battery Status = " + bytes[8]);

                            // Reports the static battery status that AccessoryInfo holds after the
                            // reply is wrapped.
                            Copilot.getInstance().Report.logEvent(new BatteryLevelAnalyticsEvent(String.valueOf(AccessoryInfo.getBatteryStatus())));
                            // Copies the accessory error into Global so that other screens can
                            // read it.
                            Global.errorCode = AccessoryInfo.error;


                            // battery status byte above 1: set the printer's power off time
                            if (bytes[8] > 1) {
                                setPowerOffTime();

                            }
                        } catch (Exception e) {
                            // Catches any failure, such as a null or short byte array where index
                            // 8 is out of range, so a bad reply cannot crash the activity.
                            e.printStackTrace();
                        }
                        break;
                    case "INTERNET_DICONNECTED":
                        // Handles only the first disconnect broadcast; the flag is never reset, so
                        // later broadcasts are ignored.
                        if (!isInternetBroadcastReceived) {
                            isInternetBroadcastReceived = true;
                            manageInternetDisconnection();
                        }
                        break;
                    case "GET_AUTO_POWER_OFF_RESPONSE":
             startNextDownload();
             break;
                }
            }
        }


    }


}
