// Stand-in for the printer itself: the Bluetooth instant photo printer (with its own camera) that the app pairs
// with. It is a bonded device of class IMAGING named as the app matches, seen by discovery while in range
// (ACTION_FOUND, then ACTION_DISCOVERY_FINISHED), and it speaks the printer's byte protocol over Robolectric's
// fake RFCOMM socket: the app's requests (64 bytes; 34-byte firmware headers; raw data after the printer's
// StartOfSendAck) are read from ShadowBluetoothSocket.getOutputStreamSink(), and each 34-byte reply is written
// in one write() to getInputStreamFeeder(), all from one thread that lives as long as the stand-in.
// It answers from its own state: accessory info, battery level, print count, firmware version, self-timer; it
// takes the phone name, print JPEGs (kept in `printed`, copies counted), firmware files (kept in `firmware`) and
// sends its camera picture on a capture request. Link up and power-off are announced as the phone's Bluetooth stack
// does (ACTION_ACL_CONNECTED / ACTION_ACL_DISCONNECTED). setError() makes it refuse prints with that error code and
// reportError() sends one at once (1 busy, 2 jam, 3 no paper, 6 cover open, 8 battery low, 10 overheat ...).
package com.dortetec.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;

public class PrinterStandIn {

    /** The model name the app looks for in a found device's name. */
    public static final String NAME = "Kodak Classic";
    public static final String ADDRESS = "00:11:22:AA:BB:CC";
    private static final int IMAGING_PRINTER = 0x0680;
    private static final long DISCOVERY_MS = 6000;

    public final BluetoothDevice device;
    private volatile boolean inRange = true;
    /** Battery 0..3 (5/20/60/100 %), self-timer byte, firmware version bytes (01 18 00 shows 1.18.0), ISP, BT. */
    public volatile int battery = 3, selfTimer = 0, ispVersion = 1, btVersion = 0x0102, printCount = 0;
    public volatile byte[] fwVersion = {0x01, 0x18, 0x00};
    public volatile byte[] cameraPicture;
    public volatile String phoneName;
    public final List<byte[]> printed = Collections.synchronizedList(new ArrayList<byte[]>());
    public final List<byte[]> firmware = Collections.synchronizedList(new ArrayList<byte[]>());
    /** Every request header received (bytes 6 and 7 as 0xGGKK), in order. */
    public final List<Integer> requests = Collections.synchronizedList(new ArrayList<Integer>());

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LinkedBlockingQueue<byte[]> outbox = new LinkedBlockingQueue<>();
    private volatile int error = 0;
    private volatile boolean running;
    private volatile BluetoothSocket socket;
    private Thread thread;
    private long discovering = -1;

    // stream state, touched only by the stand-in's thread
    private byte[] in = new byte[0];
    private int rawLeft = -1, rawKind, copies, ackCode;
    private ByteArrayOutputStream raw;

    public PrinterStandIn(Context context) {
        this(context, ADDRESS);
    }

