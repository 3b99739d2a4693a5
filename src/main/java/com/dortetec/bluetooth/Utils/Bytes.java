/*
 * Static helpers that turn byte arrays into uppercase hex text, parse colon-separated MAC strings
 * into six bytes, format ints as "0x"-prefixed hex, and cut a fixed window out of a 34-byte
 * payload. Both array-to-hex methods also log a tab-separated copy of the hex at error level.
 */
package com.dortetec.bluetooth.Utils;

import android.util.Log;

import java.util.Arrays;

public class Bytes {

    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    public static String toHex(byte[] bytes)
    {
        return toHex(bytes, 0, bytes.length);
    }

    /**
     * Reads bytes[offset] through bytes[offset+len-1], two chars per byte at index (j - offset) *
     * 2; masking to 0..255 makes negatives print correctly, e.g. -1 gives "FF".
     */
    public static String  toHex(byte[] bytes, int offset, int len)
    {
        char[] hexChars = new char[len * 2];
        StringBuilder strinBuilder = new StringBuilder();
        for ( int j = offset; j < len + offset; j++ )
        {
            int v = bytes[j] & 0xFF;
            hexChars[(j - offset) * 2] = hexArray[v >>> 4];
            hexChars[(j - offset) * 2 + 1] = hexArray[v & 0x0F];
            strinBuilder.append(hexArray[v >>> 4]);
            strinBuilder.append(hexArray[v & 0x0F]);
            strinBuilder.append("\t");
        }
        Log.e("UTIL_BYTES", "toHex: actionResponse: accessaryInfoAck bytes strinBuilder = "  + strinBuilder.toString());
        return new String(hexChars);
    }

    //Used to convert Mac address String to 6 element byte array.
    public static byte[] toByte(String split){


        // Needs at least six parts; fewer throws ArrayIndexOutOfBoundsException and a non-hex part
        // throws NumberFormatException. Values above 7F wrap, e.g. "FF" becomes -1.
        String[] macAddressArray = split.split(":");

        byte[] macArrayByte = new byte[6];
        for(int i=0; i<6; i++){
            Integer macAddressConvertInt = Integer.parseInt(macAddressArray[i],16);
            macArrayByte[i] = macAddressConvertInt.byteValue();
            Log.e("BYTES", "toByte: " + macAddressConvertInt.byteValue());
        }
        return macArrayByte;
    }


    public static String toHexPrint(int value)
    {
        return String.format("0x%02X", value);
    }

    public static int toHex(int value) {
        try {

            // Hex digits are reread as decimal: 0x12 (18) becomes "12" and returns 12, while 0x1A
            // gives "1a", which fails to parse, so the original 26 is returned.
            String wrongHex = String.format("%02x", value);
            return Integer.parseInt(wrongHex);
        } catch (NumberFormatException e) {
            Log.e("Bytes.java", e + "");
        }
        return value;
    }

    public static byte toByte(Integer value, int defaultValue)
    {
        if ( value == null )
        {
            return (byte)defaultValue;
        }
        return value.byteValue();
    }

    public static byte[] getPayloadBytes (byte[] payloadArray) {

        if(payloadArray.length == 34){

            // Keeps indices 8 through 32, a 25-byte slice; any other length returns the same array
            // unchanged.
            return Arrays.copyOfRange(payloadArray, 8, 33);

        } else {
            return payloadArray;
        }

    }


}
