/*
 * Builds the fixed-size request packets sent to a Bluetooth printer, and turns printer status
 * codes into user-facing text and images. Every packet starts with the same four bytes followed by
 * two zero bytes, and bytes 6 and 7 are what set one builder's packet apart. Most builders return
 * 64 bytes, put their parameters from byte 8 and set bytes 34 to 63 to 0xFF. Lengths are written
 * as three big-endian bytes by calling toBinary, reverseArray and convertToarray in that order.
 * Status codes key three parallel maps read by getErrorMsg, while getPrintError maps them through
 * its own switch.
 */
package com.dortetec.bluetooth.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.dortetec.Model.ErrorMessage;
import com.dortetec.R;
import com.dortetec.controller.helper.SharePreference;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, so all state here, such as MainSocket and DeviceName, is shared by
 * every caller in the process.
 */
public class BluetoothConn {

    /**
     * A boxed Integer rather than an int. As a HashMap key it is matched by equals, so
     * getErrorMsg(context, 999999999) finds it after the int argument is autoboxed.
     */
    public static final Integer ErrorResetPrinter = 999999999;
    /**
     * Not one of the 0 to 16 status codes, yet it is a key in all three error maps, so getErrorMsg
     * accepts it.
     */
    public static final int MicroSDCardPopup = 111111;
    private static final String TAG = "BluetoothConn1";
    public static final String ALERT_DEVICE_CONNECTED = "ALERT_DEVICE_CONNECTED";
    public static final String ALERT_DEVICE_DISCONNECTED = "ALERT_DEVICE_DISCONNECTED";
    public static final String ALERT_PRINT_PROGRESS_PERCENTAGE = "ALERT_PRINT_PROGRESS_PERCENTAGE";
    public static final String ALERT_PRINT_START = "ALERT_PRINT_START";
    public static final String ALERT_PRINT_FINISH = "ALERT_PRINT_FINISH";
    public static final String ALERT_STICKER_UPLOAD_COMPLETE = "ALERT_STICKER_UPLOAD_COMPLETE";
    public static final String ALERT_BORDER_UPLOAD_COMPLETE = "ALERT_BORDER_UPLOAD_COMPLETE";
    public static final String ALERT_UPLOAD_RESPONSE = "ALERT_UPLOAD_RESPONSE";
    public static final String TEST_ACTION = "TEST_ACTION";
    public static final String DEVICE_CONNECT = "DEVICE_CONNECT";
    public static final String DEVICE_CONNECT_FAILED = "DEVICE_CONNECT_FAILED";
    public static final String START_PROGRESS_DIALOG = "START_PROGRESS_DIALOG";
    public static final String STOP_PROGRESS_DIALOG = "STOP_PROGRESS_DIALOG";
    //AccessoryInfo
    public static final String ACTION_GET_ACCESSORY_INFO = "ACTION_GET_ACCESSORY_INFO";
    public static final String ACTION_UPDATE_ACCESSORY_INFO = "ACTION_UPDATE_ACCESSORY_INFO";
    public static final String GET_ACCESSARY_INFO_RESPONSE = "GET_ACCESSARY_INFO_RESPONSE";
    /**
     * Holds the same string as GET_AUTO_POWER_OFF_RESPONSE, so any comparison by value treats the
     * two constants as one.
     */
    public static final String GET_POWER_OFF_RESPONSE = "GET_AUTO_POWER_OFF_RESPONSE";
    public static final String GET_AUTO_POWER_OFF_RESPONSE = "GET_AUTO_POWER_OFF_RESPONSE";
    public static final String GET_BORDER_RESPONSE = "GET_BORDER_RESPONSE";
    public static final String GET_PRINT_COUNT_RESPONSE = "GET_PRINT_COUNT_RESPONSE";
    public static final String GET_PAGE_TYPE_RESPONSE = "GET_PAGE_TYPE_RESPONSE";
    public static final String GET_STICKER_RESPONSE = "GET_STICKER_RESPONSE";

    //FirmwareUpgrade
    public static final String ACTION_FW_DETAILS_DOWNLOADED = "ACTION_FW_DETAILS_DOWNLOADED";
    public static final String ACTION_UPGRADE_READY_FW = "ACTION_UPGRADE_READY_FW";
    public static final String FIRMWARE_INSTALLING_STARTED = "FIRMWARE_INSTALLING_STARTED";
    public static final String FIRMWARE_INSTALLING_FAILED = "FIRMWARE_INSTALLING_FAILED";
    public static final String FIRMWARE_INSTALLING_COMPLETE = "FIRMWARE_INSTALLING_COMPLETE";
    public static final String FIRMWARE_UPDATE_PROGRESS = "FIRMWARE_UPDATE_PROGRESS";
    /**
     * Holds the same string as GET_IMAGE_FROM_SNAP_RESPONSE, so equals() cannot tell these two
     * constants apart.
     */
    public static final String REMOTE_CAPTURE_DATA_TRANSFER_DONE = "GET_IMAGE_FROM_SNAP_RESPONSE";


