package com.wellatec.blelib.device.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellatec.blelib.advert.TemperatureEntity2;
import com.wellatec.blelib.protocol2.SensorWriter;
import com.wellatec.blelib.uniqueid.CrcUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The check values of the serial frames that carry a WT705CB thermometer's realtime temperature:
 * a frame whose header CRC8 and CRC16 match reaches the callback, a frame with one byte changed
 * is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolServiceImplTest {

    private final LinkedBlockingQueue<Integer> temperatures = new LinkedBlockingQueue<>();

    private final ProtocolServiceImpl protocol = new ProtocolServiceImpl(new SensorWriter() {
        @Override
        public void sendDataToSensor(byte[] data) {
        }
    }, new TemperatureCallback() {
        @Override
        public void onUpdatedRealtimeTemperature(TemperatureEntity2 currentTemp,
                com.wellatec.blelib.device.storage.TemperatureEntity2 storageTemp, int optimalIndex) {
            temperatures.add(storageTemp.getTemperature());
        }
    });

    @After
    public void tearDown() {
        protocol.clean();
    }

    @Test
    public void goodFrameIsAcceptedAndChangedFrameRefused() throws InterruptedException {
        protocol.onReceivedData(realtimeFrame(3650));
        Integer accepted = temperatures.poll(5, TimeUnit.SECONDS);
        assertEquals(Integer.valueOf(3650), accepted);

        byte[] changed = realtimeFrame(3700);
        changed[10] ^= 0x01; // a payload byte, covered only by the CRC16
        protocol.onReceivedData(changed);
        byte[] changedHeader = realtimeFrame(3700);
        changedHeader[3] = 14; // data length, covered by the header CRC8
        protocol.onReceivedData(changedHeader);
        protocol.onReceivedData(realtimeFrame(3710));

        Integer next = temperatures.poll(5, TimeUnit.SECONDS);
        assertEquals(Integer.valueOf(3710), next);
        assertTrue(temperatures.isEmpty());
    }

    /** An unsolicited realtime temperature frame (seq 0, cmd 20) with a 13-byte payload. */
    private static byte[] realtimeFrame(int temperature) {
        byte[] payload = new byte[13];
        payload[0] = 0x00;
        payload[1] = (byte) 0xF1;
        payload[2] = 0x53;
        payload[3] = 0x65;
        payload[4] = (byte) temperature;
        payload[5] = (byte) (temperature >> 8);
        payload[6] = 80; // battery
        byte[] frame = new byte[6 + payload.length + 2];
        frame[0] = (byte) 0xFB;
        frame[1] = 0;
        frame[2] = 20;
        frame[3] = (byte) payload.length;
        frame[4] = 0;
        frame[5] = (byte) CrcUtils.getCrc(frame, 5);
        System.arraycopy(payload, 0, frame, 6, payload.length);
        int crc = CrcUtils.getCrc(frame, frame.length - 2);
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >> 8);
        return frame;
    }
}
