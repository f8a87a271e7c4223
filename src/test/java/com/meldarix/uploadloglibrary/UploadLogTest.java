/*
 * Drives the log upload helper end to end against a temporary folder under Robolectric, with Wi-Fi
 * reported as disconnected before every test. The log helper writes a small file and backdates its
 * modification time. upload calls the helper with fixed arguments and records each result code and
 * each logger re-initialisation. The tests then check the zip folder, which files remain, and the
 * recorded codes.
 */
package com.meldarix.uploadloglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Job 30 (log upload): the log folder is zipped per modification second before the upload, and
 * the upload itself waits for Wi-Fi when asked to.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadLogTest {
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    /**
     * Result codes in call order, taken from the progress callback; only the code argument is
     * kept.
     */
    private final List<Integer> codes = new ArrayList<>();
    private int initLogCalls;

    @Before
    public void noWifi() {
        context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports Wi-Fi as disconnected, so the run ends with the zip still waiting rather than
        // sent.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false,
                NetworkInfo.State.DISCONNECTED));
    }

    private File log(File dir, String name, long lastModified) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("line of " + name).getBytes(StandardCharsets.UTF_8));
        }
        // setLastModified returns false when it cannot set the time, and the tests built on that
        // time would then mean nothing.
        assertTrue(f.setLastModified(lastModified));
        return f;
    }

    private void upload(File logDir, File zipDir) {
        // The first lambda records each code, and the last one counts how often the logger is
        // re-initialised.
        UploadLog.uploadLog(context, logDir.getAbsolutePath(), zipDir.getAbsolutePath(),
                "uuid_2_1_0000000000.zip", "http://localhost/log", true,
                (code, content, finished, total) -> codes.add(code), null, () -> initLogCalls++);
    }

    @Test
    public void zipsTheLogFolderBySecondAndWaitsForWifi() throws IOException {
        File logDir = tmp.newFolder("logs");
        File zipDir = new File(tmp.getRoot(), "zips");
        // Rounded down to a whole second, so the expected zip name can be computed exactly and b,
        // 400 ms later, falls in the same second.
        long twoDaysAgo = (System.currentTimeMillis() - 2 * DAY_MILLIS) / 1000 * 1000;
        File a = log(logDir, "raiing_log_20240301.txt", twoDaysAgo);
        File b = log(logDir, "raiing_log_20240302.txt", twoDaysAgo + 400);
        // Forty days old, past the 30-day limit that the test expects.
        File expired = log(logDir, "raiing_log_20240101.txt", System.currentTimeMillis() - 40 * DAY_MILLIS);
        // Modified in the same second as a, but it is not a .txt log, so it must be neither zipped
        // nor deleted.
        File other = log(logDir, "notes.dat", twoDaysAgo);

        upload(logDir, zipDir);

        // Both logs of that second go into one zip named after the second; they are then removed
        // and the logger is re-initialised after each removal.
        File[] zips = zipDir.listFiles();
        assertEquals(1, zips.length);
        // The expected name is the given name's prefix followed by the modification time in
        // seconds.
        assertEquals("uuid_2_1_" + twoDaysAgo / 1000 + ".zip", zips[0].getName());
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zips[0])) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                names.add(e.getName());
            }
        }
        // Entry order inside the zip is not asserted, so the names are sorted first.
        Collections.sort(names);
        assertEquals(List.of("raiing_log_20240301.txt", "raiing_log_20240302.txt"), names);
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertEquals(2, initLogCalls);
        // Logs older than 30 days are deleted unsent; files that are no .txt stay.
        assertFalse(expired.exists());
        assertTrue(other.exists());
        // Without Wi-Fi the zip stays for a later run and the caller hears 1001.
        assertEquals(List.of(1001), codes);
    }

    @Test
    public void freshLogsAreZippedButKeptWhileTheyMayBeWritten() throws IOException {
        File logDir = tmp.newFolder("logs");
        File zipDir = new File(tmp.getRoot(), "zips");
        // Modified just now, so it counts as a log that may still be written to.
        File fresh = log(logDir, "raiing_log_20240303.txt", System.currentTimeMillis());

        upload(logDir, zipDir);

        assertEquals(1, zipDir.listFiles().length);
        assertTrue(fresh.exists());
        // No log was removed, so the logger was never re-initialised.
        assertEquals(0, initLogCalls);
    }

    @Test
    public void missingFolderOrNothingToSendEndsWithoutAZip() throws IOException {
        // Both calls share codes, so the list holds their results in call order.
        upload(new File(tmp.getRoot(), "absent"), new File(tmp.getRoot(), "zips"));
        upload(tmp.newFolder("empty"), new File(tmp.getRoot(), "zips"));

        // 1002: the log path is no folder; 1: no logs and no zips waiting.
        assertEquals(List.of(1002, 1), codes);
    }
}
