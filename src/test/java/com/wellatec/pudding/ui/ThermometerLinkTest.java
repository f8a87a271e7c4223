package com.wellatec.pudding.ui;

import static com.wellatec.pudding.ui.ThermometerBindTest.dialogWith;
import static com.wellatec.pudding.ui.ThermometerBindTest.pull;
import static com.wellatec.pudding.ui.ThermometerBindTest.startWith;
import static com.wellatec.pudding.ui.ThermometerBindTest.startedFromApp;
import static com.wellatec.pudding.ui.ThermometerBindTest.viewWithText;
import static com.wellatec.pudding.ui.ThermometerBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.wellatec.pudding.ui.alert.BleConnectionAlertActivity;
import com.wellatec.thermometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the start with one stand-in thermometer holding stored samples: the pull connects it, the
 * user confirms the bind, the stored blocks download (and the device is told to clear them), the
 * reading shows; the link is then lost and the disconnect alert opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ThermometerLinkTest {

    @Test
    public void storedSamplesDownloadThenLinkLossRaisesDisconnectAlert() throws Exception {
        MainActivity main = startWith("link@example.com", "37.2");
        StandInThermometer thermometer = AppStart.thermometers.get(0);
        // Its clock runs 172 s behind: readings stay inside the app's 180 s window, and the
        // disconnect alert (180 s after the last reading) comes seconds after the loss.
        thermometer.clockLag = 172;
        thermometer.store(130, 36.9, 4);
        pull(main);
        Dialog[] bind = {null};
        assertTrue(waitFor(() -> (bind[0] = dialogWith("OK")) != null, 10));
        viewWithText(bind[0].getWindow().getDecorView(), "OK").performClick();

        TextView shown = main.findViewById(R.id.fragment_main_pager1_round_text);
        assertTrue(waitFor(() -> shown.getText().toString().startsWith("37.20"), 20));
        assertEquals(0, thermometer.storedBlocks());

        thermometer.dropLink();
        assertTrue(waitFor(() -> startedFromApp(BleConnectionAlertActivity.class) != null, 20));
    }
}
