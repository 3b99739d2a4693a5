package com.dortetec.controller.minthelper;

/**
 * A printer stored in BluetoothDb: its address and name.
 */
public class FoundBluetooth {

    public final String address;
    public final String name;

    public FoundBluetooth(String address, String name) {
        this.address = address;
        this.name = name;
    }
}
