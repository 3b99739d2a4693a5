/*
 * Decodes accessory response payloads into battery, self-timer, firmware, ISP and BT versions, MAC
 * address and error fields, and formats those numbers for display. Most fields are static, so
 * building any instance overwrites values shared across the app, and the static getters read
 * whatever the latest payload stored. Which bytes are read depends on Global.isPrinterRequestType,
 * which must be set before construction; setAccessoryInfo resets the shared values.
 */
package com.dortetec.bluetooth.model;

import android.util.Log;

import com.dortetec.bluetooth.Utils.Bytes;
import com.dortetec.controller.util.Global;

import java.nio.ByteBuffer;

public class AccessoryInfo {

    public static int ISP_Version, BT_Version;

    /**
     * Each byte constant matches the string of the same name as printed by Bytes.toHexPrint, e.g.
     * 12 gives "0x0C".
     */
    public static final int ALWAYS_ON_BYTE = 0;
    public static final int FIVE_MINUTES_BYTE = 8;
    public static final int THREE_MINUTES_BYTE = 4;
    public static final int TEN_MINUTES_BYTE = 12;

    public static final String ALWAYS_ON = "0x00";
    public static final String FIVE_MINUTES = "0x08";
    public static final String THREE_MINUTES = "0x04";
    public static final String TEN_MINUTES = "0x0C";

    public static int batteryStatus;
    public static int error;
    public static int autoPowerOff;
    public static int preBatteryPercent;
    public static final int BATTERY_LOW_PERCENT = 10;
    public static final int BATTERY_PERCENT_20 = 20;
    public static final int BATTERY_PERCENT_30 = 30;
    public static final int BATTERY_PERCENT_40 = 40;
    public static final int BATTERY_PERCENT_50 = 50;
    public static final int BATTERY_PERCENT_60 = 60;
    public static final int BATTERY_PERCENT_70 = 70;
    public static final int BATTERY_PERCENT_80 = 80;
    public static final int BATTERY_PERCENT_90 = 90;
    public static final int FW_UPGRADE_BATTERY_LOW_PERCENT = 20;
    public static int selfTimer;
    public int printMode;
    public int autoExposure;
    public int totalPrints;

    public static int firmwareVersion = -1;

    public byte[] macAddress = new byte[6];

    public static int maxPayloadSize;

    public AccessoryInfo(byte[] payload){
        Log.d("PAYLOAD", " " + Bytes.toHex(payload));
        // ByteBuffer defaults to big-endian, and get and getShort return signed values, so a raw
        // byte 0xFF stores as -1 and a short 0x8001 as -32767.
        ByteBuffer buffer = ByteBuffer.wrap(payload);

        if(Global.isPrinterRequestType.equals("GET_BATTERY_LEVEL_RESPONSE")){
            batteryStatus = buffer.get();
        }else if(Global.isPrinterRequestType.equals("GET_ACCESSARY_INFO_RESPONSE")){
                // Fields are read in order: battery (1 byte), self-timer (1), firmware (3), ISP
                // (2), BT (2), MAC (6), error (1), 15 bytes in all; a shorter payload throws
                // BufferUnderflowException. For any other request type nothing is read.
                batteryStatus = buffer.get();
                selfTimer = buffer.get();
                byte[] versionBytes = new byte[3];

                // Firmware version is three bytes, most significant first
                buffer.get(versionBytes);
                // Example: bytes 01 02 03 give 0x010203, i.e. 66051; masking with 0xFF stops sign
                // extension for bytes of 0x80 and above.
                int calculatedValue = (versionBytes[0] & 0xFF) << 16 | (versionBytes[1] & 0xFF) << 8;
                firmwareVersion = (versionBytes[2] & 0xFF) | calculatedValue;

                ISP_Version = buffer.getShort();
                BT_Version = buffer.getShort();
                buffer.get(macAddress);
                error = buffer.get();
            }
    }

    public void setError(byte[] payload){
        ByteBuffer buffer = ByteBuffer.wrap(payload);
        // Absolute reads that ignore the buffer position: byte 6 is the payload type, and byte 8
        // becomes the error only when that type is 4.
        int payloadType = buffer.get(6);
        if(payloadType == 4){
            error = buffer.get(8);
        }
    }



