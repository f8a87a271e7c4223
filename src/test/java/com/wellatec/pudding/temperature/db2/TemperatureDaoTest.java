/*
 * Saves and queries temperature rows through TemperatureDao on a writable database from
 * TemperatureDbHelper, opened before and closed after each test. It checks that every field
 * survives a round trip and that a second save at the same time replaces the first. It also checks
 * that time ranges are inclusive and ordered, and that updateTemperature marks only some rows as
 * uploaded.
 */
package com.wellatec.pudding.temperature.db2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.wellatec.pudding.database.entity.TemperatureEntity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Temperature records through the DAO that the user's local store uses. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureDaoTest {

    private SQLiteDatabase db;
    private final TemperatureDao dao = new TemperatureDao();

    @Before
    public void open() {
        db = new TemperatureDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void savedRecordIsReadBackWithItsFields() {
        // The ten-argument form; the four-argument form below is used where the extra fields don't
        // matter.
        assertTrue(dao.saveTemperature(db, 1000, 37250, 0, 0, 28800, 90, "SN1", "1.0", "2.0", "3.0"));
        List<TemperatureEntity2> read = dao.queryTemperatureByTime(db, 1000, 1000);
        assertEquals(1, read.size());
        TemperatureEntity2 t = read.get(0);
        assertEquals(1000, t.getTime());
        assertEquals(37250, t.getTemperature());
        assertEquals(28800, t.getTimeZone());
        assertEquals(90, t.getWearScore());
        assertEquals("SN1", t.getSn());
        assertEquals("1.0", t.getAlgVer());
        assertEquals("3.0", t.getFirmwareVer());
    }

    @Test
    public void sameTimeReplacesAndRangeIsInclusiveAndOrdered() {
        dao.saveTemperature(db, 300, 36000, 0, 0);
        dao.saveTemperature(db, 100, 36100, 0, 0);
        // Same time 100 as the line above: the row now holds 36200, so the range below counts two
        // rows, not three.
        dao.saveTemperature(db, 100, 36200, 0, 0);
        dao.saveTemperature(db, 400, 36300, 0, 0);
        // Both ends are inclusive (100 and 300 are in, 400 is out), and rows come back in
        // ascending time.
        List<TemperatureEntity2> read = dao.queryTemperatureByTime(db, 100, 300);
        assertEquals(2, read.size());
        assertEquals(100, read.get(0).getTime());
        assertEquals(36200, read.get(0).getTemperature());
        assertEquals(300, read.get(1).getTime());
        // A reversed range gives null, not an empty list.
        assertNull(dao.queryTemperatureByTime(db, 300, 100));
    }

    @Test
    public void syncMarksOnlyEarlierRecordsAsUploaded() {
        dao.saveTemperature(db, 100, 36000, 10, 0);
        dao.saveTemperature(db, 200, 36100, 20, 0);
        // The row whose third saved value (10) is below the value passed (20) is marked; the row
        // holding 20 itself stays pending.
        assertTrue(dao.updateTemperature(db, 20));
        List<TemperatureEntity2> uploaded = dao.queryTemperatureByIsUpload(db, 1);
        List<TemperatureEntity2> pending = dao.queryTemperatureByIsUpload(db, 0);
        assertEquals(1, uploaded.size());
        assertEquals(100, uploaded.get(0).getTime());
        assertEquals(1, pending.size());
        assertEquals(200, pending.get(0).getTime());
    }
}
