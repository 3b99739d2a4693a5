/*
 * Classifies which of three firmware kinds (FW, ISP, BT) are available into a type code 0 to 6, or
 * -1 for none, and publishes the result through shared static state: the Global availability
 * flags, numFirmware, and intArrayFirmwareToSend, which lists the kinds to send in fixed order
 * with codes FW=0, ISP=1, BT=2, padded with -1. The eight if-blocks cover the eight true/false
 * combinations once each, so every call rewrites all three array slots. Callers read numFirmware
 * and the array after calling getFirmwareUpdateType, and those values persist until the next call.
 */
package com.dortetec.bluetooth.Utils;

import com.dortetec.controller.util.Global;

public class FwType {
    /**
     * -1 until getFirmwareUpdateType first runs; afterwards 0 to 3, the count of entries in
     * intArrayFirmwareToSend that are not -1.
     */
    public static int numFirmware = -1;
    /**
     * The method writes into this array rather than replacing it, so a reference held elsewhere
     * sees each update.
     */
    public static int[] intArrayFirmwareToSend = {-1, -1, -1};
    /*
    Returns the firmware combination type.
    -1 means no FW is available.
     */
    public static int getFirmwareUpdateType(Boolean availableFw, Boolean availableIsp, Boolean availableBT) {
        // The parameters are boxed Boolean, so a null argument throws NullPointerException when a
        // condition unboxes it.
        int fwType = -1;
        Global.isFWAvailable = false;
        Global.isIspAvailable = false;
        Global.isBTAvailable = false;
        Global.isFwBTAvailable = false;

            /*
    "FW"
     */
        if (availableFw && !availableIsp && !availableBT) {
            fwType = 0;
            // Global flags are cleared at the start of each call and set true here only for the
            // types this call reports.
            Global.isFWAvailable = true;
            numFirmware = 1;
            intArrayFirmwareToSend[0] = 0;
            intArrayFirmwareToSend[1] = -1;
            intArrayFirmwareToSend[2] = -1;
        }
            /*
    "ISP"
     */
        if (!availableFw && availableIsp && !availableBT) {
            fwType = 1;
            Global.isIspAvailable = true;
            numFirmware = 1;
            intArrayFirmwareToSend[0] = 1;
            intArrayFirmwareToSend[1] = -1;
            intArrayFirmwareToSend[2] = -1;
        }
            /*
    "BT"
     */
        if (!availableFw && !availableIsp && availableBT) {
            fwType = 2;
            Global.isBTAvailable = true;
            numFirmware = 1;
            intArrayFirmwareToSend[0] = 2;
            intArrayFirmwareToSend[1] = -1;
            intArrayFirmwareToSend[2] = -1;
        }
            /*
    "FW + ISP"
     */
        if (availableFw && availableIsp && !availableBT) {
            // Example: FW and ISP available, BT not, yields type 3, numFirmware 2 and the array
            // {0, 1, -1}.
            fwType = 3;
            Global.isFWAvailable = true;
            Global.isIspAvailable = true;
            numFirmware = 2;
            intArrayFirmwareToSend[0] = 0;
            intArrayFirmwareToSend[1] = 1;
            intArrayFirmwareToSend[2] = -1;
        }
            /*
    "FW + BT"
     */
        if (availableFw && !availableIsp && availableBT) {
            fwType = 4;
            Global.isFWAvailable = true;
            Global.isBTAvailable = true;
            // isFwBTAvailable is set only for FW + BT and is cleared at the start of each call.
            Global.isFwBTAvailable = true;
            numFirmware = 2;
            intArrayFirmwareToSend[0] = 0;
            intArrayFirmwareToSend[1] = 2;
            intArrayFirmwareToSend[2] = -1;
        }
            /*
    "ISP + BT"
     */
        if (!availableFw && availableIsp && availableBT) {
            fwType = 5;
            Global.isIspAvailable = true;
            Global.isBTAvailable = true;
            numFirmware = 2;
            intArrayFirmwareToSend[0] = 1;
            intArrayFirmwareToSend[1] = 2;
            intArrayFirmwareToSend[2] = -1;

        }
            /*
    "FW + ISP + BT"
     */
        if (availableFw && availableIsp && availableBT) {
            fwType = 6;
            Global.isFWAvailable = true;
            Global.isIspAvailable = true;
            Global.isBTAvailable = true;
            numFirmware = 3;
            intArrayFirmwareToSend[0] = 0;
            intArrayFirmwareToSend[1] = 1;
            intArrayFirmwareToSend[2] = 2;
        }
            /*
            No FW is available
          */
        if (!availableFw && !availableBT && !availableIsp) {
            fwType = -1;
            Global.isFWAvailable = false;
            Global.isIspAvailable = false;
            Global.isBTAvailable = false;
            // numFirmware becomes 0 here, unlike its initial -1 before any call.
            numFirmware = 0;
            intArrayFirmwareToSend[0] = -1;
            intArrayFirmwareToSend[1] = -1;
            intArrayFirmwareToSend[2] = -1;
        }

        return fwType;
    }
}