    public static final String GET_BATTERY_LEVEL_RESPONSE = "GET_BATTERY_LEVEL_RESPONSE";
    public static final String GET_IMAGE_FROM_SNAP_RESPONSE = "GET_IMAGE_FROM_SNAP_RESPONSE";
    public static final String ACTION_GET_BATTERY_LEVEL = "ACTION_GET_BATTERY_LEVEL";
    public static final String RESPONSE_GET_BATTERY_LEVEL = "RESPONSE_GET_BATTERY_LEVEL";
    public static final String ENTER_FIRMWARE_UPDATE_PAGE = "ENTER_FIRMWARE_UPDATE_PAGE";
    public static final String INCOMING_MSG = "INCOMING_MSG";
    public static final String OUTGOING_MSG = "OUTGOING_MSG";
    public static final String ALERT_MSG = "ALERT_MSG";
    public static final String NOTIFY_UI = "NOTIFY_UI";
    public static final String FIRMWARE_TMD_VERSION_RESPONSE = "FIRMWARE_TMD_VERSION_RESPONSE";
    public static final String ITEM_ADDED_IN_QUEUE = "ITEM_ADDED_IN_QUEUE";
    public static final String RECIEVED_BYTEDATA = "RECIEVED_BYTEDATA";
    public static final String FIRMWARE_UPGRADE_CANCEL = "FIRMWARE_UPGRADE_CANCEL";
    public static final String DEVICE_NAME = "device_name";
    public static final String DEVICE_ADDRESS = "device_address";
    public static final String DISCONNECT_DEVICE_ADDRESS = "disconnected_device_address";
    public static final String TOAST = "toast";
    /**
     * Codes 0 to 16 are keys in all three maps below, and most of them also have a case in
     * getPrintError.
     */
    public static final int ErrorNone = 0;
    public static final int ErrorBusy = 1;
    public static final int ErrorPaperJam = 2;
    public static final int ErrorPaperEmpty = 3;
    public static final int ErrorPaperMismatch = 4;
    public static final int ErrorDataError = 5;
    public static final int ErrorCoverOpen = 6;
    public static final int ErrorSystemError = 7;
    public static final int ErrorBatteryLow = 8;
    public static final int ErrorBatteryFault = 9;
    public static final int ErrorHighTemperature = 10;
    public static final int ErrorLowTemperature = 11;
    public static final int ErrorCooling = 12;
    public static final int ErrorCancel = 13;
    public static final int ErrorWrongCustomer = 14;
    public static final int ErrorPaperMisfeeding = 15;
    public static final int ErrorMassStorage = 16;
    /**
     * Far outside the 0 to 16 range. It is a key for getErrorMsg, but getPrintError has no case
     * for it and returns the generic printing error text.
     */
    public static final int ErrorCommHiccup = 143678;
    /**
     * The cast wraps 0xfe to the byte -2. That value is a key in none of the three maps, so
     * getErrorMsg must not be given it, while getPrintError matches it as the int -2.
     */
    public static final byte ErrorNotConnected = (byte) 0xfe;
    /**
     * The float and int constants below describe the same portrait size, 640 by 980, for callers
     * that need either type.
     */
    public static final float PAPER_WIDTH_PORTRAIT_FLOAT = 640.0f;
    public static final float PAPER_HEIGHT_PORTRAIT_FLOAT = 980.0f;
    public static final int PAPER_WIDTH_PORTRAIT = 640;
    public static final int PAPER_HEIGHT_PORTRAIT = 980;
    public static final long DELAY_BETWEEN_BULK_TRANSFER_IN_MILISECONDS = 100;
    public static final int MIN_RESPONSE_PACKET_SIZE = 32;
    /**
     * Offset at which getBulkTransferFWRequestPacket copies its data chunk: eight header bytes
     * plus two payload bytes.
     */
    public static final int BULK_TRANSFER_HEADER_SIZE = 10;
    /**
     * Mutable and shared across the process. Nothing in this class reads or writes it.
     */
    public static String DeviceName = "";

    public static final String INTERNET_CONNECTED = "INTERNET_CONNECTED";
    public static final String INTERNET_DICONNECTED = "INTERNET_DICONNECTED";

    public static final String ERROR_MESSAGE_ACKNOWLEDGEMENT = "ERROR_MESSAGE_ACKNOWLEDGEMENT";
    /**
     * Shared and mutable. isConnectedToPrinter counts the printer as reachable only while this
     * socket is non-null and connected.
     */
    public static BluetoothSocket MainSocket;

