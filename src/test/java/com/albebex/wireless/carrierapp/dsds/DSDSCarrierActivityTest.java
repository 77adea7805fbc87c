/*
 * Drives DSDSCarrierActivity under Robolectric with two shadows. The subscription shadow always
 * returns one fixed group UUID and records the default-data id it is given; the eUICC shadow
 * ignores switch requests. Each test starts from a fresh WorkManager, clicks buttons by resource
 * id, and checks the text that log reads or the WorkSpec WorkManager stored. The last test sends
 * SIM-state and download broadcasts, then checks what lands in sim_config.pref and which
 * subscription becomes default data.
 */
package com.albebex.wireless.carrierapp.dsds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.ParcelUuid;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.euicc.EuiccManager;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.albebex.wireless.carrierapp.service.DownloadProfileWorker;
import com.albebex.wireless.carrierapp.service.SubscriptionService;

import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DSDSCarrierActivityTest.GroupingSubscriptionManager.class, DSDSCarrierActivityTest.SwitchingEuicc.class})
public class DSDSCarrierActivityTest {

    /** The phone's subscription service: groups subscriptions and sets default data. */
    @Implements(SubscriptionManager.class)
    public static class GroupingSubscriptionManager extends ShadowSubscriptionManager {
        /**
         * Returned for every createSubscriptionGroup call whatever ids are passed, so the stored
         * parcel_uuid can be compared against it.
         */
        static final ParcelUuid GROUP = new ParcelUuid(UUID.fromString("00000000-0000-0000-0000-000000000042"));

        @Implementation
        protected ParcelUuid createSubscriptionGroup(List<Integer> ids) {
            return GROUP;
        }

        @Implementation
        protected void setDefaultDataSubId(int subId) {
            // Stores the id in the shadow, which getDefaultDataSubscriptionId then reports.
            setDefaultDataSubscriptionId(subId);
        }
    }

    /** The phone's eUICC: takes switch requests. */
    @Implements(EuiccManager.class)
    public static class SwitchingEuicc extends org.robolectric.shadows.ShadowEuiccManager {
        /**
         * The request is accepted and its PendingIntent is never sent, so no switch result reaches
         * the app.
         */
        @Implementation
        protected void switchToSubscription(int subId, int portIndex, android.app.PendingIntent callback) {
        }
    }

    private DishCarrierApp app;
    private TelephonyManager telephony;

    @Before
    public void setUp() {
        app = (DishCarrierApp) RuntimeEnvironment.getApplication();
        // Runs before any activity opens, so work enqueued in this test goes to the WorkManager
        // left in place here.
        carrier.handler.CarrierMessageHandlerTest.freshWorkManager(app);
        telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(app.getSystemService(EuiccManager.class)).setIsEnabled(true);
    }

    private DSDSCarrierActivity open() {
        // Each call builds a new instance through create, start and resume, so shadow flags set
        // before the call are already seen at creation.
        return Robolectric.buildActivity(DSDSCarrierActivity.class).setup().get();
    }

    private static String log(Activity activity) {
        return ((TextView) activity.findViewById(0x7f0801ff)).getText().toString();
    }

