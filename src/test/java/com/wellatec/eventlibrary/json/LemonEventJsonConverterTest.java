/*
 * Turns events into the JSON request the cloud takes, and turns that JSON, with the server's
 * status and update time added, back into typed events. The period test covers both directions. It
 * also covers reading the period fields straight from the remarks. The symptom test covers the
 * event's own cloud JSON. The last test shows which builder refuses out-of-range or unset period
 * values.
 */
package com.wellatec.eventlibrary.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.wellatec.eventlibrary.event.EventBase;
import com.wellatec.eventlibrary.event.EventSetMensInfo;
import com.wellatec.eventlibrary.event.SymptomEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An event's JSON for the cloud, made by LemonEventJsonConverter, and the event read back from it. */
@RunWith(RobolectricTestRunner.class)
public class LemonEventJsonConverterTest {

    /**
     * The two time arguments differ (…100 and …000), so the check at 217 shows that the round trip
     * keeps 1_700_000_000 as getTime.
     */
    private static EventBase period(String remarks) {
        return EventBase.createEventObject("P-1", 65541, 1, 1_700_000_100L, 28800, 1_700_000_000L, 28800,
                remarks, 1_700_000_100, 1, 1, 1);
    }

    @Test
    public void periodEventGoesToJsonAndBack() {
        EventBase event = period("{\"pain_level\":2,\"quantity\":3,\"color\":4,\"blood_quality\":1}");

        // The remarks fields become top-level keys beside event_uuid and type, so pain_level and
        // color can be read straight from the request.
        JSONObject json = LemonEventJsonConverter.getRequestParamsFormLemonEventData(event);
        assertEquals("P-1", json.getString("event_uuid"));
        assertEquals(65541, (int) json.getInteger("type"));
        assertEquals(2, (int) json.getInteger("pain_level"));
        assertEquals(4, (int) json.getInteger("color"));

        // the server sends the event back with its status and update time
        json.put("status", 1);
        json.put("update_time", 1_700_000_200L);
        // The event class is chosen from the type field: 65541 gives an EventSetMensInfo, and all
        // four remark values survive.
        EventBase back = EventBase.createEventObject(json);
        assertTrue(back instanceof EventSetMensInfo);
        EventSetMensInfo info = (EventSetMensInfo) back;
        assertEquals(2, info.getPainLevel());
        assertEquals(3, info.getQuantity());
        assertEquals(4, info.getColor());
        assertEquals(1, info.getBloodQuality());
        assertEquals(1_700_000_000L, back.getTime());

        // This reads the period fields from the event's remarks without going through JSON.
        EventSetMensInfo fromRemarks = LemonEventJsonConverter.convertEventSetMensInfo(event);
        assertEquals(3, fromRemarks.getQuantity());
    }

    @Test
    public void symptomEventSentToTheCloudComesBackWithBothCodes() {
        EventBase symptom = EventBase.createEventObject("S-1", 196611, 1, 1_700_000_100L, 28800, 1_700_000_000L, 28800,
                "{\"symptom_type_h\":3,\"symptom_type_l\":5}", 1_700_000_100, 1, 1, 1);

        JSONObject json = symptom.getJsonObjectForCloud();
        json.put("status", 1);
        json.put("update_time", 1_700_000_200L);
        // Both symptom codes, 3 and 5, travel in the cloud JSON and come back as separate fields.
        SymptomEvent back = (SymptomEvent) EventBase.createEventObject(json);
        assertEquals(3, back.getSymptomTypeH());
        assertEquals(5, back.getSymptomTypeL());
    }

    @Test
    public void valuesOutOfRangeAreRefusedAndUnsetOnlyInRequests() {
        // A pain_level of 9 makes the request builder return null.
        assertNull(LemonEventJsonConverter.getRequestParamsFormLemonEventData(
                period("{\"pain_level\":9,\"quantity\":3,\"color\":4,\"blood_quality\":1}")));

        // All zero values pass the request builder but make getJSONFormLemonEventData0 return
        // null.
        EventBase unset = period("{\"pain_level\":0,\"quantity\":0,\"color\":0,\"blood_quality\":0}");
        assertNotNull(LemonEventJsonConverter.getRequestParamsFormLemonEventData(unset));
        assertNull(LemonEventJsonConverter.getJSONFormLemonEventData0(unset));
    }
}
