/*
 * Runs as an Android service that owns the Bluetooth link to a printer, turns queued operations
 * into request packets and reacts to the 34-byte response packets the printer sends back. Callers
 * add Operation objects to the static OperationQueue and broadcast ITEM_ADDED_IN_QUEUE.
 * ProcessQueue then takes the head, records it in OperationInProcess and writes the matching
 * request through BluetoothConnModel. Incoming bytes reach MessageHandler, which either collects
 * raw image upload data or cuts the stream into 34-byte packets for actionResponse. Most responses
 * remove OperationInProcess from the queue and call ProcessQueue again, so the queue advances as
 * answers arrive. Print jobs, firmware transfers and image uploads keep their progress in static
 * fields shared with the rest of the app and report to it through broadcasts.
 */
package com.dortetec.bluetooth.printer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dortetec.R;
import com.dortetec.controller.model.PrintPreview;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;
import com.dortetec.view.application.DorteTecApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Static members hold the queue and the print, firmware and upload progress, so other classes read
 * and change them directly without a bound connection. onBind returns null, so callers reach the
 * running service only through start intents, broadcasts and these statics.
 */
public class BluetoothConnController extends Service {

    /**
     * Values of Message.what that MessageHandler switches on; for MESSAGE_READ the byte array is
     * in obj and its valid length in arg1.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_ALERT_DIALOG = 6;
    /**
     * Values of the MODE extra of a SEND_MSG_FROM_BT_ACTION broadcast: 1 writes MESSAGE as a
     * string to all sockets, 2 hands it to SendFileToAllSockets.
     */
    public static final int MSG_MODE_SEND_STRING = 1;
    public static final int MSG_MODE_SEND_FILE = 2;
    /**
     * Broadcast actions MessageReceiver is registered for in onCreate; CONNECT expects a
     * device_address extra and DISCONNECT a disconnected_device_address extra.
     */
    public static final String CONNECT_REQUEST_ACTION = "CONNECT_REQUEST_ACTION";
    public static final String DISCONNECT_REQUEST_ACTION = "DISCONNECT_REQUEST_ACTION";
    public static final String SEND_MSG_FROM_BT_ACTION = "SEND_MSG_FROM_BT_ACTION";
    /**
     * Extra keys: MONITOR_STATUS is read by START_MONITOR_ACTION and written, together with
     * TX_BYTES and RX_BYTES, into the GET_SERIVICE_STATUS_EVENT reply.
     */
    public static final String MONITOR_STATUS = "MONITOR_STATUS";
    public static final String TX_BYTES = "TX_BYTES";
    public static final String RX_BYTES = "RX_BYTES";
    /**
     * Bundle key for the text of a MESSAGE_TOAST; the same key carries that text on the
     * DEVICE_CONNECT_FAILED broadcast.
     */
    public static final String TOAST = "toast";
    private static final String TAG = "BluetoothConnController";
    private static final String TAG_DEBUG_DEV = "TAG_DEBUG_DEV";
    public static final String START_MONITOR_ACTION = "START_MONITOR_ACTION";
    public static final String GET_SERIVICE_STATUS_ACTION = "GET_SERIVICE_STATUS_ACTION";
    public static final String GET_SERIVICE_STATUS_EVENT = "GET_SERIVICE_STATUS_EVENT";
    public static final String REQUEST_ECHO_ACTION = "REQUEST_ECHO_ACTION";
    private static final boolean D = true;
    /**
     * Set in onCreate to the app's external documents folder; every firmware file is looked up in
     * its CLASSIC subfolder, so firmware steps need onCreate to have run.
     */
    private static File directory;
    public static byte[] firmwareBytes;
    /**
     * File objects built for the current firmware transfer; updateReadyFirmware and sendFirmware
     * rebuild them from the Global file names before each use, so they hold no state between
     * steps.
     */
    private static File firmwareFile;
    private static File uploadFile2;
    private static File uploadFile3;
    /**
     * Pending work in order. Index 0 is the operation ProcessQueue starts, and it stays in the
     * list until a response handler removes it. The list is not synchronized; the sendFileData
     * thread posts its removal through msgHandler instead of changing the list from its own
     * thread.
     */
    public static ArrayList<Operation> OperationQueue=new ArrayList<Operation>();
    /**
     * Set when a group 0x11 message 0x00 packet announces an image of imageSize bytes; while true,
     * MESSAGE_READ data is appended to UploadImageData instead of being parsed as packets.
     */
    public static boolean isReceivingImageData=false;
    public static int imageSize=0;
    /**
     * Time of the last read or write on the link, from System.currentTimeMillis; set back to 0
     * when every copy of an image has printed.
     */
    public static long lastOperationTime=0;
    /**
     * Print counters: totalCountOfPrints and printOperationCount come from
     * setIndividualAndTotalPrintCount, currentPrintCount rises on each print-start packet,
     * finishedPrints and currentCopyOfImage on each print-finish packet, and
     * totalCopiesOfCurrentImage is parsed from the print operation being run.
     */
    public static int totalCountOfPrints=0;
    public static int totalCopiesOfCurrentImage=0;
    public static int currentPrintCount=0;
    public static int finishedPrints=0;
    public static int currentCopyOfImage=0;
    public static int printOperationCount=0;
    public static String currentPrintingImage=null;
    /**
     * Set on a print-start packet and cleared on a print-finish packet once currentPrintCount
     * equals totalCountOfPrints.
     */
    public static boolean isPrinting=false;
    /**
     * Set by the printer's upgrade-cancel packet and polled by the sendFileData thread before each
     * chunk; the printer's upgrade-start packet clears it again.
     */
    public static boolean isUpgradeCancel=false;
    public static boolean isPrintingCompleted=false;
    /**
     * Firmware transfer state: numFirmware is how many files the upgrade sends, typeFirmwareUpdate
     * is the combination passed to setFirmwareArray, and fTransferCount is the index of the
     * current step, -1 before the first.
     */
    public static int numFirmware=-1;
    public static int typeFirmwareUpdate=-1;
    public static int fTransferCount=-1;
    /**
     * Collects an uploaded image; replaced by a fresh stream whenever an upload is announced or a
     * new upload request resets it.
     */
    public static ByteArrayOutputStream UploadImageData=new ByteArrayOutputStream();
    public static boolean isSessionStarted=false;
    public static boolean isPrintFinishErrorCheck = false;
    /**
     * Next id handed out by addOperation; because of the post-increment the first operation gets
     * -1, the next 0.
     */
    static int OperationId=-1;
    /**
     * Set to the service itself in onCreate.
     */
    private static Context context;
    /**
     * Step of the sticker and border transfer: 0 before the sticker is announced, 1 after it, 2
     * after the large border is announced; acks of kind 0x03 and 0x09 move it on.
     */
    int ImageTransferCount = 0;
    /**
     * Payload waiting for the printer's StartOfSendAck: the print JPEG from PrintImage, or a
     * sticker or border asset; actionResponse writes it when the ack of the matching kind arrives.
     */
    byte[] ImagebyteArray = new byte[1];
    Timer t = new Timer();
    private static boolean isTMD = false;
    /**
     * The operation whose answer is awaited. Handlers pass it to OperationQueue.remove(Object) and
     * set it to null before calling ProcessQueue. The printer's upgrade-start packet replaces it
     * with an operation that is not in the queue.
     */
    public static Operation OperationInProcess=null;
    /**
     * Print operation most recently prepared by PrintImage; addOperationLastError puts it back
     * into the queue after an error, and it is cleared once all copies finish or
     * removeAllOperation runs.
     */
    private static Operation lastErrorOperation=null;
    /**
     * Maps an image id to its preview list; set by addPrintImageArrayList and looked up with the
     * id parsed in PrintImage.
     */
    private static HashMap<String,ArrayList<PrintPreview>> printImageMap=new HashMap<>();
    /**
     * imgId is the id of the image being printed; lastImgId keeps the one before it.
     */
    private static String imgId="";
    private static String lastImgId="";
    /**
     * Fill the asset names sticker_sync/s<id>_160.jpg and border_sync/b<id>_large.jpg read during
     * the sticker and border transfer; both start at 0.
     */
    int newStickerId, newBorderId;
    /**
     * Created in onCreate, which runs on the main thread, so its messages and posted runnables run
     * there.
     */
    private MessageHandler msgHandler;
    private MessageReceiver mBtMsgReceiver;
    /**
     * Replaced by each addMediaToGallery call.
     */
    private MediaScannerConnection mScanner;


    /**
     * Created once by onStart or on Bluetooth STATE_ON and set to null when all sockets are
     * terminated, so null means no session.
     */
    private BluetoothConnModel mConnService = null;
    private BluetoothDevice mDevice = null;
    private final long receivedDataTimer = 0;
    private final int printCounter=0;
    private boolean isFirmwareUpgrade = false;
    /**
     * Three transfer steps filled by setFirmwareArray; each holds 0 for firmware, 1 for ISP, 2 for
     * BT, or -1 for an empty step.
     */
    private final int[] intArrayFirmwareToSend = new int[]{-1, -1, -1};
    /**
     * Counts completed image uploads for the log.
     */
    private int uploadProcessCompleteCount = 0;


