package com.wellatec.pudding.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellatec.pudding.database.entity.TemperatureEntity2;
import com.wellatec.pudding.database2.AlarmDataManager;
import com.wellatec.pudding.database2.LocalDataStore;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One temperature sync run of a logged-in account against the servers' replacement. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureSyncTest {

    @Test
    public void readingIsUploadedAndTheWindowDownloaded() throws Exception {
        AppStart.logIn(AppStart.start(), "sync-test@example.com", "secret1");
        String member = AccountPreferences.getAccountUUID();
        LocalDataStore store = AlarmDataManager.getDataDBManager(member);
        int now = (int) (System.currentTimeMillis() / 1000);
        assertTrue(store.saveTemperatureAction(new TemperatureEntity2(now - 60, 38100, 0, 0, 0, 90, "SN1", "a", "h", "f")));
        assertEquals(1, store.queryAllUnUploadTemperature(0).size());

        new TemperatureSyncTask(member).startSync();
        AppStart.waitFor(() -> SyncTimePrefs.getTemperatureSyncTime(member) >= now);
        assertTrue(SyncTimePrefs.getTemperatureSyncTime(member) >= now);
        assertEquals(0, store.queryAllUnUploadTemperature(0).size());
        assertEquals(38100, store.queryAllTemperatureByTimeRange(now - 120, now).get(0).getTemperature());
    }
}
