package com.wellatec.pudding.ui;

import static com.wellatec.pudding.ui.ThermometerBindTest.dialogWith;
import static com.wellatec.pudding.ui.ThermometerBindTest.pull;
import static com.wellatec.pudding.ui.ThermometerBindTest.startWith;
import static com.wellatec.pudding.ui.ThermometerBindTest.viewWithText;
import static com.wellatec.pudding.ui.ThermometerBindTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.wellatec.pudding.prefs.DevicePrefs;
import com.wellatec.pudding.ui.scan.ScanFragment;
import com.wellatec.thermometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A listed thermometer that holds another user's id: the tap asks first (MainActivity's dialog);
 * confirming binds it to the current user, the scan screen closes and the reading shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ThermometerInUseTest {

    @Test
    public void confirmingTheAskedBindBindsIt() throws Exception {
        MainActivity main = startWith("inuse@example.com", "37.6,36.9");
        // Setting every byte of the user id to one non-zero value gives the thermometer an id that
        // differs from the current user's, which is what makes the tap ask before binding.
        Arrays.fill(AppStart.thermometers.get(0).userId, (byte) 0x42);
        // Waits until DevicePrefs lists two BLE devices; the scan list is opened only after that.
        assertTrue(waitFor(() -> DevicePrefs.getBleDevices().size() == 2, 20));
        pull(main);
        // One-element holder, because the lambda may only read effectively final locals but must
        // hand the found fragment out.
        ScanFragment[] list = {null};
        // On each poll it looks the fragment up again and stores it, then requires its list to
        // show three rows.
        assertTrue(waitFor(() -> (list[0] = (ScanFragment) main.getFragmentManager().findFragmentByTag("ScanFragment")) != null
                && list[0].listView.getChildCount() == 3, 10));
        ScanFragment scan = list[0];
        // The thermometer 7A00001 may sit in row 1 or row 2, so the row is picked by its visible
        // text; if row 1 lacks it, row 2 is taken.
        int row = AppStart.visibleTexts(scan.listView.getChildAt(1)).contains("7A00001") ? 1 : 2;
        // The row index serves as both position and id in the simulated item click.
        scan.listView.performItemClick(scan.listView.getChildAt(row), row, row);

        Dialog[] ask = {null};
        // The asking dialog is found by its OK button, which is then clicked inside that dialog's
        // window.
        assertTrue(waitFor(() -> (ask[0] = dialogWith("OK")) != null, 20));
        viewWithText(ask[0].getWindow().getDecorView(), "OK").performClick();
        TextView shown = main.findViewById(R.id.fragment_main_pager1_round_text);
        // 37.60 is the first queued reading, 37.6, shown with two decimals.
        assertTrue(waitFor(() -> shown.getText().toString().startsWith("37.60"), 20));
        assertTrue(waitFor(() -> main.getFragmentManager().findFragmentByTag("ScanFragment") == null, 5));
    }
}
