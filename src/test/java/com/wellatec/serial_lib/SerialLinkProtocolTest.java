/*
 * Builds the serial protocol stack before each test, a component manager with a container protocol
 * and one temperature-sensor protocol registered, and tears it down afterwards. One test packs two
 * request frames, feeds them in a single buffer and takes them out one stream at a time. It checks
 * protocol and data ids, the sequence number and direction, the decoded link parameters, and the
 * status that tells whether more streams wait. The other test corrupts a frame's last byte and
 * checks that the manager refuses it and queues nothing. The calls follow the order create,
 * register, receive, handle, then read the sensor's decoded fields.
 */
package com.wellatec.serial_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.wellatec.serial_lib.serial.ComponentManager;
import com.wellatec.serial_lib.serial.ContainerProtocol;
import com.wellatec.serial_lib.serial.ContainerSensorBase;
import com.wellatec.serial_lib.serial.LongObj;
import com.wellatec.serial_lib.serial.SensorBase;
import com.wellatec.serial_lib.serial.StreamInfoObj;
import com.wellatec.serial_lib.temperature.TSensorLinkParams;
import com.wellatec.serial_lib.temperature.TSensorProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The thermometer link protocol, joined as WT705Protocol joins its normal channel. */
@RunWith(RobolectricTestRunner.class)
public class SerialLinkProtocolTest {

    /**
     * New instances are made for every test in setUp and destroyed in tearDown, so no queued
     * stream carries over between tests.
     */
    private ComponentManager manager;
    private ContainerProtocol container;
    private TSensorProtocol sensor;

    @Before
    public void setUp() {
        manager = new ComponentManager();
        // Each create and register call returns 0 on success; asserting it stops the test at the
        // first setup step that fails.
        assertEquals(0, manager.serial_protocol_manager_create());
        container = new ContainerProtocol();
        assertEquals(0, container.container_create());
        sensor = new TSensorProtocol();
        assertEquals(0, sensor.tsensor_create());
        ArrayList<SensorBase> sensors = new ArrayList<>();
        sensors.add(sensor);
        // Joins the container and the single sensor protocol in the manager; the receive and
        // handle calls below go through this registration.
        assertEquals(0, manager.serial_protocol_manager_register_components(container, sensors));
    }

    @After
    public void tearDown() {
        // The components are destroyed before the manager they were registered with.
        container.container_destroy();
        sensor.tsensor_destroy();
        manager.serial_protocol_manager_destroy();
    }

    @Test
    public void requestFramesAreReadBackInOrder() {
        TSensorLinkParams sent = new TSensorLinkParams();
        // Each field gets a distinct value, so a field that is swapped or dropped in packing shows
        // up in the toString comparison below.
        sent.maxConnInterval = 320;
        sent.minConnInterval = 160;
        sent.connLatency = 4;
        sent.connTimeout = 6000;
        sent.attemptCount = 3;
        sent.disconnectOnFailure = 1;
        LongObj size = new LongObj();
        // Sequence number 41; size receives the packed length, which must equal the array's
        // length.
        byte[] linkFrame = sensor.tsensor_pack_link_params_set(41, sent, size);
        assertEquals(linkFrame.length, size.value);
        // Sequence 42 marks the second frame; its size holder is not needed.
        byte[] temperatureFrame = sensor.tsensor_pack_real_time_temperature_req(42, new LongObj());
        // Both frames are joined into one buffer, so a single receive call has to split them.
        byte[] both = new byte[linkFrame.length + temperatureFrame.length];
        System.arraycopy(linkFrame, 0, both, 0, linkFrame.length);
        System.arraycopy(temperatureFrame, 0, both, linkFrame.length, temperatureFrame.length);

        // One receive call takes the whole buffer, and a success status means both frames passed
        // the container's checks.
        assertEquals(ComponentManager.SERIAL_PROTOCOL_MANAGER_SUCCESS, manager.serial_protocol_manager_receive_data(both));
        LongObj status = new LongObj();
        // The first handle call returns the link-params stream with status RECALL while a second
        // stream is still queued. The next one gives SUCCESS for the last stream, and a further
        // call gives null with NO_AVAILABLE_STREAM.
        ContainerSensorBase stream = manager.serial_protocol_manager_handle_next_stream_sync(status);
        assertEquals(ComponentManager.WELLATEC_TSENSOR_PROTOCOL_ID, stream.getProtocolId());
        assertEquals(TSensorProtocol.TSENSOR_DATA_ID_LINK_PARAMS, stream.getDataId());
        assertEquals(ComponentManager.SERIAL_PROTOCOL_MANAGER_RECALL, status.value);

        StreamInfoObj info = new StreamInfoObj();
        TSensorLinkParams read = new TSensorLinkParams();
        // Read right after the link-params stream was handled; it fills info with seq 41 and the
        // REQ direction and fills read with the decoded parameters.
        assertEquals(TSensorProtocol.TSENSOR_SUCCESS, sensor.tsensor_get_link_params(info, read));
        assertEquals(41, info.seq);
        assertEquals(StreamInfoObj.REQ, info.dir_type);
        // Compared through toString, so every field that toString prints must match.
        assertEquals(sent.toString(), read.toString());

        stream = manager.serial_protocol_manager_handle_next_stream_sync(status);
        assertEquals(TSensorProtocol.TSENSOR_DATA_ID_REAL_TIME_TEMPERATURE, stream.getDataId());
        assertEquals(ComponentManager.SERIAL_PROTOCOL_MANAGER_SUCCESS, status.value);
        assertNull(manager.serial_protocol_manager_handle_next_stream_sync(status));
        assertEquals(ComponentManager.SERIAL_PROTOCOL_MANAGER_NO_AVAILABLE_STREAM, status.value);
    }

    @Test
    public void frameWithWrongCheckValueIsRefused() {
        byte[] frame = sensor.tsensor_pack_real_time_temperature_req(7, new LongObj());
        // Flipping the lowest bit of the final byte keeps the length but spoils the check value,
        // which the expected ER_CONTAINER_INVALID_CRC bears out.
        frame[frame.length - 1] ^= 0x01;

        assertEquals(ContainerProtocol.ER_CONTAINER_INVALID_CRC, manager.serial_protocol_manager_receive_data(frame));
        LongObj status = new LongObj();
        // A refused frame leaves nothing to handle.
        assertNull(manager.serial_protocol_manager_handle_next_stream_sync(status));
        assertEquals(ComponentManager.SERIAL_PROTOCOL_MANAGER_NO_AVAILABLE_STREAM, status.value);
    }
}