    /** The stored request; Room reads it off the main thread. */
    private WorkSpec spec(WorkInfo info) throws Exception {
        // Room rejects main-thread queries by default. The lookup therefore runs on a
        // single-thread executor while the test blocks on its future.
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(
                () -> WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString())).get();
    }

    @Test
    public void appStartsAndScreenOpensWithItsViews() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(DSDSCarrierActivity.class.getName(), launch.getComponent().getClassName());
        DSDSCarrierActivity activity = open();
        assertNotNull(app.handler);
        // Each id must resolve to a view in the inflated layout; the last is the view log reads,
        // which must start empty.
        for (int id : new int[] {0x7f080072, 0x7f080074, 0x7f080077, 0x7f0800ca, 0x7f0800cb, 0x7f0801fd, 0x7f0801ff}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals("", log(activity));
    }

    @Test
    public void downloadChecksPrivilegesCodeAndIccidThenEnqueuesUniqueWork() throws Exception {
        DSDSCarrierActivity activity = open();
        activity.findViewById(0x7f080074).performClick();
        // Without carrier privileges, the click appends only one string resource followed by a
        // newline.
        assertEquals(activity.getString(0x7f10007e) + "\n", log(activity));

        shadowOf(telephony).setHasCarrierPrivileges(true);
        // A new activity is opened after the grant, so the next attempt starts with an empty log.
        activity = open();
        activity.findViewById(0x7f080074).performClick();
        // With privileges but no activation code, nothing is logged and message 65 is left queued
        // on app.handler.
        assertTrue(app.handler.hasMessages(65));
        assertEquals("", log(activity));

        ((EditText) activity.findViewById(0x7f0800cb)).setText("LPA:1$smdp.example$CODE");
        activity.findViewById(0x7f080074).performClick();
        // With a code but no ICCID, two lines are logged, each ending in a newline, and no work is
        // enqueued yet.
        assertEquals("Attempting to download profile...\nPlease enter the ESIM ICCID\n", log(activity));

        ((EditText) activity.findViewById(0x7f0800ca)).setText("8901260000000000001");
        activity.findViewById(0x7f080074).performClick();
        // Looked up by unique work name; exactly one entry is expected, tagged with the same name.
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("DownloadProfWorker").get();
        assertEquals(1, infos.size());
        assertTrue(infos.get(0).getTags().contains("DownloadProfWorker"));
        WorkSpec spec = spec(infos.get(0));
        assertEquals(DownloadProfileWorker.class.getName(), spec.workerClassName);
        // The download waits 60000 ms before running, while the switch test expects 20000 ms.
        assertEquals(60000L, spec.initialDelay);
        assertEquals("8901260000000000001", spec.input.getString("extra_icc_id"));
        // The EditText contents reach the worker unchanged under the two input keys.
        assertEquals("LPA:1$smdp.example$CODE", spec.input.getString("extra_encoded_activation_code"));
    }

    @Test
    public void switchEnqueuesSubscriptionServiceWithoutSwitching() throws Exception {
        shadowOf(telephony).setHasCarrierPrivileges(true);
        open().findViewById(0x7f080072).performClick();
        // Found by the tag, which is SubscriptionService's class name.
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(SubscriptionService.class.getName()).get();
        assertEquals(1, infos.size());
        WorkSpec spec = spec(infos.get(0));
        assertEquals(20000L, spec.initialDelay);
        // The key must exist as a Boolean. The getBoolean default of true also makes a missing key
        // fail the next check.
        assertTrue(spec.input.hasKeyWithValueOfType("extra_switch_to_subscription", Boolean.class));
        assertFalse(spec.input.getBoolean("extra_switch_to_subscription", true));
    }

    @Test
    public void scanOpensScannerAndOnlyAnOkResultFillsTheCode() {
        DSDSCarrierActivity activity = open();
        activity.findViewById(0x7f080077).performClick();
        // The scanner is launched for a result; receiveResult later answers that same intent.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DSDSScannerActivity.class.getName(), started.getComponent().getClassName());
        EditText code = activity.findViewById(0x7f0800cb);

        // A cancelled result with no data leaves the code field empty.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals("", code.getText().toString());
        // Only RESULT_OK carrying extra_scanner_code fills the field.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("extra_scanner_code", "LPA:1$x$y"));
        assertEquals("LPA:1$x$y", code.getText().toString());
    }

    @Test
    public void loadedEsimIsLoggedAndSwitchedToThenDownloadResultGroupsAndMakesItDefaultData() {
        // Subscription 1 is the default and a physical SIM; subscription 2 is embedded.
        ShadowSubscriptionManager.setDefaultSubscriptionId(1);
        shadowOf(telephony).setHasCarrierPrivileges(true);
        TelephonyManager esim = app.getSystemService(TelephonyManager.class);
        // Ids 2 and Integer.MAX_VALUE both map to the same TelephonyManager, so lookups with
        // either id see operator 310260.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(2, esim);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(Integer.MAX_VALUE, esim);
        shadowOf(esim).setSimOperator("310260");
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("8901000000000000001").setDisplayName("pSIM").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setIccId("8901000000000000002").setIsEmbedded(true).buildSubscriptionInfo());
        DSDSCarrierActivity activity = open();

        Intent simState = new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("subscription", 2).putExtra("ss", "LOADED");
        // A SIM_STATE_CHANGED broadcast for subscription 2 with state LOADED; idling the main
        // looper lets the receiver run before the checks.
        app.sendBroadcast(simState);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The embedded subscription becomes pending and is logged with its ICCID and its id, while
        // subscriptionId keeps the default of 1.
        assertEquals(2, activity.pendingSubscriptionId);
        assertTrue(log(activity), log(activity).contains(activity.getString(0x7f10007c, "8901000000000000002")));
        assertTrue(log(activity), log(activity).contains(activity.getString(0x7f100085, 2)));
        assertEquals(1, activity.subscriptionId);

        // The download_subscription broadcast groups the two subscriptions and saves the group and
        // both ids. Default data then moves to 2 through the shadow's setter.
        app.sendBroadcast(new Intent("download_subscription"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        SharedPreferences prefs = app.getSharedPreferences("sim_config.pref", Context.MODE_PRIVATE);
        assertEquals(GroupingSubscriptionManager.GROUP.toString(), prefs.getString("parcel_uuid", null));
        assertEquals(activity.subscriptionId, prefs.getInt("psim_sub_id", -1));
        assertEquals(2, prefs.getInt("esim_sub_id", -1));
        assertEquals(2, SubscriptionManager.getDefaultDataSubscriptionId());
    }
}
