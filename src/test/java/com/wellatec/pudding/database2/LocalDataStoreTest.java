/*
 * Saves readings through the LocalDataStore that AlarmDataManager hands out for a user name, and
 * reads them back by time range as chart entities. Setup gives both the app and the event library
 * the context and marks external storage mounted. It initializes AlarmDataManager before asking it
 * for a store. The tests check the range filter, a reversed range, and the refusal of a negative
 * temperature.
 */
package com.wellatec.pudding.database2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.wellatec.eventlibrary.EventConfig;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.database.entity.TemperatureEntity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/** A reading saved through the user's local store is read back for the chart. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreTest {

    private LocalDataStore store;

    @Before
    public void setUp() {
        WellatecApplication.appContext = RuntimeEnvironment.getApplication();
        // External storage is reported as mounted before the manager is initialized.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EventConfig.appContext = RuntimeEnvironment.getApplication();
        AlarmDataManager.initialize(RuntimeEnvironment.getApplication());
        store = AlarmDataManager.getDataDBManager("user-1");
    }

    @Test
    public void savedReadingIsReadBackInItsTimeRange() {
        // The first two constructor arguments come back as time and temperature: 1000 and 37250
        // here, 5000 and 38100 next.
        assertTrue(store.saveTemperatureAction(new TemperatureEntity2(1000, 37250, 0, 0, 28800, 90, "SN1", "a", "h", "f")));
        assertTrue(store.saveTemperatureAction(new TemperatureEntity2(5000, 38100, 0, 0, 28800, 90, "SN1", "a", "h", "f")));
        // The range 0 to 2000 takes the reading at 1000 and leaves out the one at 5000.
        List<TemperatureEntity> read = store.queryAllTemperatureByTimeRange(0, 2000);
        assertEquals(1, read.size());
        assertEquals(1000, read.get(0).getTime());
        assertEquals(37250, read.get(0).getTemperature());
        // A start above the end gives null rather than an empty list.
        assertNull(store.queryAllTemperatureByTimeRange(2000, 0));
    }

    @Test
    public void negativeReadingIsRefused() {
        store = AlarmDataManager.getDataDBManager("user-2");
        // A temperature of -1 is refused, and the query afterwards shows nothing was stored.
        assertFalse(store.saveTemperatureAction(new TemperatureEntity2(1000, -1, 0, 0, 28800, 90, "SN1", "a", "h", "f")));
        assertEquals(0, store.queryAllTemperatureByTimeRange(0, 2000).size());
    }
}
