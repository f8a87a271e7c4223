/*
 * Drives the firmware update end to end, from a served catalog to the version the thermometer
 * reports. The test writes a random image and a JSON catalog describing it into a folder, serves
 * that folder, then starts the app with one thermometer reading 37.0. It dismisses the notice
 * shown at start, binds by pulling and confirming, and waits for the update offer. After accepting
 * the offer it waits for the success dialog and reads the version back from the thermometer
 * object. The static helpers come from ThermometerBindTest, which owns the looper stepping.
 */
package com.wellatec.pudding.ui;

import static com.wellatec.pudding.ui.ThermometerBindTest.dialogWith;
import static com.wellatec.pudding.ui.ThermometerBindTest.pull;
import static com.wellatec.pudding.ui.ThermometerBindTest.startWith;
import static com.wellatec.pudding.ui.ThermometerBindTest.viewWithText;
import static com.wellatec.pudding.ui.ThermometerBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import server.CloudServer;

/**
 * From the start with a server that offers firmware 01.00.0002 for the WT705 (hardware 01.00) and a
 * stand-in running 01.00.0001: after the bind and the stored-data upload the app offers the update,
 * the user confirms it, the image goes over in DFU mode and the thermometer comes back running it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThermometerFirmwareTest {

    @Test
    public void confirmedUpdateLeavesThermometerOnNewFirmware() throws Exception {
        File files = new File("target/firmware-server");
        files.mkdirs();
        byte[] image = new byte[2000];
        // A fixed seed gives the same bytes each run, so the CRC and catalog stay stable.
        new Random(7).nextBytes(image);
        // Overwrites the first six bytes after the random fill, so the version marker survives.
        System.arraycopy(new byte[] {1, 0, 2, 0, 0, 0}, 0, image, 0, 6); // its version: 01.00.0002
        Files.write(new File(files, "wt705-010002.bin").toPath(), image);
        // Computed over the whole image; both bin_crc and enc_bin_crc carry this value, as the
        // sizes all carry image.length.
        int crc = StandInThermometer.crc16(image, image.length);
        Files.write(new File(files, "firmware705.json").toPath(), new JSONArray().put(new JSONObject()
                .put("firmware_info", new JSONObject().put("OID", new JSONArray().put(0))
                        .put("device_type", new JSONArray().put("WT705")).put("support_hardware", new JSONArray().put("01.00"))
                        .put("update_mode", 4).put("bin_crc", crc).put("sd_size", 0).put("bl_size", 0)
                        .put("app_size", image.length).put("bin_size", image.length).put("enc_bin_size", image.length)
                        .put("enc_bin_crc", crc).put("enc_bin_block_size", 540).put("enc_bin_name", "wt705-010002.bin")
                        .put("firmware_version", "01.00.0002"))
                .put("app_info", new JSONObject())).toString().getBytes());
        // Set before startWith, which starts the app.
        System.setProperty("start.server", CloudServer.start(0, files).url);

        MainActivity main = startWith("firmware@example.com", "37.0");
        StandInThermometer thermometer = AppStart.thermometers.get(0);
        thermometer.store(10, 36.9, 4);
        // A one-slot array lets the waitFor lambdas store the dialog they find.
        Dialog[] dialog = {dialogWith("A firmware update is available for the thermometer")}; // the start's notice
        viewWithText(dialog[0].getWindow().getDecorView(), "Cancel").performClick();
        pull(main);
        assertTrue(waitFor(() -> (dialog[0] = dialogWith("OK")) != null, 10));
        viewWithText(dialog[0].getWindow().getDecorView(), "OK").performClick();

        String offer = "A new firmware version is available for the thermometer. Update now?";
        assertTrue(waitFor(() -> (dialog[0] = dialogWith(offer)) != null, 30));
        viewWithText(dialog[0].getWindow().getDecorView(), "Update").performClick();
        // Allows 60 seconds, longer than the other waits, since the whole image must go over
        // before success shows.
        assertTrue(waitFor(() -> dialogWith("Update successful") != null, 60));
        assertEquals("01.00.0002", thermometer.firmwareVersion());
    }
}
