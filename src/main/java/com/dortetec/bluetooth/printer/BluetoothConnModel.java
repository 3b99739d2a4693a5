package com.dortetec.bluetooth.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dortetec.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Socket layer owned by BluetoothConnController. connectTo opens an RFCOMM socket on a worker
 * thread. Once it is connected, the socket joins BluetoothSocketConfig's set and becomes
 * BluetoothConn.MainSocket, ALERT_DEVICE_CONNECTED {device_address} is broadcast, and a reader
 * thread posts every read to the controller's handler. All writes go through one writer thread,
 * in call order.
 * <p>
 * Messages posted to the handler (what values of BluetoothConnController):
 * MESSAGE_READ obj = a new array of exactly the bytes read, arg1 = their count;
 * MESSAGE_WRITE arg1 = the bytes written;
 * MESSAGE_STATE_CHANGE obj = the device, arg1 = 1 connected, 0 link lost;
 * MESSAGE_DEVICE_NAME obj = the device, on connect;
 * MESSAGE_TOAST data {toast, isUPAConnectToast}: true on connect, false when the connect fails or
 * an open link is lost, with a text that contains @string/was_disconnected (the screens then retry
 * and tell the user).
 */
public class BluetoothConnModel {

    private static final String TAG = "BluetoothConnModel";
    /**
     * Serial Port Profile, the RFCOMM service of the printer.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Context context;
    private final Handler handler;
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private ExecutorService writer;
    private volatile boolean monitoring = true;
    private volatile long txBytes = 0;
    private volatile long rxBytes = 0;

    public BluetoothConnModel(Context ctx, Handler handler) {
        this.context = ctx;
        this.handler = handler;
    }

    /**
     * Starts the writer thread. The controller calls it right after building the model.
     */
    public void startSession() {
        writer = Executors.newSingleThreadExecutor();
    }

