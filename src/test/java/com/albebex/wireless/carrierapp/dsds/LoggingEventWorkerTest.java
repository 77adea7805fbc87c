/*
 * Runs LoggingEventWorker through ApiTestSetup against a CarrierApiServer and checks what it
 * posts. Statuses are tracked with LoggingEvents.record before the work runs, and the EID reaches
 * the worker as the extra_e_id input. The resources shadow is listed so the worker reads the
 * encrypted config that ApiTestSetup builds.
 */
package com.albebex.wireless.carrierapp.dsds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;

import app.carrier.util.LoggingEvents;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.albebex.wireless.carrierapp.model.LoggingStatus;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ApiTestSetup.ConfigResources.class)
public class LoggingEventWorkerTest {
    ApiTestSetup api;
    DishCarrierApp app;

    @Before
    public void setUp() throws Exception {
        app = (DishCarrierApp) RuntimeEnvironment.getApplication();
        // A new setup for each test; tearDown's stop clears its statics and the server.
        api = new ApiTestSetup(app);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    WorkInfo log(String eid) throws Exception {
        // Returns once the work has finished or is waiting to retry.
        return api.run(new OneTimeWorkRequest.Builder(LoggingEventWorker.class)
                .setInputData(new Data.Builder().putString("extra_e_id", eid).build()).build());
    }

    @Test
    public void sendsEveryTrackedStatusAsOneActivationEvent() throws Exception {
        LoggingEvents.record(app, "OBTAINED_QR_CODE", new LoggingStatus("100", "OBTAINED_QR_CODE", ""));
        LoggingEvents.record(app, "DEVICE_NOT_FOUND", new LoggingStatus("101", "DEVICE_NOT_FOUND", "{\"eid\":\"x\"}"));

        assertEquals(WorkInfo.State.SUCCEEDED, log(ApiTestSetup.EID).getState());
        // The code waits for the event even after success, up to 250 rounds of 20 ms, about five
        // seconds.
        for (int i = 0; i < 250 && api.server.events.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Two tracked statuses become one event whose status array holds both codes. A set is used
        // because their order is not checked.
        assertEquals(1, api.server.events.size());
        JsonObject record = api.server.events.get(0);
        assertEquals(ApiTestSetup.EID, record.get("eid").getAsString());
        assertEquals("Activation", record.getAsJsonObject("event").get("operation").getAsString());
        JsonArray statuses = record.getAsJsonObject("event").getAsJsonObject("operationlogs").getAsJsonArray("status");
        Set<String> codes = new HashSet<>();
        statuses.forEach(status -> codes.add(status.getAsJsonObject().get("code").getAsString()));
        assertEquals(Set.of("100", "101"), codes);
        // The stored payload appears with its double quotes turned into single quotes.
        assertTrue(statuses.toString().contains("{'eid':'x'}"));
    }

    @Test
    public void sendsNothingWithoutEidOrTrackedStatus() throws Exception {
        // Nothing tracked: no event.
        assertEquals(WorkInfo.State.SUCCEEDED, log(ApiTestSetup.EID).getState());
        // An empty EID only logs, even with a status tracked.
        LoggingEvents.record(app, "OBTAINED_QR_CODE", new LoggingStatus("100", "OBTAINED_QR_CODE", ""));
        assertEquals(WorkInfo.State.SUCCEEDED, log("").getState());
        // The pause gives any late request time to arrive. No event and no issued token mean the
        // worker never contacted the server.
        Thread.sleep(300);
        assertEquals(0, api.server.events.size());
        assertEquals(0, api.server.tokensIssued());
    }
}
