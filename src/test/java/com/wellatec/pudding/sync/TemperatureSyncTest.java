/*
 * Runs TemperatureSyncTask for a freshly logged-in account against the test server. A local
 * reading is uploaded and its time window downloaded; a later pass uploads many local rows and
 * downloads rows that another phone sent. Each test logs in through AppStart first, because the
 * store is keyed by the account UUID that log-in sets. startSync finishes later, so the tests poll
 * with AppStart.waitFor on the sync time or the row count.
 */
package com.wellatec.pudding.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellatec.pudding.api.TemperatureApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.database.entity.TemperatureEntity2;
import com.wellatec.pudding.database2.AlarmDataManager;
import com.wellatec.pudding.database2.LocalDataStore;
import com.wellatec.pudding.notify2.TemperatureDataUpdateNotify;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.AppStart;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Temperature sync runs of a logged-in account against the servers' replacement. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureSyncTest {

    @Test
    public void readingIsUploadedAndTheWindowDownloaded() throws Exception {
        AppStart.logIn(AppStart.start(), "sync-test@example.com", "secret1");
        String member = AccountPreferences.getAccountUUID();
        LocalDataStore store = AlarmDataManager.getDataDBManager(member);
        // Seconds since the epoch, the unit in which entity times and SyncTimePrefs are compared
        // here.
        int now = (int) (System.currentTimeMillis() / 1000);
        assertTrue(store.saveTemperatureAction(new TemperatureEntity2(now - 60, 38100, 0, 0, 0, 90, "SN1", "a", "h", "f")));
        assertEquals(1, store.queryAllUnUploadTemperature(0).size());

        new TemperatureSyncTask(member).startSync();
        AppStart.waitFor(() -> SyncTimePrefs.getTemperatureSyncTime(member) >= now);
        assertTrue(SyncTimePrefs.getTemperatureSyncTime(member) >= now);
        // The pass cleared the pending state: no row is left with upload state 0.
        assertEquals(0, store.queryAllUnUploadTemperature(0).size());
        // The window now-120..now holds the reading saved at now-60.
        assertEquals(38100, store.queryAllTemperatureByTimeRange(now - 120, now).get(0).getTemperature());
    }

    @Test
    public void laterPassAfterAnEmptyOneUploadsEveryPageThenDownloadsEachPageOnce() throws Exception {
        AppStart.logIn(AppStart.start(), "sync-pages@example.com", "secret1");
        String member = AccountPreferences.getAccountUUID();
        LocalDataStore store = AlarmDataManager.getDataDBManager(member);
        TemperatureSyncTask task = new TemperatureSyncTask(member);
        // This first pass only sets a sync time above zero, so the pass below is a later one.
        task.startSync(); // nothing on either side
        AppStart.waitFor(() -> SyncTimePrefs.getTemperatureSyncTime(member) > 0);
        int now = (int) (System.currentTimeMillis() / 1000);

        // 150 readings from the account's other phone, 501 (two upload pages) from this one
        List<TemperatureEntity2> other = new ArrayList<>();
        for (int i = 1; i <= 150; i++) {
            // Times run from now-100060 down to now-109000, inside the final now-200000 window;
            // these rows go straight to the server, never into this store.
            other.add(new TemperatureEntity2(now - 100000 - 60 * i, 37000, 0, 0, 0, 90, "SN2", "a", "h", "f"));
        }
        final Integer[] uploaded = {null};
        TemperatureApi.doUploadTemp(AccountPreferences.getAccountAccessToken(), AccountPreferences.getAccountUUID(), member,
                new String[]{"time", "temperature", "timeZone", "wearGrade", "sn", "algVer", "hardwareVer", "firmwareVer"},
                other, new JsonResponseCallback() {
                    public void onStartRequest() {}

                    public void onSuccessResponse(JSONObject response) {
                        // A missing errcode reads as 2, so only an explicit 0 passes the check
                        // below.
                        uploaded[0] = response.optInt("errcode", 2);
                    }

                    public void onErrorResponse(int errorCode) {
                        uploaded[0] = errorCode;
                    }
                });
        AppStart.waitFor(() -> uploaded[0] != null);
        assertEquals(Integer.valueOf(0), uploaded[0]);
        for (int i = 1; i <= 501; i++) {
            assertTrue(store.saveTemperatureAction(new TemperatureEntity2(now - 60 * i, 36800, 0, 0, 0, 90, "SN1", "a", "h", "f")));
        }

        PageCounter pages = new PageCounter();
        EventBus.getDefault().register(pages);
        task.startSync();
        // 651 = 150 downloaded rows + 501 local rows.
        AppStart.waitFor(() -> store.queryAllTemperatureByTimeRange(now - 200000, now).size() >= 651);
        // Two more seconds let any further page events arrive before they are counted.
        AppStart.idle(2000);
        EventBus.getDefault().unregister(pages);
        assertEquals(651, store.queryAllTemperatureByTimeRange(now - 200000, now).size());
        // 651 rows at 72 a page make 9 full pages (648 rows) plus one page of 3, so 10.
        assertEquals(10, pages.saved.get()); // 651 rows, 72 a page
    }

    /** Counts the downloaded pages: each saved page is announced once. */
    public static class PageCounter {
        final AtomicInteger saved = new AtomicInteger();

        /**
         * EventBus calls onEvent on each registered subscriber; the counter is atomic because
         * events may be posted from a thread other than the test's.
         */
        public void onEvent(TemperatureDataUpdateNotify notify) {
            saved.incrementAndGet();
        }
    }
}