    /**
     * Mutable static strings that start empty. Nothing in this class updates them.
     */
    public static String MainConnectedBluetoothDeviceAddress = "";
    public static String MainConnectedBluetoothDeviceName = "";
    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int REQUEST_PREF_SETTING = 3;
    private static final int REQUEST_DISCONNECT_DEVICE = 4;
    private static final int REQUEST_ABOUT_INFO = 5;
    private static final int DIALOG_ABOUT_INFO = 6;
    private static final int FILE_DIALOG_REQUEST = 7;
    public static final String KEY_ECHO_PREF = "KEY_ECHO_PREF";
    public static final String KEY_SHOW_RX_PREF = "KEY_SHOW_RX_PREF";
    /**
     * Shape of the standard packet: 64 bytes, a trailer running from index 34 up to but not
     * including 64 (30 bytes of 0xFF), and parameters starting at index 8.
     */
    private static final int TOTAL_BYTES = 64;
    private static final int TRAIL_BYTES_START = 34;
    private static final int TRAIL_BYTES_END = 64;
    private static String versionNo = "1.0.0";
    private static final int PAYLOAD_POSITION = 8;
    // Debugging
    private static final boolean D = true;

    //Error code to res images maping
    private static Map<Integer, Integer> ErrorToResImages = new HashMap<Integer, Integer>() {{
        // Built once at class load by double-brace initialization, which creates an anonymous
        // HashMap subclass. Several codes share one drawable. The key set must match ErrorToString
        // and ErrorToDesc, because getErrorMsg reads all three maps with the same code.
        put(ErrorNone, R.drawable.popup_somthing_went_wrong);
        put(ErrorBusy, R.drawable.printer_busy);
        put(ErrorPaperJam, R.drawable.ic_out_of_paper);
        put(ErrorPaperEmpty, R.drawable.ic_out_of_paper);
        put(ErrorPaperMismatch, R.drawable.ic_out_of_paper);
        put(ErrorDataError, R.drawable.popup_somthing_went_wrong);
        put(ErrorCoverOpen, R.drawable.ic_paper_tray_open);
        put(ErrorSystemError, R.drawable.popup_somthing_went_wrong);
        put(ErrorBatteryLow, R.drawable.battery_low);
        put(ErrorBatteryFault, R.drawable.battery_low);
        put(ErrorHighTemperature, R.drawable.fan_cool);
        put(ErrorLowTemperature, R.drawable.fan_cool);
        put(ErrorCooling, R.drawable.fan_cool);
        put(ErrorCancel, R.drawable.popup_somthing_went_wrong);
        put(ErrorWrongCustomer, R.drawable.popup_somthing_went_wrong);
        put(ErrorPaperMisfeeding, R.drawable.ic_out_of_paper);
        put(ErrorMassStorage, R.drawable.popup_somthing_went_wrong);
        put(ErrorCommHiccup, R.drawable.ic_popup_communication);
        put(MicroSDCardPopup, R.drawable.popup_somthing_went_wrong);
        put(ErrorResetPrinter, R.drawable.popup_somthing_went_wrong);
    }};

    //Error code to string

    private static Map<Integer, Integer> ErrorToString = new HashMap<Integer, Integer>() {{
        // Title string per code, over the same 20 keys as the image and description maps. The
        // titles are coarser than the codes, so for example all paper faults share
        // str_paper_error.
        put(ErrorNone, R.string.new_something_went_wrong);
        put(ErrorBusy, R.string.new_hold_on);
        put(ErrorPaperJam, R.string.str_paper_error);
        put(ErrorPaperEmpty, R.string.str_paper_error);
        put(ErrorPaperMismatch, R.string.str_paper_error);
        put(ErrorDataError, R.string.new_something_went_wrong);
        put(ErrorCoverOpen, R.string.fail_cover_open);
        put(ErrorSystemError, R.string.new_something_went_wrong);
        put(ErrorBatteryLow, R.string.new_low_battery);
        put(ErrorBatteryFault, R.string.new_low_battery);
        put(ErrorHighTemperature, R.string.new_cooling_down);
        put(ErrorLowTemperature, R.string.new_cooling_down);
        put(ErrorCooling, R.string.new_cooling_down);
        put(ErrorCancel, R.string.err_transfer_cancel);
        put(ErrorWrongCustomer, R.string.err_wromg_customer);
        put(ErrorPaperMisfeeding, R.string.new_something_went_wrong);
        put(ErrorMassStorage, R.string.new_something_went_wrong);
        put(ErrorCommHiccup, R.string.new_communication);
        put(MicroSDCardPopup, R.string.new_something_went_wrong);
        put(ErrorResetPrinter, R.string.new_something_went_wrong);
    }};