    /** A printer with another Bluetooth address (each printer is registered with one user only). */
    public PrinterStandIn(Context context, String address) {
        this.context = context;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice d = shadowOf(device);
        d.setName(NAME);
        d.setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, IMAGING_PRINTER)));
        d.setCreatedBond(true);
        setBonded(true);
    }

    /** Bonded: in the adapter's bonded set; unbonded: a tap pairs it (createBond succeeds). */
    public void setBonded(boolean bonded) {
        shadowOf(device).setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                bonded ? new HashSet<>(Collections.singletonList(device)) : new HashSet<BluetoothDevice>());
    }

    /** Out of range: not found by discovery, and a connect attempt fails. */
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
        if (socket == null || !socket.isConnected()) installSocket();
    }

    /** While non-zero, print requests are answered with this error instead of being printed, and updates cancelled. */
    public void setError(int code) {
        error = code;
    }

    /** Sends an error report now (as the printer does when its cover opens, it overheats ...). */
    public void reportError(int code) {
        outbox.add(frame(0x04, 0x00, code));
    }

    public void start() {
        running = true;
        installSocket();
        thread = new Thread(this::serve, "PrinterStandIn");
        thread.setDaemon(true);
        thread.start();
        main.post(this::discoveryTick);
    }

    /** Switches the printer off: the link drops as on a real power-off. */
    public void stop() {
        if (isConnected()) link(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        running = false;
        main.removeCallbacksAndMessages(null);
        try {
            thread.join(2000);
        } catch (InterruptedException ignored) {
        }
        try {
            shadowOf(socket).getInputStreamFeeder().close();
        } catch (IOException ignored) {
        }
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    /** What the phone's Bluetooth stack announces when the link to this printer comes up or drops. */
    private void link(String action) {
        context.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /** The socket every createRfcommSocketToServiceRecord hands out, with this device as its remote device. */
    private void installSocket() {
        BluetoothSocket s = ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class, "create",
                ClassParameter.from(BluetoothDevice.class, device));
        if (!inRange) {
            shadowOf(s).setConnectException(new IOException("read failed, socket might closed or timeout"));
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", s);
        in = new byte[0];
        rawLeft = -1;
        socket = s;
    }

    /** Runs on the main looper: while the adapter discovers, reports this printer each second, then ends the round. */
    private void discoveryTick() {
        if (!running) return;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isDiscovering()) {
            discovering = discovering < 0 ? 0 : discovering + 1000;
            if (discovering >= DISCOVERY_MS) {
                adapter.cancelDiscovery();
                discovering = -1;
                context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            } else if (discovering > 0 && inRange) {
                Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
                found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                found.putExtra(BluetoothDevice.EXTRA_NAME, NAME);
                found.putExtra(BluetoothDevice.EXTRA_CLASS, device.getBluetoothClass());
                context.sendBroadcast(found);
            }
        } else {
            discovering = -1;
        }
        main.postDelayed(this::discoveryTick, 1000);
    }

    private void serve() {
        boolean linked = false;
        byte[] buf = new byte[4096];
        while (running) {
            try {
                BluetoothSocket s = socket;
                if (s.isConnected()) {
                    if (!linked) main.post(() -> link(BluetoothDevice.ACTION_ACL_CONNECTED));
                    linked = true;
                } else {
                    if (linked) installSocket(); // the app closed the link: a fresh socket for the next connect
                    linked = false;
                    outbox.clear();
                    Thread.sleep(5);
                    continue;
                }
                byte[] reply;
                while ((reply = outbox.poll()) != null) send(reply);
                InputStream sink = shadowOf(s).getOutputStreamSink();
                int n = sink.available();
                if (n == 0) {
                    Thread.sleep(5);
                    continue;
                }
                n = sink.read(buf, 0, Math.min(n, buf.length));
                synchronized (sink) { // a pipe read leaves the app's writer, blocked on a full pipe (1 KB), asleep for a second
                    sink.notifyAll();
                }
                byte[] more = Arrays.copyOf(in, in.length + n);
                System.arraycopy(buf, 0, more, in.length, n);
                in = more;
                take();
            } catch (IOException e) {
                linked = false; // the app's reader is gone; the next connect gets a fresh socket
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                installSocket();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Takes whole requests (and announced raw data) off the received bytes. */
    private void take() throws IOException {
        while (true) {
            if (rawLeft >= 0) {
                int n = Math.min(rawLeft, in.length);
                raw.write(in, 0, n);
                in = Arrays.copyOfRange(in, n, in.length);
                rawLeft -= n;
                if (rawLeft > 0) return;
                rawLeft = -1;
                rawDone(raw.toByteArray());
                continue;
            }
            if (in.length < 8) return;
            if (in[0] != 0x1B || in[1] != 0x2A || in[2] != 0x43 || in[3] != 0x41) { // not a request: drop a byte
                in = Arrays.copyOfRange(in, 1, in.length);
                continue;
            }
            int b6 = in[6] & 0xFF, b7 = in[7] & 0xFF;
            int len = b6 == 0x02 && b7 <= 0x02 ? 34 : b6 == 0x08 && b7 == 0x00 ? 67 : 64;
            if (in.length < len) return;
            byte[] req = Arrays.copyOf(in, len);
            in = Arrays.copyOfRange(in, len, in.length);
            requests.add(b6 << 8 | b7);
            answer(req, b6 << 8 | b7);
        }
    }

    private void answer(byte[] q, int kind) throws IOException {
        switch (kind) {
            case 0x0000: // print ready: [8..10] JPEG size, [11] copies
                if (error != 0) {
                    send(frame(0x04, 0x00, error));
                } else {
                    copies = Math.max(1, q[11] & 0xFF);
                    expect(u24(q, 8), 'P');
                    send(frame(0x01, 0x00, 0x00));
                }
                break;
            case 0x0800: // device name: the name's byte length follows in 3 bytes
                expect(u24(q, 64), 'N');
                send(frame(0x01, 0x00, 0x07));
                break;
            case 0x0E00:
                send(frame(0x0F, 0x00, battery));
                break;
            case 0x1402:
                selfTimer = q[8];
                send(frame(0x14, 0x02, selfTimer));
                break;
            case 0x1500: {
                byte[] f = frame(0x15, 0x00, battery);
                f[9] = (byte) selfTimer;
                System.arraycopy(fwVersion, 0, f, 10, 3);
                f[13] = (byte) (ispVersion >> 8);
                f[14] = (byte) ispVersion;
                f[15] = (byte) (btVersion >> 8);
                f[16] = (byte) btVersion;
                String[] mac = device.getAddress().split(":");
                for (int i = 0; i < 6; i++) f[17 + i] = (byte) Integer.parseInt(mac[i], 16);
                f[23] = (byte) error;
                send(f);
                break;
            }
            case 0x0004: {
                byte[] f = frame(0x00, 0x04, printCount >> 16);
                f[9] = (byte) (printCount >> 8);
                f[10] = (byte) printCount;
                send(f);
                break;
            }
            case 0x0204: {
                byte[] f = frame(0x02, 0x05, 0);
                System.arraycopy(fwVersion, 0, f, 8, 3);
                send(f);
                break;
            }
            case 0x0206: // enter firmware update page: ready for the first file header, or (in error) upgrade cancel
                send(error != 0 ? frame(0x02, 0x01, 0) : frame(0x01, 0x00, 0x0B));
                break;
            case 0x0209: // wait during firmware download
                send(frame(0x02, 0x09, 0));
                break;
            case 0x0200: case 0x0201: case 0x0202: // firmware file header: type 0 FW, 1 ISP, 2 BT
                ackCode = kind == 0x0200 ? 0x02 : kind == 0x0201 ? 0x01 : 0x0C;
                send(frame(0x01, 0x00, ackCode));
                expect(u24(q, 8) | (q[11] & 0xFF) << 24, 'F');
                break;
            case 0x2000: // capture: the upload is announced (11 02); its size follows the app's ack 0A, the picture its ack 06
                send(frame(0x20, 0x00, 0));
                send(frame(0x11, 0x02, 0));
                break;
            case 0x0100:
                if (q[8] == 0x0A) { // it readies the picture (the app shows its waiting screen), then gives its size
                    LockSupport.parkNanos(2_000_000_000L); // 2 s
                    int size = cameraPicture == null ? 0 : cameraPicture.length;
                    byte[] f = frame(0x11, 0x00, 0);
                    f[9] = (byte) (size >> 16);
                    f[10] = (byte) (size >> 8);
                    f[11] = (byte) size;
                    send(f);
                }
                if (q[8] == 0x06 && cameraPicture != null) send(cameraPicture);
                break;
            default: // upload complete, error acks and the rest need no answer
                break;
        }
    }

    private void rawDone(byte[] data) throws IOException {
        if (rawKind == 'P') {
            printed.add(data);
            send(frame(0x01, 0x01, 0x00));
            for (int i = 1; i <= copies; i++) {
                printCount++;
                send(frame(0x00, 0x02, i));
                send(frame(0x00, 0x03, i));
            }
        } else if (rawKind == 'N') {
            phoneName = new String(data);
            send(frame(0x01, 0x01, 0x07));
        } else {
            firmware.add(data);
            send(frame(0x01, 0x01, ackCode));
        }
    }

    private void expect(int size, int kind) throws IOException {
        rawKind = kind;
        raw = new ByteArrayOutputStream();
        rawLeft = size;
        if (size == 0) {
            rawLeft = -1;
            rawDone(new byte[0]);
        }
    }

    /** One write per reply; the flush wakes the app's reader at once (a pipe reader otherwise polls each second). */
    private void send(byte[] reply) throws IOException {
        shadowOf(socket).getInputStreamFeeder().write(reply);
        shadowOf(socket).getInputStreamFeeder().flush();
    }

    private static int u24(byte[] b, int at) {
        return (b[at] & 0xFF) << 16 | (b[at + 1] & 0xFF) << 8 | b[at + 2] & 0xFF;
    }

    private static byte[] frame(int group, int kind, int detail) {
        byte[] f = new byte[34];
        f[0] = 0x1B;
        f[1] = 0x2A;
        f[2] = 0x43;
        f[3] = 0x41;
        f[6] = (byte) group;
        f[7] = (byte) kind;
        f[8] = (byte) detail;
        return f;
    }
}
