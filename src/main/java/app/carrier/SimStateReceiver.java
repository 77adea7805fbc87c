/*
 * Receives broadcasts for DSDSCarrierActivity and drives its SIM setup. On a SIM state change it
 * checks carrier privileges, logs the subscription, and either switches away when no active
 * subscription exists or records and switches to a loaded embedded subscription as
 * pendingSubscriptionId. When the subscription download result arrives, it groups subscriptionId
 * with pendingSubscriptionId, saves the group and both ids to preferences, makes the pending one
 * the default data subscription, turns on data roaming and asks the activity to fetch its
 * configuration.
 */
package app.carrier;

import compat.SubscriptionUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.ParcelUuid;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.albebex.wireless.carrierapp.dsds.DSDSCarrierActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import com.albebex.wireless.carrierapp.R;

public final class SimStateReceiver extends BroadcastReceiver {
    public final int mode;
    public final DSDSCarrierActivity activity;

    public SimStateReceiver(DSDSCarrierActivity dSDSCarrierActivity, int mode) {
        this.mode = mode;
        this.activity = dSDSCarrierActivity;
    }

    // Mode 0 reacts to SIM state changes, any other mode to subscription download results.
    @Override
    public final void onReceive(Context context, Intent intent) {
        DSDSCarrierActivity dSDSCarrierActivity = this.activity;
        switch (mode) {
            case 0:
                if (intent.getAction().equals("android.intent.action.SIM_STATE_CHANGED")) {
                    // Broadcasts flagged as rebroadcast on unlock are skipped so only the original
                    // state change is handled.
                    if (intent.getBooleanExtra("rebroadcastOnUnlock", false)) {
                        Log.d("DSDSCarrierActivity", "Ignoring the ReBroadcasted Event");
                        return;
                    } else {
                        BaseBundle extras = intent.getExtras();
                        int defaultFlag = DSDSCarrierActivity.DEFAULT_FLAG;
                        TelephonyManager telephonyManager = (TelephonyManager) dSDSCarrierActivity.getSystemService("phone");
                        // Without carrier privileges none of the telephony calls below are
                        // attempted; only a message is logged.
                        if (!telephonyManager.hasCarrierPrivileges()) {
                            dSDSCarrierActivity.appendLog(dSDSCarrierActivity.getString(R.string.dsds_no_privileges));
                            return;
                        }
                        // The subscription id comes from the bundle's "subscription" int; getInt
                        // returns 0 when that extra is absent.
                        int intExtra = extras.getInt("subscription");
                        TelephonyManager subscriptionTelephony = telephonyManager.createForSubscriptionId(intExtra);
                        StringBuilder stringBuilder = new StringBuilder(dSDSCarrierActivity.getString(R.string.dsds_sim_state, new Object[]{subscriptionTelephony.getSimOperator()}));
                        stringBuilder.append("\n");
                        SubscriptionManager subscriptionManager = dSDSCarrierActivity.getSystemService(SubscriptionManager.class);
                        // Any exception from the subscription lookup or the steps after it is
                        // printed and swallowed, leaving the activity's state as far as it got.
                        try {
                            SubscriptionInfo activeSubscriptionInfo = subscriptionManager.getActiveSubscriptionInfo(intExtra);
                            // With no active subscription for the id, a config fetch with
                            // Integer.MAX_VALUE is requested only if the esim_made_dds preference
                            // is set, and switchSubscription(-1) follows in either case.
                            if (activeSubscriptionInfo == null) {
                                dSDSCarrierActivity.appendLog(dSDSCarrierActivity.getString(R.string.dsds_no_active_sub));
                                if (dSDSCarrierActivity.getSharedPreferences("sim_config.pref", 0).getBoolean("esim_made_dds", false)) {
                                    dSDSCarrierActivity.fetchSubscriptionConfig(Integer.MAX_VALUE);
                                }
                                dSDSCarrierActivity.switchSubscription(-1);
                                return;
                            }
                            StringBuilder simSummary = stringBuilder.append(dSDSCarrierActivity.getString(R.string.dsds_iccid, new Object[]{activeSubscriptionInfo.getIccId()}));
                            simSummary.append("\n");
                            // Only a LOADED state on an embedded subscription updates
                            // pendingSubscriptionId; other states and non-embedded subscriptions
                            // only build a summary that is never logged.
                            if (extras.getString("ss").equals("LOADED") && activeSubscriptionInfo.isEmbedded()) {
                                dSDSCarrierActivity.pendingSubscriptionId = intExtra;
                                dSDSCarrierActivity.appendLog(simSummary.toString());
                                dSDSCarrierActivity.showActiveSubscription();
                                dSDSCarrierActivity.switchSubscription(intExtra);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                if (intent.getAction().equals("download_subscription")) {
                    // getResultCode returns the code this broadcast was delivered with, and the
                    // detailed code defaults to 0 when the extra is missing.
                    int detailedCode = intent.getIntExtra("android.telephony.euicc.extra.EMBEDDED_SUBSCRIPTION_DETAILED_CODE", 0);
                    Object[] objArr2 = new Object[2];
                    objArr2[0] = Integer.valueOf(getResultCode());
                    objArr2[1] = Integer.valueOf(detailedCode);
                    String resultMessage = dSDSCarrierActivity.getString(R.string.dsds_download_result, objArr2);
                    int defaultFlag = DSDSCarrierActivity.DEFAULT_FLAG;
                    dSDSCarrierActivity.appendLog(resultMessage);
                    // Grouping needs both ids positive; with either at 0 or below only the result
                    // line is logged.
                    if (dSDSCarrierActivity.subscriptionId > 0 && dSDSCarrierActivity.pendingSubscriptionId > 0) {
                        if (!((TelephonyManager) dSDSCarrierActivity.getSystemService("phone")).hasCarrierPrivileges()) {
                            dSDSCarrierActivity.appendLog(dSDSCarrierActivity.getString(R.string.dsds_no_privileges));
                            return;
                        }
                        dSDSCarrierActivity.appendLog(dSDSCarrierActivity.getString(R.string.dsds_grouping));
                        String str = dSDSCarrierActivity.getString(R.string.dsds_group_ids, new Object[]{Integer.valueOf(dSDSCarrierActivity.subscriptionId), Integer.valueOf(dSDSCarrierActivity.pendingSubscriptionId)});
                        dSDSCarrierActivity.appendLog(str);
                        ArrayList<Integer> arrayList = new ArrayList<>();
                        arrayList.add(Integer.valueOf(dSDSCarrierActivity.subscriptionId));
                        arrayList.add(Integer.valueOf(dSDSCarrierActivity.pendingSubscriptionId));
                        // createSubscriptionGroup returns the group's UUID, which is logged and
                        // saved as parcel_uuid alongside psim_sub_id and esim_sub_id; each apply
                        // writes asynchronously.
                        ParcelUuid createSubscriptionGroup = dSDSCarrierActivity.getSystemService(SubscriptionManager.class).createSubscriptionGroup(arrayList);
                        dSDSCarrierActivity.appendLog(dSDSCarrierActivity.getString(R.string.dsds_group_created));
                        dSDSCarrierActivity.appendLog(createSubscriptionGroup.toString());
                        dSDSCarrierActivity.getSharedPreferences("sim_config.pref", 0).edit().putString("parcel_uuid", createSubscriptionGroup.toString()).apply();
                        dSDSCarrierActivity.getSharedPreferences("sim_config.pref", 0).edit().putInt("psim_sub_id", dSDSCarrierActivity.subscriptionId).apply();
                        // The esim_sub_id key written here is the same key name QrDownloadCallback
                        // reads through PreferenceHelper to find the eSIM's loaded flag.
                        dSDSCarrierActivity.getSharedPreferences("sim_config.pref", 0).edit().putInt("esim_sub_id", dSDSCarrierActivity.pendingSubscriptionId).apply();
                        // Privileges are checked again before changing the default data
                        // subscription; if they are gone, only the no-privileges message is logged
                        // and no config fetch happens.
                        if (((TelephonyManager) dSDSCarrierActivity.getSystemService("phone")).hasCarrierPrivileges()) {
                            dSDSCarrierActivity.appendLog(dSDSCarrierActivity.getString(R.string.dsds_setting_dds));
                            SubscriptionUtils.setDefaultDataSubscription(dSDSCarrierActivity.getSystemService(SubscriptionManager.class), dSDSCarrierActivity.pendingSubscriptionId);
                            dSDSCarrierActivity.appendLog(dSDSCarrierActivity.getString(R.string.dsds_dds_set));
                            try {
                                // Data roaming is enabled through reflection on the telephony manager.
                                TelephonyManager telephonyManager4 = (TelephonyManager) dSDSCarrierActivity.getSystemService("phone");
                                // Any reflection failure, such as the method not existing on this
                                // TelephonyManager class, is printed and the flow still continues
                                // to fetchSubscriptionConfig.
                                Method method = Class.forName(telephonyManager4.getClass().getName()).getMethod("setDataRoamingEnabled", new Class[]{Boolean.TYPE});
                                if (method == null) {
                                    dSDSCarrierActivity.appendLog(dSDSCarrierActivity.getString(R.string.dsds_method_missing, new Object[]{"setDataRoamingEnabled"}));
                                } else {
                                    method.invoke(telephonyManager4, new Object[]{Boolean.valueOf(true)});
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            dSDSCarrierActivity.fetchSubscriptionConfig(dSDSCarrierActivity.pendingSubscriptionId);
                            return;
                        }
                        dSDSCarrierActivity.appendLog(dSDSCarrierActivity.getString(R.string.dsds_no_privileges));
                    }
                }
                break;
        }
    }
}
