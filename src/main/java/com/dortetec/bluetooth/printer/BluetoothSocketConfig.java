package com.dortetec.bluetooth.printer;

import android.bluetooth.BluetoothSocket;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * App-wide set of the open printer sockets. BluetoothConnModel adds a socket once it is connected
 * and removes it when it is closed or lost; screens and the controller only read it. The set may
 * be iterated on the main thread while the socket threads change it.
 */
public class BluetoothSocketConfig {

    private static final BluetoothSocketConfig instance = new BluetoothSocketConfig();
    private final Set<BluetoothSocket> connectedSockets = new CopyOnWriteArraySet<>();

    public static BluetoothSocketConfig getInstance() {
        return instance;
    }

    public Set<BluetoothSocket> getConnectedSocketList() {
        return connectedSockets;
    }
}