    /**
     * Description string per code. A new code must be added to all three maps, or getErrorMsg
     * throws when it unboxes the missing entry.
     */
    private static Map<Integer, Integer> ErrorToDesc = new HashMap<Integer, Integer>() {{
        put(ErrorNone, R.string.new_hold_on_desc);
        put(ErrorBusy, R.string.new_hold_on_desc);
        put(ErrorPaperJam, R.string.str_paper_error_msg);
        put(ErrorPaperEmpty, R.string.str_paper_error_msg);
        put(ErrorPaperMismatch, R.string.str_paper_error_msg);
        put(ErrorDataError, R.string.new_something_went_wrong_desc);
        put(ErrorCoverOpen, R.string.new_something_went_wrong_desc);
        put(ErrorSystemError, R.string.new_something_went_wrong_desc);
        put(ErrorBatteryLow, R.string.new_err_battery_low_desc);
        put(ErrorBatteryFault, R.string.new_err_battery_low_desc);
        put(ErrorHighTemperature, R.string.new_cooling_down_desc);
        put(ErrorLowTemperature, R.string.new_cooling_down_desc);
        put(ErrorCooling, R.string.new_cooling_down_desc);
        put(ErrorCancel, R.string.new_something_went_wrong_desc);
        put(ErrorWrongCustomer, R.string.new_something_went_wrong_desc);
        put(ErrorPaperMisfeeding, R.string.str_paper_error_msg);
        put(ErrorMassStorage, R.string.mass_storage_mode);
        put(ErrorCommHiccup, R.string.new_communication_desc);
        put(MicroSDCardPopup, R.string.sd_card);
        put(ErrorResetPrinter, R.string.str_reset_printer);
    }};

    /**
     * True only when BluetoothSocketConfig reports at least one connected socket and MainSocket is
     * also non-null and connected; either check failing alone gives false. Because && stops early
     * and the null check comes first, a null MainSocket returns false instead of throwing.
     */
    public static boolean isConnectedToPrinter() {
        if (BluetoothSocketConfig.getInstance().getConnectedSocketList().size() > 0
                && MainSocket != null && MainSocket.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Only builds and returns the 64-byte packet; writing it to a socket is left to the caller.
     * Bytes 8 to 33 stay at zero because Java zero-fills new arrays.
     */
    public static byte[] sendDeviceNameRequestPacket() {
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x08;
        queryData[7] = (byte) 0x00;
        // Only indexes 34 to 63 become 0xFF. The parameter area in between is not touched by this
        // loop.
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }
        return queryData;
    }

    /**
     * Asks the device to start bonding by calling createBond through reflection.
     */
    public static void pairDevice( BluetoothDevice device) {
        try {
            // A null parameter-type array makes getMethod look up the no-argument createBond.
            // invoke passes no arguments, and its return value is dropped.
            Method method = device.getClass().getMethod("createBond", (Class[]) null);
            method.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******************************************************
     * Prepare the requested byte array to transfer for battery level
     *******************************************************/
    public static byte[] getGetBatteryLevelRequestPacket() {
        // Same header as the other query builders, differing only in byte 6. No parameters are
        // written.
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x0E;
        queryData[7] = (byte) 0x00;
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }
        return queryData;
    }

    /*******************************************************
     * Prepare the requested byte array to transfer Snap Captured Image
     *******************************************************/
    public static byte[] getCaptureImageRequestPacket() {
        // A parameterless request like the battery query; only byte 6 differs.
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x20;
        queryData[7] = (byte) 0x00;
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }
        return queryData;
    }

    /*******************************************************
     * Prepare the requested byte array to Set Self Timer
     *******************************************************/
    public static byte[] setSelfTimerRequestPacket(Context context) {
        // Shares bytes 6 and 7 with getSelfTimerRequestPacket except byte 7, which is 0x02 here
        // and 0x00 there. The chosen timer value goes in byte 8.
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x14;
        queryData[7] = (byte) 0x02;
        // The preference is read up to twice. "10 sec" gives 0x02 and "5 sec" gives 0x01. Any
        // other value, including a different spelling or spacing, falls through to 0x00.
        if (SharePreference.getdata(context, "SELF_TIMER").equals("10 sec")) {
            queryData[8] = (byte) 0x02;
        } else if (SharePreference.getdata(context, "SELF_TIMER").equals("5 sec")) {
            queryData[8] = (byte) 0x01;
        } else {
            queryData[8] = (byte) 0x00;
        }
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }
        return queryData;
    }

