/*
 * Holds one discovery result; only the name can change after construction, while the address,
 * connection label and BluetoothDevice handle are fixed.
 */
package com.dortetec.controller.minthelper;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by discovery, with its name, address and connection label.
 */
public class DeviceItem {

    private String deviceName;
    private final String address;
    private final String connected;
    private final BluetoothDevice device;

    public DeviceItem(String deviceName, String address, String connected, BluetoothDevice device) {
        this.deviceName = deviceName;
        this.address = address;
        this.connected = connected;
        this.device = device;
    }

    /**
     * Returns the platform handle as given; the constructor does not check it against the address
     * text.
     */
    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return address;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
