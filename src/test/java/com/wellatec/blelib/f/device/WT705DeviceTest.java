/*
 * Builds a shadow GATT whose serial service has a write characteristic and an indicate
 * characteristic (the ack), and a WT705Device subclass that records the sequence number of each
 * command finished with success. The GATT callback joins written chunks into whole frames by their
 * length field and passes write and discovery events on to the device. deliver() feeds device
 * frames in through the ack characteristic's changed callback. A dynamic proxy captures
 * realtime-temperature and battery updates. The last test instead connects to a StandInThermometer
 * over connectGatt.
 */
package com.wellatec.blelib.f.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.wellatec.blelib.device.storage.TemperatureEntity2;
import com.wellatec.blelib.device4.WellatecConfig;
import com.wellatec.blelib.device4.WellatecDeviceCallback;
import com.wellatec.blelib.serial.command.SerialCommand;
import com.wellatec.blelib.uniqueid.CrcUtils;
import com.wellatec.blelib.uniqueid.UniqueIdUtils;
import com.wellatec.pudding.ui.StandInThermometer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The WT705 as ConnectManager joins it: its GATT callbacks come from a GATT whose serial service
 * takes the app's frames, and the device's frames (seq echoed) come in on the ack characteristic.
 */
@RunWith(RobolectricTestRunner.class)
public class WT705DeviceTest {

    /**
     * Suffix shared by the serial service and characteristic UUIDs; only the first eight hex
     * digits differ.
     */
    private static final String BASE = "-24FA-4F89-920F-A45C638621A2";
    /**
     * Base time in seconds for the pushed samples.
     */
    private static final long T0 = 1_700_000_000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Whole frames the device wrote to the serial characteristic, joined from its write pieces.
     */
    private final BlockingQueue<byte[]> written = new LinkedBlockingQueue<>();
    private final BlockingQueue<Long> finished = new LinkedBlockingQueue<>();
    /**
     * Argument arrays of onUpdateRealtimeTemperature and onUpdateBatteryVolume calls, in order.
     */
    private final BlockingQueue<Object[]> temperatures = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object[]> batteries = new LinkedBlockingQueue<>();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic ack;
    private WT705Device device;