    /**
     * Reads a whole file into a byte array.
     * <br>
     *
     * @param file the file that you want to break into a byte array
     * @return data it contains the entire file broken into a byte array, or null on error.
     */
    public static byte[] convertFileToByteArray(File file) {
        byte[] data = null;
        try (InputStream inputStream = new FileInputStream(file)) {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            // The read buffer is sized to the whole file, so one read usually returns everything;
            // the loop still appends any further reads. An empty file gives a zero-length buffer,
            // read returns 0, and the method returns an empty array.
            byte[] tempBuffer = new byte[(int) file.length()];
            int len = 0;
            while ((len = inputStream.read(tempBuffer)) > 0) {
                byteBuffer.write(tempBuffer, 0, len);
            }
            return byteBuffer.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, so the caller receives null.
        return data;
    }


    /**
     * Reads b[0] to b[3] as a big-endian int, masking each byte to 0..255 so negative bytes do not
     * sign-extend; b must hold at least four bytes. Example: {0, 0x01, 0x86, 0xA0} gives 65536 +
     * 34304 + 160 = 100000.
     */
    public static int byteArrayToInt(byte[] b) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (b[i] & 0x000000FF) << shift;
        }
        return value;
    }

    /**
     * Drops all queued work and print images and sets Global.devicePrintingStatus to false.
     * OperationInProcess is left as it is, so callers that need it gone clear it themselves.
     */
    public static void removeAllOperation()
    {
        try {

            totalCountOfPrints=0;
            OperationQueue.clear();
            // printImageMap is the map object passed to addPrintImageArrayList, so this empties
            // the caller's map too; printImageList may be one of that map's lists after a print
            // start, and clearing it empties that entry.
            printImageMap.clear();
            if (printImageList != null) printImageList.clear();
            lastErrorOperation=null;
            Global.devicePrintingStatus=false;

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Appends to the tail; nothing is sent until something calls ProcessQueue, for example through
     * an ITEM_ADDED_IN_QUEUE broadcast.
     */
    public static void addOperation(int code,int type,String param)
    {
        OperationQueue.add(new Operation(OperationId++,code,type,param));
        Log.d("QueSize : ",  " "+""+OperationQueue.size()+code);
    }
    /**
     * Points at the preview list of the image being printed once a print-start packet arrives.
     */
    private static ArrayList<PrintPreview> printImageList=new ArrayList<PrintPreview>();
    /**
     * Keeps the given map itself, replacing any previous one; removeAllOperation later clears it
     * in place.
     */
    public static void addPrintImageArrayList(HashMap<String,ArrayList<PrintPreview>> printImageArrayList)
    {
        printImageMap=printImageArrayList;
    }
    /**
     * Mind the argument order: printCount becomes totalCountOfPrints and individualCount becomes
     * printOperationCount. currentPrintCount restarts at 0 while finishedPrints keeps its value.
     */
    public static void setIndividualAndTotalPrintCount(int printCount,int individualCount)
    {
        Log.e(TAG, "setIndividualAndTotalPrintCount: printCount "+printCount+" individualCount : "+individualCount );
        currentPrintCount = 0;
        totalCountOfPrints=printCount;
        printOperationCount=individualCount;
    }

    /**
     * Re-queues the last prepared print after a printer error. With a non-empty queue it goes to
     * index 1, right behind the head; with an empty queue it becomes the head. Nothing happens
     * when no print is pending, and ProcessQueue is not called here.
     */
    public static void addOperationLastError()
    {
        Log.e(TAG, "addOperationLastError: "+OperationQueue.size() );

        if(lastErrorOperation!=null) {
            if (OperationQueue.size() > 0) { //If any operation already added to queue after last operation put last operation to 2nd position.
                OperationQueue.add(1, lastErrorOperation);
            } else {
                OperationQueue.add(0, lastErrorOperation);
            }
        }
    }
    /**
     * Removes the queued entry with the given id; exceptions while scanning are caught and only
     * printed.
     */
    public static void removeOperation(int operationId) {
        try {
            int size = OperationQueue.size();
            for (int i = 0; i < size; i++) {
                Log.e(TAG, "removeOperation : " + operationId + " i : " + i + " id  : " + OperationQueue.get(i).getOperationId());
                if (OperationQueue.get(i).getOperationId() == operationId) {
                    OperationQueue.remove(i);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list with the queued operations of code 510, the code ProcessQueue hands to
     * PrintImage; the Operation objects themselves are shared with the queue.
     */
    public static ArrayList<Operation> getAllPrintOperation()
    {
        ArrayList<Operation> printOperationList=new ArrayList<>();
        for(int i=0;i<OperationQueue.size();i++)
        {
            if(OperationQueue.get(i).getOperationCode()== 510)
            {
                printOperationList.add(OperationQueue.get(i));
            }
        }

        return printOperationList;
    }

    /**
     * Returns a new rotated bitmap, e.g. a 90 degree turn of 3000x4000 gives 4000x3000. Any
     * exception is swallowed and the source comes back unchanged.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Bitmap bitmap=source;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }catch (Exception e)
        {
        }
        return bitmap;
    }

    /**
     * Zeroes every print counter; isPrinting, the queue and the image map are not touched, so
     * callers that end a run also call removeAllOperation.
     */
    public static void resetCurrentPrintCount()
    {
        Log.d("RESET PRINT COUNT ", "");
        currentPrintCount = 0;
        finishedPrints = 0;
        printOperationCount = 0;
        totalCopiesOfCurrentImage = 0;
        currentCopyOfImage = 0;
        totalCountOfPrints = 0;
    }

    /**
     * Fills bits least significant first: bin[0] is the lowest bit. A value of 0 or below leaves
     * all 32 entries 0. Example: 6 gives 0, 1, 1, 0, ... so reverseArray is applied to get a
     * most-significant-first bit string.
     */
    public static int[] toBinary(int num) {
        int bin[] = new int[32];
        int index = 0;
        while (num > 0) {
            bin[index] = num % 2;
            num = num / 2;
            index++;
        }
        return bin;
    }



    /**
     * Send file
     */
    private void sendFile(String msg) {
        if (msg.length() > 0) {
            mConnService.SendFileToAllSockets(msg);
        }
    }

    /**
     * Send string
     */
    private void sendMessage(String msg) {
        // Empty text is ignored; mConnService must exist, since it is used without a null check.
        if (msg.length() > 0) {
            mConnService.writeToAllSockets(msg);
        }
    }

    /**
     * Establish connection with other divice
     *
     * @param address Bluetooth device address.
     */
    private void connectTo(String address) {
        // Accepts only six colon-separated pairs of hex digits, such as 00:11:22:AA:BB:CC;
        // anything else is logged and ignored.
        boolean result = address.matches("([0-9a-fA-F][0-9a-fA-F]:){5}([0-9a-fA-F][0-9a-fA-F])");

        if (!result) {
            Log.e(TAG, "address " + address + " is wrong, length = " + address.length());
            return;
        }

        if (BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address) == null) {
            Log.e(TAG, "adapter is not exist");
            return;
        }
        try {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            // Without a session the device is looked up but no connection is attempted.
            if (mConnService != null) {
                mConnService.connectTo(device);
            }
            /**
             * Make a service run in foreground by supplying a non-null Notification to the {@link #startForeground(int, Notification)} method.
             */
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startForeground(1234, new Notification());
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.e(TAG, "connectTo!!!");
    }

    /**
     * DisConnection with other device
     *
     * @param address Bluetooth device address.
     */
    private void disconnectTo(String address) {
        if (mConnService != null) {
            mConnService.disconnectSocketFromAddress(address);
        }

        // Runs even when other sockets remain connected and removes the foreground notification.
        stopForeground(true);
        Log.e(TAG, "disconnectTo!!!"+address);
    }

    /**
     * Terminate all sockets
     */
    private void terminatedAllSockets() {
        // Leaves mConnService null so a later STATE_ON builds a fresh BluetoothConnModel and
        // session.
        if (mConnService != null) {
            mConnService.terminated();
        }
       mConnService = null;
        isSessionStarted=false;
        Log.e(TAG, "terminatedAllSockets!!!");
    }

    /**
     * Registers the one MessageReceiver for each action as not exported, so other apps cannot send
     * to it while system Bluetooth broadcasts still arrive. On Android O and later it then creates
     * the notification channel and enters the foreground with id 1.
     */
    public void onCreate() {
        Log.e(TAG, "[onCreate]");
        // directory must be set before any firmware step, since updateReadyFirmware and
        // sendFirmware build their paths from it.
        context = this;
        directory = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        msgHandler = new MessageHandler();

        // looking for intent filters
        IntentFilter filterBtMsg = new IntentFilter(SEND_MSG_FROM_BT_ACTION);
        IntentFilter filterBtConnectReq = new IntentFilter(CONNECT_REQUEST_ACTION);
        IntentFilter filterBtDisconnectReq = new IntentFilter(DISCONNECT_REQUEST_ACTION);
        IntentFilter filterQueue = new IntentFilter("ITEM_ADDED_IN_QUEUE");
        IntentFilter filterAccessoryInfo = new IntentFilter("ACTION_GET_ACCESSORY_INFO");
        IntentFilter filterBatteryLevel = new IntentFilter("ACTION_GET_BATTERY_LEVEL");

        mBtMsgReceiver = new MessageReceiver();
        ContextCompat.registerReceiver(this, mBtMsgReceiver, filterBtMsg, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBtMsgReceiver, filterBtConnectReq, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBtMsgReceiver, filterBtDisconnectReq, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBtMsgReceiver, filterQueue, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBtMsgReceiver, filterAccessoryInfo, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBtMsgReceiver, filterBatteryLevel, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBtMsgReceiver, new IntentFilter(START_MONITOR_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBtMsgReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBtMsgReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBtMsgReceiver, new IntentFilter(GET_SERIVICE_STATUS_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);

        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("my_channel_01","Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            service.createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(this,"my_channel_01").setContentTitle("").setContentText("").build();
            startForeground(1, notification);
        }
    }

    /**
     * Creates the Bluetooth model once and starts its session; later starts only set
     * isSessionStarted. The default onStartCommand below calls this method on every start.
     */
    public void onStart(Intent intent, int startId) {
        Log.e(TAG, "[onStart]");
        super.onStart(intent, startId);
        if (mConnService == null) { // Bluetooth services only started once
            mConnService = new BluetoothConnModel(this, msgHandler);
            mConnService.startSession();
            isSessionStarted=true;
        }
        else
        {
            isSessionStarted=true;
        }

    }

    /**
     * super runs onStart and returns the platform's default restart mode.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Shuts down the sockets, cancels the Timer and empties the queue before unregistering the
     * receiver; print counters and printImageMap keep their values.
     */
    public void onDestroy() {
        Log.e(TAG, "[onDestroy]");
        if (mConnService != null) {
            mConnService.terminated();
        }
        mConnService = null;
        isSessionStarted=false;

        if(t!=null)
            t.cancel();

        OperationInProcess=null;
        OperationQueue.clear();
        unregisterReceiver(mBtMsgReceiver); // unregister service of bluetooth msg and connect
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e(TAG, "onTaskRemoved: "+"BtAutoConnect");
        removeAllOperation();
        resetCurrentPrintCount();
        Global.printerStatus=0;
        stopSelf();
    }

    /**
     * Returns null, so the service cannot be bound.
     */
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "[onBind]");
        return null;
    }


    /**
     * Starts the head of the queue without removing it: the head becomes OperationInProcess and
     * the request for its code is written. An empty queue does nothing and leaves
     * OperationInProcess as the caller left it. Each response handler removes the head and calls
     * this again, which is how the queue advances.
     */
    public void ProcessQueue() {
        Operation OperationSingle=(OperationQueue.size()==0? null:OperationQueue.get(0));
        Log.e(TAG, "ProcessQueue: Operation Left: "+OperationQueue.size() );
        Global.appendLog(TAG+" ProcessQueue: Operation Left: "+OperationQueue.size());
        if(OperationSingle!=null) {

            // Logging only; the print request below is still started while another print runs.
            if(isPrinting && OperationSingle.getOperationCode()==510)
            {
                Log.e(TAG, "actionResponse: PRINT going on");
            }

            Global.appendLog(TAG + "Current Operation " + OperationSingle.getOperationCode() + " " + OperationSingle.getOperationParameter());
            OperationInProcess = OperationSingle;
            Log.d("ProcessQueue: OPERATIOn", String.valueOf(OperationSingle.getOperationCode()));
            switch (OperationSingle.getOperationCode()) {


                case 501:
                    Log.e(TAG, "ProcessQueue: OPERATION_SEND_DEVICE_NAME");
                    OperationSingle.setOperationStatus(602);
                    SendDeviceName(OperationSingle.getOperationParameter());
                    break;
                case 502:
                    Log.e(TAG, "ProcessQueue: OPERATION_GET_BATTERY_LEVEL");
                    OperationSingle.setOperationStatus(602);
                    getBatteryLevel();
                    break;
                case 503:
                    Log.e(TAG, "ProcessQueue: OPERATION_GET_FIRMWARE_TMD_VERSION");
                    getFirmwareTMDVersion();
                    break;
                case 504:
                    // Codes 504, 505, 511, 513 and 514 write no packet here; 507 and 508 only set
                    // isTMD.
                    Log.e(TAG, "ProcessQueue: OPERATION_GET_STICKER");
                    break;
                case 505:
                    Log.e(TAG, "ProcessQueue: Operation Add Sticker recieved");
                    break;

                case 510:
                    Log.e(TAG, "ProcessQueue: Operation Print requested");
                    Global.appendLog(TAG+"ProcessQueue: Operation Print requested");
                    PrintImage(OperationSingle.getOperationParameter());
                    break;

                case 511:
                    Log.e(TAG, "ProcessQueue: OPERATION_GET_BORDER");
                    Global.appendLog("ProcessQueue: request : OPERATION_GET_BORDER");
                    break;

                case 506:
                    Log.e(TAG, "ProcessQueue: OPERATION_FIRMWARE_UPDATE");
                    // The parameter is "count,type", and parseInt throws if either part is not an
                    // integer. setFirmwareArray then resets numFirmware from the type for types 0
                    // to 6: "1,3" gives numFirmware 2 and steps {0, 1, -1}. The printer's answers
                    // to the enter-update-page packet drive the rest through actionResponse.
                    String[] splitted = OperationInProcess.getOperationParameter().split(",");
                    numFirmware = Integer.parseInt(splitted[0]);
                    typeFirmwareUpdate = Integer.parseInt(splitted[1]);
                    setFirmwareArray(typeFirmwareUpdate);
                    isTMD = false;
                    enterFirmwareUpdatePage((byte) typeFirmwareUpdate);
                    break;

                case 507:
                    Log.e(TAG, "ProcessQueue: OPERATION_TMD_UPDATE");
                    isTMD = true;
                    break;

                case 508:
                    Log.e(TAG, "ProcessQueue: OPERATION_BOTH_UPDATE");
                    isTMD = false;
                    break;

                case 509:
                    Log.e(TAG, "ProcessQueue: OPERATION_GET_PRINT_COUNT");
                    OperationSingle.setOperationStatus(602);
                    getPrintCount();
                    break;

                case 512:
                    Log.e(TAG, "ProcessQueue: OPERATION_SET_POWER_OFF_TIME");
                    OperationSingle.setOperationStatus(602);
                    setWaitingTimeDuringFwUpgrade();
                    break;

                case 513:
                    Log.e(TAG, "ProcessQueue: OPERATION_GET_AUTO_POWER_OFF");
                    OperationSingle.setOperationStatus(602);
                    break;

                case 514:
                    Log.e(TAG, "ProcessQueue: OPERATION_GET_PAPER_TYPE");
                    OperationSingle.setOperationStatus(602);
                    break;

                case 515:
                    Global.appendLog("BluetoothConnControllerProcessQueue: Operation capture Image requested");
                    // Also sets Global.printerStatus to 415 before the capture request is written.
                    captureImageFromCamera();
                    break;

                case 516:
                    Log.d(TAG, "ProcessQueue: OPERATION_SET_SELF_TIMER");
                    OperationSingle.setOperationStatus(602);
                    setSelfTimer();
                    break;

                default:
                    break;


            }
        }

    }


    /**
     * Method to create file in a directory and retrieve its byteArray for writing :
     * @param OperationString comma separated print parameters (copies, image id, date stamp flag, date text)
     */
    private void PrintImage(String OperationString) {
     // Builds the JPEG for one print operation and asks the printer to get ready. The image bytes
     // themselves are written later, when actionResponse receives StartOfSendAck of kind 0x00 and
     // sends ImagebyteArray.
     try{
        // Fields read: [1] copies, [2] image id, [3] date stamp flag, [4] date text, which is read
        // only when the flag is set; [0] is not read here.
        String[] ParametersToPrintImage = OperationString.split(",");
        totalCopiesOfCurrentImage=Integer.parseInt(ParametersToPrintImage[1]);
        currentCopyOfImage=0;
        // lastImgId keeps the id of the previous print before imgId is replaced.
        lastImgId=imgId;
        imgId=ParametersToPrintImage[2];

        // Element 0 of the list for this id supplies the bitmap. For an id with no entry this
        // throws, and the outer catch drops the operation and moves on to the next one.
        Bitmap imagebitmap =printImageMap.get(imgId).get(0).getImagebitmap();
        // A mutable ARGB_8888 copy is needed for the Canvas. Painting it white and drawing the
        // original over it turns any transparent pixels white.
        Bitmap mutableBitmap = imagebitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(imagebitmap, 0, 0, null);
        // Boolean.valueOf is true only for the text "true" in any case; anything else means no
        // stamp.
        boolean isDateStampSelected = Boolean.valueOf(ParametersToPrintImage[3]);
        // Recorded before any file work so addOperationLastError can re-queue this print after a
        // printer error.
        lastErrorOperation=OperationInProcess;

        Global.appendLog(TAG+"PrintImage: Operation Print requested");

        float bitmapWidth = mutableBitmap.getWidth();
         float bitmapHeight = mutableBitmap.getHeight();
        // The stamp variant is chosen by the original orientation; portrait images use their own
        // text size and are rotated afterwards.
        if (isDateStampSelected) {

            String imgDate = (ParametersToPrintImage[4]);
            if(bitmapHeight > bitmapWidth)
            mutableBitmap=getBitmapWithportraitTimestamp(mutableBitmap, imgDate);
            else{
                mutableBitmap=getBitmapWithTimestamp(mutableBitmap, imgDate);
            }
        }

            // Portrait images are stamped first and then rotated 90 degrees, so the stamp turns
            // with the picture and the result is wider than tall. bitmapWidth and bitmapHeight are refreshed for the
            // size check below.
            if (bitmapHeight > bitmapWidth) {
                mutableBitmap = RotateBitmap(mutableBitmap,90);
          bitmapWidth=mutableBitmap.getWidth();
          bitmapHeight=mutableBitmap.getHeight();
            }
        Log.e(TAG, "PrintImage: ImageBitmap.getHeight : " + mutableBitmap.getHeight());
        Log.e(TAG, "PrintImage: ImageBitmap.getWidth : " + mutableBitmap.getWidth());
        ImageView imgView = new ImageView(BluetoothConnController.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(980, 640);
        layoutParams.gravity = Gravity.CENTER;
        imgView.setLayoutParams(layoutParams);
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        imgView.setImageBitmap(mutableBitmap);

        // Downscaling happens only when the longer side exceeds 3000 px. Arguments are height
        // 1488, then width 1232; a rotated 4000x3000 bitmap is scaled by 0.308 horizontally and
        // 0.496 vertically. If the wait in getResizedBitmap times out, the full-size bitmap is
        // written.
        if (bitmapHeight > 3000 && bitmapHeight > bitmapWidth) {
            mutableBitmap = getResizedBitmap(mutableBitmap, 1488, 1232);
        } else if (bitmapWidth > 3000 && bitmapWidth > bitmapHeight) {
            mutableBitmap = getResizedBitmap(mutableBitmap, 1488, 1232);
        }

        // The same file is reused for every print, so each job overwrites the previous JPEG; mkdir
        // creates only the last folder level.
        File dir = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), "CLASSIC");
        if (!dir.exists()) {
            dir.mkdir();
        }
        File f = new File(dir, "image_print.jpeg");
        // These size logs run before the write below, so they report the file left by the previous
        // print, or 0 when none exists.
        Log.e(TAG, "onClick: tvPrint file created size in KB " + f.length() / 1024);
        Log.e(TAG, "onClick: tvPrint file created size in MB " + f.length() / 1024 / 1024);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // JPEG at quality 70; a compress or write failure is only printed, and the file is
            // still read below.
            mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

            Log.e(TAG, "onClick: tvPrint file created");
            Global.appendLog(TAG + " onClick tvPrint File created Sucessfully");

            try {
                // The array from convertFileToByteArray replaces the pre-sized one; if it returns
                // null, reading .length throws and the catch below drops the operation.
                ImagebyteArray = new byte[(int) f.length()];
                ImagebyteArray = convertFileToByteArray(f);
                Global.appendLog(TAG + "PrintImage: Writing PrintReadyRequestPacket");
                // The ready packet carries the byte count and the copy count; the printer answers
                // with StartOfSendAck before any image data is written.
                mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getPrintReadyRequestPacket(ImagebyteArray.length,totalCopiesOfCurrentImage));
            } catch (Exception e) {
                // A failure here drops this operation and starts the next one right away.
                Log.d("QueSize : ", "Removed By Exception11 " + OperationQueue.size());
                OperationQueue.remove(OperationInProcess);
                OperationInProcess = null;
                ProcessQueue();
            }




    }
    catch(Exception e){
// Any failure above, such as too few parameters or an image id with no entry, drops this operation
// and runs ProcessQueue for the next one.
Log.d("ERROR : ",String.valueOf(e.getMessage()));
        OperationQueue.remove(OperationInProcess);
        OperationInProcess = null;
        ProcessQueue();
}

    }
    /**
     * Returns a copy of the bitmap with the text drawn near its lower right corner; on an
     * exception it returns whatever newBitmap holds, which may be null.
     */
    private Bitmap getBitmapWithTimestamp(Bitmap bitmap, String text) {
        Bitmap newBitmap=null;
        try {
            // resource bitmaps are imutable,
            // so we need to convert it to mutable one
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), new Matrix(), true);

            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(getResources().getColor(R.color.color_white));
            canvas.drawBitmap(bitmap, 0, 0, null);
            if (text != null) {

                Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
                paintText.setColor(getResources().getColor(R.color.time_stamp_color));
                // Text size grows with width as 24 - 4464/width: 1488 px gives 21 and 4464 px
                // gives 23, while widths of 186 px or less give a size of 0 or below.
                paintText.setTextSize(24 - 4464f / (newBitmap.getWidth()));
                paintText.setStyle(Paint.Style.FILL);
                paintText.setShadowLayer(2, 0, 1, getResources().getColor(R.color.time_stamp_shadow_color));

                Rect rectText = new Rect();
                paintText.getTextBounds(text, 0, text.length(), rectText);

                // The text sits 30 px in from the right and bottom edges, less its bounds;
                // drawText treats yPos as the baseline.
                int xPos = (newBitmap.getWidth() - (rectText.width())) - 30;
                int yPos = (newBitmap.getHeight() - (rectText.height())) - 30;
                canvas.drawText(text, xPos, yPos, paintText);
            }else
            {
                // A null caption shows a toast and returns the copy without text.
                Toast.makeText(getApplicationContext(), "caption empty!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("ERROR : ", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        return newBitmap;
    }
    /**
     * Draws the same corner stamp as getBitmapWithTimestamp with its own text size formula.
     */
    private Bitmap getBitmapWithportraitTimestamp(Bitmap bitmap, String text) {
        Bitmap newBitmap=null;
        try {
            Bitmap.Config bitmapConfig = bitmap.getConfig();
            // set default bitmap config if none
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            // resource bitmaps are imutable,
            // so we need to convert it to mutable one
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), new Matrix(), true);

            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(getResources().getColor(R.color.color_white));
            canvas.drawBitmap(bitmap, 0, 0, null);
            if (text != null) {

                Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
                paintText.setColor(getResources().getColor(R.color.time_stamp_color));
                // 24 - 2160/width: 1080 px gives 22 and 2160 px gives 23.
                paintText.setTextSize(24 - 2160f / (newBitmap.getWidth()));
                paintText.setStyle(Paint.Style.FILL);
                paintText.setShadowLayer(2, 0, 1, getResources().getColor(R.color.time_stamp_shadow_color));

                Rect rectText = new Rect();
                paintText.getTextBounds(text, 0, text.length(), rectText);

                int xPos = (newBitmap.getWidth() - (rectText.width())) - 30;
                int yPos = (newBitmap.getHeight() - (rectText.height())) - 30;
                canvas.drawText(text, xPos, yPos, paintText);
            }else
            {
                Toast.makeText(getApplicationContext(), "caption empty!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("ERROR : ", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        return newBitmap;
    }


    /**
     * Scales bm to exactly newWidth by newHeight on an AsyncTask, ignoring the aspect ratio;
     * newHeight comes before newWidth in the parameter list.
     */
    public Bitmap getResizedBitmap(final Bitmap bm, final int newHeight, final int newWidth) {
        AsyncTask<Void,Void,Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap resizedBitmap=null;
                try {
                    int width = bm.getWidth();
                    int height = bm.getHeight();
                    // Each axis gets its own factor, e.g. 4000x3000 to 1232 by 1488 uses 0.308 and
                    // 0.496; filtering is off in the createBitmap call.
                    float scaleWidth = ((float) newWidth) / width;
                    float scaleHeight = ((float) newHeight) / height;
                    // CREATE A MATRIX FOR THE MANIPULATION
                    Matrix matrix = new Matrix();
                    // RESIZE THE BIT MAP
                    matrix.postScale(scaleWidth, scaleHeight);

                    // "RECREATE" THE NEW BITMAP
                    resizedBitmap = Bitmap.createBitmap(
                            bm, 0, 0, width, height, matrix, false);
                }catch (Exception ex)
                {
                    // A scaling failure hands back the input bitmap.
                    resizedBitmap=bm;
                }
                return resizedBitmap;
            }
        };

        task.execute();
        try {
            // Blocks for at most 100 ms and returns the original bitmap on timeout, interruption
            // or task failure, as a failed scale inside the task does. AsyncTask.execute uses
            // the shared serial executor, so time spent by a running SaveImageAsync counts against
            // this wait.
            return task.get(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Announces the next firmware file to the printer, or ends the upgrade. fTransferCount selects
     * the step in intArrayFirmwareToSend and the step's value selects the file and type byte of
     * the update-ready packet; the printer's StartOfSendAck then makes sendFirmware stream that
     * file. Once fTransferCount equals numFirmware, FIRMWARE_INSTALLING_COMPLETE is broadcast and
     * the operation is dropped. Type 4 example: steps {0, 2, -1}, numFirmware 2; count 0 announces
     * firmware, 1 announces BT, 2 completes.
     */
    private void updateReadyFirmware()
    {
        Global.appendLog("updateReadyFirmware: fTransferCount!=numFirmware : " + fTransferCount + " : " + numFirmware +" >> "+ (fTransferCount != numFirmware));

        Log.e("Firmware","updateReadyFirmware: fTransferCount!=numFirmware : "+fTransferCount+" : "+numFirmware+" >> "+( fTransferCount!=numFirmware));

        if(fTransferCount!=numFirmware) {
            // intArrayFirmwareToSend holds 0 = firmware, 1 = ISP, 2 = BT for each transfer step
            switch (fTransferCount) {
                case 0:

                    // A step value of -1, or a count outside 0 to 2, writes nothing.
                    switch (intArrayFirmwareToSend[0]) {
                        case 0:
                        {
                            Log.v("Firmware","Sending Update Ready for firmware");
                            firmwareFile=new File(directory, "CLASSIC" + File.separator + Global.fwFileName);
                            mConnService.writeToSocket(BluetoothConn.MainSocket,getUpdateReadyRequestPacket(firmwareFile,0));
                            // isFirmwareUpgrade is set only when firmware is the first file
                            // announced.
                            isFirmwareUpgrade = true;
                            break;
                        }
                        case 1: {
                            Log.v("Firmware","Sending Update Ready for ISP");
                            uploadFile3 =  new File(directory, "CLASSIC" + File.separator + Global.ispFileName);
                            mConnService.writeToSocket(BluetoothConn.MainSocket,getUpdateReadyRequestPacket(uploadFile3,1));
                            break;
                        }
                        case 2:
                        {
                            Log.e("Firmware", "Sending Update Ready for firs BT");
                            uploadFile2 = new File(directory, "CLASSIC" + File.separator + Global.btFileName);
                            mConnService.writeToSocket(BluetoothConn.MainSocket,getUpdateReadyRequestPacket(uploadFile2,2));
                            break;
                        }

                        default:
                            break;
                    }
                    break;
                case 1:

                    switch (intArrayFirmwareToSend[1]) {
                        case 0:
                        {
                            firmwareFile=new File(directory, "CLASSIC" + File.separator + Global.fwFileName);
                            mConnService.writeToSocket(BluetoothConn.MainSocket,getUpdateReadyRequestPacket(firmwareFile,0));
                            break;
                        }
                        case 1:
                        {
                            uploadFile3 =  new File(directory, "CLASSIC" + File.separator + Global.ispFileName);
                            mConnService.writeToSocket(BluetoothConn.MainSocket,getUpdateReadyRequestPacket(uploadFile3,1));
                            break;
                        }
                        case 2:
                        {
                            Log.e("Firmware", "Sending Update Ready for second BT");
                            // Global.isBTWriteToSocket is set when the BT file is announced as the
                            // second or third file, not as the first.
                            Global.isBTWriteToSocket = true;
                            uploadFile2 = new File(directory, "CLASSIC" + File.separator + Global.btFileName);
                            mConnService.writeToSocket(BluetoothConn.MainSocket,getUpdateReadyRequestPacket(uploadFile2,2));
                            break;
                        }

                        default:
                            break;
                    }
                    break;
                case 2:

                    switch (intArrayFirmwareToSend[2]) {
                        case 0:
                        {
                            firmwareFile=new File(directory, "CLASSIC" + File.separator + Global.fwFileName);
                            mConnService.writeToSocket(BluetoothConn.MainSocket,getUpdateReadyRequestPacket(firmwareFile,0));
                            break;
                        }
                        case 1:
                        {
                            uploadFile3 =  new File(directory, "CLASSIC" + File.separator + Global.ispFileName);
                            mConnService.writeToSocket(BluetoothConn.MainSocket,getUpdateReadyRequestPacket(uploadFile3,1));
                            break;
                        }
                        case 2: {
                            Log.e("Firmware", "Sending Update Ready for third BT");
                            Global.isBTWriteToSocket = true;
                            uploadFile2 = new File(directory, "CLASSIC" + File.separator + Global.btFileName);
                            mConnService.writeToSocket(BluetoothConn.MainSocket, getUpdateReadyRequestPacket(uploadFile2, 2));
                            break;
                        }
                        default:
                            break;
                    }
                    break;
            }
        }
        else
        {
            Intent intent = new Intent("FIRMWARE_INSTALLING_COMPLETE");
            intent.putExtra("device_address", BluetoothConn.MainConnectedBluetoothDeviceAddress);
            sendBroadcast(intent);
            Log.d("QueSize : ",  "Removed22 "+OperationQueue.size());
            OperationQueue.remove(OperationInProcess);
            OperationInProcess = null;
            ProcessQueue();
        }
    }
    /**
     * Streams the file of the current step after the printer's StartOfSendAck and records its kind
     * in Global.firmwareInstallationType; the step mapping matches updateReadyFirmware. When the
     * count already equals numFirmware it broadcasts ENTER_FIRMWARE_UPDATE_PAGE and drops the
     * operation instead.
     */
    private void sendFirmware() {

        Global.appendLog("sendFirmware: fTransferCount!=numFirmware : " + fTransferCount + " : " + numFirmware +" >> "+ (fTransferCount != numFirmware));
        Log.e(TAG,"sendFirmware: fTransferCount!=numFirmware : "+fTransferCount+" : "+numFirmware+" >> "+( fTransferCount!=numFirmware));

        if(fTransferCount!=numFirmware) {
            switch (fTransferCount) {
                case 0:

                    switch (intArrayFirmwareToSend[0]) {
                        case 0:
                        {
                            Global.firmwareInstallationType = "Firmware";
                            sendFileData(firmwareFile = new File(directory, "CLASSIC" + File.separator + Global.fwFileName));
                            break;
                        }
                        case 1: {
                            Global.firmwareInstallationType = "ISP";
                            sendFileData(uploadFile2 = new File(directory, "CLASSIC" + File.separator + Global.ispFileName));
                            break;
                        }
                        case 2: {
                            Global.firmwareInstallationType = "Bluetooth";
                            sendFileData(uploadFile3 = new File(directory, "CLASSIC" + File.separator + Global.btFileName));
                            break;
                        }

                        default:
                            break;
                    }
                    break;
                case 1:

                    switch (intArrayFirmwareToSend[1]) {
                        case 0:
                        {
                            Global.firmwareInstallationType = "Firmware";
                            sendFileData(firmwareFile = new File(directory, "CLASSIC" + File.separator + Global.fwFileName));
                            break;
                        }
                        case 1:
                        {
                            Global.firmwareInstallationType = "ISP";
                            sendFileData(uploadFile2 = new File(directory, "CLASSIC" + File.separator + Global.ispFileName));
                            break;
                        }
                        case 2:
                        {
                            Global.firmwareInstallationType = "Bluetooth";
                            sendFileData(uploadFile3 = new File(directory, "CLASSIC" + File.separator + Global.btFileName));
                            break;
                        }

                        default:
                            break;
                    }
                    break;
                case 2:

                    switch (intArrayFirmwareToSend[2]) {
                        case 0:
                        {
                            Global.firmwareInstallationType = "Firmware";
                            sendFileData(firmwareFile = new File(directory, "CLASSIC" + File.separator + Global.fwFileName));
                            break;
                        }
                        case 1:
                        {
                            Global.firmwareInstallationType = "ISP";
                            sendFileData(uploadFile2 = new File(directory, "CLASSIC" + File.separator + Global.ispFileName));
                            break;
                        }
                        case 2: {
                            Global.firmwareInstallationType = "Bluetooth";
                            sendFileData(uploadFile3 = new File(directory, "CLASSIC" + File.separator + Global.btFileName));
                            break;
                        }
                        default:
                            break;
                    }
                    break;
            }
        }
        else
        {
            Intent intent = new Intent("ENTER_FIRMWARE_UPDATE_PAGE");
            intent.putExtra("device_address", BluetoothConn.MainConnectedBluetoothDeviceAddress);
            sendBroadcast(intent);
            Log.d("QueSize : ",  "Removed33 "+OperationQueue.size());
            OperationQueue.remove(OperationInProcess);
            OperationInProcess = null;
            ProcessQueue();
        }
    }

    /**
     * A write failure is only printed; the operation stays at the head of the queue.
     */
    private void captureImageFromCamera() {
        try {
            Log.v("CaptureControl", "Operation capture Image requested");
            Global.printerStatus = 415;
            mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getCaptureImageRequestPacket());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The type byte is the update combination taken from the operation parameter.
     */
    private void enterFirmwareUpdatePage(byte type)
    {
        Log.v("ConnectionControl", "Enter Firmware Update Page packet written");
        mConnService.writeToSocket(BluetoothConn.MainSocket,BluetoothConn.enterFirmwareUpdatePage(type));
    }

    private void setWaitingTimeDuringFwUpgrade()
    {
        Log.e(TAG, "set Waiting Command before Fw upgrade process starts");
        mConnService.writeToSocket(BluetoothConn.MainSocket,BluetoothConn.WaitFirmwareDownload());
    }


    /**
     * Writes nothing without a session; the answer arrives as group 0x02 message 0x05, which
     * broadcasts FIRMWARE_TMD_VERSION_RESPONSE and advances the queue.
     */
    private void getFirmwareTMDVersion() {
        if (mConnService != null) {
            mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getFirmwareTMDRequestPacket());
        }
    }
    /**
     * Called straight from the ACTION_GET_ACCESSORY_INFO broadcast rather than through the queue,
     * yet its 0x15 answer still removes OperationInProcess.
     */
    private void getAccessoryInfo() {
        Log.e(TAG, "getAccessoryInfo: Send Socket request to get accessory info device");
        mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getAccessoryInfoRequestPacket());
    }
    /**
     * The answer arrives as group 0x0F, which broadcasts GET_BATTERY_LEVEL_RESPONSE and advances
     * the queue.
     */
    private void getBatteryLevel() {
        Log.v("ConnectionControl", "Enter getBatteryLevel");
        mConnService.writeToSocket(BluetoothConn.MainSocket,BluetoothConn.getGetBatteryLevelRequestPacket());
    }

    private void setSelfTimer() {
        Log.d("ConnectionControl", "Enter setSelfTimer");
        mConnService.writeToSocket(BluetoothConn.MainSocket,BluetoothConn.setSelfTimerRequestPacket(this.getApplicationContext()));
    }

    /**
     * The answer arrives as group 0x00 message 0x04, which broadcasts GET_PRINT_COUNT_RESPONSE and
     * advances the queue; write failures are only printed.
     */
    private void getPrintCount() {
        try {
            Log.v("ConnectionControl", "Enter getPrintCount");
            mConnService.writeToSocket(BluetoothConn.MainSocket,BluetoothConn.getGetPrintCountRequestPacket());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new array in reverse order; applied to toBinary's output it gives
     * most-significant-first bits.
     */
    public int[] reverseArray(int[] a) {
        int[] b = new int[a.length];
        for (int i = 0; i < a.length; i++) {
            b[i] = a[a.length - 1 - i];
        }
        return b;
    }

    /**
     * Splits a bit string into four 8-bit groups, most significant first; the string needs at
     * least 32 characters.
     */
    String[] convertToArrayForUpgrade(String str) {

        String[] strArray = new String[4];

        strArray[0] = str.substring(0, 8);
        strArray[1] = str.substring(8, 16);
        strArray[2] = str.substring(16, 24);
        strArray[3] = str.substring(24, 32);

        return strArray;

    }

    /**
     * Builds the 34-byte update-ready packet: fixed header bytes, the file type at index 7, the
     * file size at indexes 8 to 11, and zeros after them.
     */
    private byte[] getUpdateReadyRequestPacket(File f,int type) {
        Log.e(TAG, "getUpdateReadyRequestPacket: type : "+type);
        int[] binaryint;
        byte[] temp;
        String binary = "";
        int fileSize = 0;
        String arr = "";
        byte[] dataBuffer = new byte[34];

        if (f != null) {

            byte[] tempArray = new byte[4];
            // The size is truncated to int. Example: 66051 bytes (0x00010203) gives the bit string
            // 00000000 00000001 00000010 00000011 and tempArray {0, 1, 2, 3}; a group of 11111111
            // parses to 255 and the cast keeps its low byte.
            fileSize = (int) f.length();

            binaryint = reverseArray(toBinary(fileSize));

            for (int i = 0; i < binaryint.length; i++) {
                binary = binary + binaryint[i];
            }

            Log.i("TAGG", "binary" + binary);

            String[] strArray = convertToArrayForUpgrade(binary);

            for (int i = 0; i < strArray.length; i++) {
                tempArray[i] = (byte) Integer.parseInt(strArray[i], 2);
            }


            temp = tempArray;
        } else {

            // A null file announces size zero and shows a toast.
            temp = new byte[4];

            temp[0] = (byte) 0;
            temp[1] = (byte) 0;
            temp[2] = (byte) 0;
            temp[3] = (byte) 0;

            Toast.makeText(this.getApplicationContext(), "Please Download firmware", Toast.LENGTH_LONG).show();
        }

        dataBuffer[0] = (byte) 0x1b;
        dataBuffer[1] = (byte) 0x2a;
        dataBuffer[2] = (byte) 0x43;
        dataBuffer[3] = (byte) 0x41;
        dataBuffer[4] = (byte) 0x00;
        dataBuffer[5] = (byte) 0x00;
        dataBuffer[6] = (byte) 0x02;
        dataBuffer[7] = (byte) type;
        // Byte order is temp[1], temp[2], temp[3], temp[0]: the lower three size bytes big-endian,
        // then the top byte, so the example above writes 1, 2, 3, 0.
        dataBuffer[8] = temp[1];
        dataBuffer[9] = temp[2];
        dataBuffer[10] = temp[3];
        dataBuffer[11] = temp[0];

        for (int index = 0; index < dataBuffer.length; index++) {

            String str = String.format("0x%2x", dataBuffer[index]);
            arr = arr + str + " ";

        }
        Log.e(TAG, "getPrintReadyRequestPacket: " + arr);


        Log.e(TAG, "getUpdateReadyRequestPacket: queryData  " + BluetoothConn.bytesToHex(dataBuffer));
        return dataBuffer;
    }

    /**
     * Maps the upgrade type to the file order and count: 0, 1 and 2 send firmware, ISP or BT
     * alone; 3, 4 and 5 send two of them; 6 sends all three as firmware, ISP, BT. Any other type
     * leaves numFirmware and the steps unchanged.
     */
    private void setFirmwareArray(int status) {
        Log.e(TAG, "setFirmwareArray: type : "+status );
        switch (status) {
            case 0:         //FW only
                numFirmware=1;
                intArrayFirmwareToSend[0]=0;
                intArrayFirmwareToSend[1]=-1;
                intArrayFirmwareToSend[2]=-1;
                break;

            case 1:         //ISP only
                numFirmware=1;
                intArrayFirmwareToSend[0]=1;
                intArrayFirmwareToSend[1]=-1;
                intArrayFirmwareToSend[2]=-1;
                break;

            case 2:         //BT only
                numFirmware=1;
                intArrayFirmwareToSend[0]=2;
                intArrayFirmwareToSend[1]=-1;
                intArrayFirmwareToSend[2]=-1;
                break;



            case 3:         //FW AND ISP
                numFirmware=2;
                intArrayFirmwareToSend[0]=0;
                intArrayFirmwareToSend[1]=1;
                intArrayFirmwareToSend[2]=-1;
                break;
            case 4:         //FW AND BT
                numFirmware=2;
                intArrayFirmwareToSend[0]=0;
                intArrayFirmwareToSend[1]=2;
                intArrayFirmwareToSend[2]=-1;
                break;
            case 5:         //ISP AND BT
                numFirmware=2;
                intArrayFirmwareToSend[0]=1;
                intArrayFirmwareToSend[1]=2;
                intArrayFirmwareToSend[2]=-1;
                break;
            case 6:         //ALL ONE
                numFirmware=3; //ALL
                intArrayFirmwareToSend[0]=0;
                intArrayFirmwareToSend[1]=1;
                intArrayFirmwareToSend[2]=2;
                break;

            default:
                break;
        }

    }
    /**
     * Writes the device-name request: its fixed bytes, then the byte length of the name as three
     * big-endian bytes, then zeros up to 34 bytes when shorter. "Printer" (7 bytes) adds 0, 0, 7.
     * The name text itself is written later, when StartOfSendAck of kind 0x07 arrives, and is
     * taken from BluetoothConn.DeviceName.
     */
    private void SendDeviceName(String name)
    {
        if(name == null) name = "Unknown";
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            outputStream.write(BluetoothConn.sendDeviceNameRequestPacket());
            int[] binaryint = reverseArray(toBinary(name.getBytes().length));
            String binary = "";
            for (int i = 0; i < binaryint.length; i++) {
                binary = binary + binaryint[i];
            }

            Log.i("TAGG", "binary" + binary);

            String[] strArray = convertToarray(binary);

            for (int i = 0; i < strArray.length; i++) {
                int temp = Integer.parseInt(strArray[i], 2);
                outputStream.write(temp);
            }

            int bufferLength = outputStream.toByteArray().length;

            for (int index = bufferLength; index < 34; index++) { //Pad the buffer with zeros up to 34 bytes
                outputStream.write(0);
            }

            byte[] outputStreamBytes = outputStream.toByteArray();

            mConnService.writeToSocket(BluetoothConn.MainSocket, outputStreamBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a file from a new thread in 4096-byte chunks and then a shorter remainder,
     * broadcasting progress per chunk. For 10000 bytes: chunks ending at 4096 and 8192 with
     * progress 40.96 and 81.92, then 1808 bytes without a broadcast. A missing file reports length
     * 0, so nothing is sent.
     */
    private void sendFileData(final File updateFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "sendFileData: updateFile Path: "+ updateFile.getAbsolutePath());

                // File.length() is truncated to int and sizes the buffer; read errors are only
                // printed and the buffer is sent as it stands.
                int size = (int) updateFile.length();
                byte[] bytes = new byte[size];
                final int BYTE_REPEAT = 4 * 1024;
                // A cancel drops the operation and advances the queue on the handler's thread.
                final Runnable cancelUpload = new Runnable() {
                    @Override
                    public void run() {
                        OperationQueue.remove(OperationInProcess);
                        OperationInProcess = null;
                        ProcessQueue();
                    }
                };
                int startIndex = 0;
                int stopIndex = 0;
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(updateFile));
                    buf.read(bytes, 0, size);
                    buf.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // send the file in 4 KB chunks
                while ((startIndex + BYTE_REPEAT) <= size) {
                    // Cancellation is checked before each chunk, so a cancel stops the transfer at
                    // the next chunk boundary.
                    if(isUpgradeCancel == true)
                    {
                        Log.d(TAG, "sendFileData: Cancel");
                        Log.d("QueSize : ",  "Removed44 "+OperationQueue.size());
                        msgHandler.post(cancelUpload);
                        return;
                    }
                    stopIndex += BYTE_REPEAT;

                    // Progress is the share of bytes sent once this chunk is written, e.g. 4096 of
                    // 10000 gives 40.96.
                    float upgradeProgress = (float) stopIndex / size * 100.0F;
                    Log.d("StartIndex :",  " "+ startIndex+", StopIndex"+ stopIndex+", Size "+ size);
                    Log.e(TAG, "run: upgradeProgress" + upgradeProgress);

                    Intent intent = new Intent("FIRMWARE_UPDATE_PROGRESS");
                    intent.putExtra("FIRMWARE_UPDATE_STATUS",upgradeProgress);
                    sendBroadcast(intent);

                    mConnService.writeToSocket(BluetoothConn.MainSocket, Arrays.copyOfRange(bytes, startIndex, stopIndex));
                    startIndex += BYTE_REPEAT;
                }

                // The tail shorter than 4096 bytes is written without a progress broadcast; a size
                // that is a multiple of 4096 leaves no tail.
                if (stopIndex < size) {
                    if(isUpgradeCancel == true)
                    {
                        Log.d(TAG, "sendFileData: Cancel");
                        Log.d("QueSize : ",  "Removed55 "+OperationQueue.size());
                        msgHandler.post(cancelUpload);
                        return;
                    }
                    mConnService.writeToSocket(BluetoothConn.MainSocket, Arrays.copyOfRange(bytes, stopIndex, size));
                }
            }
        }).start();

    }

    /**
     * Keeps the lower three bytes of a 32-character bit string, most significant first; lengths
     * above 16777215 lose their top byte.
     */
    String[] convertToarray(String str) {

        String[] strArray = new String[3];
        strArray[0] = str.substring(8, 16);
        strArray[1] = str.substring(16, 24);
        strArray[2] = str.substring(24, 32);

        return strArray;

    }

    /**
     * Handles a single response packet received from the printer.
     * <br>
     *
     * @param bytes a 34 byte response packet
     */
    private void actionResponse(byte[] bytes) {

        Log.e(TAG, "actionResponse: " + BluetoothConn.bytesToHex(bytes));

        if (bytes.length == 34) {

            Log.e(TAG, "[ actionResponse ] : bytes[6]" + bytes[6]);
            Global.appendLog(TAG+"actionResponse:"+bytes[6]);

            switch (bytes[6]) {
                case 0x00:
                    Global.appendLog(TAG+"actionResponse: case 0"+bytes[7]);
                    switch (bytes[7]) {
                        case 0x01:
                        {
                            Log.e("RESPONSE : ", "* " + bytes[7]);
                        }
                        break;
                        case 0x02: {
                            //checks if print is started

                            Log.e("TAG_DEBUG_DEV", "actionResponse: PrintStart");
                            Log.e(TAG, "actionResponse: Print Start : currentPrintCount : "+ bytes[8]);
                            currentPrintCount=currentPrintCount+1;

                            Global.appendLog(TAG+"actionResponse: PrintStart ");
                            isPrinting = true;
                            isPrintingCompleted = false;

                            Intent intent = new Intent("ALERT_PRINT_START");
                            ArrayList<PrintPreview> selectedImage = printImageMap.get(imgId);
                            printImageList = selectedImage;
                            intent.putExtra("SELECTED_IMAGE_LIST", (selectedImage != null ? selectedImage.get(0).getImageUrl() : ""));
                            sendBroadcast(intent);
                            break;
                        }

                        case 0x03: {

                            Log.e(TAG,"actionResponse: PrintFinish on 3");
                            // In the background and outside multi-copy mode, the finish of the
                            // last print (finishedPrints still one below the total, e.g. 2 of 3)
                            // resets the counters and empties the queue. That happens before the
                            // increments below, so the counters restart from 1 and the copy check
                            // further down compares against 0.
                            if(!AppUtil.isAppOnForeground(BluetoothConnController.this))
                            {
                                if(Global.isPrintingMultiCopies == false ) {
                                    Log.e(TAG, "actionResponse:  totalCountOfPrints - 1 " + finishedPrints + " : " + totalCountOfPrints);
                                    if (finishedPrints == totalCountOfPrints - 1) {
                                        Global.printerStatus = 6;
                                        Global.appendLog(TAG + "actionResponse: PrintFinish and totalCountOfPrints - 1" + finishedPrints + " : " + totalCountOfPrints);
                                        resetCurrentPrintCount();
                                        removeAllOperation();
                                    }
                                }
                                else
                                {
                                    Global.printerStatus = 6;
                                }
                            }
                            // isPrinting ends once the number of starts equals the planned total.
                            if(currentPrintCount == totalCountOfPrints) isPrinting=false;
                            finishedPrints=finishedPrints+1;
                            printOperationCount=printOperationCount-1;
                            currentCopyOfImage=currentCopyOfImage+1;
                            sendBroadcast(new Intent("ALERT_PRINT_FINISH"));
                            Log.d(TAG, "finishedPrints: "+finishedPrints+", totalCountOfPrints: "+totalCountOfPrints);
                            Log.d(TAG, "individualCount: "+currentCopyOfImage+", currentPrintCount: "+currentPrintCount);
                            // The head is dropped only after the last copy of this image, e.g. on
                            // the second finish for 2 copies; lastErrorOperation is cleared
                            // because the job completed.
                            if(currentCopyOfImage==totalCopiesOfCurrentImage) {
                                lastErrorOperation = null;
                                OperationQueue.remove(OperationInProcess);
                                OperationInProcess = null;
                                lastOperationTime = 0;
                                ProcessQueue();
                            }
                        }

                        break;

                        case 0x04: {
                            Log.e(TAG, "actionResponse: GET_PRINT_COUNT_RESPONSE");
                            Intent guiIntent = new Intent("GET_PRINT_COUNT_RESPONSE");
                            guiIntent.putExtra("RECIEVED_BYTEDATA", bytes);
                            sendBroadcast(guiIntent);
                            Log.d("QueSize : ",  "Removed77 "+OperationQueue.size());
                            OperationQueue.remove(OperationInProcess);
                            OperationInProcess = null;
                            ProcessQueue();
                            break;
                        }
                    }
                    break;

                case 0x01:
                    switch (bytes[7]) {

                        // The printer is ready for data of the kind in bytes[8]: 0x00 gets the
                        // JPEG prepared by PrintImage, 0x01, 0x02 and 0x0C start sendFirmware,
                        // 0x0b steps to the next firmware file, and 0x03, 0x08 and 0x09 drive the
                        // sticker and border transfer.
                        case 0x00:
                            Log.e(TAG, "actionResponse: StartOfSendAck");
                            Global.appendLog(TAG+"actionResponse: StartOfSendAck");
                            switch (bytes[8]) {
                                case 0x00:
                                    Log.e(TAG, "actionResponse: Image for print");
                                    Global.appendLog(TAG+"actionResponse: Image for print");
                                    mConnService.writeToSocket(BluetoothConn.MainSocket, ImagebyteArray);
                                    break;
                                case 0x01:
                                    Log.e(TAG, "actionResponse: StartOfSendAck : New CNX");
                                    sendFirmware();

                                    break;
                                case 0x02:
                                    Log.e(TAG, "actionResponse: StartOfSendAck : Firmware");
                                    sendFirmware();
                                    break;
                                // Kind 0x0b advances fTransferCount and announces the file of the
                                // next step, or completes when no step is left.
                                case 0x0b:
                                    Log.e(TAG, "actionResponse: StartOfSendAck : Upgrade");
                                    fTransferCount++;
                                    sendBroadcast(new Intent("FIRMWARE_INSTALLING_STARTED"));
                                    Log.v("Firmware","Received the start of send ack for the firmware");
                                    updateReadyFirmware();

                                    break;
                                case 0x0C:
                                    Log.e(TAG, "actionResponse: TMD");
                                    sendFirmware();

                                    break;

                                case 0x05:
                                    Log.e(TAG, "actionResponse: AddBorder");

                                    break;

                                case 0x03:
                                    Log.e(TAG, "actionResponse: AddSticker");

                                    // Only the first sticker ack loads and announces the asset;
                                    // afterwards ImageTransferCount is 1 and repeated acks of this
                                    // kind do nothing.
                                    if (ImageTransferCount == 0) {
                                        try {
                                            InputStream ims = this.getAssets().open("sticker_sync/" + "s" + newStickerId + "_160" + ".jpg");
                                            // available() sizes the buffer; if the asset cannot be
                                            // opened, ImagebyteArray keeps its previous content
                                            // and the ready packet is still sent.
                                            ImagebyteArray = new byte[ims.available()];

                                            ims.read(ImagebyteArray);

                                            ims.close();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();

                                        }
                                        byte[] data = BluetoothConn.getAddStickerReady(ImagebyteArray, 0, newStickerId);
                                        mConnService.writeToSocket(BluetoothConn.MainSocket, data);
                                        ImageTransferCount = 1;

                                    }
                                    break;

                                case 0x06:
                                    Log.e(TAG, "actionResponse: UploadReady");
                                    break;

                                case 0x07:
                                    Log.e(TAG, "actionResponse: DeviceName");
                                    // The name text follows the length that SendDeviceName
                                    // announced; it comes from BluetoothConn.DeviceName rather
                                    // than from the operation parameter.
                                    mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.DeviceName.getBytes());
                                    Log.d("QueSize : ", "Removed88 " + OperationQueue.size());
                                    OperationQueue.remove(OperationInProcess);
                                    OperationInProcess = null;
                                    ProcessQueue();
                                    break;


                                case 0x08:
                                    Log.e(TAG, "actionResponse: AddStickerReady");
                                    mConnService.writeToSocket(BluetoothConn.MainSocket, ImagebyteArray);
                                    break;

                                case 0x09:
                                    Log.e(TAG, "actionResponse: AddBorderReady");
                                    Log.v("TAG_DEBUG_DEV", "Write Image for Image count " + ImageTransferCount);
                                    mConnService.writeToSocket(BluetoothConn.MainSocket, ImagebyteArray);
                                    break;

                                case 0x0A:
                                    Log.e(TAG, "actionResponse: Upload");
                                    break;
                                case 0x04:
                                    Log.e(TAG, "actionResponse: Filter");
                                    break;
                            }
                            break;

                        // Kinds 0x01, 0x02 and 0x0C mark a firmware file as fully received: the
                        // count advances and updateReadyFirmware announces the next file or
                        // completes the upgrade.
                        case 0x01: //EndOfRecievedAck
                            Log.e(TAG, "actionResponse: EndOfReceivedAck : "+bytes[8]);
                            switch (bytes[8]) {

                                case 0x00:
                                    Log.e(TAG, "actionResponse: EndOfRecievedAck for Image for print");
                                    Global.appendLog(TAG+"actionResponse: EndOfRecievedAck");
                                    break;
                                case 0x01:
                                    Log.e(TAG, "actionResponse: EndOfReceivedAck For New CNX");
                                    fTransferCount++;
                                    updateReadyFirmware();
                                    break;
                                case 0x02:
                                    Log.e(TAG, "actionResponse: EndOfReceivedAck For Firmware");
                                    fTransferCount++;
                                    updateReadyFirmware();
                                    break;
                                case 0x0b:
                                    Log.e(TAG, "actionResponse: EndOfReceivedAck For Upgrade");
                                    break;
                                case 0x0C:
                                    Log.e(TAG, "actionResponse: EndOfReceivedAck For TMD");
                                    fTransferCount++;
                                    updateReadyFirmware();
                                    break;

                                case 0x09:
                                    Log.e(TAG, "actionResponse: EndOfReceivedAck For AddBorderReady");
                                    Log.v("TAG_DEBUG_DEV", "actionResponse: EndOfReceivedAck For AddBorderReady");
                                    // At step 1 the large border asset is loaded and announced and
                                    // the step becomes 2; at step 2 the transfer is finished, the
                                    // operation is dropped and ALERT_BORDER_UPLOAD_COMPLETE is
                                    // broadcast.
                                    if (ImageTransferCount == 1) {
                                        try {
                                            InputStream ims = this.getAssets().open("border_sync/" + "b" + newBorderId + "_large" + ".jpg");
                                            ImagebyteArray = new byte[ims.available()];

                                            ims.read(ImagebyteArray);

                                            ims.close();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();

                                        }
                                        byte[] data = BluetoothConn.getAddBorderReady(ImagebyteArray, 1, newBorderId);
                                        mConnService.writeToSocket(BluetoothConn.MainSocket, data);

                                        Log.v("TAG_DEBUG_DEV", "Packet written for Add Border Ready for large 0x01");
                                        ImageTransferCount = 2;
                                    } else if (ImageTransferCount == 2) {
                                        Log.v("TAG_DEBUG_DEV", "Border transfer completed");
                                        Log.d("QueSize : ", "Removed100 " + OperationQueue.size());
                                        OperationQueue.remove(OperationInProcess);
                                        OperationInProcess = null;
                                        ProcessQueue();
                                        sendBroadcast(new Intent("ALERT_BORDER_UPLOAD_COMPLETE"));
                                    }
                                    break;

                                case 0x06:
                                    Log.e(TAG, "actionResponse: EndOfReceivedAck For UploadReady");
                                    break;
                                case 0x07:
                                    Log.e(TAG, "actionResponse: EndOfReceivedAck For DeviceName");
                                    break;
                                case 0x0A:
                                    Log.e(TAG, "actionResponse: EndOfReceivedAck For Upload");
                                    break;

                                case 0x08:
                                    Log.e(TAG, "actionResponse: EndOfReceivedAck For AddStickerReady");
                                    break;
                                case 0x0D:
                                    Log.e(TAG, "actionResponse: Firmware Download later from Snap");
                                    // Advances the queue only when an operation is in progress.
                                    if(OperationInProcess != null) {
                                        Log.d("QueSize : ",  "Removed101 "+OperationQueue.size());
                                        OperationQueue.remove(OperationInProcess);
                                        OperationInProcess = null;
                                        ProcessQueue();
                                    }
                                    break;
                            }
                            break;
                    }
                    break;

                case 0x02:
                    // Messages 0x01, 0x0A and any others fall through to the shared removal after
                    // this switch; 0x03 and 0x05 return before it.
                    switch (bytes[7]) {
                        case 0x01:
                            Log.e(TAG, "actionResponse: Upgrade Cancel");
                            // Stops sendFileData at its next chunk check; the shared removal below
                            // also drops the operation.
                            isUpgradeCancel = true;
                            sendBroadcast(new Intent("FIRMWARE_UPGRADE_CANCEL"));
                            sendBroadcast(new Intent("FIRMWARE_INSTALLING_FAILED"));
                            break;
                        case 0x03:
                            // Upgrade start from the printer: an operation with code 506 becomes
                            // OperationInProcess without entering the queue, the type comes from
                            // bytes[8], and the count goes from -1 to 0 before the first
                            // update-ready packet. Returning skips the shared removal, which would
                            // otherwise drop it at once.
                            OperationInProcess = new Operation(OperationId++, 506, 602, null);
                            isUpgradeCancel = false;
                            typeFirmwareUpdate = bytes[8];
                            setFirmwareArray(typeFirmwareUpdate);
                            fTransferCount = -1;
                            fTransferCount++;
                            Log.e(TAG, "actionResponse: updateReadyFirmware");
                            updateReadyFirmware();
                            return;
                        case 0x05: {
                            Log.d(TAG, "Firmware Version Received");
                            Intent guiIntent = new Intent("FIRMWARE_TMD_VERSION_RESPONSE");
                            guiIntent.putExtra("device_address", BluetoothConn.MainConnectedBluetoothDeviceAddress);
                            guiIntent.putExtra("RECIEVED_BYTEDATA", bytes);
                            sendBroadcast(guiIntent);
                            Log.d("QueSize : ",  "Removed102 "+OperationQueue.size());
                            OperationQueue.remove(OperationInProcess);
                            OperationInProcess = null;
                            ProcessQueue();
                            return;
                        }
                        case 0x0A:
                            sendBroadcast(new Intent("GET_AUTO_POWER_OFF_RESPONSE"));
                            break;
                    }
                    // Shared end for group 0x02: drop the current operation and start the next.
                    OperationQueue.remove(OperationInProcess);
                    OperationInProcess = null;
                    ProcessQueue();
                    break;

                // Stores the code and sets the error flags for the UI. In the background and for
                // codes other than 12, 8 and 6, an error on the last print ends the run like a
                // finish does. The operation is left in place, and the print can be re-queued with
                // addOperationLastError.
                case 0x04: { //errorMessage
                    Log.e(TAG, "actionResponse: ErrorMessageAck: "+bytes[8]);
                    Global.errorCode = bytes[8];
                    Global.isErrorPopUpDialogShown = true;
                    Global.printerStatus= 3;
                    if(!AppUtil.isAppOnForeground(BluetoothConnController.this) && (Global.errorCode!= 12 && Global.errorCode!= 8
                            && Global.errorCode!= 6)) {

                        Log.e(TAG, "actionResponse:  finishedPrints :  totalCountOfPrints" + finishedPrints + " : " + totalCountOfPrints);
                        Global.isPrintingStatusChange = true;
                        if (finishedPrints == totalCountOfPrints - 1) {
                            Global.printerStatus = 6;
                            Global.appendLog(TAG + "actionResponse: PrintFinish and totalCountOfPrints - 1" + finishedPrints + " : " + totalCountOfPrints);
                            resetCurrentPrintCount();
                            removeAllOperation();
                        }

                    }
                    Intent intent = new Intent("ERROR_MESSAGE_ACKNOWLEDGEMENT");
                    intent.putExtra("device_address", BluetoothConn.MainConnectedBluetoothDeviceAddress);
                    intent.putExtra("error",bytes[8]);
                    sendBroadcast(intent);
                    break;
                }

                case 0x0A:
                    Log.e(TAG, "actionResponse: EndOfReceivedAck For Sticker Response" );
                    // Only message 1 ends the operation.
                    if (bytes[7] == 1) {
                        Log.e(TAG, "actionResponse: GetStickerResponse");
                        Log.d("QueSize : ",  "Removed105 "+OperationQueue.size());
                        OperationQueue.remove(OperationInProcess);
                        OperationInProcess = null;
                        ProcessQueue();
                    }
                    break;

                case 0x07:
                    // Any message in group 0x07 ends the current operation.
                    Log.d("QueSize : ",  "Removed104 "+OperationQueue.size());
                    OperationQueue.remove(OperationInProcess);
                    OperationInProcess = null;
                    ProcessQueue();
                    break;
                case 0x08:
                    Log.e(TAG, "actionResponse: EndOfReceivedAck For Send Device name");
                    break;

                case 0x14:
                    Log.d("actionResponse512", "" + (int) bytes[8]);
                    // Both messages are only logged; any message in this group ends the current
                    // operation.
                    if (bytes[7] == 1) {
                        Log.d("actionResponse5120x01", "" + (int) bytes[8]);
                    }
                    else if (bytes[7] == 3)
                    {
                        Log.d("actionResponse5120x03", "" + (int) bytes[8]);
                    }
                    OperationQueue.remove(OperationInProcess);
                    OperationInProcess = null;
                    ProcessQueue();
                    break;

                case 0x15:  //getAccessoryInfo
                {
                    Intent guiIntent = new Intent("GET_ACCESSARY_INFO_RESPONSE");
                    guiIntent.putExtra("RECIEVED_BYTEDATA", bytes);
                    sendBroadcast(guiIntent);
                    OperationQueue.remove(OperationInProcess);
                    OperationInProcess = null;
                    // Also records the response type in Global.isPrinterRequestType for other
                    // screens.
                    Global.isPrinterRequestType="GET_ACCESSARY_INFO_RESPONSE";
                    ProcessQueue();
                }
                break;
                case 0x20:
                    // The next request is written by ProcessQueue before the start-of-send ack
                    // below, so for message 0x02 that ack of kind 0x0D follows it on the socket.
                    OperationQueue.remove(OperationInProcess);
                    OperationInProcess = null;
                    ProcessQueue();
                    if (bytes[7] == 0x02) {
                        Log.e(TAG, " Upload Request recieved writing start of send ack");
                        Log.e("Upload", "Sending StartOfAck for Upload");
                        byte[] startofAck = BluetoothConn.getStartOfSendAckRequestPacket();
                        startofAck[8] = 0X0D;
                        mConnService.writeToSocket(BluetoothConn.MainSocket, startofAck);
                    }

                    break;

                case 0x0C:
                    if(bytes[7] == 0x01) {
                        Log.e(TAG, "actionResponse: getBorderresponse");
                        Log.d("QueSize : ",  "106 "+OperationQueue.size());
                        OperationQueue.remove(OperationInProcess);
                        OperationInProcess = null;
                        ProcessQueue();
                    }

                    break;

                case 0x0D:  //GetPageTypeResponse
                {
                    Global.appendLog("GET_PAGE_TYPE_RESPONSE : "+bytes[8]);
                    Log.e(TAG, "actionResponse: GetPageTypeResponse: "+(int)bytes[8] );
                    //for updtaing UI in Printing activity
                    Intent guiIntent = new Intent("GET_PAGE_TYPE_RESPONSE");
                    guiIntent.putExtra("RECIEVED_BYTEDATA", bytes);
                    sendBroadcast(guiIntent);
                    Log.d("QueSize : ",  "107 "+OperationQueue.size());
                    OperationQueue.remove(OperationInProcess);
                    OperationInProcess = null;
                    ProcessQueue();
                }
                break;

                case 0x0E:  //SetSelfTimer response
                {
                    Log.d("set self time", "512 ");
                }
                break;
                case 0x0F:  //getBatteryLevel
                {
                    Log.e(TAG, "actionResponse: GET_BATTERY_LEVEL_RESPONSE: "+(int)bytes[8]);
                    Intent guiIntent = new Intent("GET_BATTERY_LEVEL_RESPONSE");
                    guiIntent.putExtra("RECIEVED_BYTEDATA", bytes);
                    sendBroadcast(guiIntent);
                    Log.d("QueSize : ",  "108 "+OperationQueue.size());
                    OperationQueue.remove(OperationInProcess);
                    OperationInProcess = null;
                    // Also records the response type in Global.isPrinterRequestType.
                    Global.isPrinterRequestType="GET_BATTERY_LEVEL_RESPONSE";
                    ProcessQueue();
                }
                break;
                case 0x10:  //GetAutoPowerOffTime
                {
                    Log.e(TAG, "actionResponse: GetAutoPowerOffTime: "+(int)bytes[8] );
                    Intent guiIntent = new Intent("GET_AUTO_POWER_OFF_RESPONSE");
                    guiIntent.putExtra("RECIEVED_BYTEDATA", bytes);
                    sendBroadcast(guiIntent);
                    Log.d("QueSize : ",  "109 "+OperationQueue.size());
                    OperationQueue.remove(OperationInProcess);
                    OperationInProcess = null;
                    ProcessQueue();
                }
                break;

                case 0x11:
                    // Message 0x02 asks to upload and is answered with a start-of-send ack of kind
                    // 0x0A and ALERT_UPLOAD_RESPONSE. Message 0x00 announces the image size and
                    // switches MessageHandler to raw data collection. As with 0x20, the next
                    // request is written first.
                    OperationQueue.remove(OperationInProcess);
                    OperationInProcess = null;
                    ProcessQueue();
                    if (bytes[7] == 0x02) {  //getStickerResponse
                        Log.e(TAG, " Upload Requestss recieved writing start of send ack");
                        Log.e("Upload", "Sending StartOfAck for Upload");
                        byte[] startofAck = BluetoothConn.getStartOfSendAckRequestPacket();
                        startofAck[8] = 0X0A;
                        if (mConnService != null)
                            mConnService.writeToSocket(BluetoothConn.MainSocket, startofAck);
                        sendBroadcast(new Intent("ALERT_UPLOAD_RESPONSE"));

                    } else if (bytes[7] == 0x00) {    //uploadResponse
                        Log.e("Upload0x00", "0x00");
                        // Three big-endian size bytes with a leading 0, e.g. 0x01 0x86 0xA0 gives
                        // 100000.
                        imageSize = byteArrayToInt(new byte[]{0, bytes[9], bytes[10], bytes[11]});
                        UploadImageData = new ByteArrayOutputStream();
                        Log.e(TAG, " UploadReady Request recieved writing start of send ack with imagesize  " + imageSize);
                        if (imageSize > 0) {
                            Log.e("Upload", "Sending StartOfAck for UploadReady Image Size " + imageSize);
                            mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getStartOfSendAckRequestPacket());
                            Log.e(TAG, "actionResponse:  imageSize > 0  isReceivingImageData " + isReceivingImageData);
                            isReceivingImageData = true;
                            Intent intentAlert = new Intent("START_PROGRESS_DIALOG");
                            intentAlert.putExtra("RECIEVED_BYTEDATA", "Receiving Image..");
                            sendBroadcast(intentAlert);
                        }
                        else
                        {
                            // A size of 0 is refused with the 0x10 error ack and collection stays
                            // off.
                            mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getErrorMessageAckPacket((byte)0x10));
                            Log.e(TAG, "actionResponse: else isReceivingImageData "+isReceivingImageData );
                            isReceivingImageData=false;
                        }
                    }
                    break;
            }
        } else {
            // A packet of any other length ends the current operation.
            Log.e(TAG, "actionResponse: Bytes null");
            OperationQueue.remove(OperationInProcess);
            OperationInProcess = null;
            ProcessQueue();
        }
    }

    /**
     * Receives what BluetoothConnModel posts: state and name changes, read chunks, write notices,
     * alerts and toasts.
     */
    private class MessageHandler extends Handler {

        /**
         * Name of the last device reported; cleared after each read.
         */
        public String deviceName = null;
        @Override
        public void handleMessage(Message msg) {
            try {

                // Before the switch, any 34-byte array with bytes 6 and 7 equal to 0x11 and 0x02,
                // a new upload request, ends a running image collection and discards its partial
                // data, whatever msg.what is.
                if (msg.obj instanceof byte[]) {
                    byte[] readBuf = (byte[]) msg.obj;
                    Log.e(TAG, " Kodak Classic handleMessage: called >>" + "\n" + BluetoothConn.bytesToHex(readBuf));
                    if(readBuf != null && readBuf.length == 34)
                    {
                        if(readBuf[7] == 0x02 && readBuf[6]  == 0x11)
                        {
                            Log.e(TAG, "handleMessage: called >> readBuf[7] : "+readBuf[7]+" readBuf[6] : "+readBuf[6] +" is recieveing image data = "+isReceivingImageData);
                            isReceivingImageData = false;
                            UploadImageData = new ByteArrayOutputStream();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            int msg_type = msg.what;
            switch (msg_type) {
                case MESSAGE_STATE_CHANGE:
                // Both cases expect a BluetoothDevice in obj.
                case MESSAGE_DEVICE_NAME:
                    mDevice = (BluetoothDevice) msg.obj;
                    deviceName = mDevice.getName();
                    Log.w(TAG, "[handleMessage] Device name: " + deviceName);
                    break;
                case MESSAGE_READ:
                    // Reads count only while a printer is connected and Global.printerStatus is
                    // neither 0 nor 12; otherwise the current operation is dropped and listeners
                    // get remoteCapture with an empty path.
                    if (BluetoothConn.isConnectedToPrinter() == true && Global.printerStatus != 0 && Global.printerStatus != 12) {
                        byte[] readBuf = (byte[]) msg.obj;
                        lastOperationTime = System.currentTimeMillis();
                        Log.e(TAG, "handleMessage: isReceivingImageData " + isReceivingImageData);
                        if(isReceivingImageData) {
                            try {
                                // Only the first arg1 bytes of the read buffer are valid.
                                UploadImageData.write(Arrays.copyOfRange(readBuf, 0, msg.arg1));
                                Log.e(TAG, " total data recieved " + UploadImageData.size());
                                Log.e(TAG, " imageSize " + imageSize);
                                // An exact size match completes the upload: the printer gets the
                                // completion packet and SaveImageAsync writes the file.
                                // isReceivingImageData is cleared first so later reads are parsed
                                // as packets again.
                                if (UploadImageData.size() == imageSize) {
                                    Log.e(TAG, "handleMessage: MESSAGE_READ : isReceivingImageData: UploadImageData.size() == imageSize");
                                    isReceivingImageData = false;
                                    mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getUploadProcessCompleteRequestPacket());
                                    uploadProcessCompleteCount++;
                                    Intent intentAlert = new Intent("STOP_PROGRESS_DIALOG");
                                    BluetoothConnController.this.sendBroadcast(intentAlert);
                                    Log.e(TAG, "handleMessage: uploadProcessCompleteCount : " + uploadProcessCompleteCount);
                                    SaveImageAsync saveImageAsync = new SaveImageAsync(UploadImageData.toByteArray());
                                    saveImageAsync.execute();

                                }
                                else if(UploadImageData.size() > imageSize)
                                {
                                    // Overshoot sends the 0x10 error ack and, on the main thread,
                                    // toasts the integer ratio of received to expected bytes;
                                    // collection is not switched off here.
                                    Log.e(TAG, "handleMessage: MESSAGE_READ : isReceivingImageData: UploadImageData.size() > imageSize ");
                                    mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getErrorMessageAckPacket((byte)0x10));
                                    Handler mainHandler = new Handler(Looper.getMainLooper());

                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(DorteTecApplication.applicationContext, UploadImageData.size()/imageSize+"", Toast.LENGTH_LONG).show();
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            Log.e(TAG, " Kodak Classic Message: len >> " + msg.arg1);
                            // A read of exactly 34 bytes is one packet and a multiple of 34 holds
                            // several, e.g. 102 bytes gives the slices 0-34, 34-68 and 68-102. Any
                            // other length is ignored.
                            if (msg.arg1 == 34) {
                                actionResponse(Arrays.copyOfRange(readBuf, 0, msg.arg1));
                            } else if (msg.arg1 > 34) {
                                if (msg.arg1 % 34 == 0) {
                                    // several packets arrived together; handle each 34 byte packet
                                    int parts = msg.arg1 / 34;
                                    // The update clause runs left to right: p is incremented
                                    // first, so s and e are computed from the new p.
                                    for (int p = 0, s = 0, e = 34; p < parts; p++, s = p * 34, e = (p + 1) * 34) {
                                        actionResponse(Arrays.copyOfRange(readBuf, s, e));
                                    }
                                }
                            }
                        }
                        deviceName = null;
                    }
                    else
                    {
                        OperationQueue.remove(OperationInProcess);
                        OperationInProcess = null;
                        ProcessQueue();
                        Intent intent = new Intent("remoteCapture");
                        intent.putExtra("path", "");
                        BluetoothConnController.this.sendBroadcast(intent);
                    }

                    break;
                case MESSAGE_WRITE:
                    lastOperationTime = System.currentTimeMillis();
                    break;
                case MESSAGE_ALERT_DIALOG:
                    Log.e(TAG, "MESSAGE_ALERT_DIALOG");
                    // Rebroadcast with action ALERT_MSG, the text from obj and the counter from
                    // arg1.
                    sendBroadcast((String) msg.obj, "ALERT_MSG", msg.arg1);
                    break;
                case MESSAGE_TOAST:
                    Toast.makeText(getApplicationContext(),
                            msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
                    // A missing isUPAConnectToast flag reads as false, so listeners get
                    // DEVICE_CONNECT_FAILED with the toast text.
                    boolean isUPAConnectToast = msg.getData().getBoolean("isUPAConnectToast");
                    if (isUPAConnectToast) {
                        Intent intent = new Intent("DEVICE_CONNECT");
                        BluetoothConnController.this.sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent("DEVICE_CONNECT_FAILED");
                        intent.putExtra(TOAST, msg.getData().getString(TOAST));
                        BluetoothConnController.this.sendBroadcast(intent);
                    }
                    break;
            }
        }

        /**
         * Only OUTGOING_MSG gets the "Me : " prefix; the one call in this class passes ALERT_MSG,
         * so the text goes out unchanged.
         */
        private void sendBroadcast(String messagestr, String msg_type, int counter) {

            if (msg_type.equals("OUTGOING_MSG")) {
                messagestr = "Me : "

                        + messagestr;
            } else if (msg_type.equals("INCOMING_MSG")) {
            }

            Intent intent = new Intent(msg_type);
            intent.putExtra("STR", messagestr);
            intent.putExtra("COUNTER", counter);
            BluetoothConnController.this.sendBroadcast(intent);
        }
    }

    /**
     * Writes an uploaded image to a new media file off the main thread, then on the main thread
     * ends the upload operation, starts the next one and tells listeners where the file is.
     */
    private class SaveImageAsync extends AsyncTask<Void, Void, Void> {

        byte[] bytes;
        File path;

        public SaveImageAsync(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // If the printer disconnected meanwhile, nothing is written, path stays null and
            // onPostExecute shows the error toast.
            if (BluetoothConn.isConnectedToPrinter() == false || Global.printerStatus == 0 || Global.printerStatus == 12) {
                Intent intent = new Intent("remoteCapture");
                intent.putExtra("path", "");
                                        sendBroadcast(intent);
                } else {

                    Log.e("Upload", "Write Upload process completed packet");
                    // path is set before writing, so a failed write still reports this path in
                    // onPostExecute.
                    path = AppUtil.getOutputMediaFile(BluetoothConnController.this, 1);
                    String FilePath = path.getPath();
                    Log.e("Upload", "File created on the path " + FilePath);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(FilePath);
                        Log.e("Upload", "Taken the stream of the file");

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {

                        if (fos != null) {
                            fos.write(bytes);
                            Log.e("Upload", "Data written in the file");
                            fos.close();
                        } else {
                            Log.e("Upload", "Data not found");

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }

                }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Drops the upload operation whether or not the file was saved.
            OperationQueue.remove(OperationInProcess);
            OperationInProcess = null;
            ProcessQueue();

            if (path != null) {
                // Registers the file with the media scanner so gallery apps list it.
                addMediaToGallery(Uri.fromFile(path));

                Intent intent = new Intent("GET_IMAGE_FROM_SNAP_RESPONSE");
                intent.putExtra("path", path.getAbsolutePath());
                sendBroadcast(intent);

            } else {
                Toast.makeText(getApplicationContext(), "Error in Image Upload", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Connects a MediaScannerConnection, scans the file once connected and disconnects when the
     * scan of that same path reports back; Global.isGallaryNeedRefresh is set before the scan has
     * finished.
     */
    public void addMediaToGallery(final Uri uri) {
        if (uri == null) return;
        final String filePath = uri.getPath();
        Global.isGallaryNeedRefresh = true;

        mScanner = new MediaScannerConnection(DorteTecApplication.applicationContext, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                mScanner.scanFile(uri.getPath(), "image/jpeg");
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                if (path.equals(filePath)) {
                    mScanner.disconnect();
                }
            }
        });

        mScanner.connect();
    }

    /**
     * Handles the broadcasts registered in onCreate; each action becomes one request, a connection
     * change or a queue step.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.e(TAG, "** ON RECEIVE **" + action);
            // Expects MESSAGE and MODE extras; a mode other than 1 or 2 does nothing.
            if (action.equals(SEND_MSG_FROM_BT_ACTION)) {
                Bundle extras = intent.getExtras();
                String message = extras.getString("MESSAGE");
                int mode = extras.getInt("MODE");

                switch (mode) {
                    case MSG_MODE_SEND_STRING: {
                        sendMessage(message);
                        break;
                    }
                    case MSG_MODE_SEND_FILE: {
                        try {
                            sendFile(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

            } else if (action.equals(CONNECT_REQUEST_ACTION)) {
                Bundle extras = intent.getExtras();
                String deviceAddress = extras.getString("device_address");
                Log.i(TAG, "[onReceive] deviceAddress = " + deviceAddress);
                connectTo(deviceAddress);

            } else if (action.equals(DISCONNECT_REQUEST_ACTION)) {
                Log.i(TAG, "[onReceive] DISCONNECT_REQUEST_ACTION");

                Bundle extras = intent.getExtras();
                String address = extras.getString("disconnected_device_address");
                Log.i(TAG, "[onReceive] disconnect device address = " + address);
                disconnectTo(address);

                /*
                 * Monitor Bluetooth State Change status.
                 */
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                Log.i(TAG, "[onReceive] ACTION_STATE_CHANGED");

                // Bluetooth turning off tears down all sockets and sets the printer status to 0;
                // turning on starts a new session only if none exists.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {

                    case BluetoothAdapter.STATE_OFF:
                        Global.printerStatus= 0;
                        Log.i(TAG, "[onReceive] current state = OFF");
                        terminatedAllSockets();
                        break;

                    case BluetoothAdapter.STATE_ON:
                        Log.i(TAG, "[onReceive] current state = ON");
                        if (mConnService == null) { // Bluetooth services only started once
                            mConnService = new BluetoothConnModel(BluetoothConnController.this, msgHandler);
                            mConnService.startSession();
                            isSessionStarted=true;
                        }
                        else
                        {
                            isSessionStarted=true;
                        }

                        break;

                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.i(TAG, "[onReceive] current state = TURNING_ON");
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.i(TAG, "[onReceive] current state = TURNING_OFF");
                        break;
                }

            } else if (action.equals(START_MONITOR_ACTION)) {
                Log.e(TAG, "START_MONITOR_ACTION");
                mConnService.startFileMonitor(intent.getBooleanExtra(MONITOR_STATUS, false));

            } else if (action.equals(GET_SERIVICE_STATUS_ACTION)) {
                // Replies only while a session exists, with the model's transmit and receive byte
                // counters.
                if (mConnService != null) {
                    Intent i = new Intent(GET_SERIVICE_STATUS_EVENT);
                    i.putExtra(MONITOR_STATUS, true);
                    i.putExtra(TX_BYTES, mConnService.getTxBytes());
                    i.putExtra(RX_BYTES, mConnService.getRxBytes());
                    sendBroadcast(i);
                }

            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                // Drops the socket of the device that went away. If other sockets remain, the
                // status becomes 1; otherwise all work is cleared, the status goes to 0, and
                // listeners get remoteCapture with an empty path and ALERT_DEVICE_DISCONNECTED
                // with the address.
                BluetoothDevice device = intent.getExtras().getParcelable(BluetoothDevice.EXTRA_DEVICE);

                disconnectTo(device.getAddress());
                Log.e(TAG, "BT connection was disconnected!" + device.getAddress());

                BluetoothSocketConfig socketManager = BluetoothSocketConfig.getInstance();
                Log.e(TAG, "onReceive: Connected size: " + socketManager.getConnectedSocketList().size());
                if (socketManager.getConnectedSocketList().size() > 0) {
                    Global.printerStatus = 1;
                } else {
                    removeAllOperation();
                    OperationQueue.remove(OperationInProcess);
                    OperationInProcess = null;
                    // After removeAllOperation the queue is empty, so this call only logs.
                    ProcessQueue();
                    Global.printerStatus = 0;
                    Intent intent1 = new Intent("remoteCapture");
                    intent1.putExtra("path", "");
                    sendBroadcast(intent1);
                    Intent alertDeviceDisconnectedIntent = new Intent("ALERT_DEVICE_DISCONNECTED");
                    alertDeviceDisconnectedIntent.putExtra("device_address", device.getAddress());
                    sendBroadcast(alertDeviceDisconnectedIntent);
                }


            } else if (action.equals("ITEM_ADDED_IN_QUEUE")) {
                Log.e(TAG, "onReceive: ITEM ADDED IN QUEUE : isReceivingImageData : "+isReceivingImageData);
                Global.appendLog(TAG+" onReceive: ITEM ADDED IN QUEUE ");

                // Starts the head of the queue; until a response removes it, the head is the
                // operation already in progress.
                ProcessQueue();
            } else if (action.equals("ACTION_GET_ACCESSORY_INFO"))
            {
                Log.e(TAG, "ACTION_GET_ACCESSORY_INFO action: " +action);
                // Written directly rather than queued.
                getAccessoryInfo();
            }
            else if (action.equals("ACTION_GET_BATTERY_LEVEL"))
            {
                // Only logged here.
                Log.e(TAG, "ACTION_GET_ACCESSORY_INFO action: " +action);
            }
            else if (action.equals("ACTION_UPGRADE_READY_FW"))
            {
                Log.e(TAG, "ACTION_UPGRADE_READY_FW action: " +action);

                intent.getByteArrayExtra("extraByteArray");

            }else {
                Log.e(TAG, "another action: " + action);
            }
        }
    }

}
