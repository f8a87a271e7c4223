package com.wellatec.pudding.ui;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.SystemClock;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A plain stand-in of a WT705 thermometer (device type 7) for Robolectric runs; the device is not
 * rebuilt. It plays the device through Robolectric's public Bluetooth shadows only: it advertises a
 * version-6 record, accepts the GATT connection with the serial, fast-transfer, firmware-update and
 * board-test services, and answers each frame that the app writes in the frame format of
 * stubs/native/tssensor.c (sequence echoed, its own clock, user id, stored samples and battery). It
 * pushes readings of the temperature it is given, serves its stored samples as 512-byte blocks over
 * the fast channel, and can lose the link or have Bluetooth switched off. On the firmware update
 * service it answers the DFU orders: enter DFU restarts it advertising version 9, then it takes a
 * header, an image in 540-byte blocks and a verify (CRC-16 of what it received against the
 * header's), and reset restarts it in app mode running the image's version (the image's first six
 * bytes, as its device-info block carries it). Every answer goes later, from its own thread, as a
 * device's does.
 */
public class StandInThermometer {
    private static final String TAIL = "-24FA-4F89-920F-A45C638621A2";
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID SERIAL_WRITE = uuid("5FC43001"), SERIAL_ACK = uuid("5FC43002");
    private static final UUID FAST_DATA = uuid("5FC44001"), FAST_COMMAND = uuid("5FC44002");
    private static final UUID DFU_DATA = uuid("5FC41001"), DFU_COMMAND = uuid("5FC41002"), DFU_INFO = uuid("5FC41003");
    private static final UUID TEST_WRITE = uuid("5FC45001"), TEST_ACK = uuid("5FC45002");

    public final String sn, mac;
    public volatile double celsius;
    public volatile int battery = 88;
    /** Seconds the device's clock runs behind the phone's time it was given. */
    public volatile long clockLag;
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "stand-in thermometer");
        thread.setDaemon(true); // a run ends whether or not the device is still on
        return thread;
    });
    private final Map<UUID, BluetoothGattCharacteristic> chars = new HashMap<>();
    private final List<byte[]> blocks = new ArrayList<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /** The user id it holds: all 0xFF until the app writes one (a thermometer never used). */
    volatile byte[] userId = new byte[16];
    private volatile byte[] uniqueId = new byte[16];
    private long clockOffset;
    private int turn, intervalMs = 4000;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private ScheduledFuture<?> pushing;
    private volatile boolean linked, outOfRange, dfuMode;
    /** Firmware as its device-info block carries it: major, minor, build (u32 LE); hardware 01.00. */
    private volatile byte[] firmware = {1, 0, 1, 0, 0, 0};
    private ScanResult kept;
    private byte[] image;
    private int imageCrc, blockAt;
    private long bitmap;
    private boolean verified;
    private Context context;

    public StandInThermometer(String sn, String mac, double celsius) {
        this.sn = sn;
        this.mac = mac;
        this.celsius = celsius;
        Arrays.fill(userId, (byte) 0xFF);
    }

    private static UUID uuid(String head) {
        return UUID.fromString(head + TAIL);
    }

    /** Switches Bluetooth and location on (a phone that can scan) and starts advertising. */
    public StandInThermometer inRange(Context context) {
        this.context = context.getApplicationContext();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter.getRemoteDevice(mac)).setGattConnectionInterceptor(this::accept);
        advertise();
        return this;
    }

    /** Adds its advert for every scan start and, about once a second while unlinked, hands it to the running scans. */
    private void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(kept = advert());
        radio.scheduleWithFixedDelay(() -> {
            for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
                if (!linked && !outOfRange && adapter.isEnabled()) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert());
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /** Version 6 (9 in DFU mode): battery, time, the tail of the last peer's unique id, type 7, SN, MAC reversed (62 bytes). */
    private ScanResult advert() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ByteBuffer record = ByteBuffer.allocate(62).order(ByteOrder.LITTLE_ENDIAN);
        record.put(new byte[] {2, 1, 6, 3, 3, 0x0A, 0x18, 23, 0x16}).put(new byte[22]).put(new byte[] {30, (byte) 0xFF});
        record.put((byte) (dfuMode ? 9 : 6)).put((byte) battery).putInt((int) clock())
                .put(uniqueId, 12, 4).put((byte) 7).put(sn.getBytes(), 0, 7).put(new byte[5]);
        for (int i = 5; i >= 0; i--) {
            record.put((byte) Integer.parseInt(mac.substring(3 * i, 3 * i + 2), 16));
        }
        return new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(record.array()),
                -50, SystemClock.elapsedRealtimeNanos());
    }

    private long clock() {
        return System.currentTimeMillis() / 1000 + clockOffset - clockLag;
    }

    /** Runs inside connectGatt: offers its services, then reports the link up. */
    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        linked = true;
        app = shadowOf(newGatt).getGattCallback();
        chars.clear();
        turn = 0;
        received.reset();
        if (!dfuMode) {
            service("5FC43000", SERIAL_WRITE, SERIAL_ACK);
            service("5FC44000", FAST_DATA, FAST_COMMAND);
            service("5FC45000", TEST_WRITE, TEST_ACK);
        }
        service("5FC41000", DFU_DATA, DFU_COMMAND, DFU_INFO);
        shadowOf(newGatt).setGattCallback(new Link());
        radio.execute(() -> shadowOf(newGatt).notifyConnection(mac));
    }

    private void service(String head, UUID... ids) {
        BluetoothGattService service = new BluetoothGattService(uuid(head), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID id : ids) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(id, 0x3E, BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(c);
            shadowOf(gatt).allowCharacteristicNotification(c);
            chars.put(id, c);
        }
        shadowOf(gatt).addDiscoverableService(service);
    }

    /** Sits between the shadow gatt and the app's callback: each write is taken in and answered later. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            linked = state == BluetoothGatt.STATE_CONNECTED;
            if (!linked && pushing != null) {
                pushing.cancel(false);
            }
            radio.execute(() -> app.onConnectionStateChange(g, status, state));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            radio.execute(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            radio.execute(() -> app.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] bytes = c.getValue().clone();
            radio.execute(() -> {
                app.onCharacteristicWrite(g, c, status);
                take(c.getUuid(), bytes);
            });
        }
    }

    private void send(UUID id, byte[] value) {
        BluetoothGattCharacteristic c = chars.get(id);
        synchronized (c) {
            c.setValue(value);
            app.onCharacteristicChanged(gatt, c);
        }
    }

    private void take(UUID id, byte[] bytes) {
        if (id.equals(SERIAL_WRITE)) {
            received.write(bytes, 0, bytes.length);
            byte[] in = received.toByteArray();
            if (in[0] != 0x5A) {
                received.reset();
            } else if (in.length >= 12 && in.length >= 12 + u(in, 8, 2)) {
                received.reset();
                answer(in);
            }
        } else if (id.equals(TEST_WRITE)) {
            send(TEST_ACK, new byte[] {1, 0, 0, 1}); // board test not supported: the app goes on to its init
        } else {
            dfu(bytes);
        }
    }

    // ------------------------------------------------------------ frames (stubs/native/tssensor.c)

    private static long u(byte[] b, int at, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = (v << 8) | (b[at + i] & 0xFF);
        }
        return v;
    }

    static int crc16(byte[] b, int n) {
        int crc = 0xFFFF;
        for (int i = 0; i < n; i++) {
            crc ^= b[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    private static Map<Integer, byte[]> fields(byte[] f) {
        Map<Integer, byte[]> out = new HashMap<>();
        for (int i = 10; i + 3 <= 10 + u(f, 8, 2); i += 3 + (int) u(f, i + 1, 2)) {
            out.put(f[i] & 0xFF, Arrays.copyOfRange(f, i + 3, i + 3 + (int) u(f, i + 1, 2)));
        }
        return out;
    }

    /** Fields as tag/value pairs: a value is a byte[] or a number written in `width` bytes (Long: 8, else 4). */
    private static byte[] frame(long seq, int dir, int proto, int id, Object... tagValue) {
        ByteBuffer b = ByteBuffer.allocate(2048).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 0x5A).putInt((int) seq).put((byte) dir).put((byte) proto).put((byte) id).putShort((short) 0);
        for (int i = 0; i < tagValue.length; i += 2) {
            Object v = tagValue[i + 1];
            byte[] value = v instanceof byte[] ? (byte[]) v : Arrays.copyOf(ByteBuffer.allocate(8)
                    .order(ByteOrder.LITTLE_ENDIAN).putLong(((Number) v).longValue()).array(), v instanceof Long ? 8 : 4);
            b.put((byte) (int) (Integer) tagValue[i]).putShort((short) value.length).put(value);
        }
        b.putShort(8, (short) (b.position() - 10));
        b.putShort((short) crc16(b.array(), b.position()));
        return Arrays.copyOf(b.array(), b.position());
    }

    private void reply(byte[] frame) {
        for (int i = 0; i < frame.length; i += 20) {
            send(SERIAL_ACK, Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
        }
    }

    /** Answers one request frame; a read has no fields, a set has some. */
    private void answer(byte[] in) {
        long seq = u(in, 1, 4);
        int proto = in[6], id = in[7];
        Map<Integer, byte[]> f = fields(in);
        if (proto == 1) { // auth: the phone's time sets the device clock
            long old = clock();
            clockOffset += u(f.get(1), 0, 8) - (old + clockLag);
            reply(frame(seq, 1, 1, 1, 1, old, 2, 30L, 3, 1, 4, 0));
            return;
        }
        switch (id) {
            case 1:
                reply(frame(seq, 1, 2, 1, 1, 7, 2, sn.getBytes(), 3, "01.00".getBytes(), 4, firmwareVersion().getBytes(),
                        5, "01.00.0001".getBytes(), 6, "stand-in".getBytes(), 7, "2.0".getBytes(), 8, 0));
                break;
            case 2:
                if (f.isEmpty()) {
                    reply(frame(seq, 1, 2, 2, 1, userId.clone()));
                } else {
                    if (f.containsKey(1)) {
                        userId = f.get(1);
                    }
                    reply(frame(seq, 1, 2, f.containsKey(1) ? 15 : f.containsKey(2) ? 16 : 17, 1, 2, 2, 0));
                }
                break;
            case 3:
                reply(frame(seq, 1, 2, 3, 1, "log: ok".getBytes()));
                break;
            case 4:
                runParams(seq, f);
                break;
            case 6:
                reply(f.isEmpty() ? frame(seq, 1, 2, 6, 1, 320, 2, 200, 3, 4, 4, 600, 5, 1, 6, 0)
                        : frame(seq, 1, 2, 12, 1, 6, 2, 0));
                break;
            case 7:
                synchronized (blocks) {
                    reply(frame(seq, 1, 2, 7, 1, blocks.size(), 2, 1, 3, 512));
                }
                break;
            case 8:
                block(seq, (int) u(f.get(1), 0, 4), (int) u(f.get(2), 0, 4), (int) u(f.get(3), 0, 4));
                break;
            default:
                reply(frame(seq, 1, 2, 13, 1, id, 2, 0));
        }
    }

    private void runParams(long seq, Map<Integer, byte[]> f) {
        if (f.containsKey(3)) {
            intervalMs = (int) u(f.get(3), 0, 4);
        }
        if (f.containsKey(5)) {
            uniqueId = f.get(5);
        }
        reply(frame(seq, 1, 2, 11, 1, 4, 2, 0));
        if (f.containsKey(2)) {
            if (pushing != null) {
                pushing.cancel(false);
            }
            pushing = f.get(2)[0] == 0 ? null
                    : radio.scheduleWithFixedDelay(this::pushNow, 1000, Math.max(intervalMs, 1000), TimeUnit.MILLISECONDS);
        }
    }

    /** Pushes one real-time reading of its temperature now (as it does every measuring interval once enabled). */
    public void push() {
        radio.execute(this::pushNow);
    }

    private void pushNow() {
        long milli = Math.round(celsius * 1000);
        reply(frame(0, 2, 2, 5, 1, clock(), 2, milli, 3, milli - 500, 4, battery));
    }

    // ------------------------------------------------------------ stored samples, fast channel

    /** Stores `count` samples of `value` °C, one every `interval` s, ending now (125 per block; 0: one empty block). */
    public void store(int count, double value, int interval) {
        long start = clock() - (long) count * interval;
        synchronized (blocks) {
            for (int done = 0; done == 0 || done < count; done += 125) {
                ByteBuffer b = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
                int n = Math.min(125, count - done);
                b.put((byte) 1).put((byte) 1).put((byte) interval).put((byte) n).putInt((int) (start + (long) done * interval));
                for (int i = 0; i < n; i++) {
                    b.putShort((short) Math.round(value * 1000)).putShort((short) 100);
                }
                b.put(508, (byte) battery).putShort(510, (short) crc16(b.array(), 510));
                blocks.add(b.array());
            }
        }
    }

    public int storedBlocks() {
        synchronized (blocks) {
            return blocks.size();
        }
    }

    /** A block request (index from 1, from `offset`) goes back over the fast channel; cleanIndex 65535 erases all. */
    private void block(long seq, int index, int offset, int cleanIndex) {
        if (cleanIndex == 65535) {
            synchronized (blocks) {
                blocks.clear();
            }
            reply(frame(seq, 1, 2, 14, 1, 8, 2, 0));
            return;
        }
        byte[] data;
        synchronized (blocks) {
            data = index >= 1 && index <= blocks.size() ? blocks.get(index - 1) : new byte[512];
        }
        byte[] frame = frame(seq, 1, 2, 8, 1, index, 2, offset, 3, Arrays.copyOfRange(data, offset, 512));
        int count = 1 + (frame.length - 14 + 18) / 19;
        int t = turn << 6;
        for (int p = 0; p < count; p++) {
            int from = p == 0 ? 0 : 14 + (p - 1) * 19, to = Math.min(frame.length, p == 0 ? 14 : from + 19);
            ByteBuffer packet = ByteBuffer.allocate(p == 0 ? 20 : 1 + to - from).order(ByteOrder.LITTLE_ENDIAN);
            packet.put((byte) (t | p));
            if (p == 0) {
                packet.putShort((short) frame.length).put((byte) count).putShort((short) crc16(frame, frame.length));
            }
            packet.put(frame, from, to - from);
            send(FAST_DATA, Arrays.copyOf(packet.array(), packet.position()));
        }
        send(FAST_COMMAND, new byte[] {2, (byte) t, (byte) frame.length, (byte) (frame.length >> 8), (byte) count});
        turn = (turn + 1) & 3;
    }

    // ------------------------------------------------------------ firmware update (5FC41001-3)

    /** The firmware it runs, as the app prints it (e.g. 01.00.0001). */
    public String firmwareVersion() {
        byte[] f = firmware;
        return String.format("%02X.%02X.%04d", f[0], f[1], u(f, 2, 4));
    }

    private void dfu(byte[] in) {
        switch (in[0]) {
            case 0x20: // enter DFU
                restart(true);
                break;
            case 0x25: // reset: runs the verified image
                if (verified) {
                    firmware = Arrays.copyOf(image, 6);
                }
                restart(false);
                break;
            case 0x27: // reboot
                restart(false);
                break;
            case 0x26: // device info from offset, in chunks, length 0 at the end
                ByteBuffer info = ByteBuffer.allocate(31).order(ByteOrder.LITTLE_ENDIAN).put(new byte[] {1, 0, 1, 0})
                        .put(Arrays.copyOf(sn.getBytes(), 8)).putShort((short) 7).putShort((short) 0).put(firmware)
                        .put(new byte[] {1, 0, 1, 0, 0, 0, 2, 0, 0});
                int at = (int) u(in, 1, 2), n = Math.max(0, Math.min(16, 31 - at));
                byte[] chunk = new byte[4 + n];
                chunk[0] = 0x26;
                chunk[1] = in[1];
                chunk[2] = in[2];
                chunk[3] = (byte) n;
                System.arraycopy(info.array(), Math.min(at, 31), chunk, 4, n);
                send(DFU_INFO, chunk);
                break;
            case 0x21: // header: mode, CRC, SD/BL/app/firmware sizes; it erases, then waits for data
                imageCrc = (int) u(in, 2, 2);
                image = new byte[(int) u(in, 16, 4)];
                blockAt = 0;
                bitmap = 0;
                verified = false;
                indicate(0x21, 3);
                indicate(0x21, 4);
                break;
            case 0x22: // image packet i of the block at blockAt (parity in bit 7)
                if (image != null && ((in[1] >> 7) & 1) == (blockAt / 540) % 2 && blockAt + (in[1] & 0x7F) * 18 < image.length) {
                    int from = blockAt + (in[1] & 0x7F) * 18;
                    System.arraycopy(in, 2, image, from, Math.min(18, image.length - from));
                    bitmap |= 1L << (in[1] & 0x7F);
                    if (blockDone() && blockAt + 540 < image.length) {
                        indicate(0x22, 4);
                        blockAt += 540;
                        bitmap = 0;
                    } else if (blockDone()) {
                        indicate(0x22, 6);
                    }
                }
                break;
            case 0x23: // status and battery
                indicate(0x23, image == null ? 0 : blockDone() && blockAt + 540 >= image.length ? 6 : 4);
                break;
            case 0x24: // verify: CRC of what it received against the header's
                indicate(0x24, 7);
                verified = image != null && crc16(image, image.length) == imageCrc;
                indicate(0x24, verified ? 9 : 8);
                break;
            default:
        }
    }

    private boolean blockDone() {
        return bitmap == (1L << Math.min(30, (image.length - blockAt + 17) / 18)) - 1;
    }

    /** [0x23, operation, result 0, status, bytes received u32, block bitmap u32 (all: 0x3FFFFFFF), battery]. */
    private void indicate(int operation, int status) {
        send(DFU_COMMAND, ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0x23).put((byte) operation)
                .put((byte) 0).put((byte) status).putInt(blockAt).putInt(image != null && blockDone() ? 0x3FFFFFFF : (int) bitmap)
                .put((byte) battery).array());
    }

    /**
     * Restarts in DFU or app mode: the link drops and the advert carries version 9 or 6, the result
     * kept by the scanner (handed to every scan start) included.
     */
    private void restart(boolean dfu) {
        dfuMode = dfu;
        SparseArray<byte[]> data = kept.getScanRecord().getManufacturerSpecificData();
        int key = data.keyAt(0); // version, then battery
        byte[] value = data.valueAt(0);
        data.clear();
        data.put((dfu ? 9 : 6) | (key & 0xFF00), value);
        kept.getScanRecord().getBytes()[33] = (byte) (dfu ? 9 : 6);
        radio.schedule(() -> shadowOf(gatt).notifyDisconnection(mac), 300, TimeUnit.MILLISECONDS);
    }

    // ------------------------------------------------------------ link loss, Bluetooth off

    /** The device goes out of range: it stops advertising and the app is told the link is lost. */
    public void dropLink() {
        outOfRange = true;
        radio.execute(() -> shadowOf(gatt).notifyDisconnection(mac));
    }

    /** The phone's Bluetooth is switched off: the adapter goes off, the broadcast goes out and the link drops. */
    public void bluetoothOff() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_ON));
        if (gatt != null) {
            radio.execute(() -> shadowOf(gatt).notifyDisconnection(mac));
        }
    }
}
