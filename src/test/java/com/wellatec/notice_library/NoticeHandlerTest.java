/*
 * Parses a server notice response, shows the chosen notice through the dialog activity and checks
 * its display count. parseNotices keeps notices whose time range holds the current time and whose
 * count is under repeat_time. NoticeDialogController starts WellatecModuleDialogActivity with the
 * notice's title. The count rises only when the dialog is closed with its cancel button, after
 * which the same response yields nothing to show.
 */
package com.wellatec.notice_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.wellatec.notice_library.dialog.WellatecModuleDialogActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Server notices: shown while in their time range and until shown repeat_time times, then skipped. */
@RunWith(RobolectricTestRunner.class)
public class NoticeHandlerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the logger as the app sets it (WellatecApplication.initNotice)
        NoticeLog.setmPrintLog(new NoticeLog.LogPrinter() {
            @Override
            public void print(Object o) {
            }
        });
    }

    /**
     * Builds one notice with repeat_time 1 and an English target. The content holds a percent
     * sign, which the check at 304 expects unchanged.
     */
    private static String notice(int id, long begin, long end) {
        return "{\"message_id\":" + id + ",\"repeat_time\":1,\"targetLanguage\":[\"en_us\"],"
                + "\"time_range\":{\"begin\":" + begin + ",\"end\":" + end + "},"
                + "\"subject\":{\"default\":\"Maintenance\"},\"content\":{\"en_us\":\"Servers 100% down tonight\"}}";
    }

    @Test
    public void noticeInItsTimeRangeIsShownOnceThenSkipped() throws Exception {
        // Current time in seconds. Notice 7's range spans now, and notice 8's range ended 200
        // seconds ago, so only 7 is kept.
        long now = System.currentTimeMillis() / 1000;
        JSONObject response = new JSONObject("{\"version\":\"1\",\"subclass\":["
                + notice(7, now - 100, now + 100) + "," + notice(8, now - 300, now - 200) + "]}");
        NoticeHandler handler = new NoticeHandler();

        List<Map<String, String>> toShow = handler.parseNotices(app, response);
        assertEquals(1, toShow.size());
        assertEquals("7", toShow.get(0).get("message_id"));
        assertEquals("Servers 100% down tonight", toShow.get(0).get("content"));

        new NoticeDialogController(app).showNoticeDialog(toShow);
        // Robolectric records the started activity instead of launching it, so its intent can be
        // checked for class and title.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WellatecModuleDialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Maintenance", started.getStringExtra("title"));

        ActivityController<WellatecModuleDialogActivity> dialog =
                Robolectric.buildActivity(WellatecModuleDialogActivity.class, started).setup();
        // Recreating the activity as a rotation would leaves the count at 0, so neither showing
        // nor recreating counts as shown.
        dialog.recreate(); // turned: the dialog is still open
        assertEquals(0, NoticeStorage.getNoticeTimes(app, "7"));
        dialog.get().findViewById(R.id.notice_cancle_btn).performClick();
        dialog.pause().stop().destroy();

        // The cancel click raised the count to 1, which reaches repeat_time, so the second parse
        // skips notice 7.
        assertEquals(1, NoticeStorage.getNoticeTimes(app, "7"));
        assertTrue(handler.parseNotices(app, response).isEmpty());
    }
}