    @Before
    public void setUp() {
        // Points the device's storage at this test's temporary folder, with a trailing slash.
        WellatecConfig.storageDir = folder.getRoot() + "/";
        gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01"));
        BluetoothGattService serial = new BluetoothGattService(UUID.fromString("5FC43000" + BASE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        serial.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("5FC43001" + BASE),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        ack = new BluetoothGattCharacteristic(UUID.fromString("5FC43002" + BASE), BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
        serial.addCharacteristic(ack);
        shadowOf(gatt).addDiscoverableService(serial);
        // The override records the sequence number of every command the device reports as finished
        // successfully.
        device = new WT705Device(gatt, "7A00001", false, 7) {
            @Override
            public void onFinishedSuccess(SerialCommand command) {
                finished.add(command.getSeq());
            }
        };
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            // Gathers the pieces of one frame across several write callbacks.
            private final ByteArrayOutputStream frame = new ByteArrayOutputStream();

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                device.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] piece = c.getValue();
                frame.write(piece, 0, piece.length);
                byte[] f = frame.toByteArray();
                // A frame is complete at 12 bytes plus the 16-bit payload length at bytes 8–9 (10
                // header bytes and 2 check bytes), so an empty payload gives a 12-byte frame.
                if (f.length >= 12 && f.length == 12 + (int) le(f, 8, 2)) {
                    written.add(f);
                    frame.reset();
                }
                // Forwarded after recording, so the device learns that its write completed.
                device.onCharacteristicWrite(g, c, status);
            }
        });
        // Discovery reaches the device through the forwarded onServicesDiscovered.
        gatt.discoverServices();
        // Only the two captured methods are recorded; every call, recorded or not, returns null.
        device.setTemperatureDeviceCallback((WellatecDeviceCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WellatecDeviceCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onUpdateRealtimeTemperature")) temperatures.add(args);
                    if (method.getName().equals("onUpdateBatteryVolume")) batteries.add(args);
                    return null;
                }));
    }

    @Test
    public void deviceAcksOnTheSerialChannelCompleteTheirCommands() throws Exception {
        long[] seqs = new long[3];
        for (int i = 0; i < 3; i++) {
            device.writeUserUUID("01234567-89ab-cdef-0123-456789abcdef");
            byte[] request = written.poll(5, TimeUnit.SECONDS);
            assertNotNull(request);
            // The sequence number is bytes 1–4 of the request, little-endian.
            seqs[i] = le(request, 1, 4);
            // a user UUID ack carries no field; the storage-blocks ack (18) carries cmd and error
            deliver(frame(seqs[i], 1, i < 2 ? 15 : 18, i < 2 ? new byte[0] : concat(field(1, 8, 4), field(2, 0, 4))));
            // Each ack echoes its request's sequence number, which must come back as that finished
            // command.
            assertEquals(Long.valueOf(seqs[i]), finished.poll(5, TimeUnit.SECONDS));
        }
        // Commands are numbered from 0 and go up by one per command.
        assertArrayEquals(new long[]{0, 1, 2}, seqs);
    }

    @Test
    public void pushedTemperaturesGiveWearGradeScoreAndCharging() throws Exception {
        // worn, warming up; then stable after ten minutes; then taken off
        int[][] samples = {{0, 36000, 0xE4}, {300, 36900, 80}, {600, 37000, 80}, {660, 30000, 80}};
        // Expected wear grade and wear score for each sample, in order.
        int[][] wear = {{2, 30000}, {2, 30000}, {1, 60000}, {3, 0}};
        for (int i = 0; i < samples.length; i++) {
            // Each push is frame id 5 with direction 2, carrying time, main temperature, a fixed
            // 30000, and a 1-byte battery field; 0xE4 is 100 with the top bit set.
            deliver(frame(0, 2, 5, concat(field(1, T0 + samples[i][0], 8), field(2, samples[i][1], 8),
                    field(3, 30000, 8), field(4, samples[i][2], 1))));
            Object[] update = temperatures.poll(5, TimeUnit.SECONDS);
            assertNotNull(update);
            // Argument 1 of onUpdateRealtimeTemperature is the storage entity that holds the wear
            // values.
            TemperatureEntity2 entity = (TemperatureEntity2) update[1];
            assertEquals("sample " + i, wear[i][0], entity.getWearGrade());
            assertEquals("sample " + i, wear[i][1], entity.getWearScore());
            Object[] battery = batteries.poll(5, TimeUnit.SECONDS);
            assertNotNull(battery);
            assertEquals(i == 0, battery[1]);
            // Battery argument 1 is the charging flag and argument 2 the level: true and 100 for
            // 0xE4, false and 80 for 80.
            assertEquals(i == 0 ? 100 : 80, battery[2]);
        }
    }

    @Test
    public void boardTestThatGetsNoReplyEndsAndInitStarts() throws Exception {
        // no board-test service answers: four sends 5 s apart, then the device goes on to its init
        device.testServiceConfigSucceed();
        // The 30 s wait exceeds the 20 s of four sends 5 s apart; the first whole frame on the
        // serial characteristic has to be the init's.
        byte[] request = written.poll(30, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request[6] == 1 && request[7] == 1); // container protocol, auth
    }

    @Test
    public void emptyStoredBlockStillEndsInTheClean() throws Exception {
        UniqueIdUtils.initialize(RuntimeEnvironment.getApplication());
        StandInThermometer thermometer = new StandInThermometer("7A00002", "C0:FF:EE:00:00:02", 36.8)
                .inRange(RuntimeEnvironment.getApplication());
        thermometer.store(0, 0, 4); // one block that passes its CRC but holds no samples
        // A one-element array lets the GATT callback reach the device, which is created only after
        // connectGatt returns.
        WT705Device[] wt705 = {null}; // gets the link's callbacks as ConnectManager hands them on
        BluetoothGatt link = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(thermometer.mac)
                .connectGatt(RuntimeEnvironment.getApplication(), false, new BluetoothGattCallback() {
                    public void onServicesDiscovered(BluetoothGatt g, int s) { wt705[0].onServicesDiscovered(g, s); }
                    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int s) { wt705[0].onDescriptorWrite(g, d, s); }
                    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int s) { wt705[0].onCharacteristicWrite(g, c, s); }
                    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) { wt705[0].onCharacteristicChanged(g, c); }
                });
        wt705[0] = new WT705Device(link, thermometer.sn, false, 7);
        // The upload is requested before discovery, so it is pending when the services are found.
        wt705[0].startUploadStorageData();
        link.discoverServices();
        // Waits up to 150 × 100 ms = 15 s for the thermometer to report that its stored blocks
        // were cleaned.
        for (int i = 0; i < 150 && thermometer.storedBlocks() > 0; i++) Thread.sleep(100);
        assertEquals("stored block not cleaned", 0, thermometer.storedBlocks());
    }

    /**
     * Bypasses the GATT and calls the device's handler directly on the test thread.
     */
    private void deliver(byte[] frame) {
        ack.setValue(frame);
        device.onCharacteristicChanged(gatt, ack);
    }

    /**
     * Layout: 0x5A, sequence number (4 bytes), direction, the constant 2, id, payload length (2
     * bytes), payload, then the check over all earlier bytes (2 bytes); every multi-byte value is
     * little-endian.
     */
    private static byte[] frame(long seq, int dir, int id, byte[] payload) {
        byte[] f = new byte[12 + payload.length];
        f[0] = 0x5A;
        put(f, 1, seq, 4);
        f[5] = (byte) dir;
        f[6] = 2;
        f[7] = (byte) id;
        put(f, 8, payload.length, 2);
        System.arraycopy(payload, 0, f, 10, payload.length);
        put(f, 10 + payload.length, CrcUtils.getCrc(f, 10 + payload.length), 2);
        return f;
    }

    /**
     * A field is a tag, a 2-byte width and the value in that many bytes; for example, field(4, 80,
     * 1) gives 04 01 00 50.
     */
    private static byte[] field(int tag, long value, int width) {
        byte[] f = new byte[3 + width];
        f[0] = (byte) tag;
        put(f, 1, width, 2);
        put(f, 3, value, width);
        return f;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    private static void put(byte[] b, int at, long v, int n) {
        // Writes the n lowest bytes of v, low byte first; higher bits are dropped.
        for (int i = 0; i < n; i++) b[at + i] = (byte) (v >> (8 * i));
    }

    private static long le(byte[] b, int at, int n) {
        long v = 0;
        // Reads from the highest byte down, so the first byte ends up lowest; for example, 03 00
        // gives 3.
        for (int i = n - 1; i >= 0; i--) v = (v << 8) | (b[at + i] & 0xFF);
        return v;
    }
}
