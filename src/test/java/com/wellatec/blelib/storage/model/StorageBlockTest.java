/*
 * Builds 512-byte stored-data blocks by hand and parses them with
 * StorageBlock.parseOriginalStorageData, checking the readings' times, temperatures and ids. It
 * also checks that a block one byte short, or one that claims too many readings, is refused with
 * null.
 */
package com.wellatec.blelib.storage.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.wellatec.blelib.advert.TemperatureEntity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A 512-byte stored-data block, as WT705CBDevice assembles it from its block responses, parsed
 * into temperatures.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageBlockTest {

    @Test
    public void blockGivesReadingsAtAlignedIntervals() {
        byte[] block = new byte[512];
        // With a 10 s interval, 1003 becomes 1000 for the first reading and 1010 for the second.
        putInt(block, 0, 1003); // block time, aligned down to the interval
        block[6] = 2;            // scene
        block[7] = 10;           // interval, seconds
        block[8] = 2;            // readings
        block[10] = 3;           // algorithm scene
        // Readings start at offset 15 and take 4 bytes each: main then aux, each a 16-bit
        // little-endian value.
        putShort(block, 15, 3650);
        putShort(block, 17, 3500);
        putShort(block, 19, 3660);
        putShort(block, 21, 3510);
        // The parser reports this last byte as the block's CRC.
        block[511] = 0x5A;

        StorageBlock parsed = StorageBlock.parseOriginalStorageData(block);

        assertNotNull(parsed);
        List<TemperatureEntity2> temperatures = parsed.getTemperatures();
        assertEquals(2, temperatures.size());
        assertEquals(1000, temperatures.get(0).getTime());
        assertEquals(3650, temperatures.get(0).getMainTemperature());
        assertEquals(3500, temperatures.get(0).getAuxTemperature());
        assertEquals(2, temperatures.get(0).getSceneID());
        assertEquals(3, temperatures.get(0).getAlgID());
        assertEquals(1010, temperatures.get(1).getTime());
        assertEquals(3660, temperatures.get(1).getMainTemperature());
        assertEquals(0x5A, parsed.getCrc());
    }

    @Test
    public void shortBlockOrTooManyReadingsIsRefused() {
        // A 511-byte array is one byte short of a block, so it is refused.
        assertNull(StorageBlock.parseOriginalStorageData(new byte[511]));
        byte[] block = new byte[512];
        // At 4 bytes each from offset 15, 126 readings would run to byte 519, past the end of the
        // block.
        block[8] = (byte) 126;
        assertNull(StorageBlock.parseOriginalStorageData(block));
    }

    private static void putShort(byte[] target, int offset, int value) {
        // Low byte first: 3650 is 0x0E42 and is written as 42 0E.
        target[offset] = (byte) value;
        target[offset + 1] = (byte) (value >> 8);
    }

    private static void putInt(byte[] target, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            target[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
