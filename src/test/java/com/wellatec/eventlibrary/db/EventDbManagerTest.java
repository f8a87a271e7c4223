/*
 * Stores events through the UserEventDao of a fresh user and reads them back through its queries.
 * Each test writes rows with the event helper and then checks four things. A row comes back as the
 * class of its type code. A repeated uuid replaces its row. A list with one invalid event stores
 * nothing. A deleted event leaves the normal queries but stays in the upload queue until its flag
 * is cleared.
 */
package com.wellatec.eventlibrary.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellatec.eventlibrary.EventConfig;
import com.wellatec.eventlibrary.EventLogger;
import com.wellatec.eventlibrary.event.EventBase;
import com.wellatec.eventlibrary.event.EventSetMedicine;
import com.wellatec.eventlibrary.event.SymptomEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Events kept in the per-user event database, as the app's DataDBManager and EventSyncer use it. */
@RunWith(RobolectricTestRunner.class)
public class EventDbManagerTest {

    /**
     * A fixed event time; the queries look at a window from 10 below to 10 above it.
     */
    private static final int DAY = 1_700_000_000;
    private static final String MEDICINE = "{\"medicine_num\":3}";

    private UserEventDao dao;

    @Before
    public void setUp() {
        // The event library is configured before any DAO is made: the app context, the directory
        // path with a trailing slash, and a logger that prints nothing.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "event");
        EventConfig.setConfig(RuntimeEnvironment.getApplication(), 1, dir.getAbsolutePath() + "/",
                new EventLogger.LogPrinter() {
                    @Override
                    public void printD(String message) {
                    }

                    @Override
                    public void printE(String message) {
                    }
                });
        // The user name differs on every run, and the assertions below that expect empty results
        // depend on that.
        dao = DbManagerFactory.getDataDBManager("user-" + System.nanoTime());
    }

    /** A stored row as EventDbManager writes it, read back into the class of its type code. */
    private static EventBase event(String uuid, int type, long time, String remarks) {
        // The same time fills both time arguments and the int argument. With the remaining fixed
        // arguments, the stored row comes back with is_new and need_upload both 1.
        return EventBase.createEventObject(uuid, type, 1, time, 28800, time, 28800, remarks,
                (int) time, 1, 1, 1);
    }

    @Test
    public void storedEventIsReadBackAsItsTypeWithItsFields() {
        EventBase symptom = event("S-1", 196611, DAY, "{\"symptom_type_h\":3,\"symptom_type_l\":5}");
        assertTrue(dao.insertOrUpdateUserEvent(symptom));

        // The query filters by the time window and by type code 196611. That code comes back as a
        // SymptomEvent with its remarks string unchanged.
        ArrayList<EventBase> read = dao.queryUserEventListByTimeAndTypeUnDelete(DAY - 10, DAY + 10, 196611);
        assertEquals(1, read.size());
        EventBase back = read.get(0);
        assertTrue(back instanceof SymptomEvent);
        assertEquals("S-1", back.getEvent_uuid());
        assertEquals(DAY, back.getTime());
        assertEquals(symptom.getRemarkString(), back.getRemarkString());
        assertEquals(1, back.getIs_new());
        assertEquals(1, back.getNeed_upload());
    }

    @Test
    public void sameUuidReplacesTheRowAndOtherTypesAndTimesStayOut() {
        // M-1 appears twice, so the second copy, at DAY + 5, replaces the first. S-2 has another
        // type, and M-2 lies 100 past DAY, outside the window. One row is left.
        assertTrue(dao.insertOrUpdateUserEventList(Arrays.asList(
                event("M-1", 262145, DAY, MEDICINE),
                event("M-1", 262145, DAY + 5, MEDICINE),
                event("S-2", 196611, DAY, null),
                event("M-2", 262145, DAY + 100, MEDICINE))));

        ArrayList<EventBase> read = dao.queryUserEventListByTimeAndTypeUnDelete(DAY - 10, DAY + 10, 262145);
        assertEquals(1, read.size());
        assertTrue(read.get(0) instanceof EventSetMedicine);
        assertEquals(DAY + 5, read.get(0).getTime());
    }

    @Test
    public void listWithAnInvalidEventStoresNothing() {
        EventBase noTime = event("X-2", 262145, DAY, MEDICINE);
        noTime.setTime(0);
        // X-1 is valid and noTime has time 0, yet the call returns false. The query over the whole
        // range then finds nothing, so the list is stored all or nothing.
        assertFalse(dao.insertOrUpdateUserEventList(Arrays.asList(event("X-1", 262145, DAY, MEDICINE), noTime)));
        assertTrue(dao.queryUserEventListByTimeUnDelete(0, Integer.MAX_VALUE).isEmpty());
    }

    @Test
    public void deletedEventLeavesTheQueriesButWaitsForUpload() {
        EventBase uploaded = event("D-1", 262145, DAY, MEDICINE);
        // Clearing both flags marks the event as already uploaded, so the pending query at 158 is
        // empty.
        uploaded.setIs_new(0);
        uploaded.setNeed_upload(0);
        assertTrue(dao.insertOrUpdateUserEvent(uploaded));
        assertTrue(dao.queryUserEventListByNeedUpload().isEmpty());

        // Deleting keeps the row but sets its state to 2 and queues it for upload again. The
        // undeleted query no longer finds it, while the need-upload query does.
        assertTrue(dao.deleteUserEvent(uploaded));

        assertTrue(dao.queryUserEventListByTimeUnDelete(DAY - 10, DAY + 10).isEmpty());
        ArrayList<EventBase> pending = dao.queryUserEventListByNeedUpload();
        assertEquals(1, pending.size());
        assertEquals(2, pending.get(0).getState());

        // Clearing the upload flag with argument 3 empties the pending list again.
        assertTrue(dao.clearUserEventUploadFlagByType(3));
        assertTrue(dao.queryUserEventListByNeedUpload().isEmpty());
    }
}