    public void connectTo(final BluetoothDevice device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect(device);
            }
        }, "BtConnect").start();
    }

    private void connect(final BluetoothDevice device) {
        Link link = null;
        for (Link open : links) {
            if (open.device.getAddress().equalsIgnoreCase(device.getAddress())) {
                link = open;
            }
        }
        // A device that already has an open link is announced again instead of getting a
        // second socket.
        if (link == null) {
            BluetoothSocket socket = null;
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
            } catch (Exception e) {
                Log.e(TAG, "connect failed: " + device.getAddress(), e);
                close(socket);
                postToast(nameOf(device) + " " + context.getString(R.string.was_disconnected), false);
                return;
            }
            link = new Link(device, socket);
            links.add(link);
            BluetoothSocketConfig.getInstance().getConnectedSocketList().add(socket);
        }
        // The statics are set and the broadcast sent on the handler's thread, ahead of the
        // messages below and of any read, so receivers already see the socket as connected.
        final BluetoothSocket socket = link.socket;
        handler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothConn.MainSocket = socket;
                BluetoothConn.MainConnectedBluetoothDeviceAddress = device.getAddress();
                BluetoothConn.MainConnectedBluetoothDeviceName = device.getName();
                Intent intent = new Intent(BluetoothConn.ALERT_DEVICE_CONNECTED);
                intent.putExtra(BluetoothConn.DEVICE_ADDRESS, device.getAddress());
                context.sendBroadcast(intent);
            }
        });
        handler.obtainMessage(BluetoothConnController.MESSAGE_STATE_CHANGE, 1, 0, device).sendToTarget();
        handler.obtainMessage(BluetoothConnController.MESSAGE_DEVICE_NAME, device).sendToTarget();
        postToast("Connected to " + nameOf(device), true);
        if (!link.isAlive()) {
            link.start();
        }
    }

    public void disconnectSocketFromAddress(String address) {
        for (Link link : links) {
            if (link.device.getAddress().equalsIgnoreCase(address)) {
                drop(link);
            }
        }
    }

    /**
     * Closes every link and stops the writer once the writes already queued have been tried; the
     * controller then drops this model.
     */
    public void terminated() {
        for (Link link : links) {
            drop(link);
        }
        if (writer != null) {
            writer.shutdown();
        }
    }

    /**
     * Queues data for the socket. Writes leave in call order. A caller on a thread other than the
     * handler's (the firmware stream) waits until its bytes are written, so it keeps pace with the
     * link; the main thread never blocks.
     */
    public void writeToSocket(final BluetoothSocket socket, final byte[] data) {
        if (socket == null || writer == null || writer.isShutdown()) {
            Log.e(TAG, "writeToSocket: no open socket");
            return;
        }
        Future<?> written = writer.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write(data);
                    out.flush();
                    if (monitoring) txBytes += data.length;
                    handler.obtainMessage(BluetoothConnController.MESSAGE_WRITE, data.length, -1).sendToTarget();
                } catch (IOException e) {
                    Log.e(TAG, "write failed", e);
                    for (Link link : links) {
                        if (link.socket == socket) lost(link);
                    }
                }
            }
        });
        if (Looper.myLooper() != handler.getLooper()) {
            try {
                written.get();
            } catch (Exception e) {
                Log.e(TAG, "writeToSocket", e);
            }
        }
    }

    public void writeToAllSockets(String message) {
        for (Link link : links) {
            writeToSocket(link.socket, message.getBytes());
        }
    }

    /**
     * Sends the bytes of the file at path to every open socket.
     */
    public void SendFileToAllSockets(String path) {
        byte[] data = BluetoothConnController.convertFileToByteArray(new File(path));
        if (data == null) return;
        for (Link link : links) {
            writeToSocket(link.socket, data);
        }
    }

    /**
     * true restarts the byte counters from zero; false stops counting and keeps the totals.
     */
    public void startFileMonitor(boolean start) {
        if (start) {
            txBytes = 0;
            rxBytes = 0;
        }
        monitoring = start;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    /**
     * Closes the link and takes its socket out of the set and out of MainSocket (another open
     * socket takes its place). Returns false when the link was already closed.
     */
    private synchronized boolean drop(Link link) {
        if (link.closed) return false;
        link.closed = true;
        links.remove(link);
        BluetoothSocketConfig.getInstance().getConnectedSocketList().remove(link.socket);
        close(link.socket);
        // A blocked read of the socket's stream ends on close on a device; the interrupt ends it
        // on streams that ignore the close.
        link.interrupt();
        if (BluetoothConn.MainSocket == link.socket) {
            BluetoothConn.MainSocket = links.isEmpty() ? null : links.get(links.size() - 1).socket;
        }
        return true;
    }

    /**
     * An open link failed on read or write (not closed by this app).
     */
    private void lost(Link link) {
        if (drop(link)) {
            handler.obtainMessage(BluetoothConnController.MESSAGE_STATE_CHANGE, 0, 0, link.device).sendToTarget();
            postToast(nameOf(link.device) + " " + context.getString(R.string.was_disconnected), false);
        }
    }

    private void postToast(String text, boolean isConnectToast) {
        Message msg = handler.obtainMessage(BluetoothConnController.MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothConnController.TOAST, text);
        bundle.putBoolean("isUPAConnectToast", isConnectToast);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private static String nameOf(BluetoothDevice device) {
        return device.getName() != null ? device.getName() : device.getAddress();
    }

    private static void close(BluetoothSocket socket) {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
    }

    /**
     * One open socket and the thread that reads it.
     */
    private class Link extends Thread {
        final BluetoothDevice device;
        final BluetoothSocket socket;
        boolean closed = false;

        Link(BluetoothDevice device, BluetoothSocket socket) {
            super("BtRead " + device.getAddress());
            this.device = device;
            this.socket = socket;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            try {
                InputStream in = socket.getInputStream();
                int count;
                while ((count = in.read(buffer)) > 0) {
                    synchronized (BluetoothConnModel.this) {
                        if (monitoring) rxBytes += count;
                    }
                    handler.obtainMessage(BluetoothConnController.MESSAGE_READ, count, -1,
                            Arrays.copyOf(buffer, count)).sendToTarget();
                }
            } catch (IOException e) {
                Log.e(TAG, "read ended: " + device.getAddress(), e);
            }
            lost(this);
        }
    }
}
