package com.dortetec.controller.helper;

/**
 * Only its socket wrapper type is named in the code (an unused field of FindDeviceActivity).
 */
public class BluetoothConnector {

    public interface BluetoothSocketWrapper {
    }
}
