/*
 * One receiver class serves several unrelated broadcast consumers: kind is fixed at construction,
 * and target is cast to the matching type on every delivery. Kind 0 turns battery and storage
 * actions into boolean states on a tracker, and kind 1 only notifies its target. Kind 2 turns a
 * subscription download or delete result into a logged status, a worker result and follow-up calls
 * on the worker. Any other kind saves a switch flag and relays the extras to the application's
 * handler. The kind 2 and default branches unregister the receiver themselves, so each handles one
 * broadcast; kinds 0 and 1 stay registered.
 */
package work.constraints;

import work.Logger;

import app.carrier.util.LoggingEvents;
import app.carrier.util.PreferenceHelper;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Message;
import android.telephony.SubscriptionManager;

import androidx.work.ListenableWorker;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.albebex.wireless.carrierapp.model.LoggingStatus;
import com.albebex.wireless.carrierapp.service.DownloadProfileWorker;
import com.albebex.wireless.carrierapp.service.SwitchSubscriptionService;

import java.util.Collections;
import java.util.Map;
import java.util.Stack;

public final class ConstraintBroadcastReceiver extends BroadcastReceiver {
    /**
     * Fixed selector for onReceive; 0, 1 and 2 have their own branches, and every other value
     * takes the subscription switch branch.
     */
    public final int kind;
    /**
     * Must match the type its kind casts to; a mismatch throws ClassCastException on the first
     * broadcast, not at construction.
     */
    public final Object target;

