/*
 * Builds raw scan records from AD structures (length, type, data) padded to 62 bytes, parses them
 * with AdvInfo for a fixed remote device and an RSSI of -60, and checks the advertised version and
 * the single reading that results. The versions differ in where the version byte and the readings
 * sit. Versions 7 and 8 use byte 0 of the manufacturer data, version 18 uses the service data
 * after two 0xFF bytes, and version 20 uses manufacturer byte 2. Times are written little-endian
 * by putInt.
 */
package com.wellatec.blelib.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * An advertisement record parsed into the temperatures that ConnectManager hands to
 * AdvProcessManager, one test for each version it passes on (7, 8, 18 and 20). Every reading uses the bytes B8 EB C4, which hold
 * the raw values 0xC4E (main) and 0xBB8 (aux), that is 36500 and 35000.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvInfoTest {

    /**
     * A fixed Unix time in seconds, compared with the parsed entity's getTime().
     */
    private static final int TIME = 1700000000;
    private static final byte[] READING = {(byte) 0xB8, (byte) 0xEB, (byte) 0xC4};

    @Test
    public void version7ManufacturerHistoryReading() {
        byte[] service = new byte[22]; // index 0: no service readings
        byte[] manu = new byte[29];
        manu[0] = 7;
        manu[5] = 16; // interval
        putInt(manu, 6, TIME); // newest reading's time
        manu[10] = 1; // one history reading
        System.arraycopy(READING, 0, manu, 11, 3);

        // Besides flags, the record carries a type 0x03 list of 16-bit service UUIDs, type 0x16
        // service data and type 0xFF manufacturer data; here the structures take 3 + 4 + 24 + 31 =
        // 62 bytes, the full record.
        AdvInfo info = parse(record(flags(), ad(0x03, new byte[]{0x0A, 0x18}), ad(0x16, service), ad(0xFF, manu)));

        assertEquals(7, info.getAdvVersion());
        assertSingleReading(info.getTemperatures(), TIME);
    }

    @Test
    public void version8ServiceDataSlot() {
        byte[] service = new byte[22];
        // For version 8 the time comes from the first four service-data bytes, and the reading
        // follows at offset 4.
        putInt(service, 0, TIME);
        System.arraycopy(READING, 0, service, 4, 3); // slot 0 carries the stored time
        byte[] manu = new byte[29];
        manu[0] = 8;

        AdvInfo info = parse(record(flags(), ad(0x03, new byte[]{0x0A, 0x18}), ad(0x16, service), ad(0xFF, manu)));

        assertEquals(8, info.getAdvVersion());
        assertSingleReading(info.getTemperatures(), TIME);
    }

    @Test
    public void version18ServiceDataAfterPrefix() {
        byte[] service = new byte[29];
        service[0] = (byte) 0xFF;
        service[1] = (byte) 0xFF;
        // 0x12 is 18, the version byte; the offsets below are written as 2 + n because they count
        // from after the two 0xFF bytes.
        service[2] = 0x12;
        putInt(service, 2 + 10, TIME);
        service[2 + 14] = 16; // period
        System.arraycopy(READING, 0, service, 2 + 15, 3); // first group carries the time itself

        // This record has no manufacturer data, so the version and the readings come from the
        // service data alone.
        AdvInfo info = parse(record(flags(), ad(0x16, service)));

        assertEquals(18, info.getAdvVersion());
        assertSingleReading(info.getTemperatures(), TIME);
    }

    @Test
    public void version20ServiceDataStampedNow() {
        byte[] manu = new byte[29];
        // 0x14 is 20; the version 20 record puts manufacturer data before service data and has no
        // UUID list.
        manu[2] = 0x14;
        byte[] service = new byte[22];
        service[6] = 16; // interval
        System.arraycopy(READING, 0, service, 7, 3); // first group, stamped with the current time

        // Version 20 stamps the reading with the current time, so the parse is bracketed by two
        // clock reads in seconds and any time between them is accepted.
        int before = (int) (System.currentTimeMillis() / 1000);
        AdvInfo info = parse(record(flags(), ad(0xFF, manu), ad(0x16, service)));
        int after = (int) (System.currentTimeMillis() / 1000);

        assertEquals(20, info.getAdvVersion());
        List<TemperatureEntity2> temperatures = info.getTemperatures();
        assertNotNull(temperatures);
        assertEquals(1, temperatures.size());
        assertEquals(36500, temperatures.get(0).getMainTemperature());
        assertEquals(35000, temperatures.get(0).getAuxTemperature());
        int time = temperatures.get(0).getTime();
        assertTrue(time >= before && time <= after);
    }

    private static void assertSingleReading(List<TemperatureEntity2> temperatures, int time) {
        assertNotNull(temperatures);
        assertEquals(1, temperatures.size());
        assertEquals(time, temperatures.get(0).getTime());
        assertEquals(36500, temperatures.get(0).getMainTemperature());
        assertEquals(35000, temperatures.get(0).getAuxTemperature());
    }

    private static AdvInfo parse(byte[] record) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // Any valid MAC works; the device only fills AdvInfo's constructor, together with an RSSI
        // of -60.
        return new AdvInfo(device, record, -60);
    }

    private static byte[] flags() {
        // The flags structure (type 0x01) that every record built here starts with.
        return ad(0x01, new byte[]{0x06});
    }

    /** One AD structure: length, type, data. */
    private static byte[] ad(int type, byte[] data) {
        byte[] structure = new byte[data.length + 2];
        // The length byte counts the type byte and the data but not itself; for example, a 2-byte
        // UUID list gives length 3 and a 4-byte structure.
        structure[0] = (byte) (data.length + 1);
        structure[1] = (byte) type;
        System.arraycopy(data, 0, structure, 2, data.length);
        return structure;
    }

    /** The AD structures, padded with zeros to the 62 bytes of a raw scan record. */
    private static byte[] record(byte[]... structures) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] structure : structures) {
            out.write(structure, 0, structure.length);
        }
        // Unused bytes stay zero; structures longer than 62 bytes in total would make the copy
        // below throw.
        byte[] record = new byte[62];
        byte[] written = out.toByteArray();
        System.arraycopy(written, 0, record, 0, written.length);
        return record;
    }

    private static void putInt(byte[] target, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            // Little-endian: 1700000000 is 0x6553F100 and is written as 00 F1 53 65.
            target[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
