/*
 * Runs the eSIM workers SwitchSubscriptionService, SubscriptionService and DownloadProfileWorker.
 * Two shadows stand in for EuiccManager and SubscriptionManager; they log every call in static
 * lists and fire their callbacks before returning. Tests post events to the app with sendEvent and
 * idle the main looper. The app enqueues the workers, and await polls WorkManager by the worker's
 * class-name tag until each request has run once. Static shadow fields and
 * DishCarrierApp.retryCount outlive a test, so setUp resets them all. Results are read from
 * sim_config.pref, sim_config_tracking.pref, the call logs and the number of requests per tag.
 */
package com.albebex.wireless.carrierapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.euicc.DownloadableSubscription;
import android.telephony.euicc.EuiccManager;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.carrier.util.PreferenceHelper;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.albebex.wireless.carrierapp.dsds.LoggingEventWorker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEuiccManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EsimWorkersTest.PhoneEuicc.class, EsimWorkersTest.PhoneSubscriptions.class})
public class EsimWorkersTest {

    /** The phone's eUICC: records each request and answers it through its callback. */
    @Implements(EuiccManager.class)
    public static class PhoneEuicc extends ShadowEuiccManager {
        /**
         * Calls in order, as "switch <subId>", "download <code>" or "delete <subId>". Tests check
         * them by position.
         */
        static final List<String> calls = new ArrayList<>();
        /**
         * The result code the download callback sends. 0 is treated as success when deciding
         * whether installs becomes accessible.
         */
        static int downloadResult;
        /**
         * The intent sent with the download result. Tests put the eUICC error code in it.
         */
        static Intent downloadExtras;
        /** Becomes accessible when a download succeeds. */
        static SubscriptionInfo installs;

        @Implementation
        protected void switchToSubscription(int subId, int portIndex, PendingIntent callback) throws Exception {
            calls.add("switch " + subId);
            // Every switch succeeds with detailed code 7, which the test expects to find on the
            // app's last broadcast.
            callback.send(RuntimeEnvironment.getApplication(), 0, new Intent().putExtra(EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_DETAILED_CODE, 7));
        }

        @Implementation
        protected void downloadSubscription(DownloadableSubscription subscription, boolean switchAfter, PendingIntent callback) throws Exception {
            calls.add("download " + subscription.getEncodedActivationCode());
            // A successful download with installs set lists the new profile before the callback
            // fires. With installs null, the test lists it later itself.
            if (downloadResult == 0 && installs != null) {
                subscriptions().setAccessibleSubscriptionInfos(installs);
            }
            callback.send(RuntimeEnvironment.getApplication(), downloadResult, downloadExtras);
        }

        @Implementation
        protected void deleteSubscription(int subId, PendingIntent callback) throws Exception {
            // Deletes always succeed and send no extras.
            calls.add("delete " + subId);
            callback.send(RuntimeEnvironment.getApplication(), 0, null);
        }
    }

    /** The phone's subscription service: groups subscriptions and marks them opportunistic. */
    @Implements(SubscriptionManager.class)
    public static class PhoneSubscriptions extends ShadowSubscriptionManager {
        /**
         * A fixed group UUID, so the test can compare the value the worker stores.
         */
        static final ParcelUuid GROUP = new ParcelUuid(UUID.fromString("00000000-0000-0000-0000-000000000042"));
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected ParcelUuid createSubscriptionGroup(List<Integer> ids) {
            calls.add("group " + ids);
            // Returns the same group for any ids. Tests check the ids passed through the call log.
            return GROUP;
        }

        @Implementation
        @Override
        protected boolean setOpportunistic(boolean opportunistic, int subId) {
            // Only records the call. The SubscriptionInfo's own flag, which
            // getOpportunisticSubscriptions reads, stays as sim() built it.
            calls.add("opportunistic " + subId);
            return true;
        }

        @Implementation
        protected List<SubscriptionInfo> getOpportunisticSubscriptions() {
            // The result follows the accessible list and each info's own flag, so tests control it
            // through sim()'s third argument.
            return getAccessibleSubscriptionInfoList().stream().filter(SubscriptionInfo::isOpportunistic).collect(Collectors.toList());
        }
    }

    private DishCarrierApp app;
    private SharedPreferences prefs;
    private TelephonyManager telephony;
    // Ids of requests that await has already returned, so each call returns a request not seen
    // before.
    private final Set<UUID> seen = new HashSet<>();