    public ConstraintBroadcastReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Every path in every branch ends in return, so no case falls through into the next.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                BatteryStateListener tracker = (BatteryStateListener) this.target;
                Intrinsics.checkNotNullParameter(intent, "intent");
                // The tracker's mode picks the actions and the log tag: 0 for power and charging
                // actions, 1 for battery low and okay, anything else for storage low and ok.
                switch (tracker.mode) {
                    case 0:
                        String action = intent.getAction();
                        if (action != null) {
                            Logger.get().debug(BatteryChargingTag.TAG, "Received " + action);
                            // Connected and charging set true, disconnected and discharging set
                            // false; any other action is logged and leaves the state alone, and a
                            // null action is ignored without logging.
                            switch (action) {
                                case "android.intent.action.ACTION_POWER_DISCONNECTED":
                                    tracker.setState(Boolean.FALSE);
                                    return;
                                case "android.os.action.DISCHARGING":
                                    tracker.setState(Boolean.FALSE);
                                    return;
                                case "android.os.action.CHARGING":
                                    tracker.setState(Boolean.TRUE);
                                    return;
                                case "android.intent.action.ACTION_POWER_CONNECTED":
                                    tracker.setState(Boolean.TRUE);
                                    return;
                                default:
                                    return;
                            }
                        } else {
                            return;
                        }
                    case 1:
                        if (intent.getAction() != null) {
                            Logger.get().debug(BatteryNotLowTag.TAG, "Received " + intent.getAction());
                            String action2 = intent.getAction();
                            if (action2 != null) {
                                // The case labels are the strings' hash codes; the equals check in
                                // each case keeps a different action with the same hash from
                                // changing state.
                                switch (action2.hashCode()) {
                                    case -1980154005:
                                        if (action2.equals("android.intent.action.BATTERY_OKAY")) {
                                            tracker.setState(Boolean.TRUE);
                                            return;
                                        }
                                        return;
                                    case 490310653:
                                        if (action2.equals("android.intent.action.BATTERY_LOW")) {
                                            tracker.setState(Boolean.FALSE);
                                            return;
                                        }
                                        return;
                                    default:
                                        return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    default:
                        if (intent.getAction() != null) {
                            Logger.get().debug(StorageNotLowTag.TAG, "Received " + intent.getAction());
                            String action3 = intent.getAction();
                            if (action3 != null) {
                                // Storage low sets false and storage ok sets true, matched by the
                                // same hash-then-equals steps.
                                switch (action3.hashCode()) {
                                    case -1181163412:
                                        if (action3.equals("android.intent.action.DEVICE_STORAGE_LOW")) {
                                            tracker.setState(Boolean.FALSE);
                                            return;
                                        }
                                        return;
                                    case -730838620:
                                        if (action3.equals("android.intent.action.DEVICE_STORAGE_OK")) {
                                            tracker.setState(Boolean.TRUE);
                                            return;
                                        }
                                        return;
                                    default:
                                        return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                }
            // Neither context nor intent is read; the broadcast only triggers the target's
            // callback.
            case 1:
                ((androidx.fragment.app.SpecialEffectsInfo) this.target).onBroadcastReceived();
                return;
            case 2:
                DownloadProfileWorker downloadProfileWorker = (DownloadProfileWorker) this.target;
                // Unregistering comes before the action check, so this receiver handles exactly
                // one broadcast, even one whose action is neither download nor delete.
                context.unregisterReceiver(this);
                if (intent.getAction().equals("download_subscription") || intent.getAction().equals("delete_subscription")) {
                    // Result code 0 takes the success path; any other value, positive or negative,
                    // is handled as a failure.
                    int resultCode = getResultCode();
                    if (resultCode == 0) {
                        LoggingStatus loggingStatus;
                        // A download success ends the worker with success, while a delete success
                        // asks for a retry; either way the worker then tries to activate one of
                        // its accessible subscriptions.
                        if (intent.getAction().equals("download_subscription")) {
                            loggingStatus = new LoggingStatus("200", "PROFILE_DOWNLOAD_SUCCESS", "");
                            LoggingEvents.record(context, "PROFILE_DOWNLOAD_SUCCESS", loggingStatus);
                            downloadProfileWorker.pendingResult = ListenableWorker.Result.success();
                        } else {
                            loggingStatus = new LoggingStatus("205", "PROFILE_DELETE_SUCCESS",
                                    "subID: " + intent.getIntExtra("extra_sub_id", -1));
                            LoggingEvents.record(context, "PROFILE_DELETE_SUCCESS", loggingStatus);
                            downloadProfileWorker.pendingResult = ListenableWorker.Result.retry();
                        }
                        loggingStatus.toString();
                        downloadProfileWorker.activateSubscription(downloadProfileWorker.getAccessibleSubscriptions(), context.getSystemService(SubscriptionManager.class));
                    } else {
                        // Codes the platform cannot supply stay 0: the error and operation codes
                        // need API 30, the detailed code API 28. On API 28 and 29 the operation
                        // code stays 0, so the detailed code is read but never decoded.
                        int sdkInt = Build.VERSION.SDK_INT;
                        int errorCode;
                        int operationCode;
                        if (sdkInt >= 30) {
                            errorCode = intent.getIntExtra("android.telephony.euicc.extra.EMBEDDED_SUBSCRIPTION_ERROR_CODE", 0);
                            operationCode = intent.getIntExtra("android.telephony.euicc.extra.EMBEDDED_SUBSCRIPTION_OPERATION_CODE", 0);
                        } else {
                            errorCode = 0;
                            operationCode = 0;
                        }
                        int detailedCode;
                        if (sdkInt >= 28) {
                            detailedCode = intent.getIntExtra("android.telephony.euicc.extra.EMBEDDED_SUBSCRIPTION_DETAILED_CODE", 0);
                        } else {
                            detailedCode = 0;
                        }
                        Context applicationContext = downloadProfileWorker.context;
                        // This default reason is kept when no mapping below matches, including an
                        // unmatched pair of detailed-code strings.
                        String str = "UNRESOLVABLE_ERR";
                        // Operation code 10 is classified from the detailed code; every other
                        // operation code is classified by the error code alone.
                        if (operationCode == 10) {
                            // split the detailed code into two dotted versions, one nibble per digit
                            Stack stack = new Stack();
                            // Pushes the six lowest nibbles, lowest first; any higher bits are
                            // never read.
                            for (int i2 = 0; i2 < 6; i2++) {
                                stack.push(Integer.valueOf(detailedCode & 15));
                                detailedCode >>>= 4;
                            }
                            // Popping returns the nibbles highest first, each printed in decimal,
                            // so 0x012034 gives 0.1.2 and then 0.3.4, and a nibble of 0xA prints
                            // as 10.
                            String str2 = stack.pop() + "." + stack.pop() + "." + stack.pop();
                            String str3 = stack.pop() + "." + stack.pop() + "." + stack.pop();
                            // The regex drops leading "0." groups, so 0.1.2 becomes 1.2, 0.3.4
                            // becomes 3.4 and 0.0.0 becomes 0; comparing single-entry maps checks
                            // both strings at once.
                            Map<String, String> singletonMap = Collections.singletonMap(str2.replaceAll("^(0\\.)*", ""), str3.replaceAll("^(0\\.)*", ""));
                            if (singletonMap.equals(Collections.singletonMap("8.1.0", "4.8"))) {
                                // Memory-full sets receiverRegistered and asks the worker to
                                // remove old profiles, passing the opportunistic subscriptions on
                                // API 29 and up and null below; the flag later keeps a failed
                                // download from setting a failure result.
                                downloadProfileWorker.receiverRegistered = true;
                                SubscriptionManager subscriptionManager2 = applicationContext.getSystemService(SubscriptionManager.class);
                                downloadProfileWorker.removeOldProfiles(Build.VERSION.SDK_INT >= 29 ? subscriptionManager2.getOpportunisticSubscriptions() : null);
                                str = "MEMORY_FULL_ERR";
                            } else if (singletonMap.equals(Collections.singletonMap("8.8.5", "4.10"))) {
                                str = "DOWNLOAD_CONNECTION_ERR";
                            } else if (singletonMap.equals(Collections.singletonMap("8.1.1", "3.8"))) {
                                str = "EID_MISMATCH_ALREADY_IN_USE_ERR";
                            } else if (singletonMap.equals(Collections.singletonMap("8.2.6", "3.8"))) {
                                str = "REFUSED_MATCHING_ID_ERR";
                            }
                        } else {
                            // Unlisted codes, including the 0 left on older APIs, fall to
                            // UNRESOLVABLE_ERR; three codes share the connection error, and 10004
                            // repeats the memory-full handling above.
                            switch (errorCode) {
                                case 10000:
                                    str = "CARRIER_LOCKED_ERR";
                                    break;
                                case 10001:
                                    str = "INVALID_ACTIVATION_CODE_ERR";
                                    break;
                                case 10003:
                                    str = "INCOMPATIBLE_CARRIER_ERR";
                                    break;
                                case 10004:
                                    downloadProfileWorker.receiverRegistered = true;
                                    SubscriptionManager subscriptionManager3 = applicationContext.getSystemService(SubscriptionManager.class);
                                    downloadProfileWorker.removeOldProfiles(sdkInt >= 29 ? subscriptionManager3.getOpportunisticSubscriptions() : null);
                                    str = "MEMORY_FULL_ERR";
                                    break;
                                case 10005:
                                case 10014:
                                case 10016:
                                    str = "DOWNLOAD_CONNECTION_ERR";
                                    break;
                                case 10007:
                                    str = "UNSUPPORTED_VERSION_ERR";
                                    break;
                                case 10008:
                                    str = "SIM_MISSING_ERR";
                                    break;
                                case 10009:
                                    str = "ESIM_PROFILE_INSTALL_FAILURE_ERR";
                                    break;
                                case 10010:
                                    str = "DISALLOWED_BY_PPR";
                                    break;
                                case 10011:
                                    str = "ADDRESS_MISSING_ERR";
                                    break;
                                case 10012:
                                    str = "CERTIFICATE_AUTHENTICATION_FAILED_ERR";
                                    break;
                                case 10013:
                                    str = "PROFILE_NOT_AVAILABLE";
                                    break;
                                default:
                                    str = "UNRESOLVABLE_ERR";
                                    break;
                            }
                        }
                        // With extras present, the reason becomes the mapped name, then the result
                        // code, then every extra, e.g. "MEMORY_FULL_ERR, ResultCode: 2
                        // EMBEDDED_SUBSCRIPTION_ERROR_CODE: 10004 , "; without extras it stays the
                        // bare name.
                        if (intent.getExtras() != null) {
                            StringBuilder builder = new StringBuilder().append(str).append(", ResultCode: ");
                            builder.append(resultCode);
                            builder.append(" ");
                            BaseBundle extras = intent.getExtras();
                            StringBuffer buffer = new StringBuffer();
                            for (String key : extras.keySet()) {
                                // 46 is the '.' character, so only the text after the last dot is
                                // kept:
                                // android.telephony.euicc.extra.EMBEDDED_SUBSCRIPTION_ERROR_CODE
                                // becomes EMBEDDED_SUBSCRIPTION_ERROR_CODE. A key without a dot
                                // gives lastIndexOf -1 and stays whole.
                                buffer.append(key.substring(key.lastIndexOf(46) + 1));
                                Object value = extras.get(key);
                                // A null value prints as null, and each entry ends with " , ", so
                                // any non-empty list of extras ends with that separator.
                                buffer.append(new StringBuilder(": ").append(value == null ? "null" : value.toString())
                                        .append(" , ").toString());
                            }
                            str = builder.append(buffer.toString()).toString();
                        }
                        LoggingStatus loggingStatus;
                        if (intent.getAction().equals("download_subscription")) {
                            loggingStatus = new LoggingStatus("202", "PROFILE_DOWNLOAD_FAILED", str);
                            LoggingEvents.record(context, "202", loggingStatus);
                            // When a memory-full path has set receiverRegistered, the pending
                            // result is left as it was.
                            if (!downloadProfileWorker.receiverRegistered) {
                                downloadProfileWorker.pendingResult = ListenableWorker.Result.failure();
                            }
                        } else {
                            loggingStatus = new LoggingStatus("206", "PROFILE_DELETE_FAILED", str);
                            LoggingEvents.record(context, "206", loggingStatus);
                            // Delete failures share a retry counter held statically on the
                            // application class: below 5 it is raised and the worker retries, and
                            // at exactly 5 the worker fails. Starting from 3, for example, two
                            // failures retry (raising it to 4, then 5) and the third fails.
                            int deleteRetries = DishCarrierApp.deleteRetryCount;
                            if (deleteRetries == 5) {
                                downloadProfileWorker.pendingResult = ListenableWorker.Result.failure();
                            } else {
                                DishCarrierApp.deleteRetryCount = deleteRetries + 1;
                                downloadProfileWorker.pendingResult = ListenableWorker.Result.retry();
                            }
                        }
                        // Only the failure paths post event 128 to the application.
                        downloadProfileWorker.logMessage(loggingStatus.toString());
                        ((DishCarrierApp) context.getApplicationContext()).sendEvent(128, null, null);
                    }
                    // The event extras of the worker's input are read on both the success and
                    // the failure paths.
                    downloadProfileWorker.getInputData().getInt("event_id", 0);
                    downloadProfileWorker.getInputData().getString("event_name");
                    return;
                }
                return;
            default:
                // Reached for any kind other than 0, 1 or 2.
                SwitchSubscriptionService switchSubscriptionService = (SwitchSubscriptionService) this.target;
                boolean booleanExtra = intent.getBooleanExtra("extra_switch_to_subscription", false);
                // A missing extra counts as false, and the value is saved before unregistering,
                // whether or not the switch is logged.
                PreferenceHelper.putBoolean(context, "switch_esim", booleanExtra);
                context.unregisterReceiver(this);
                if (booleanExtra) {
                    LoggingEvents.record(context, "SWITCHING_TO_DEFAULT_SUB", new LoggingStatus("204", "SWITCHING_TO_DEFAULT_SUB", ""));
                }
                // The extras reach the application's handler as a message with what 113 through
                // sendToTarget.
                Message obtain = Message.obtain(((DishCarrierApp) context.getApplicationContext()).handler, 113);
                obtain.setData(intent.getExtras());
                obtain.sendToTarget();
                return;
        }
    }
}
