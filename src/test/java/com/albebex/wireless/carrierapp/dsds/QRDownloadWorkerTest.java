/*
 * Runs QRDownloadWorker against the local API server that ApiTestSetup provides. Each test seeds
 * device and QR-code records for ApiTestSetup.EID, then runs the worker once. It then checks four
 * results: the final WorkInfo state, the event ids the worker posted to the app, the text tracked
 * under a key, and the static DishCarrierApp.downloadAttempts counter. setUp must reset that
 * counter and store the pSIM ICCID before any run, and tearDown stops the server.
 */
package com.albebex.wireless.carrierapp.dsds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkerParameters;

import app.carrier.util.PreferenceHelper;

import com.albebex.wireless.carrierapp.DishCarrierApp;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ApiTestSetup.ConfigResources.class)
public class QRDownloadWorkerTest {
    /**
     * The pSIM ICCID that setUp stores. The worker accepts a device record only when the record's
     * pSIM ICCID equals this value.
     */
    static final String PSIM_ICCID = "8901260882277001234";
    ApiTestSetup api;
    DishCarrierApp app;

    @Before
    public void setUp() throws Exception {
        app = (DishCarrierApp) RuntimeEnvironment.getApplication();
        api = new ApiTestSetup(app);
        // downloadAttempts is static, so it keeps its value from earlier tests in the same JVM.
        // Tests assert its exact value, so it must start at 0.
        DishCarrierApp.downloadAttempts = 0;
        // The worker compares the device record's ICCID with this stored value. A different value,
        // or none at all, sends the worker to the retry path in
        // anIccidOtherThanTheStoredOneRetries.
        PreferenceHelper.putString(app, "psim_icc_id", PSIM_ICCID);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Builds a new one-time request on every call, so a test can run the worker several times.
     * ApiTestSetup runs the request and returns its WorkInfo.
     */
    WorkInfo download() throws Exception {
        return api.run(OneTimeWorkRequest.from(QRDownloadWorker.class));
    }

    @Test
    public void handsTheLastUpdatedCodeToTheApp() throws Exception {
        api.server.addDevice(ApiTestSetup.EID, PSIM_ICCID);
        api.server.addQrCode(ApiTestSetup.EID, "8901260882277009991", "LPA:1$smdp.example$OLD", "2026-01-02T08:00:00", "2026-01-05T08:00:00");
        // NEW has the earliest first timestamp but the latest second one. The assertions expect
        // NEW, so the choice follows the second timestamp, not the first timestamp or the order in
        // which the codes were added.
        api.server.addQrCode(ApiTestSetup.EID, "8901260882277009992", "LPA:1$smdp.example$NEW", "2026-01-01T08:00:00", "2026-03-01T09:30:00");
        api.server.addQrCode(ApiTestSetup.EID, "8901260882277009993", "LPA:1$smdp.example$MID", "2026-01-03T08:00:00", "2026-02-01T08:00:00");

        assertEquals(WorkInfo.State.SUCCEEDED, download().getState());
        // Exactly one event is posted. Its bundle carries the ICCID and the activation code of the
        // chosen entry.
        assertEquals(List.of(117), api.postedEvents());
        Bundle data = api.posted.get(0).getData();
        assertEquals("8901260882277009992", data.getString("extra_icc_id"));
        assertEquals("LPA:1$smdp.example$NEW", data.getString("extra_encoded_activation_code"));
        assertTrue(api.tracked("OBTAINED_QR_CODE").contains("\"code\":\"100\""));
        // A successful download leaves the attempt counter at 0.
        assertEquals(0, DishCarrierApp.downloadAttempts);
    }

    @Test
    public void noCodesFailAndCountAnAttempt() throws Exception {
        api.server.addDevice(ApiTestSetup.EID, PSIM_ICCID);

        // A known device with no codes fails, tracks code 104 and adds one attempt. Nothing is
        // posted to the app.
        assertEquals(WorkInfo.State.FAILED, download().getState());
        assertTrue(api.tracked("ESIM_ACTIVATION_CODE_MISSING").contains("\"code\":\"104\""));
        assertEquals(List.of(), api.postedEvents());
        assertEquals(1, DishCarrierApp.downloadAttempts);
    }

    @Test
    public void anIccidOtherThanTheStoredOneRetries() throws Exception {
        // A different pSIM ICCID: 128, no 115 while the eSIM is not provisioned.
        api.server.addDevice(ApiTestSetup.EID, "8901260882277005555");
        api.server.addQrCode(ApiTestSetup.EID, "8901260882277009991", "LPA:1$smdp.example$A", "2026-01-02T08:00:00", "2026-01-05T08:00:00");
        // ENQUEUED means the worker returned a retry, not a failure.
        assertEquals(WorkInfo.State.ENQUEUED, download().getState());
        assertEquals(List.of(128), api.postedEvents());
        assertTrue(api.tracked("PSIM_ICCID_MISMATCH_DEVICE_ICCID").contains("\"code\":\"103\""));

        // No pSIM ICCID in the answer with the eSIM provisioned: 128 and 115.
        api.posted.clear();
        api.server.addDevice(ApiTestSetup.EID, null);
        // An eSIM sub id of 3, marked loaded, counts as a provisioned eSIM. That is what adds 115
        // after 128.
        PreferenceHelper.putInt(3, app, "esim_sub_id");
        PreferenceHelper.putBoolean(app, "esim_loaded_3", true);
        assertEquals(WorkInfo.State.ENQUEUED, download().getState());
        assertEquals(List.of(128, 115), api.postedEvents());
        assertTrue(api.tracked("MISSING_PSIM_ICCID_IN_RESPONSE").contains("\"code\":\"102\""));
        // Neither mismatch case counts toward the attempt limit.
        assertEquals(0, DishCarrierApp.downloadAttempts);
    }

    @Test
    public void requestErrorsFail() throws Exception {
        // The API answers 400 for an EID it does not know.
        assertEquals(WorkInfo.State.FAILED, download().getState());
        assertTrue(api.tracked("DEVICE_NOT_FOUND").contains("\"code\":\"101\""));

        // Any other error: the server is gone.
        api.server.stop();
        // With the server stopped, the request fails in a different way. It is tracked under the
        // same key but with code 105.
        assertEquals(WorkInfo.State.FAILED, download().getState());
        assertTrue(api.tracked("DEVICE_NOT_FOUND").contains("\"code\":\"105\""));
        // Both request failures add to the counter, which goes from 0 to 2.
        assertEquals(2, DishCarrierApp.downloadAttempts);
        assertEquals(List.of(), api.postedEvents());
    }

    @Test
    public void stopsAtTheFifthFailedAttempt() throws Exception {
        DishCarrierApp.downloadAttempts = 5;
        api.server.addDevice(ApiTestSetup.EID, PSIM_ICCID);

        // With 5 attempts already recorded, the worker retries and posts 128. It never asks for a
        // token, so the limit is checked before any request is sent.
        assertEquals(WorkInfo.State.ENQUEUED, download().getState());
        assertEquals(List.of(128), api.postedEvents());
        assertEquals(0, api.server.tokensIssued());
    }

    @Test
    public void anInterruptedWaitEndsAsAFailure() throws Exception {
        // The token request goes unanswered while the worker waits for it.
        CountDownLatch answer = new CountDownLatch(1);
        // The token endpoint is replaced by one that blocks until the latch opens. This keeps the
        // worker's token request waiting.
        api.server.http.removeContext("/oauth/token");
        api.server.http.createContext("/oauth/token", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        // The worker is built directly, not through WorkManager, so doWork runs on a thread the
        // test owns and can interrupt. Runnable::run makes the executor run tasks inline.
        QRDownloadWorker worker = new QRDownloadWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null));
        // A one-element array lets the lambda pass the result back to the test thread.
        ListenableWorker.Result[] result = new ListenableWorker.Result[1];
        Thread waiting = new Thread(() -> result[0] = worker.doWork());
        // Daemon status keeps a stuck worker thread from holding the JVM open.
        waiting.setDaemon(true);
        waiting.start();
        // The 300 ms pause gives the worker time to reach the blocked token request before the
        // interrupt arrives.
        Thread.sleep(300);
        waiting.interrupt();
        waiting.join(2000);
        // Releasing the latch lets the handler close its exchange, so the server can stop cleanly
        // in tearDown.
        answer.countDown();
        assertFalse(waiting.isAlive());
        // The interrupted wait must end with failure, not retry, and the thread must have finished
        // within the 2 s join.
        assertEquals(ListenableWorker.Result.failure(), result[0]);
    }
}
