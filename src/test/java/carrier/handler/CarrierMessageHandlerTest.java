/*
 * Drives the app's message handler end to end under Robolectric. Each test posts an event number
 * through sendEvent or broadcasts a telephony intent, idles the main looper so the handler runs,
 * and then checks the sim_config.pref preferences, fields on the app object and the work queued in
 * WorkManager. setUp gives the shared TelephonyManager carrier privileges and gid1 G1, sets a
 * device model and replaces WorkManager, so each test starts with an empty queue. Queued requests
 * are checked through their stored WorkSpec, and tests that wait on real workers poll with short
 * sleeps while idling the looper.
 */
package carrier.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.service.carrier.CarrierIdentifier;
import android.telephony.CarrierConfigManager;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.euicc.EuiccManager;

import androidx.work.Configuration;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import app.carrier.util.PreferenceHelper;
import app.carrier.util.SimStateKeys;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.albebex.wireless.carrierapp.R;
import com.albebex.wireless.carrierapp.job.ServiceStateMonitorWorker;
import com.albebex.wireless.carrierapp.service.SubscriptionService;
import com.albebex.wireless.carrierapp.service.SwitchSubscriptionService;

import java.lang.reflect.Field;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class CarrierMessageHandlerTest {
    private DishCarrierApp app;
    private SharedPreferences prefs;
    private TelephonyManager telephony;

    @Before
    public void setUp() {
        app = (DishCarrierApp) RuntimeEnvironment.getApplication();
        // The same file PreferenceHelper writes to, read directly for the asserts.
        prefs = app.getSharedPreferences("sim_config.pref", 0);
        telephony = app.getSystemService(TelephonyManager.class);
        // G1 shows up in the per-carrier keys checked below, such as 310_260_G1_5.
        shadowOf(telephony).setHasCarrierPrivileges(true);
        shadowOf(telephony).setGroupIdLevel1("G1");
        // On this model the DSDS-dependent paths run; tests switch to another model to see those
        // paths skipped.
        ShadowBuild.setModel("Pixel 6");
        freshWorkManager(app);
    }

    /** WorkManager keeps its instance across tests; each test's app gets its own. */
    public static void freshWorkManager(DishCarrierApp app) {
        try {
            // WorkManager.initialize refuses to run while an instance exists, so the static
            // default instance and the delegate are cleared first.
            Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            WorkManagerImpl.setDelegate(null);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test rather than leaving the previous test's queue in
            // place.
            throw new AssertionError(e);
        }
        WorkManager.initialize(app, new Configuration.Builder().build());
    }

    private void post(int what, Bundle data, Object obj) {
        // Idling runs the handler and anything it posts with no delay; delayed messages stay
        // pending until the clock is advanced.
        app.sendEvent(what, data, obj);
        ShadowLooper.idleMainLooper();
    }

    private void broadcast(String action, int subId, int slot, String simState) {
        // The handler reads the subscription id, the slot index and the SIM state string under ss
        // from these extras.
        app.sendBroadcast(new Intent(action).putExtra("subscription", subId)
                .putExtra("android.telephony.extra.SLOT_INDEX", slot).putExtra("ss", simState));
        ShadowLooper.idleMainLooper();
    }

    /** Subscription subId in slot on the phone, with its own TelephonyManager (privileges, gid1 G1). */
    private void subscription(int subId, int slot, String iccId, boolean opportunistic) {
        // The shared TelephonyManager also answers for this subscription, so per-subscription
        // calls see the same privileges and gid1.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(subId, telephony);
        // Replaces the active list with this single subscription, with MCC 310 and MNC 260.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(subId).setSimSlotIndex(slot).setIccId(iccId)
                        .setMcc("310").setMnc("260").setIsOpportunistic(opportunistic).buildSubscriptionInfo());
    }

    private List<WorkInfo> tagged(String tag) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
    }

    private List<WorkInfo> unique(String name) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
    }

    /** The stored request; Room refuses the main thread. */
    static WorkSpec spec(WorkInfo info) throws Exception {
        // getInstance(null) returns the instance set up in freshWorkManager; the lookup runs on
        // the common pool while this thread blocks on the result.
        return CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(null).getWorkDatabase()
                .workSpecDao().getWorkSpec(info.getId().toString())).get();
    }

    @Test
    public void simStateLoadedClearsMarkerAndAbsentOnDsdsModelStopsMonitor() throws Exception {
        subscription(1, 0, "8901", false);
        // With assets version 5, the loaded marker for this carrier is the key 310_260_G1_5.
        PreferenceHelper.putInt(5, app, "assetsFileVersion");
        PreferenceHelper.putString(app, "310_260_G1_5", "Loaded");
        PreferenceHelper.putBoolean(app, "psim_state_absent", true);
        // A LOADED state removes the carrier's loaded marker and resets the absent flag to false.
        broadcast(Intent.ACTION_SIM_STATE_CHANGED, 1, 0, "LOADED");
        assertFalse(prefs.contains("310_260_G1_5"));
        assertFalse(prefs.getBoolean("psim_state_absent", true));

        PreferenceHelper.putBoolean(app, "enable_dsds", true);
        ShadowBuild.setModel("Pixel 5");
        // On the other model, ABSENT leaves the absent flag false even with DSDS on.
        broadcast(Intent.ACTION_SIM_STATE_CHANGED, 1, 0, "ABSENT");
        assertFalse(prefs.getBoolean("psim_state_absent", false));

        ShadowBuild.setModel("Pixel 6");
        // Event 144 starts the service-state monitor, which the next ABSENT on the listed model
        // must stop.
        post(144, null, null);
        assertNotNull(app.serviceStateMonitor);
        broadcast(Intent.ACTION_SIM_STATE_CHANGED, 1, 0, "ABSENT");
        assertNull(app.serviceStateMonitor);
        assertTrue(prefs.getBoolean("psim_state_absent", false));
        // 115: data goes back to the default subscription
        List<WorkInfo> grouping = tagged(SubscriptionService.class.getName());
        // The ABSENT handling queued exactly one subscription-service job.
        assertEquals(1, grouping.size());
        assertEquals(115, spec(grouping.get(0)).input.getInt("event_id", 0));
    }

    @Test
    public void carrierConfigLoadedPostsApnConfigOncePerCarrierAndVersion() throws Exception {
        PreferenceHelper.putInt(3, app, "assetsFileVersion");
        // Stored assets version 3 differs from version code 5, so event 32 copies 5 over and
        // schedules message 97.
        PreferenceHelper.putInt(5, app, "versionCode");
        CarrierIdentifier carrier = new CarrierIdentifier("310", "260", null, null, "G1", null);
        post(32, null, carrier);
        assertEquals(5, PreferenceHelper.getInt(app, "assetsFileVersion"));
        // 97 is posted with a delay, so it is still pending after the plain idle.
        assertTrue(app.handler.hasMessages(97));
        // Advancing the clock 60 seconds runs 97, which marks this carrier Loaded for version 5
        // and queues one APN config job.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("Loaded", prefs.getString("310_260_G1_5", null));
        assertEquals(1, tagged("DishAPNConfigService").size());

        // With the marker present, a repeated 32 schedules no 97, and a 97 posted directly queues
        // no second job.
        post(32, null, carrier);
        assertFalse(app.handler.hasMessages(97));
        post(97, null, carrier);
        assertEquals(1, tagged("DishAPNConfigService").size());
    }

    @Test
    public void carrierConfigChangedRecordsPsimAndSendsCustomizationForNewSim() throws Exception {
        subscription(1, 0, "8901", false);
        PersistableBundle config = new PersistableBundle();
        config.putBoolean("key_enable_dsds", true);
        shadowOf(telephony).setCarrierConfig(config);
        // The first config change on slot 0 stores the subscription as the pSIM with its ICCID and
        // loaded flag, keeps its gid1 under iccid_subId, and records that same key as the SIM the
        // customization was sent for.
        broadcast(CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED, 1, 0, null);
        assertEquals(1, prefs.getInt("psim_sub_id", -1));
        assertEquals("8901", prefs.getString("psim_icc_id", null));
        assertTrue(prefs.getBoolean("psim_loaded_1", false));
        assertEquals("G1", prefs.getString("8901_1", null));
        assertEquals("8901_1", prefs.getString("customization_event_sent_for_sim", null));
        WorkSpec monitor = spec(unique("AssetMonitor").get(0));
        // The asset monitor repeats every 24 hours, its first run is also delayed 24 hours, and it
        // needs a connected network.
        assertEquals(TimeUnit.HOURS.toMillis(24), monitor.intervalDuration);
        assertEquals(TimeUnit.HOURS.toMillis(24), monitor.initialDelay);
        assertEquals(NetworkType.CONNECTED, monitor.constraints.getRequiredNetworkType());
        // 64: the customization worker gets the carrier
        WorkSpec customization = spec(unique("DishCustomization").get(0));
        assertEquals(1, customization.input.getInt("extra_sub_id", 0));
        assertEquals("310", customization.input.getString("extra_carrier_identifier_mcc"));
        assertEquals("G1", customization.input.getString("extra_carrier_identifier_gid1"));

        // known pSIM: DSDS stays enabled on a listed model only, no second customization
        broadcast(CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED, 1, 0, null);
        assertTrue(prefs.getBoolean("enable_dsds", false));
        ShadowBuild.setModel("Pixel 5");
        broadcast(CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED, 1, 0, null);
        // On the other model the same config change turns DSDS off.
        assertFalse(prefs.getBoolean("enable_dsds", true));
        // Still one customization entry, because the sent marker already names this SIM.
        assertEquals(1, unique("DishCustomization").size());
        // The pSIM path never queues a subscription switch.
        assertTrue(tagged(SwitchSubscriptionService.class.getName()).isEmpty());
    }

    @Test
    public void carrierConfigChangedForStoredEsimAsksToSwitchOnceBothSimsReady() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_EUICC, true);
        subscription(2, 1, "8902", true);
        // The pSIM is already stored and loaded, so only the eSIM side is missing.
        PreferenceHelper.putInt(1, app, "psim_sub_id");
        PreferenceHelper.putBoolean(app, "psim_loaded_1", true);
        PreferenceHelper.putString(app, "esim_icc_id", "8999");
        // The stored eSIM ICCID 8999 does not match this subscription's 8902, so nothing is
        // recorded.
        broadcast(CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED, 2, 1, null);
        assertFalse(prefs.contains("esim_sub_id"));

        PreferenceHelper.putString(app, "esim_icc_id", "8902");
        // Once the ICCIDs match, the subscription is stored as the eSIM and marked loaded, and
        // with both SIMs loaded exactly one switch job is queued.
        broadcast(CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED, 2, 1, null);
        assertEquals(2, prefs.getInt("esim_sub_id", -1));
        assertTrue(prefs.getBoolean("esim_loaded_2", false));
        // 112 with extra_switch_to_subscription false
        List<WorkInfo> switching = tagged(SwitchSubscriptionService.class.getName());
        assertEquals(1, switching.size());
        assertFalse(spec(switching.get(0)).input.getBoolean("extra_switch_to_subscription", true));
    }

    @Test
    public void workerEventsNeedDsdsAndTheirExtras() throws Exception {
        DishCarrierApp.downloadAttempts = 3;
        // Event 65 resets the download attempt counter even with DSDS off, but queues no QR
        // download.
        post(65, null, null);
        assertEquals(0, DishCarrierApp.downloadAttempts);
        assertTrue(unique("DownloadQRCode").isEmpty());
        Bundle profile = new Bundle();
        profile.putString("extra_icc_id", "8902");
        profile.putString("extra_encoded_activation_code", "LPA:1$smdp$CODE");
        // A profile download with full extras is dropped too while DSDS is off.
        post(117, profile, null);
        assertTrue(unique("DownloadProfWorker").isEmpty());

        PreferenceHelper.putBoolean(app, "enable_dsds", true);
        post(65, null, null);
        // With DSDS on, the QR download waits 180000 ms, three minutes, before its first run.
        assertEquals(180000L, spec(unique("DownloadQRCode").get(0)).initialDelay);
        // An empty bundle has no ICCID or activation code, so nothing is queued.
        post(117, new Bundle(), null);
        assertTrue(unique("DownloadProfWorker").isEmpty());
        post(117, profile, null);
        // The activation code reaches the worker unchanged, and the download needs a connected
        // network.
        WorkSpec download = spec(unique("DownloadProfWorker").get(0));
        assertEquals("LPA:1$smdp$CODE", download.input.getString("extra_encoded_activation_code"));
        assertEquals(NetworkType.CONNECTED, download.constraints.getRequiredNetworkType());

        shadowOf(app.getSystemService(EuiccManager.class)).setEid("EID1");
        // Event 128 reads the EID from EuiccManager, stores it and hands it to a logging worker.
        post(128, null, null);
        assertEquals("EID1", prefs.getString("eid", null));
        assertEquals("EID1", spec(tagged("LoggingEventWorker").get(0)).input.getString("extra_e_id"));
    }

    @Test
    public void vvmFilterTogglesAndDialogModeDispatchesButtonsAndDismissal() {
        PackageManager pm = app.getPackageManager();
        // 80 enables the VVM filter component and 81 disables it again.
        post(80, null, null);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(app.vvmFilterComponent));
        post(81, null, null);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(app.vvmFilterComponent));

        boolean[] dismissed = {false};
        // A stub dialog that only records whether it was dismissed.
        DialogInterface dialog = new DialogInterface() {
            @Override public void cancel() {}
            @Override public void dismiss() { dismissed[0] = true; }
        };
        Object[] clicked = new Object[2];
        // A separate handler instance, not the app's, pointed at the stub through a weak
        // reference.
        CarrierMessageHandler dialogs = new CarrierMessageHandler();
        dialogs.target = new WeakReference<>(dialog);
        DialogInterface.OnClickListener listener = (d, which) -> { clicked[0] = d; clicked[1] = which; };
        // For a button message, what is the button id and obj is the listener, which gets the
        // dialog and that id; message 7 leaves the dialog undismissed.
        Message.obtain(dialogs, DialogInterface.BUTTON_NEGATIVE, listener).sendToTarget();
        Message.obtain(dialogs, 7, dialog).sendToTarget();
        ShadowLooper.idleMainLooper();
        assertSame(dialog, clicked[0]);
        assertEquals(DialogInterface.BUTTON_NEGATIVE, clicked[1]);
        assertFalse(dismissed[0]);
        // Message 1 dismisses the dialog.
        Message.obtain(dialogs, 1, dialog).sendToTarget();
        ShadowLooper.idleMainLooper();
        assertTrue(dismissed[0]);
    }

    /**
     * Pushes a ServiceState with the given data registration state, and the idle lets the app's
     * listener react to it.
     */
    private void serviceState(int dataRegState) {
        ServiceState state = new ServiceState();
        state.setDataRegState(dataRegState);
        shadowOf(telephony).setServiceState(state);
        ShadowLooper.idleMainLooper();
    }

    /** The phone's telephony: counts the preferred-data requests. */
    @Implements(TelephonyManager.class)
    public static class CountingTelephony extends ShadowTelephonyManager {
        /**
         * Static, so the count survives across shadow instances; the test compares differences,
         * not absolute counts.
         */
        static final AtomicInteger preferredDataRequests = new AtomicInteger();

        @Implementation
        @Override
        protected void setPreferredOpportunisticDataSubscription(int subId, boolean validate, Executor executor, Consumer<Integer> callback) {
            preferredDataRequests.incrementAndGet();
            // Calls through so the stored preferred subscription and the callback still behave as
            // in the normal shadow.
            super.setPreferredOpportunisticDataSubscription(subId, validate, executor, callback);
        }
    }

    @Test
    @Config(shadows = CountingTelephony.class)
    public void serviceStateMonitorRetriesWithDoublingBackoffAndContinuesOnceDataIsRegistered() throws Exception {
        // Runs the real worker; the loop waits up to 5 seconds for it to set a monitor on the app.
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(ServiceStateMonitorWorker.class));
        for (int i = 0; i < 500 && app.serviceStateMonitor == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(app.serviceStateMonitor);
        app.retryBackoff = 16;
        // Emergency-only (2) is not in service: the backoff doubles from 16 to 32, the monitor is
        // dropped and the monitor worker is queued again as unique work.
        serviceState(2);
        assertEquals(32, app.retryBackoff);
        assertNull(app.serviceStateMonitor);
        assertEquals(1, unique("ServiceStateMonitorWorker").size());
        post(161, null, null);
        post(161, null, null);
        // Two 161 events leave the backoff at 64, a single doubling from 32.
        assertEquals(64, app.retryBackoff);
        // a call in progress on a DSDS model holds the retry back
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        app.retryBackoff = 4;
        post(161, null, null);
        assertEquals(4, app.retryBackoff);

        post(144, null, null);
        // 144 resets the backoff to 1.
        assertEquals(1, app.retryBackoff);
        PreferenceHelper.putInt(2, app, "esim_sub_id");
        serviceState(0);
        // With an eSIM id stored, coming into service (0 is STATE_IN_SERVICE) asks telephony to
        // prefer subscription 2 for data.
        assertEquals(2, telephony.getPreferredOpportunisticDataSubscription());
        // The answer reaches NetworkSelectionConsumer on a thread of its own.
        for (int i = 0; i < 500 && !app.handler.hasMessages(114); i++) {
            Thread.sleep(10);
        }
        assertNull(app.timer);
        ShadowLooper.idleMainLooper();
        // 114 queues a subscription-service job with that event id; the loop then waits for the
        // job to finish so it cannot run into the next part.
        assertEquals(114, spec(tagged(SubscriptionService.class.getName()).get(0)).input.getInt("event_id", 0));
        for (int i = 0; i < 500 && !tagged(SubscriptionService.class.getName()).get(0).getState().isFinished(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // Set up (grouped, the eSIM preferred and flagged) with data registered: one 144 makes one
        // round, and then the app comes to rest; the retry (146) checks afresh.
        post(145, null, null);
        PreferenceHelper.putInt(1, app, "psim_sub_id");
        PreferenceHelper.putBoolean(app, SimStateKeys.psimLoadedKey(1), true);
        PreferenceHelper.putBoolean(app, SimStateKeys.esimLoadedKey(2), true);
        PreferenceHelper.putString(app, app.getString(R.string.sub_group_key, 1, 2), "grouped");
        PreferenceHelper.putBoolean(app, "esim_made_dds", true);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(2, telephony);
        // The baseline includes the earlier request, so each round is measured from here.
        int requests = CountingTelephony.preferredDataRequests.get();
        // Each of 144 and 146, given three seconds of polling, must add exactly one preferred-data
        // request.
        for (int what : new int[]{144, 146}) {
            post(what, null, null);
            for (int i = 0; i < 300; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(++requests, CountingTelephony.preferredDataRequests.get());
        }
        // Three jobs in all, counting the one from 114 above.
        assertEquals(3, tagged(SubscriptionService.class.getName()).size());

        PreferenceHelper.putBoolean(app, "esim_made_dds", true);
        // 162 marks DDS as switched and clears the esim_made_dds flag.
        post(162, null, null);
        assertTrue(app.ddsSwitched);
        assertFalse(prefs.getBoolean("esim_made_dds", true));
        app.retryBackoff = 8;
        serviceState(ServiceState.STATE_POWER_OFF);
        // After power-off, 163 clears the switched flag, resets the backoff from 8 to 1 and leaves
        // a monitor running.
        post(163, null, null);
        assertFalse(app.ddsSwitched);
        assertEquals(1, app.retryBackoff);
        assertNotNull(app.serviceStateMonitor);
    }
}
