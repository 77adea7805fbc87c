/*
 * Routes Android Handler messages in one of two modes: dialog button dispatch, or a large switch
 * over integer event codes that acts on the carrier application object. The event branches read
 * SIM, subscription and carrier data from TelephonyManager and SubscriptionManager. They keep
 * state in the "sim_config.pref" SharedPreferences file and through PreferenceHelper, and hand
 * longer jobs to WorkManager as tagged requests, most of them unique and network-constrained.
 * Branches feed each other: code 32 posts a delayed 97, code 16 removes a key of the same
 * mcc_mnc_gid1_version shape that 97 checks, and code 33 sends events 112 and 64 through the app's
 * sendEvent. Codes 144, 145, 161 and 163 share a doubling retryBackoff field on the app for
 * service-state monitoring.
 */
package carrier.handler;

import app.carrier.DeviceModels;
import app.carrier.util.DataUtils;
import app.carrier.util.PreferenceHelper;
import app.carrier.util.SimStateKeys;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.service.carrier.CarrierIdentifier;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.euicc.EuiccManager;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import carrier.SubscriptionChangeListener;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.albebex.wireless.carrierapp.dsds.LoggingEventWorker;
import com.albebex.wireless.carrierapp.dsds.QRDownloadWorker;
import com.albebex.wireless.carrierapp.service.ApnConfigService;
import com.albebex.wireless.carrierapp.service.AssetFilesMonitorWorker;
import com.albebex.wireless.carrierapp.service.CustomizationService;
import com.albebex.wireless.carrierapp.service.DownloadProfileWorker;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * A Handler whose behaviour is fixed by mode at construction; messages run one at a time on the
 * Looper it is bound to, so the event branches never overlap each other.
 */
public final class CarrierMessageHandler extends Handler {

    // Mode 0 dispatches dialog button messages (target holds a WeakReference to the dialog),
    // mode 1 handles the carrier app events (target is the DishCarrierApp).
    public final int mode;
    /**
     * The no-argument constructor leaves this null, so a mode 0 handler needs it set to a
     * WeakReference before any button message arrives; handleMessage casts and dereferences it
     * there.
     */
    public Object target;

    /**
     * Dialog mode; target starts out null.
     */
    public CarrierMessageHandler() {
        mode = 0;
    }

    /**
     * Event mode, holding a strong reference to the given application object.
     */
    public CarrierMessageHandler(DishCarrierApp dishCarrierApp) {
        mode = 1;
        target = dishCarrierApp;
    }