    @Before
    public void setUp() throws Exception {
        app = (DishCarrierApp) RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("sim_config.pref", 0);
        telephony = app.getSystemService(TelephonyManager.class);
        carrier.handler.CarrierMessageHandlerTest.freshWorkManager(app);
        PhoneEuicc.calls.clear();
        PhoneEuicc.downloadResult = 0;
        PhoneEuicc.downloadExtras = null;
        PhoneEuicc.installs = null;
        PhoneSubscriptions.calls.clear();
        // The retry counter is static and is asserted exactly in the grouping test.
        DishCarrierApp.retryCount = 0;
        shadowOf(app.getSystemService(EuiccManager.class)).setEid("EID1");
    }

    // Static so that PhoneEuicc can call it to list a downloaded profile.
    private static PhoneSubscriptions subscriptions() {
        return (PhoneSubscriptions) shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class));
    }

    // Every test SIM gets MCC 310 and MNC 260. Only the id, ICCID and opportunistic flag vary.
    private static SubscriptionInfo sim(int subId, String iccId, boolean opportunistic) {
        return SubscriptionInfoBuilder.newBuilder().setId(subId).setIccId(iccId).setMcc("310").setMnc("260")
                .setIsOpportunistic(opportunistic).buildSubscriptionInfo();
    }

    private void post(int what, Bundle data) {
        app.sendEvent(what, data, null);
        // Idling runs the app handler for the event, which is what enqueues the worker.
        ShadowLooper.idleMainLooper();
    }

    private static Bundle extras(int subId, boolean switchToDefault) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_sub_id", subId);
        bundle.putBoolean("extra_switch_to_subscription", switchToDefault);
        return bundle;
    }

    // Tests use the list's size as the number of requests that were ever enqueued for that worker.
    private List<WorkInfo> tagged(Class<?> worker) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(worker.getName()).get();
    }

    /**
     * Waits until every request of the worker has run once, idling the main looper for its callbacks,
     * and returns the state of the newest one.
     */
    private WorkInfo.State await(Class<?> worker) throws Exception {
        // Polls for up to 1000 rounds of 10 ms, about 10 s, before giving up.
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            List<WorkInfo> infos = tagged(worker);
            // A request counts as having run once if it has finished, or if it ran and went back
            // to ENQUEUED after asking for a retry.
            if (infos.stream().allMatch(w -> w.getState().isFinished() || w.getRunAttemptCount() > 0 && w.getState() == WorkInfo.State.ENQUEUED)) {
                // A second idle delivers callbacks that the finished work posted to the main
                // thread.
                ShadowLooper.idleMainLooper();
                // seen.add is true only the first time an id appears, so this picks the first
                // request not returned before. It throws if there is none.
                WorkInfo newest = infos.stream().filter(w -> seen.add(w.getId())).findFirst().orElseThrow();
                return newest.getState();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("work did not run: " + tagged(worker));
    }

    private WorkInfo.State download(String iccId) throws Exception {
        WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(DownloadProfileWorker.class).setInputData(new Data.Builder()
                .putString("extra_icc_id", iccId).putString("extra_encoded_activation_code", "LPA:1$smdp$CODE").build()).build());
        return await(DownloadProfileWorker.class);
    }

    private String tracked(String key) {
        // Returns an empty string when the key is missing, so contains checks fail rather than
        // throw.
        return app.getSharedPreferences("sim_config_tracking.pref", 0).getString(key, "");
    }

    @Test
    public void switchingAsksTheEuiccAndForwardsItsResultAs113() throws Exception {
        // While the eUICC is disabled, the switch never reaches it and switch_esim is not written.
        post(112, extras(5, false));
        await(SwitchSubscriptionService.class);
        assertTrue(PhoneEuicc.calls.isEmpty());
        assertFalse(prefs.contains("switch_esim"));

        shadowOf(app.getSystemService(EuiccManager.class)).setIsEnabled(true);
        post(112, extras(5, false));
        await(SwitchSubscriptionService.class);
        assertEquals(List.of("switch 5"), PhoneEuicc.calls);
        // the eUICC's result extras reach the app with its own
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(7, sent.get(sent.size() - 1).getIntExtra(EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_DETAILED_CODE, 0));
        // A plain switch to sub 5 stores switch_esim as false and then enqueues one
        // SubscriptionService request.
        assertFalse(prefs.getBoolean("switch_esim", true));
        assertEquals(1, tagged(SubscriptionService.class).size());

        // -1 without switch-to-default: no request, the worker answers itself
        post(112, extras(-1, false));
        await(SwitchSubscriptionService.class);
        assertEquals(1, PhoneEuicc.calls.size());
        // Even without asking the eUICC, the worker enqueues another SubscriptionService request.
        assertEquals(2, tagged(SubscriptionService.class).size());

        // With switch-to-default set, -1 does go to the eUICC. switch_esim becomes true and code
        // 204 is tracked.
        post(112, extras(-1, true));
        await(SwitchSubscriptionService.class);
        assertEquals("switch -1", PhoneEuicc.calls.get(1));
        assertTrue(prefs.getBoolean("switch_esim", false));
        assertTrue(tracked("SWITCHING_TO_DEFAULT_SUB").contains("204"));
    }

    @Test
    public void groupingPairsSimsOnceMakesEsimPreferredDataAndRetriesAFailedRequest() throws Exception {
        shadowOf(telephony).setHasCarrierPrivileges(true);
        post(114, extras(2, false));
        // Before any SIM or preference setup, grouping sub 2 fails.
        assertEquals(WorkInfo.State.FAILED, await(SubscriptionService.class));

        shadowOf(telephony).setTelephonyManagerForSubscriptionId(2, telephony);
        // the pSIM is no longer active: the pair is grouped all the same
        subscriptions().setActiveSubscriptionInfos(sim(2, "8902", false));
        subscriptions().setAccessibleSubscriptionInfos(sim(2, "8902", false));
        // The pSIM is sub 1 and the eSIM is sub 2, both marked loaded. The group is keyed on this
        // pair.
        PreferenceHelper.putInt(1, app, "psim_sub_id");
        PreferenceHelper.putInt(2, app, "esim_sub_id");
        PreferenceHelper.putBoolean(app, "psim_loaded_1", true);
        PreferenceHelper.putBoolean(app, "esim_loaded_2", true);
        // The preferred-data request for sub 2 answers 2, which is the failed request the test
        // then sees retried.
        shadowOf(telephony).setPreferredOpportunisticDataSubscriptionCallbackResult(2, 2);
        // Starting at 2 leaves room for only one more retry.
        DishCarrierApp.retryCount = 2;
        post(114, extras(2, false));
        assertEquals(WorkInfo.State.SUCCEEDED, await(SubscriptionService.class));
        assertEquals(List.of("group [1, 2]", "opportunistic 2"), PhoneSubscriptions.calls);
        // The group UUID is stored under a key formatted from the pSIM and eSIM sub ids, 1 and 2.
        assertEquals(PhoneSubscriptions.GROUP.toString(), prefs.getString(app.getString(0x7f1000c8, 1, 2), null));
        assertTrue(tracked("GROUPING_AND_OPPORTUNISTIC_SUCCESSFUL").contains("300"));
        assertFalse(tagged(LoggingEventWorker.class).isEmpty());
        // the failed request is retried once more after 5 s, then no more
        assertFalse(prefs.getBoolean("esim_made_dds", true));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Two 5 s idles raise the count only from 2 to 3, so no second retry is scheduled.
        assertEquals(3, DishCarrierApp.retryCount);

        shadowOf(telephony).setPreferredOpportunisticDataSubscriptionCallbackResult(2, 0);
        // Set beforehand so the test can see that a successful preferred-data switch clears it.
        app.ddsSwitched = true;
        post(114, extras(2, false));
        await(SubscriptionService.class);
        // The pair is already grouped, so a second run does not group it again.
        assertEquals(1, PhoneSubscriptions.calls.stream().filter(call -> call.startsWith("group")).count());
        assertTrue(prefs.getBoolean("esim_made_dds", false));
        assertFalse(app.ddsSwitched);
        // A successful switch also creates the app's service state monitor.
        assertNotNull(app.serviceStateMonitor);

        // switch to default (115 sends this): data goes back, 162
        post(115, null);
        await(SubscriptionService.class);
        // Switching to default sets ddsSwitched again and clears esim_made_dds.
        assertTrue(app.ddsSwitched);
        assertFalse(prefs.getBoolean("esim_made_dds", true));
    }

    @Test
    public void downloadReusesAnAccessibleProfileOrDownloadsAndWaitsForTheEsim() throws Exception {
        shadowOf(app.getSystemService(EuiccManager.class)).setIsEnabled(true);
        // The ICCID matches an accessible profile, so nothing is downloaded. The profile is only
        // marked opportunistic, stored as the eSIM sub with its loaded flag set, and followed by
        // one SubscriptionService request.
        subscriptions().setAccessibleSubscriptionInfos(sim(2, "8902", false));
        assertEquals(WorkInfo.State.SUCCEEDED, download("8902"));
        assertTrue(PhoneEuicc.calls.isEmpty());
        assertEquals(List.of("opportunistic 2"), PhoneSubscriptions.calls);
        assertEquals(2, prefs.getInt("esim_sub_id", -1));
        assertTrue(prefs.getBoolean("esim_loaded_2", false));
        assertEquals(1, tagged(SubscriptionService.class).size());

        // downloaded and accessible at once
        PhoneEuicc.installs = sim(3, "8903", false);
        // The profile is listed during the download, so sub 3 is stored before the worker
        // finishes.
        assertEquals(WorkInfo.State.SUCCEEDED, download("8903"));
        assertEquals(List.of("download LPA:1$smdp$CODE"), PhoneEuicc.calls);
        assertTrue(tracked("PROFILE_DOWNLOAD_SUCCESS").contains("200"));
        assertEquals(3, prefs.getInt("esim_sub_id", -1));
        assertEquals(2, tagged(SubscriptionService.class).size());

        // downloaded but not yet listed: 116 waits for the eSIM to appear
        PhoneEuicc.installs = null;
        // The work succeeds but the eSIM sub id stays 3 until sub 4 appears in the accessible
        // list.
        assertEquals(WorkInfo.State.SUCCEEDED, download("8904"));
        assertEquals(3, prefs.getInt("esim_sub_id", -1));
        subscriptions().setAccessibleSubscriptionInfos(sim(4, "8904", false));
        // Idling lets the waiting step see sub 4 and store it as loaded, which also enqueues a
        // third SubscriptionService request.
        ShadowLooper.idleMainLooper();
        assertEquals(4, prefs.getInt("esim_sub_id", -1));
        assertTrue(prefs.getBoolean("esim_loaded_4", false));
        assertEquals(3, tagged(SubscriptionService.class).size());
    }

    @Test
    public void downloadFailuresAreNamedAndMemoryFullDeletesTheOldestProfile() throws Exception {
        shadowOf(app.getSystemService(EuiccManager.class)).setIsEnabled(true);
        PhoneEuicc.downloadResult = EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_ERROR;
        PhoneEuicc.downloadExtras = new Intent().putExtra(EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_ERROR_CODE, 10001);
        // A download error fails the work. The error code in the extras decides the name tracked
        // under 202, and one logging request is enqueued.
        assertEquals(WorkInfo.State.FAILED, download("8903"));
        assertTrue(tracked("202"), tracked("202").contains("INVALID_ACTIVATION_CODE_ERR"));
        assertEquals(1, tagged(LoggingEventWorker.class).size());

        // Subs 5 and 4 are opportunistic and sub 1 is not. The memory-full path deletes one of the
        // opportunistic profiles.
        subscriptions().setAccessibleSubscriptionInfos(sim(5, "8905", true), sim(4, "8904", true), sim(1, "8901", false));
        PhoneEuicc.downloadExtras = new Intent().putExtra(EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_ERROR_CODE, 10004);
        assertEquals(WorkInfo.State.ENQUEUED, download("8906"));
        // Log index 2 follows the two downloads, for 8903 and 8906. Sub 4 is deleted, not sub 5,
        // which is listed first. The work is left ENQUEUED to retry.
        assertEquals("delete 4", PhoneEuicc.calls.get(2));
        assertTrue(tracked("202").contains("MEMORY_FULL_ERR"));
        assertTrue(tracked("PROFILE_DELETE_SUCCESS").contains("subID: 4"));

        // profile 5 is gone since the index moved on: the one left is deleted
        subscriptions().setAccessibleSubscriptionInfos(sim(4, "8904", true), sim(1, "8901", false));
        assertEquals(WorkInfo.State.ENQUEUED, download("8907"));
        // Index 4 follows "download 8907" at index 3. With one opportunistic profile left before
        // the non-opportunistic sub 1, sub 4 is deleted again.
        assertEquals("delete 4", PhoneEuicc.calls.get(4));
    }
}