    /*******************************************************
     * Prepare the requested byte array to Get Self Timer
     *******************************************************/
    public static byte[] getSelfTimerRequestPacket(Context context) {
        // The context argument is never read; the packet is the same on every call.
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x14;
        queryData[7] = (byte) 0x00;
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }
        return queryData;
    }

    public static byte[] getAccessoryInfoRequestPacket() {
        // A fixed parameterless packet. Bytes 8 to 33 are left zero.
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x15;
        queryData[7] = (byte) 0x00;
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }


        return queryData;
    }

    /*******************************************************
     * Prepare the requested byte array to cancel printing
     *******************************************************/
    public static byte[] cancelPrintingRequestPacket() {
        // Unlike most queries, byte 6 is 0x00 and byte 7 carries the 0x01. This is the same pair
        // of values used by getUpdateAccessoryInfoRequestPacket, but in swapped positions.
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x00;
        queryData[7] = (byte) 0x01;
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }
        return queryData;
    }

    public static byte[] getUpdateAccessoryInfoRequestPacket(byte[] updatebyte) {
        // Only 34 bytes long, with no 0xFF trailer. updatebyte is copied from index 8, so it can
        // hold at most 26 bytes; a longer array throws ArrayIndexOutOfBoundsException. A null
        // updatebyte leaves bytes 8 to 33 zero.
        byte[] queryData = new byte[34];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x01;
        queryData[7] = (byte) 0x01;
        if (updatebyte != null) {
            for (int i = 0; i < updatebyte.length; i++) {
                queryData[i + 8] = updatebyte[i];
            }
        }
        return queryData;
    }

    public static byte[] getUpgradeReadyRequestPacket(byte[] payload1) {
        // No 0xFF trailer is written here. payload1 is copied from PAYLOAD_POSITION, so up to 56
        // bytes fit in the 64-byte array. A null payload leaves every byte after the header at
        // zero.
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x03;
        queryData[7] = (byte) 0x00;
        if (payload1 != null) {
            for (int i = 0; i < payload1.length; i++) {
                queryData[i + PAYLOAD_POSITION] = payload1[i];
            }
        }


        return queryData;
    }

    /**
     * Builds a packet of any size: the 8-byte header, payload1 from index 8, then queryData from
     * index 10. totalDataLength must be at least 10 plus queryData.length, or arraycopy throws.
     * For example, 1034 with a 2-byte payload1 and 1024 bytes of queryData gives the header at 0
     * to 7, the payload at 8 and 9, and the data at 10 to 1033. No trailer is added.
     */
    public static byte[] getBulkTransferFWRequestPacket(int totalDataLength, byte[] payload1, byte[] queryData) {

        // This log reads payload1.length and queryData.length, so both arrays must be non-null
        // when the method is called.
        Log.e(TAG, "getBulkTransferFWRequestPacket: totalBytes = " + totalDataLength + " payload = " + payload1.length + " startEndPayload = " + queryData.length);
        byte[] dataPacket = new byte[totalDataLength];
        dataPacket[0] = (byte) 0x1B;
        dataPacket[1] = (byte) 0x2A;
        dataPacket[2] = (byte) 0x43;
        dataPacket[3] = (byte) 0x41;
        dataPacket[4] = (byte) 0x00;
        dataPacket[5] = (byte) 0x00;
        dataPacket[6] = (byte) 0x05;
        dataPacket[7] = (byte) 0x00;
        if (payload1 != null) {
            for (int i = 0; i < payload1.length; i++) {
                dataPacket[i + PAYLOAD_POSITION] = payload1[i];
            }
        }


        // Runs after the payload loop, so if payload1 is longer than 2 bytes, its bytes from index
        // 10 on are overwritten by queryData.
        System.arraycopy(queryData, 0, dataPacket, BULK_TRANSFER_HEADER_SIZE, queryData.length);

        Log.e(TAG, "getBulkTransferFWRequestPacket: queryData length = " + dataPacket.length);
        return dataPacket;
    }

    public static byte[] getGetPrintCountRequestPacket() {
        // Like cancelPrintingRequestPacket, byte 6 is zero and the request is set by byte 7.
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x00;
        queryData[7] = (byte) 0x04;
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }
        return queryData;
    }

    public static byte[] getFirmwareTMDRequestPacket() {
        // Byte 6 is 0x02, shared with enterFirmwareUpdatePage and WaitFirmwareDownload. Byte 7
        // tells the three apart: 0x04 here, 0x06 and 0x09 there.
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x02;
        queryData[7] = (byte) 0x04;
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }
        return queryData;
    }

    /**
     * The caller's power byte is placed unchanged at index 8. The rest is the fixed 0x02/0x06
     * header and the trailer.
     */
    public static byte[] enterFirmwareUpdatePage(byte power) {
        Log.e(TAG, "enterFirmwareUpdatePage: type : " + power);
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x02;
        queryData[7] = (byte) 0x06;
        queryData[8] = power;
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }
        // bytesToHex renders the whole 64-byte packet as 128 uppercase hex characters.
        Log.e(TAG, "enterFirmwareUpdatePage: queryData  " + bytesToHex(queryData));
        return queryData;
    }

    /**
     * Only builds the fixed 0x02/0x09 packet; it neither waits nor sends anything.
     */
    public static byte[] WaitFirmwareDownload() {
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x02;
        queryData[7] = (byte) 0x09;
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }
        return queryData;
    }

    /*******************************************************
     * Prepare the requested byte array to transfer start of send acknowledgement
     *******************************************************/
    public static byte[] getStartOfSendAckRequestPacket() {
        // Identical to getEndOfReceivedAckRequestPacket except byte 7, which is 0x00 here and 0x01
        // there. Both put 0x06, 0x00 in bytes 8 and 9.
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x01;
        queryData[7] = (byte) 0x00;
        queryData[8] = (byte) 0x06;
        queryData[9] = (byte) 0x00;
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }
        return queryData;
    }

    /*******************************************************
     * Prepare the requested byte array to transfer error acknowledgement
     *******************************************************/
    public static byte[] getErrorMessageAckPacket(byte errorcode) {
        // errorcode goes unchanged into byte 8. Int codes must be cast by the caller, which keeps
        // only their low 8 bits: ErrorCommHiccup, 143678 or 0x2313E, would be sent as 0x3E.
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x04;
        queryData[7] = (byte) 0x00;
        queryData[8] = errorcode;
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }
        return queryData;
    }

    /*******************************************************
     * Prepare the requested byte array to transfer end of received acknowledgement
     *******************************************************/
    public static byte[] getEndOfReceivedAckRequestPacket() {
        // Mirrors the start-of-send packet, with byte 7 set to 0x01.
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x01;
        queryData[7] = (byte) 0x01;
        queryData[8] = (byte) 0x06;
        queryData[9] = (byte) 0x00;
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }
        return queryData;
    }

    /*******************************************************
     * Prepare the requested byte array to transfer upload complete query
     *******************************************************/
    public static byte[] getUploadProcessCompleteRequestPacket() {
        // A fixed parameterless packet using the 0x11/0x01 pair in bytes 6 and 7.
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x11;
        queryData[7] = (byte) 0x01;
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }
        return queryData;
    }

    /*******************************************************
     * Prepare the requested byte array to transfer add sticker ready
     * Payload: number of stickers, plus flag, then the overlay's total byte count in 3 bytes
     *******************************************************/
    public static byte[] getAddStickerReady(byte[] imageBytes, int plus, int numsticker) {

        // Filled with the three length bytes when imageBytes is given, and left as zeros when it
        // is null.
        byte[] lengthBytes = new byte[3];

        if (imageBytes != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Only the length of imageBytes is sent; its contents are never read here. A null imageBytes sends a
            // zero length.
            int imageLength = imageBytes.length;
            // The length goes out as three big-endian bytes built from a bit array. toBinary gives
            // 32 bits least significant first, reverseArray flips them to most significant first,
            // and convertToarray keeps bits 8 to 31. For example, an imageBytes of 70000 bytes (0x011170)
            // is sent as 0x01, 0x11, 0x70.
            int[] dataarry = toBinary(imageLength);
            int[] reversedata = reverseArray(dataarry);
            // The bits are joined into a 32-character string of 0s and 1s because convertToarray
            // slices by character position.
            String s = "";
            for (int j = 0; j < reversedata.length; j++) {
                s = s + "" + reversedata[j];

            }

            Log.i("TAGG", "binary" + s);
            String[] array = convertToarray(s);

            for (int h = 0; h < array.length; h++) {
                // parseInt of an 8-character binary string gives 0 to 255. The byte cast keeps the
                // same bits, so values 128 to 255 become negative Java bytes but go out unchanged.
                int k = Integer.parseInt(array[h], 2);
                lengthBytes[h] = (byte) k;
            }

        } else {
            lengthBytes[0] = (byte) 0x00;
            lengthBytes[1] = (byte) 0x00;
            lengthBytes[2] = (byte) 0x00;
        }

        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x0A;
        queryData[7] = (byte) 0x03;

        // Both counts are cast to byte, so only their low 8 bits are sent; 300 stickers would go
        // out as 44.
        queryData[8] = (byte) numsticker;
        queryData[9] = (byte) plus;
        queryData[10] = lengthBytes[0];
        queryData[11] = lengthBytes[1];
        // Bytes 13 to 33 stay zero, and the usual trailer follows.
        queryData[12] = lengthBytes[2];
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }
        return queryData;
    }

    /*******************************************************
     * Prepare the requested byte array to transfer add border ready
     * Payload: number of borders, plus flag, then the overlay's total byte count in 3 bytes
     *******************************************************/
    public static byte[] getAddBorderReady(byte[] imageBytes, int plus, int numBorder) {

        // Built exactly as in getAddStickerReady; the packets differ only in byte 6 and in the
        // logging at the end.
        byte[] lengthBytes = new byte[3];

        if (imageBytes != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // As in getAddStickerReady, only the length of imageBytes is encoded, into three big-endian
            // bytes.
            int imageLength = imageBytes.length;
            int[] dataarry = toBinary(imageLength);
            int[] reversedata = reverseArray(dataarry);
            String s = "";
            for (int j = 0; j < reversedata.length; j++) {
                s = s + "" + reversedata[j];

            }

            Log.i("TAGG", "binary" + s);
            String[] array = convertToarray(s);

            for (int h = 0; h < array.length; h++) {
                int k = Integer.parseInt(array[h], 2);
                lengthBytes[h] = (byte) k;
            }

        } else {
            lengthBytes[0] = (byte) 0x00;
            lengthBytes[1] = (byte) 0x00;
            lengthBytes[2] = (byte) 0x00;
        }

        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = (byte) 0x1B;
        queryData[1] = (byte) 0x2A;
        queryData[2] = (byte) 0x43;
        queryData[3] = (byte) 0x41;
        queryData[4] = (byte) 0x00;
        queryData[5] = (byte) 0x00;
        // 0x0C here against 0x0A in getAddStickerReady; everything else in the layout is the same.
        queryData[6] = (byte) 0x0C;
        queryData[7] = (byte) 0x03;

        queryData[8] = (byte) numBorder;
        queryData[9] = (byte) plus;
        queryData[10] = lengthBytes[0];
        queryData[11] = lengthBytes[1];
        queryData[12] = lengthBytes[2];
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }

        Log.e(TAG, "getAddBorderReady: tohexString : [8] : " + Integer.toHexString(numBorder));
        Log.e(TAG, "getAddBorderReady: tohexString : [9] : " + Integer.toHexString(plus));

        // & 0xFF stops sign extension, so a byte of -1 logs as 11111111 rather than 32 ones. %8s
        // pads on the left with spaces, which replace turns into zeros, so numBorder 5 logs as
        // 00000101.
        Log.e(TAG, "getAddBorderReady: [8] : " + String.format("%8s", Integer.toBinaryString(queryData[8] & 0xFF)).replace(' ', '0'));
        Log.e(TAG, "getAddBorderReady: [9] : " + String.format("%8s", Integer.toBinaryString(queryData[9] & 0xFF)).replace(' ', '0'));

        return queryData;
    }

    /*******************************************************
     * Prepare the requested byte array to transfer print ready
     * 1 : size of image
     * 2 : number of copies to print
     *******************************************************/
    public static byte[] getPrintReadyRequestPacket(int size, int copies) {

        byte[] queryData = new byte[TOTAL_BYTES];

        byte[] data = new byte[3];

        // A size of zero or less takes the else branch, which writes the same header with a zero
        // length; the two branches differ only in bytes 8 to 10. A size of 200000, which is
        // 0x030D40, goes out as 0x03, 0x0D, 0x40. Sizes of 16777216 or more lose their top byte in
        // convertToarray.
        if (size > 0) {
            int[] dataarry = toBinary(size);
            int[] reversedata = reverseArray(dataarry);
            String s = "";
            for (int j = 0; j < reversedata.length; j++) {
                s = s + "" + reversedata[j];

            }

            Log.i("TAGG", "binary" + s);
            String[] array = convertToarray(s);

            for (int h = 0; h < array.length; h++) {
                int k = Integer.parseInt(array[h], 2);
                data[h] = (byte) k;
            }

            queryData[0] = (byte) 0x1B;
            queryData[1] = (byte) 0x2A;
            queryData[2] = (byte) 0x43;
            queryData[3] = (byte) 0x41;
            queryData[4] = (byte) 0x00;
            queryData[5] = (byte) 0x00;
            queryData[6] = (byte) 0x00;
            queryData[7] = (byte) 0x00;

            queryData[8] = data[0];
            queryData[9] = data[1];
            queryData[10] = data[2];
            // copies is cast to a byte, so only its low 8 bits are sent.
            queryData[11] = (byte) copies;
            // Bytes 12 to 15 are set to zero explicitly, and bytes 16 to 33 stay zero from the new
            // array.
            queryData[12] = (byte) 0x00;
            queryData[13] = (byte) 0x00;
            queryData[14] = (byte) 0x00;
            queryData[15] = (byte) 0x00;
        } else {
            data[0] = (byte) 0x00;
            data[1] = (byte) 0x00;
            data[2] = (byte) 0x00;
            queryData[0] = (byte) 0x1B;
            queryData[1] = (byte) 0x2A;
            queryData[2] = (byte) 0x43;
            queryData[3] = (byte) 0x41;
            queryData[4] = (byte) 0x00;
            queryData[5] = (byte) 0x00;
            queryData[6] = (byte) 0x00;
            queryData[7] = (byte) 0x00;

            queryData[8] = data[0];
            queryData[9] = data[1];
            queryData[10] = data[2];
            queryData[11] = (byte) copies;
            queryData[12] = (byte) 0x00;
            queryData[13] = (byte) 0x00;
            queryData[14] = (byte) 0x00;
            queryData[15] = (byte) 0x00;
        }


        // Both branches reach this loop, so every print-ready packet carries the 0xFF trailer.
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }
        return queryData;
    }


    /**
     * Returns 32 bits, least significant first: n = 6 gives 0, 1, 1 and then zeros. The loop runs
     * only while n is above 0, so 0 and every negative n give all zeros. For any positive int it
     * stops before index 31, which stays 0.
     */
    public static int[] toBinary(int n) {
        int[] binary = new int[32];
        int i = 0;
        while (n > 0) {
            binary[i] = n % 2;
            n = n / 2;
            i++;
        }

        return binary;
    }

    /**
     * Returns a new array of the same length, with the input left unchanged. Applied to toBinary's
     * result it gives the bits most significant first.
     */
    public static int[] reverseArray(int[] arr) {
        int[] reverseArr = new int[arr.length];
        for (int i = 0; i < arr.length; i++) {
            reverseArr[i] = arr[arr.length - 1 - i];
        }

        return reverseArr;
    }


    /**
     * Needs a string of at least 32 characters, or substring throws. It skips the first 8, the top
     * byte when fed from reverseArray, and returns characters 8 to 15, 16 to 23 and 24 to 31 as
     * three 8-character pieces, high to low.
     */
    static String[] convertToarray(String s) {
        String[] array = new String[3];
        array[0] = s.substring(8, 16);
        array[1] = s.substring(16, 24);
        array[2] = s.substring(24, 32);
        return array;
    }

    /**
     * code must be a key in all three maps; a code outside them gives null, and unboxing it to int
     * throws NullPointerException.
     */
    public static ErrorMessage getErrorMsg(Context mContext, int code) {
        ErrorMessage errorMessage = new ErrorMessage();

        // Title and description come from separate maps, so one code can pair a specific title
        // with a generic description. ErrorCoverOpen, for example, gets fail_cover_open with
        // new_something_went_wrong_desc.
        int title = ErrorToString.get(code);
        int message = ErrorToDesc.get(code);
        int image = ErrorToResImages.get(code);
        errorMessage.setErrorDesc(mContext.getString(message));
        errorMessage.setErrorTitle(mContext.getString(title));
        // The image is stored as a resource id, not loaded here; only the two strings are resolved
        // through the context.
        errorMessage.setImageResId(image);
        return errorMessage;
    }


    /**
     * Index 0 to 15 gives the uppercase hex digit for that nibble.
     */
    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Emits two uppercase hex digits per byte with no separators; an empty array gives an empty
     * string.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // & 0xFF turns a negative byte such as (byte) 0xFE into 254, so the shift and mask
            // each index 0 to 15. 254 yields 'F' then 'E'.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Starts from the generic printing_error text and replaces it only on a matching case.
     * ErrorNone and codes without a case, such as ErrorPaperMisfeeding, ErrorMassStorage and
     * ErrorCommHiccup, return the generic text. Its strings are separate from the getErrorMsg
     * titles and overlap them only for ErrorCancel and ErrorWrongCustomer.
     */
    public static String getPrintError(int mStatus, Context mContext) {
        String errorMsg = mContext.getString(R.string.printing_error);

        switch (mStatus) {
            case BluetoothConn.ErrorBusy:
                errorMsg = mContext.getString(R.string.err_printer_busy);
                break;
            case BluetoothConn.ErrorPaperJam:
                errorMsg = mContext.getString(R.string.err_paper_jam);
                break;
            case BluetoothConn.ErrorPaperEmpty:
                errorMsg = mContext.getString(R.string.err_out_of_paper);
                break;
            case BluetoothConn.ErrorPaperMismatch:
                errorMsg = mContext.getString(R.string.err_paper_mismatch);
                break;
            case BluetoothConn.ErrorDataError:
                errorMsg = mContext.getString(R.string.err_data_error);
                break;
            case BluetoothConn.ErrorCoverOpen:
                errorMsg = mContext.getString(R.string.err_door_open);
                break;
            case BluetoothConn.ErrorSystemError:
                errorMsg = mContext.getString(R.string.err_system_err);
                break;
            case BluetoothConn.ErrorBatteryLow:
                errorMsg = mContext.getString(R.string.err_battery_low);
                break;
            case BluetoothConn.ErrorBatteryFault:
                errorMsg = mContext.getString(R.string.err_battery_fault);
                break;
            case BluetoothConn.ErrorHighTemperature:
                errorMsg = mContext.getString(R.string.err_high_temp);
                break;
            case BluetoothConn.ErrorLowTemperature:
                errorMsg = mContext.getString(R.string.err_low_temp);
                break;
            case BluetoothConn.ErrorCooling:
                errorMsg = mContext.getString(R.string.err_cooling_mode);
                break;
            case BluetoothConn.ErrorCancel:
                errorMsg = mContext.getString(R.string.err_transfer_cancel);
                break;
            case BluetoothConn.ErrorWrongCustomer:
                errorMsg = mContext.getString(R.string.err_wromg_customer);
                break;
            // The byte constant 0xfe widens to the int -2, so this case matches an mStatus of -2;
            // an mStatus of 254 does not reach it.
            case BluetoothConn.ErrorNotConnected:
                errorMsg = mContext.getString(R.string.not_connected);
                break;
            // An explicit case that keeps the generic printing_error text, so ErrorNone never maps
            // to an empty or success message.
            case BluetoothConn.ErrorNone:
                break;
        }
        return errorMsg;
    }
}
