/*
 * Wires a ProtocolServiceImpl to a writer that queues every outgoing frame and to a callback that
 * queues each realtime storage temperature. Tests push frames built by frame() into
 * onReceivedData, or call requests, and then read the queues with a five-second limit, because
 * writes and callbacks may arrive later. Each test's protocol is cleaned after it runs.
 */
package com.wellatec.blelib.device.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellatec.blelib.advert.TemperatureEntity2;
import com.wellatec.blelib.device.protocol.command.response.BlockDataResponse;
import com.wellatec.blelib.protocol2.SensorWriter;
import com.wellatec.blelib.serial.order.Order;
import com.wellatec.blelib.serial.order.OrderResponse;
import com.wellatec.blelib.uniqueid.CrcUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The serial frames of a WT705CB thermometer: the check values decide whether a realtime
 * temperature frame reaches the callback, a stored-data block request and its reply carry the
 * block index, the offset and the data, and a time sync carries the time.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolServiceImplTest {

    /**
     * Storage temperatures in the order the callback received them.
     */
    private final LinkedBlockingQueue<Integer> temperatures = new LinkedBlockingQueue<>();
    /**
     * Every frame the protocol handed to the sensor writer, in order.
     */
    private final LinkedBlockingQueue<byte[]> written = new LinkedBlockingQueue<>();

    private final ProtocolServiceImpl protocol = new ProtocolServiceImpl(new SensorWriter() {
        @Override
        public void sendDataToSensor(byte[] data) {
            written.add(data);
        }
    }, new TemperatureCallback() {
        @Override
        public void onUpdatedRealtimeTemperature(TemperatureEntity2 currentTemp,
                com.wellatec.blelib.device.storage.TemperatureEntity2 storageTemp, int optimalIndex) {
            // Only the storage entity's temperature is recorded; the realtime entity and the index
            // are ignored.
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
        // An intact frame carrying 3650 reaches the callback with that value.
        assertEquals(Integer.valueOf(3650), accepted);

        byte[] changed = realtimeFrame(3700);
        // Index 10 is payload byte 4, the temperature's low byte.
        changed[10] ^= 0x01; // a payload byte, covered only by the CRC16
        protocol.onReceivedData(changed);
        byte[] changedHeader = realtimeFrame(3700);
        changedHeader[3] = 14; // data length, covered by the header CRC8
        protocol.onReceivedData(changedHeader);
        // A good frame after the two changed ones shows that reading goes on; getting 3710 as the
        // next value shows neither changed frame got through.
        protocol.onReceivedData(realtimeFrame(3710));

        Integer next = temperatures.poll(5, TimeUnit.SECONDS);
        assertEquals(Integer.valueOf(3710), next);
        assertTrue(temperatures.isEmpty());
    }

    @Test
    public void blockRequestAndReplyCarryIndexOffsetAndData() throws InterruptedException {
        final LinkedBlockingQueue<OrderResponse> replies = new LinkedBlockingQueue<>();
        // Asks for block index 3 at offset 40; only successful replies are queued.
        protocol.getStorageData(3, 40, new Order.OrderCallback() {
            @Override
            public void onFinished(int type, boolean result, OrderResponse orderResponse, int code) {
                if (result) {
                    replies.add(orderResponse);
                }
            }
        });
        byte[] request = written.poll(5, TimeUnit.SECONDS);
        assertEquals(18, request[2]);
        // Bytes 6–9 are the index and the offset, each 16-bit little-endian: 3, 0 and 40, 0.
        assertArrayEquals(new byte[]{3, 0, 40, 0}, new byte[]{request[6], request[7], request[8], request[9]});

        byte[] data = {0x11, 0x22, 0x33, 0x44};
        // Reply payload: index at 0–1, offset at 2–3, data length at 4–5, then the data from byte
        // 6, which makes 10 bytes here.
        byte[] payload = new byte[6 + data.length];
        payload[0] = 3;
        payload[2] = 40;
        payload[4] = (byte) data.length;
        System.arraycopy(data, 0, payload, 6, data.length);
        // The reply echoes the request's sequence byte and command 18, so the protocol can match
        // it to the pending order.
        protocol.onReceivedData(frame(request[1], 18, payload));

        BlockDataResponse reply = (BlockDataResponse) replies.poll(5, TimeUnit.SECONDS);
        assertEquals(3, reply.index);
        assertEquals(40, reply.offset);
        assertArrayEquals(data, reply.blockData);
    }

    @Test
    public void timeSyncCarriesTheTimeInSeconds() throws InterruptedException {
        protocol.syncTime(1_700_000_000L, (type, result, response, code) -> { });
        byte[] request = written.poll(5, TimeUnit.SECONDS);
        assertEquals(2, request[2]);
        assertEquals(4, request[3]);
        // Command 2 with a 4-byte payload: 1_700_000_000 is 0x6553F100, sent low byte first as 00
        // F1 53 65.
        assertArrayEquals(new byte[]{0x00, (byte) 0xF1, 0x53, 0x65}, new byte[]{request[6], request[7], request[8], request[9]});
    }

    /** An unsolicited realtime temperature frame (seq 0, cmd 20) with a 13-byte payload. */
    private static byte[] realtimeFrame(int temperature) {
        byte[] payload = new byte[13];
        // Bytes 0–3 are the same time, 1_700_000_000, little-endian.
        payload[0] = 0x00;
        payload[1] = (byte) 0xF1;
        payload[2] = 0x53;
        payload[3] = 0x65;
        // Temperature, low byte first: 3650 is 0x0E42, so the bytes are 42 0E.
        payload[4] = (byte) temperature;
        payload[5] = (byte) (temperature >> 8);
        payload[6] = 80; // battery
        return frame((byte) 0, 20, payload);
    }

    /** A frame: 0xFB, seq, cmd, length, CRC8 of the header, payload, CRC16 low byte first. */
    private static byte[] frame(byte seq, int cmd, byte[] payload) {
        // Six header bytes, the payload and two check bytes, so a 13-byte payload gives a 21-byte
        // frame.
        byte[] frame = new byte[6 + payload.length + 2];
        frame[0] = (byte) 0xFB;
        frame[1] = seq;
        frame[2] = (byte) cmd;
        frame[3] = (byte) payload.length;
        frame[4] = 0;
        // Byte 5 gets the check over bytes 0–4, so byte 4 is set to zero before it is computed.
        frame[5] = (byte) CrcUtils.getCrc(frame, 5);
        System.arraycopy(payload, 0, frame, 6, payload.length);
        // The trailing check covers every earlier byte, including the header check and the
        // payload.
        int crc = CrcUtils.getCrc(frame, frame.length - 2);
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >> 8);
        return frame;
    }
}