    @Override
    public String toString() {
        return "AccessoryInfo( " + "batt" + "="+ batteryStatus + " selfTimer" + "=" + selfTimer +
                " fw Hex" + "=" + Bytes.toHexPrint(firmwareVersion) +
                " fw" + "=" + firmwareVersion + " isp Hex" + "=" + Bytes.toHexPrint(ISP_Version) + " isp" + "=" + ISP_Version +
                " bt Hex" + "=" + Bytes.toHexPrint(BT_Version) + " bt" + "=" + BT_Version + " mac" + "=" + Bytes.toHex(macAddress) + "err" + "=" + Bytes.toHexPrint(error) + ")";
    }

    public int getTotalPrints(){
        return totalPrints;
    }

    public int getPrintMode(){
        return printMode;
    }


    public static int getBatteryStatus() {

        // Maps the raw battery level (0-3) to a percentage
        if(batteryStatus == 0){
            // The percentage is written back into batteryStatus, so a later call returns it
            // unchanged because 5, 20, 60 and 100 lie outside 0 to 3; any other value passes
            // through as is.
            batteryStatus = 5;
            return 5;
        }
        else if(batteryStatus == 1){
            batteryStatus = 20;
            return 20;
        }
        else if(batteryStatus == 2){
            batteryStatus = 60;
            return 60;
        }
        else if(batteryStatus == 3){
            batteryStatus = 100;
            return 100;
        }
        return batteryStatus;
    }

    public String getMacAddress() {
        return Bytes.toHex(macAddress);
    }

    public int getSelfTimer() {
        return selfTimer;
    }

    public String getMacAddressLastTwoByte() {
        // Example: last two bytes 0xAB and 0x0C give "AB:0C".
        byte[] getMacByte1 = new byte[]{macAddress[4]};
        byte[] getMacByte2 = new byte[]{macAddress[5]};

        return Bytes.toHex(getMacByte1)+ ":" + Bytes.toHex(getMacByte2);
    }

    public static Integer getISPVersion() {
        // Goes through Bytes.toHex(int): 0x0105 (261) returns 105, while 0x010A has a hex letter,
        // fails to parse and returns 266.
        return Bytes.toHex(ISP_Version);
    }

    public static Integer getBTVersion() {
        return Bytes.toHex(BT_Version);
    }

    public static String getHexFWVersionString(){
        if(firmwareVersion != -1) {
            // Each byte is rendered by Bytes.toHex(int): 0x010203 gives "1.2.3", while a byte 0x0A
            // gives "10" because "0a" cannot parse as decimal.
            return Bytes.toHex((firmwareVersion & 0xff0000) >> 16) + "." + Bytes.toHex((firmwareVersion & 0xff00) >> 8) + "." + Bytes.toHex(firmwareVersion & 0xff);
        }
        // Returned when no firmware version has been read or after setAccessoryInfo reset it.
        return "99999999999999";
    }

    public static String getHexFWVersionString2(){
        // Without the -1 check, -1 masks to 0xFF in each field, which renders as 255, giving
        // "255.255.255".
        return Bytes.toHex((firmwareVersion & 0xff0000) >> 16) + "." + Bytes.toHex((firmwareVersion & 0xff00) >> 8) + "." + Bytes.toHex(firmwareVersion & 0xff);
    }

    public static String getFWVersionString() {
        // Plain decimal per byte: 0x0A0B0C gives "10.11.12".
        return String.valueOf((firmwareVersion & 0xff0000) >> 16) + "." + String.valueOf((firmwareVersion & 0xff00) >> 8) + "." + String.valueOf((firmwareVersion) & 0xff);
    }

    public static String getISPVersionString() {
        // ISP_Version comes from a signed short, so a non-negative value has 0 in the top field,
        // e.g. 0x0102 gives "0.1.2"; a negative one shows 255 there.
        return String.valueOf((ISP_Version & 0xff0000) >> 16) + "." + String.valueOf((ISP_Version & 0xff00) >> 8) + "." + String.valueOf((ISP_Version) & 0xff);
    }

    public static String getTMDVersionString() {
        // Keeps the low 12 bits: 0x1234 keeps 0x234 and returns "564".
        return String.valueOf(maxPayloadSize & 0xfff);
    }

    public static void setAccessoryInfo(){
        // Only these statics are reset; macAddress, autoPowerOff and the instance fields keep
        // their values.
        AccessoryInfo.batteryStatus = 0;
        AccessoryInfo.selfTimer = 0;
        AccessoryInfo.firmwareVersion = -1;
        AccessoryInfo.ISP_Version = -1;
        AccessoryInfo.BT_Version = -1;
        AccessoryInfo.error = 0;
    }

}