    /**
     * Any mode other than 0 falls into the application-event switch, and every branch returns, so
     * no case falls through into the next.
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (mode) {
            case 0:
                {
                    // Negative button codes carry the click listener in obj, while code 1 carries
                    // the dialog itself in obj and dismisses it; every other code is ignored.
                    int what = msg.what;
                    if (what != DialogInterface.BUTTON_NEUTRAL // -3
                            && what != DialogInterface.BUTTON_NEGATIVE // -2
                            && what != DialogInterface.BUTTON_POSITIVE) // -1
                    {
                        if (what == 1) {
                            ((DialogInterface) msg.obj).dismiss();
                        }
                    } else {
                        DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) msg.obj;
                        // The dialog comes from the weak reference, so once it has been collected
                        // get() returns null and the listener is called with a null dialog.
                        DialogInterface dialogInterface = (DialogInterface) ((WeakReference) target).get();

                        listener.onClick(dialogInterface, msg.what);
                    }
                    return;
                }

            default:
                {
                    DishCarrierApp.eventName(msg.what);
                    DishCarrierApp dishCarrierApp = (DishCarrierApp) target;
                    DishCarrierApp.eventName(msg.what);
                    // Each event code below reads its own bundle keys or obj type, so a sender
                    // must match the branch it targets.
                    switch (msg.what) {
                        case 16:
                            {
                                // The sender must supply "ss", since the comparisons below call
                                // equals on it; the slot index defaults to -1 when absent, which
                                // matches neither slot check.
                                Bundle bundle = msg.getData();
                                String simState = bundle.getString("ss");
                                int slotIndex =
                                        bundle.getInt("android.telephony.extra.SLOT_INDEX", -1);
                                if (simState.equals("LOADED")) {
                                    // A missing sub id reads as -1 and is passed on to
                                    // createForSubscriptionId as is.
                                    int subId = bundle.getInt("subscription", -1);
                                    TelephonyManager subscriptionTelephony =
                                            ((TelephonyManager)
                                                            dishCarrierApp.getSystemService("phone"))
                                                    .createForSubscriptionId(subId);
                                    SubscriptionManager subscriptionManager =
                                            (SubscriptionManager)
                                                    dishCarrierApp.getSystemService(
                                                            SubscriptionManager.class);
                                    SharedPreferences sharedPreferences =
                                            dishCarrierApp.getSharedPreferences(
                                                    "sim_config.pref", 0);
                                    SubscriptionInfo subscriptionInfo = null;
                                    String gid1 = null;
                                    // Subscription info and GID1 are read only with carrier
                                    // privileges; an exception leaves whichever value was not yet
                                    // reached as null.
                                    if (subscriptionTelephony.hasCarrierPrivileges()) {
                                        try {
                                            subscriptionInfo =
                                                    subscriptionManager.getActiveSubscriptionInfo(
                                                            subId);
                                            gid1 = subscriptionTelephony.getGroupIdLevel1();
                                        } catch (Exception e) {
                                            e.getMessage();
                                        }
                                    }
                                    String mccString = null;
                                    String mncString = null;
                                    if (subscriptionInfo != null) {
                                        // From API 29 the string getters keep leading zeros; below
                                        // it the int getters are converted, so an MNC of 05
                                        // becomes 5 and the key changes with it.
                                        if (Build.VERSION.SDK_INT >= 29) {
                                            mccString = subscriptionInfo.getMccString();
                                            mncString = subscriptionInfo.getMncString();
                                        } else {
                                            mccString = String.valueOf(subscriptionInfo.getMcc());
                                            mncString = String.valueOf(subscriptionInfo.getMnc());
                                        }
                                    }
                                    // String concatenation writes null parts as the text null, so
                                    // without privileges the prefix is null_null_null_.
                                    String carrierPrefix = (mccString + "_" + mncString + "_" + gid1 + "_");
                                    // The key ends with the assets file version: prefix
                                    // 310_260_AB_ with version 7 gives 310_260_AB_7. Removing it
                                    // lets the containment check in case 97 pass again for that
                                    // carrier and version.
                                    String loadedKey =
                                            carrierPrefix
                                                    + PreferenceHelper.getInt(
                                                            dishCarrierApp.getApplicationContext(),
                                                            "assetsFileVersion");
                                    if (sharedPreferences.contains(loadedKey)) {
                                        SharedPreferences.Editor edit =
                                                sharedPreferences.edit();
                                        edit.remove(loadedKey);
                                        edit.apply();
                                    }
                                    // Only a LOADED that is not a rebroadcast after unlock, on
                                    // slot 0, clears the physical SIM absent flag.
                                    if (!bundle.getBoolean("rebroadcastOnUnlock", false) && slotIndex == 0) {
                                        PreferenceHelper.putBoolean(
                                                dishCarrierApp, "psim_state_absent", false);
                                    }
                                } else if ((simState.equals("ABSENT") || simState.equals("UNKNOWN"))
                                        && slotIndex == 0) {
                                    // ABSENT or UNKNOWN on slot 0 acts only when Build.MODEL
                                    // equals one of the first 11 DeviceModels entries and DSDS is
                                    // active; the loop stops at the first match whether or not
                                    // DSDS is active.
                                    String model = Build.MODEL;
                                    for (int i = 0; i < 11; i++) {
                                        if (model.equals(DeviceModels.MODELS[i])) {
                                            if (!dishCarrierApp.isDsdsActive()) {
                                                break;
                                            }
                                            Objects.toString(dishCarrierApp.serviceStateMonitor);
                                            // With no live monitor object, queued monitor work is
                                            // cancelled through its WorkManager tag; otherwise the
                                            // app stops the monitor itself.
                                            if (dishCarrierApp.serviceStateMonitor == null) {
                                                WorkManager.getInstance(dishCarrierApp)
                                                        .cancelAllWorkByTag("ServiceStateMonitorWorker");
                                            } else {
                                                dishCarrierApp.stopServiceStateMonitor();
                                            }
                                            // The absent flag is stored before event 115 is sent.
                                            PreferenceHelper.putBoolean(dishCarrierApp, "psim_state_absent", true);
                                            dishCarrierApp.sendEvent(115, null, null);
                                            break;
                                        }
                                    }
                                }
                                DishCarrierApp.eventName(msg.what);
                                return;
                            }
                        case 32:
                            {
                                // obj must be a CarrierIdentifier; its mcc, mnc and gid1 form the
                                // key checked below.
                                CarrierIdentifier carrierId = (CarrierIdentifier) msg.obj;
                                SharedPreferences sharedPreferences =
                                        dishCarrierApp.getSharedPreferences("sim_config.pref", 0);
                                int assetsVersion =
                                        PreferenceHelper.getInt(
                                                dishCarrierApp.getApplicationContext(),
                                                "assetsFileVersion");
                                int versionCode =
                                        PreferenceHelper.getInt(
                                                dishCarrierApp.getApplicationContext(),
                                                "versionCode");
                                // Raises the stored assets version to at least versionCode and
                                // also replaces Integer.MAX_VALUE: stored 3 with versionCode 5
                                // becomes 5, while stored 6 stays 6.
                                if (assetsVersion == Integer.MAX_VALUE || assetsVersion < versionCode) {
                                    assetsVersion = versionCode;
                                }
                                // Written back each time, so cases 16 and 97 build their keys from
                                // this same adjusted version.
                                PreferenceHelper.putInt(
                                        assetsVersion, dishCarrierApp.getApplicationContext(), "assetsFileVersion");
                                // Only a carrier and version pair not yet in sim_config.pref
                                // schedules work. The identifier is re-sent as code 97 on the
                                // app's handler after 60000 ms, one minute, and 97 checks the key
                                // again before acting.
                                if (!sharedPreferences.contains(
                                        carrierId.getMcc()
                                                + "_"
                                                + carrierId.getMnc()
                                                + "_"
                                                + carrierId.getGid1()
                                                + "_"
                                                + assetsVersion)) {
                                    Message delayedMessage =
                                            dishCarrierApp.handler.obtainMessage(97);
                                    delayedMessage.obj = carrierId;
                                    dishCarrierApp.handler.sendMessageDelayed(delayedMessage, 60000L);
                                }
                                return;
                            }
                        case 33:
                            {

                                // Missing sub id or slot index read as 0 here, unlike the -1
                                // defaults of case 16; a sub id of 0 fails the guard below, so
                                // nothing happens.
                                Bundle bundle = msg.getData();
                                TelephonyManager telephonyManager =
                                        (TelephonyManager)
                                                dishCarrierApp.getSystemService("phone");
                                int subId = bundle.getInt("subscription");
                                int slotIndex = bundle.getInt("android.telephony.extra.SLOT_INDEX");
                                bundle.getInt("android.telephony.extra.CARRIER_ID");
                                // Labelled block: each break configChange skips the rest of the
                                // handling, customization included, and goes straight to the final
                                // eventName call.
                                configChange:
                                if (subId >= 1) {
                                    TelephonyManager subscriptionTelephony =
                                            telephonyManager.createForSubscriptionId(subId);
                                    TelephonyManager simStateTelephony =
                                            (TelephonyManager) dishCarrierApp.getSystemService("phone");
                                    // The SIM state comes from the default TelephonyManager, not
                                    // the per-subscription one; state 0 or 1 while DSDS is active
                                    // is treated as removal.
                                    int simState =
                                            Build.VERSION.SDK_INT >= 26
                                                    ? compat.Api26Impl.getSimState(simStateTelephony)
                                                    : simStateTelephony.getSimState();
                                    if ((simState == 1 || simState == 0)
                                            && dishCarrierApp.isDsdsActive()) {
                                        dishCarrierApp.handleSimRemoved();
                                        break configChange;
                                    }
                                    // Continues only with carrier privileges on the subscription,
                                    // or without them for slot 1 on a DSDS device.
                                    if ((!DishCarrierApp.isDsdsDevice() || slotIndex != 1)
                                            && !subscriptionTelephony
                                            .hasCarrierPrivileges()) {
                                        break configChange;
                                    }

                                    SubscriptionInfo subscriptionInfo = null;
                                    SubscriptionManager subscriptionManager =
                                            (SubscriptionManager)
                                                    dishCarrierApp.getSystemService(
                                                            SubscriptionManager.class);
                                    // Tries the active subscription first; exceptions are logged
                                    // and leave the info null.
                                    try {
                                        subscriptionInfo =
                                                subscriptionManager.getActiveSubscriptionInfo(
                                                        subId);
                                        Objects.toString(subscriptionInfo);
                                    } catch (Exception e) {
                                        DishCarrierApp.log(
                                                "Get active subscription error message: "
                                                        + e.getMessage());
                                        e.printStackTrace();
                                    }
                                    if (subscriptionInfo == null) {
                                        // Fallback on API 28 and later: scan the accessible list
                                        // for the matching sub id, taking the first match; a
                                        // failed list read leaves the info null.
                                        if (Build.VERSION.SDK_INT >= 28) {
                                            List<SubscriptionInfo> list = null;
                                            try {
                                                list =
                                                        subscriptionManager
                                                                .getAccessibleSubscriptionInfoList();
                                            } catch (Exception e) {
                                                DishCarrierApp.log(
                                                        "Get Accessible subscription error message: "
                                                                + e.getMessage());
                                                e.printStackTrace();
                                            }
                                            if (list != null) {
                                                for (SubscriptionInfo candidate :
                                                        list) {
                                                    candidate.toString();
                                                    if (subId == candidate.getSubscriptionId()) {
                                                        candidate.toString();
                                                        subscriptionInfo = candidate;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        if (subscriptionInfo == null) {
                                            DishCarrierApp.log("Subscripiton info is NULL");
                                            break configChange;
                                        }
                                    }
                                    // Everything after this point needs API 28, so older devices
                                    // stop here even when subscription info was found.
                                    if (Build.VERSION.SDK_INT < 28) {
                                        DishCarrierApp.log("Subscription embedded info require Android 28");
                                        break configChange;
                                    }
                                    SharedPreferences sharedPreferences =
                                            dishCarrierApp.getSharedPreferences(
                                                    "sim_config.pref", 0);
                                    SharedPreferences.Editor edit =
                                            sharedPreferences.edit();
                                    // Both ICCID and GID1 must be non-null, because they make up
                                    // the stored identity and simKey.
                                    String iccId = subscriptionInfo.getIccId();
                                    String gid1 = null;
                                    try {
                                        gid1 = subscriptionTelephony.getGroupIdLevel1();
                                    } catch (Exception e) {
                                        DishCarrierApp.log(
                                                "getGroupIdLevel1 error message: "
                                                        + e.getMessage());
                                        e.printStackTrace();
                                    }
                                    if (iccId == null || gid1 == null) {
                                        DishCarrierApp.log("Ignoring Config change because iccid or gid1 is invalid");
                                        break configChange;
                                    }
                                    boolean hasSystemFeature =
                                            dishCarrierApp.getPackageManager()
                                                    .hasSystemFeature("android.hardware.telephony.euicc");
                                    // simKey joins ICCID and sub id, e.g. ICCID 8901 with sub 3
                                    // gives 8901_3, so the same card under a new sub id counts as
                                    // a new SIM.
                                    String simKey =
                                            iccId
                                                    + "_"
                                                    + subId;
                                    // Carrier config flag; the known-SIM branch below may narrow
                                    // it by device model before saving it as enable_dsds.
                                    boolean dsdsEnabled =
                                            subscriptionTelephony.getCarrierConfig()
                                                    .getBoolean("key_enable_dsds");
                                    // Opportunistic eSIM path: it needs a non-zero slot and the
                                    // euicc system feature, and the card must be the eSIM already
                                    // stored under esim_icc_id; a null stored value never matches.
                                    if (slotIndex != 0 && hasSystemFeature && subscriptionInfo.isOpportunistic()) {
                                        String storedEsimIccId = sharedPreferences.getString("esim_icc_id", null);
                                        if (!iccId.equals(storedEsimIccId)) {
                                            DishCarrierApp.log("Ignoring Config change for unmatched Opportunistic eSIM");
                                            break configChange;
                                        }
                                        // The stored eSIM identity is refreshed only when the sub
                                        // id changed, with -1 meaning none stored yet.
                                        if (sharedPreferences.getInt("esim_sub_id", -1) != subId) {
                                            PreferenceHelper.putInt(subId, dishCarrierApp, "esim_sub_id");
                                            PreferenceHelper.putString(dishCarrierApp, "esim_icc_id", iccId);
                                            PreferenceHelper.putString(dishCarrierApp, "esim_gid_1", gid1);
                                            PreferenceHelper.putBoolean(dishCarrierApp, SimStateKeys.esimLoadedKey(subId), true);
                                        }
                                        // apply() updates the in-memory preferences at once, so
                                        // the read just below sees true for this eSIM.
                                        edit.putBoolean(SimStateKeys.esimLoadedKey(subId), true).apply();
                                        // The physical SIM's loaded flag is looked up under the
                                        // stored psim_sub_id; event 112 with switching off goes
                                        // out only when both SIMs have loaded. This path then
                                        // continues to the GID1 check below.
                                        int psimSubId = PreferenceHelper.getInt(dishCarrierApp, "psim_sub_id");
                                        String esimKey = SimStateKeys.esimLoadedKey(subId);
                                        boolean esimReady = dishCarrierApp.getSharedPreferences("sim_config.pref", 0).getBoolean(esimKey, false);
                                        String psimKey = SimStateKeys.psimLoadedKey(psimSubId);
                                        boolean psimReady = dishCarrierApp.getSharedPreferences("sim_config.pref", 0).getBoolean(psimKey, false);
                                        if (psimReady && esimReady) {
                                            Bundle switchBundle = new Bundle();
                                            switchBundle.putBoolean("extra_switch_to_subscription", false);
                                            dishCarrierApp.sendEvent(112, switchBundle, null);
                                        }
                                    } else if (dsdsEnabled) {
                                        sharedPreferences.contains(simKey);
                                        gid1.equals("6738");
                                        // A physical SIM already seen under this simKey: refresh
                                        // its identity, mark it loaded, save enable_dsds and apply
                                        // the SIM config, then stop without any customization.
                                        if (sharedPreferences.contains(simKey)) {
                                            edit.putString(simKey, gid1);
                                            edit.putInt("psim_sub_id", subId);
                                            edit.putString("psim_icc_id", iccId);
                                            edit.putString("psim_gid_1", gid1);
                                            edit.putBoolean(SimStateKeys.psimLoadedKey(subId), true);
                                            edit.apply();
                                            // dsdsEnabled is true here, so the loop keeps it only
                                            // when the model is one of the first 11 DeviceModels
                                            // entries; reaching 11 without a match sets it false.
                                            if (dsdsEnabled) {
                                                String model = Build.MODEL;
                                                int i = 0;
                                                while (true) {
                                                    if (i >= 11) {
                                                        dsdsEnabled = false;
                                                        break;
                                                    } else if (model.equals(DeviceModels.MODELS[i])) {
                                                        break;
                                                    } else {
                                                        i++;
                                                    }
                                                }
                                            }
                                            // Saved after the model check, so enable_dsds ends up
                                            // true only for listed models with the carrier flag
                                            // on.
                                            sharedPreferences.edit().putBoolean("enable_dsds", dsdsEnabled).apply();
                                            String psimKey = SimStateKeys.psimLoadedKey(subId);
                                            dishCarrierApp.getSharedPreferences("sim_config.pref", 0).getBoolean(psimKey, false);
                                            dishCarrierApp.applySimConfig(sharedPreferences);
                                            break configChange;
                                        }
                                        // New physical SIM: its identity and loaded flag are
                                        // recorded, but simKey is left unset, so the check below
                                        // treats it as first seen.
                                        edit.putInt("psim_sub_id", subId);
                                        edit.putString("psim_icc_id", iccId);
                                        edit.putString("psim_gid_1", gid1);
                                        edit.putBoolean(SimStateKeys.psimLoadedKey(subId), true);
                                        edit.apply();
                                    }
                                    // Customization handling is skipped entirely for GID1 6738.
                                    if (!gid1.equals("6738")) {
                                        // When customization was last sent for a different SIM,
                                        // the event is not sent again; with DSDS on, the new SIM
                                        // is only recorded and the config applied.
                                        if (sharedPreferences.contains("customization_event_sent_for_sim")
                                                && !Objects.equals(
                                                        sharedPreferences.getString("customization_event_sent_for_sim", null),
                                                        simKey)) {
                                            if (dsdsEnabled) {
                                                edit.putString(simKey, gid1);
                                                edit.apply();
                                                dishCarrierApp.applySimConfig(sharedPreferences);
                                            }
                                        } else {
                                            // Otherwise (no record, or the same SIM) a new simKey
                                            // is stored and customization proceeds, while a known
                                            // one proceeds only when DSDS is off and GID1 changed.
                                            // Example: stored AB and now CD with DSDS off sends
                                            // it; AB again stops.
                                            if (!sharedPreferences.contains(simKey)) {
                                                edit.putString(simKey, gid1);
                                                edit.apply();
                                            } else if (dsdsEnabled
                                                    || gid1.equals(sharedPreferences.getString(simKey, null))) {
                                                break configChange;
                                            }
                                            // Periodic asset check under the unique name
                                            // AssetMonitor with KEEP, so repeated config changes
                                            // do not restart an existing schedule; runs need a
                                            // connected network.
                                            WorkManager workManager = WorkManager.getInstance(dishCarrierApp);
                                            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
                                            TimeUnit unit = TimeUnit.HOURS;
                                            // Repeat interval and flex of 24 hours. The builder clamps them to the allowed
                                            // minimums (900 000 ms interval, 300 000 ms flex); 24 hours is above both.
                                            PeriodicWorkRequest.Builder periodicBuilder =
                                                    new PeriodicWorkRequest.Builder(AssetFilesMonitorWorker.class, 24L, unit, 24L, unit);
                                            // The initial delay is the app's assetMonitorDelay,
                                            // read in hours because it shares the unit with the
                                            // interval.
                                            PeriodicWorkRequest.Builder delayedBuilder = periodicBuilder.setInitialDelay(dishCarrierApp.assetMonitorDelay, unit);
                                            delayedBuilder.setConstraints(constraints);
                                            delayedBuilder.addTag("AssetMonitor");
                                            workManager.enqueueUniquePeriodicWork("AssetMonitor", ExistingPeriodicWorkPolicy.KEEP, delayedBuilder.build());
                                            CarrierIdentifier identifier;
                                            // The string-based identifier needs API 29; below that
                                            // null is sent, and case 64 here logs and returns when
                                            // its obj is null.
                                            if (Build.VERSION.SDK_INT >= 29) {
                                                String mccString = subscriptionInfo.getMccString();
                                                String mncString = subscriptionInfo.getMncString();
                                                identifier = new CarrierIdentifier(mccString,
                                                        mncString, null, null, gid1,
                                                        null);
                                            } else {
                                                identifier = null;
                                            }
                                            // The sub id travels in the bundle under extra_sub_id,
                                            // the key case 64 reads.
                                            Bundle eventBundle = new Bundle();
                                            eventBundle.putInt("extra_sub_id", subId);
                                            dishCarrierApp.sendEvent(64, eventBundle, identifier);
                                            // Recorded only after the event is sent; it names the
                                            // SIM that the comparison above checks against.
                                            edit.putString("customization_event_sent_for_sim",
                                                    simKey);
                                            edit.apply();
                                        }
                                    }
                                }
                                DishCarrierApp.eventName(msg.what);
                                return;
                            }
                        case 64:
                            {

                                Bundle bundle = msg.getData();
                                CarrierIdentifier carrierId = (CarrierIdentifier) msg.obj;
                                // Without an identifier no customization work is queued.
                                if (carrierId == null) {
                                    DishCarrierApp.log("ApplyCustomizations: Carrier ID is NULL exiting");
                                    return;
                                }
                                WorkManager workManager = WorkManager.getInstance(dishCarrierApp);
                                // Cancelling the tag first leaves any earlier request finished, so
                                // the KEEP policy accepts this new request instead of keeping the
                                // old one.
                                workManager.cancelAllWorkByTag("DishCustomization");
                                // A missing sub id becomes Integer.MAX_VALUE in the worker input.
                                int subId = bundle.getInt("extra_sub_id", Integer.MAX_VALUE);
                                // Worker input: the sub id, the four identifier fields, and the
                                // event id and name; CustomizationService reads it as Data.
                                LinkedHashMap map = new LinkedHashMap<>();
                                map.put("extra_sub_id", subId);
                                map.put("extra_carrier_identifier_mcc", carrierId.getMcc());
                                map.put("extra_carrier_identifier_mnc", carrierId.getMnc());
                                map.put("extra_carrier_identifier_gid1", carrierId.getGid1());
                                map.put("extra_carrier_identifier_gid2", carrierId.getGid2());
                                map.put("event_id", 64);
                                map.put("event_name", DishCarrierApp.eventName(64));
                                Data inputData = new Data.Builder().putAll(map).build();
                                DataUtils.serialize(inputData);
                                // The customization job waits for a connected network.
                                Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
                                OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(CustomizationService.class);
                                builder.setInputData(inputData);
                                builder.setConstraints(constraints);
                                builder.addTag("DishCustomization");
                                OneTimeWorkRequest request = builder.build();
                                DishCarrierApp.log("ApplyCustomizations: launching customization service");
                                workManager.enqueueUniqueWork("DishCustomization", ExistingWorkPolicy.KEEP, request);
                                return;
                            }
                        case 65:
                            {
                                // The app's static download counter is reset first, even when DSDS
                                // is off and nothing is queued.
                                DishCarrierApp.downloadAttempts = 0;
                                SharedPreferences sharedPreferences =
                                        dishCarrierApp.getSharedPreferences("sim_config.pref", 0);
                                // Only with enable_dsds saved true by case 33. The QR worker
                                // starts after 180 s and needs a network, and under KEEP a pending
                                // DownloadQRCode chain absorbs repeated messages.
                                if (sharedPreferences.getBoolean("enable_dsds", false)) {
                                    WorkManager workManager = WorkManager.getInstance(dishCarrierApp);
                                    LinkedHashMap map = new LinkedHashMap<>();
                                    map.put("event_id", 65);
                                    map.put("event_name", DishCarrierApp.eventName(65));
                                    Data inputData = new Data.Builder().putAll(map).build();
                                    DataUtils.serialize(inputData);
                                    Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
                                    OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(QRDownloadWorker.class)
                                            .setInitialDelay(180L, TimeUnit.SECONDS);
                                    builder.setConstraints(constraints);
                                    builder.setInputData(inputData);
                                    builder.addTag("QRDownloadWorker");
                                    workManager.beginUniqueWork("DownloadQRCode", ExistingWorkPolicy.KEEP, builder.build()).enqueue();
                                }
                                return;
                            }
                        case 80:

                            // Enables the VVM filter component; failures are logged and not
                            // rethrown.
                            try {
                                dishCarrierApp
                                        .getPackageManager()
                                        .setComponentEnabledSetting(
                                                dishCarrierApp.vvmFilterComponent, 1, 2);
                            } catch (Exception e) {
                                DishCarrierApp.log("Error enabling VVMMessageFilteringService");
                                e.printStackTrace();
                            }
                            DishCarrierApp.eventName(msg.what);
                            return;
                        case 81:

                            // Disables the same component; failures are logged and not rethrown.
                            try {
                                dishCarrierApp
                                        .getPackageManager()
                                        .setComponentEnabledSetting(
                                                dishCarrierApp.vvmFilterComponent, 2, 2);
                            } catch (Exception e) {
                                DishCarrierApp.log("Error disabling VVMMessageFilteringService");
                                e.printStackTrace();
                            }
                            DishCarrierApp.eventName(msg.what);
                            return;
                        case 97:
                            {
                                // Runs one minute after case 32 for the same identifier; the key
                                // is rebuilt with the current assets version, which may have
                                // changed in between.
                                CarrierIdentifier carrierId = (CarrierIdentifier) msg.obj;
                                String mcc = carrierId.getMcc();
                                String mnc = carrierId.getMnc();
                                String gid1 = carrierId.getGid1();
                                SharedPreferences sharedPreferences =
                                        dishCarrierApp.getSharedPreferences("sim_config.pref", 0);
                                String separator = "_";
                                String loadedKey =
                                        mcc
                                                + separator
                                                + mnc
                                                + separator
                                                + gid1
                                                + separator
                                                + PreferenceHelper.getInt(
                                                dishCarrierApp.getApplicationContext(),
                                                "assetsFileVersion");
                                // The Loaded marker is written through PreferenceHelper before
                                // ApnConfigService is enqueued; that request has no network
                                // constraint and no unique name, only its tag.
                                if (!sharedPreferences.contains(loadedKey)) {
                                    PreferenceHelper.putString(
                                            dishCarrierApp.getApplicationContext(), loadedKey, "Loaded");
                                    WorkManager workManager = WorkManager.getInstance(dishCarrierApp);
                                    LinkedHashMap map = new LinkedHashMap<>();
                                    map.put("extra_carrier_identifier_mcc", mcc);
                                    map.put("extra_carrier_identifier_mnc", mnc);
                                    map.put("extra_carrier_identifier_gid1", gid1);
                                    map.put("event_id", 97);
                                    map.put("event_name", DishCarrierApp.eventName(97));
                                    Data inputData = new Data.Builder().putAll(map).build();
                                    DataUtils.serialize(inputData);
                                    OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(ApnConfigService.class);
                                    builder.addTag("DishAPNConfigService");
                                    builder.setInputData(inputData);
                                    workManager.enqueue(builder.build());
                                }
                                return;
                            }
                        case 112:
                            {
                                // Both switch codes go to handleSwitchEvent together with the code
                                // itself and the message bundle.
                                Bundle data = msg.getData();
                                dishCarrierApp.handleSwitchEvent(msg.what, data);
                                return;
                            }
                        case 113:
                            {
                                Bundle data = msg.getData();
                                data.getInt("extra_sub_id", -1);
                                dishCarrierApp.handleSwitchEvent(msg.what, data);
                                return;
                            }
                        case 114:
                            // Passes the bundle, false as the second argument, and the code.
                            dishCarrierApp.handleSubscriptionEvent(msg.getData(), false, msg.what);
                            return;
                        case 115:
                            // The same app method that case 33 calls directly when a SIM
                            // disappears with DSDS active.
                            dishCarrierApp.handleSimRemoved();
                            return;
                        case 116:
                            {
                                // Needs the eSIM ICCID in the bundle; on API 30 and later a
                                // SubscriptionChangeListener for it is registered on the main
                                // executor, one per message.
                                String esimIccId = msg.getData().getString("esim_icc_id");
                                if (esimIccId == null) {
                                    DishCarrierApp.log("Dont have eSIM ICCID");
                                } else if (Build.VERSION.SDK_INT >= 30) {
                                    dishCarrierApp
                                            .getSystemService(SubscriptionManager.class)
                                            .addOnSubscriptionsChangedListener(
                                                    dishCarrierApp.getMainExecutor(),
                                                    new SubscriptionChangeListener(
                                                            dishCarrierApp, esimIccId));
                                } else {
                                    DishCarrierApp.log("SubscriptionsChangedListener require Android 30");
                                }
                                DishCarrierApp.eventName(msg.what);
                                return;
                            }
                        case 117:
                            {
                                Bundle data = msg.getData();
                                try {
                                    // Empty-string defaults mean a missing extra is caught by the
                                    // isEmpty checks below.
                                    String iccId =
                                            data.getString("extra_icc_id", "");
                                    String activationCode =
                                            data.getString("extra_encoded_activation_code", "");
                                    SharedPreferences sharedPreferences =
                                            dishCarrierApp.getSharedPreferences("sim_config.pref", 0);
                                    boolean dsdsEnabled = sharedPreferences.getBoolean("enable_dsds", false);
                                    // Needs enable_dsds and both values; the profile download is
                                    // unique under DownloadProfWorker with KEEP, delayed 180 s and
                                    // bound to a network.
                                    if (dsdsEnabled && !iccId.isEmpty() && !activationCode.isEmpty()) {
                                        WorkManager workManager = WorkManager.getInstance(dishCarrierApp);
                                        LinkedHashMap map = new LinkedHashMap<>();
                                        map.put("extra_icc_id", iccId);
                                        map.put("extra_encoded_activation_code", activationCode);
                                        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
                                        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(DownloadProfileWorker.class)
                                                .setInitialDelay(180L, TimeUnit.SECONDS);
                                        Data inputData = new Data.Builder().putAll(map).build();
                                        DataUtils.serialize(inputData);
                                        builder.setInputData(inputData);
                                        builder.addTag("DownloadProfWorker");
                                        builder.setConstraints(constraints);
                                        workManager.enqueueUniqueWork("DownloadProfWorker", ExistingWorkPolicy.KEEP, builder.build());
                                    }
                                    return;
                                } catch (Exception e) {
                                    DishCarrierApp.log("Error applying the Download profile service: " + e);
                                    return;
                                }
                            }
                        case 128:
                            {
                                int sdkInt = Build.VERSION.SDK_INT;
                                try {
                                    // EUICC work needs API 28; below it this returns before
                                    // touching WorkManager.
                                    if (sdkInt < 28) {
                                        DishCarrierApp.log("Euicc Manager require Android 28");
                                        return;
                                    }
                                    WorkManager workManager = WorkManager.getInstance(dishCarrierApp);
                                    // Earlier queued logging requests are dropped before a new one
                                    // is added.
                                    workManager.cancelAllWorkByTag("LoggingEventWorker");
                                    Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
                                    LinkedHashMap map = new LinkedHashMap<>();
                                    // The EID is cached in sim_config.pref; when empty it is read
                                    // from EuiccManager and stored via PreferenceHelper, even when
                                    // the read failed and left it empty.
                                    String eid = dishCarrierApp.getSharedPreferences("sim_config.pref", 0).getString("eid", "");
                                    if (eid == null || eid.length() == 0) {
                                        if (sdkInt < 28) {
                                            DishCarrierApp.log("Euicc Manager require Android 28");
                                        } else {
                                            EuiccManager euiccManager = (EuiccManager) dishCarrierApp.getSystemService("euicc");
                                            try {
                                                eid = euiccManager.getEid();
                                            } catch (Exception e) {
                                                DishCarrierApp.log("Error reading EID");
                                            }
                                            PreferenceHelper.putString(dishCarrierApp, "eid", eid);
                                        }
                                    }
                                    // Only a null EID skips the request; it is enqueued without a
                                    // unique name, delayed 180 s and needing a network, and any
                                    // exception in this branch is printed.
                                    if (eid != null) {
                                        map.put("extra_e_id", eid);
                                        map.put("event_id", 128);
                                        map.put("event_name", DishCarrierApp.eventName(128));
                                        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(LoggingEventWorker.class)
                                                .setInitialDelay(180L, TimeUnit.SECONDS);
                                        Data inputData = new Data.Builder().putAll(map).build();
                                        DataUtils.serialize(inputData);
                                        builder.setInputData(inputData);
                                        builder.setConstraints(constraints);
                                        builder.addTag("LoggingEventWorker");
                                        workManager.enqueue(builder.build());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                        case 144:
                            // Resets backoff to its base of 1 before starting the monitor.
                            dishCarrierApp.retryBackoff = 1;
                            dishCarrierApp.startServiceStateMonitor();
                            DishCarrierApp.eventName(msg.what);
                            return;
                        case 145:
                            // Resets backoff to 1 and stops the monitor.
                            dishCarrierApp.retryBackoff = 1;
                            dishCarrierApp.stopServiceStateMonitor();
                            DishCarrierApp.eventName(msg.what);
                            return;
                        case 146:
                            try {
                                // Initialisation failures are logged only; backoff is left
                                // unchanged.
                                DishCarrierApp.initServiceStateMonitor(dishCarrierApp);
                            } catch (Exception e) {
                                DishCarrierApp.log(
                                        "Service State Monitor is not available, message: "
                                                + e.getMessage());
                            }
                            return;
                        case 160:
                            // Asks the app to refresh its service state.
                            dishCarrierApp.refreshServiceState();
                            DishCarrierApp.eventName(msg.what);
                            return;
                        case 161:
                            // Skip the retry while a call is in progress on a DSDS device
                            if (!DishCarrierApp.isDsdsDevice()
                                    || Build.VERSION.SDK_INT < 31
                                    || ((TelephonyManager)
                                    dishCarrierApp.getSystemService("phone"))
                                    .getCallStateForSubscription()
                                    == 0) {
                                // Runs when the device is not DSDS, is below API 31, or the call
                                // state is 0; otherwise nothing is stopped or rescheduled.
                                dishCarrierApp.stopServiceStateMonitor();
                                int backoff = dishCarrierApp.retryBackoff;
                                // Backoff doubles up to 64: 1, 2, 4 up to 32 and 64, then stays at
                                // 64, since 64 is not below 64.
                                if (backoff < 64) {
                                    dishCarrierApp.retryBackoff = backoff + backoff;
                                }
                                dishCarrierApp.scheduleServiceStateRetry();
                            }
                            DishCarrierApp.eventName(msg.what);
                            return;
                        case 162:
                            // Marks the data subscription switch and clears esim_made_dds before
                            // notifying the app.
                            dishCarrierApp.ddsSwitched = true;
                            PreferenceHelper.putBoolean(dishCarrierApp, "esim_made_dds", false);
                            DishCarrierApp.onDdsSwitched(dishCarrierApp);
                            DishCarrierApp.eventName(msg.what);
                            return;
                        case 163:
                            // Clears the switch flag and restarts the monitor from backoff 1.
                            dishCarrierApp.ddsSwitched = false;
                            dishCarrierApp.retryBackoff = 1;
                            dishCarrierApp.startServiceStateMonitor();
                            DishCarrierApp.eventName(msg.what);
                            return;
                        // Unlisted codes are ignored.
                        default:
                            return;
                    }
                }
        }
    }
}
