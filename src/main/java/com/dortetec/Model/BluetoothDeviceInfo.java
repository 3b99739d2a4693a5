/*
 * Holds its three values with no checks: selected and connected start false and change only
 * through their setters, so a device can be marked selected without being connected.
 */
package com.dortetec.Model;

import android.bluetooth.BluetoothDevice;

/**
 * A row of the printer list: the device and whether it is selected and connected.
 */
public class BluetoothDeviceInfo {

    /**
     * Android's device handle; null until setBluetoothDevice runs.
     */
    private BluetoothDevice bluetoothDevice;
    private boolean selected;
    private boolean connected;

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
