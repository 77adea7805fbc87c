/*
 * Groups the stored eSIM and pSIM subscriptions and sets the eSIM as preferred opportunistic data,
 * or clears that preference. If the switch flag is set or the app lacks carrier privileges, it
 * passes Integer.MAX_VALUE to updateDefaultDataSubscription and succeeds. Otherwise both stored
 * sub ids must be valid and flagged as loaded in sim_config.pref. Then, while holding the
 * TelephonyManager lock, it groups them once, makes the eSIM opportunistic and points preferred
 * data at it. After that it logs the outcome, notifies the app and cancels work tagged
 * "DishSubscriptionService".
 */
package com.albebex.wireless.carrierapp.service;

import compat.SubscriptionUtils;

import app.carrier.util.LoggingEvents;
import app.carrier.util.PreferenceHelper;
import app.carrier.util.SimStateKeys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.ParcelUuid;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.albebex.wireless.carrierapp.model.LoggingStatus;

import java.util.ArrayList;
import java.util.List;

import telephony.SubscriptionHelper;

import carrier.handlers.DefaultDataSubscriptionConsumer;
import com.albebex.wireless.carrierapp.R;

public class SubscriptionService extends Worker {

    public final Context context;

    public SubscriptionService(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public final Result doWork() {
        // Defaults to false when the caller did not set the flag.
        boolean switchToDefault = getInputData().getBoolean("extra_switch_to_subscription", false);
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService("phone");
        // Handle default data subscription switch
        if (switchToDefault || !telephonyManager.hasCarrierPrivileges()) {
            // Integer.MAX_VALUE equals SubscriptionManager.DEFAULT_SUBSCRIPTION_ID, which asks for
            // no preferred opportunistic subscription.
            updateDefaultDataSubscription(telephonyManager, Integer.MAX_VALUE, false);
            clearEventData();
            return Result.success();
        } else {
            int eSubId = PreferenceHelper.getInt(context, "esim_sub_id");
            int pSubId = PreferenceHelper.getInt(context, "psim_sub_id");

            // Both ids need their flags set to true in sim_config.pref. Otherwise nothing is
            // grouped and a failure is returned.
            if (context.getSharedPreferences("sim_config.pref", Context.MODE_PRIVATE).getBoolean(SimStateKeys.esimLoadedKey(eSubId), false) &&
                    context.getSharedPreferences("sim_config.pref", Context.MODE_PRIVATE).getBoolean(SimStateKeys.psimLoadedKey(pSubId), false)
                    && pSubId != -1 && eSubId != -1) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
                // Lock the TelephonyManager to prevent race conditions
                synchronized (manager) {
                    // The key is formatted from pSubId then eSubId, so each pair has its own
                    // entry; an empty stored value means this pair has no recorded group yet.
                    String subGroupKey = context.getString(R.string.sub_group_key, pSubId, eSubId);
                    if (context.getSharedPreferences("sim_config.pref", Context.MODE_PRIVATE).getString(subGroupKey, "").isEmpty()) {
                        expandSubGroup(pSubId, eSubId, subGroupKey);
                    }
                    // Runs on every pass, even when the group is already recorded, so a profile
                    // that lost its opportunistic flag gets it back.
                    checkSubscriptionEnabled(eSubId);
                    updateDefaultDataSubscription(manager, eSubId, true);
                }
                LoggingStatus loggingStatus = new LoggingStatus("300", "GROUPING_AND_OPPORTUNISTIC_SUCCESSFUL", "");
                LoggingEvents.record(context, "GROUPING_AND_OPPORTUNISTIC_SUCCESSFUL", loggingStatus);
                ((DishCarrierApp) context.getApplicationContext()).sendEvent(128, null, null);
                // Cancels every WorkManager job carrying this tag.
                WorkManager.getInstance(context).cancelAllWorkByTag("DishSubscriptionService");
                clearEventData();
                ((DishCarrierApp) context.getApplicationContext()).sendEvent(128, null, null);
            } else {
                clearEventData();
                return Result.failure();
            }
        }

        return Result.success();
    }

    /**
     * Reuses the group UUID that both subscriptions already share. Otherwise it creates a new
     * group from the pair, which SubscriptionManager allows only with carrier privileges or the
     * phone-state permission. Either way it stores the UUID under subGroupKey.
     */
    public final void expandSubGroup(int primaryId, int opportunisticId, String subGroupKey) {
        SubscriptionManager subscriptionManager = context.getSystemService(SubscriptionManager.class);
        // A sub that is no longer active has no info and counts as not grouped.
        SubscriptionInfo primaryInfo = subscriptionManager.getActiveSubscriptionInfo(primaryId);
        SubscriptionInfo opportunisticInfo = subscriptionManager.getActiveSubscriptionInfo(opportunisticId);
        ParcelUuid groupUuid = primaryInfo == null ? null : primaryInfo.getGroupUuid();

        // Check if Sub IDs have already been grouped
        if (groupUuid != null && opportunisticInfo != null && groupUuid.equals(opportunisticInfo.getGroupUuid())) {
        } else {
            // Add Primary and Opportunistic sub IDs to list
            ArrayList<Integer> subIdList = new ArrayList<>();
            subIdList.add(primaryId);
            subIdList.add(opportunisticId);
            // The primary sub id is added first, then the opportunistic one.
            groupUuid = subscriptionManager.createSubscriptionGroup(subIdList);
        }
        // Save group UUID to SharedPreferences
        String groupId = groupUuid.toString();
        SharedPreferences settingsPref = context.getSharedPreferences("sim_config.pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settingsPref.edit();
        editor.putString(subGroupKey, groupId);
        // apply writes to disk in the background; readers in this process see the new value at
        // once.
        editor.apply();
    }

    public final void clearEventData() {
        int eventId = getInputData().getInt("event_id", 0);
        String eventName = getInputData().getString("event_name");
    }

    /**
     * Picks one of three actions. Take sub 3 with enabled true. If esim_made_dds is set and 3 is
     * already preferred, event 144 is sent. If 3 is not preferred, SubscriptionHelper is asked to
     * set it, and the consumer gets switching and enabled. If 3 is preferred but the flag is
     * unset, the flag is set and event 163 sent.
     */
    public final void updateDefaultDataSubscription(TelephonyManager telephonyManager, int opportunisticSubId, boolean enabled) {
        // Determine if switching is needed
        boolean switching = opportunisticSubId != Integer.MAX_VALUE;
        Context appContext = getApplicationContext();
        boolean esimMadeDds = appContext.getSharedPreferences("sim_config.pref", Context.MODE_PRIVATE)
                .getBoolean("esim_made_dds", false);
        // Create TelephonyManager instance for the specified subscription if switching
        if (switching) {
            // Scopes later calls to the target subscription; with MAX_VALUE the manager passed in
            // is used unchanged.
            telephonyManager = telephonyManager.createForSubscriptionId(opportunisticSubId);
        }
        if (enabled && esimMadeDds && opportunisticSubId == telephonyManager.getPreferredOpportunisticDataSubscription()) {
            ((DishCarrierApp) context.getApplicationContext()).sendEvent(144, null, null);
        } else if (opportunisticSubId != telephonyManager.getPreferredOpportunisticDataSubscription()) {
            SubscriptionHelper.setPreferredOpportunistic(telephonyManager, opportunisticSubId, context.getMainExecutor(),
                    new DefaultDataSubscriptionConsumer(this, switching, enabled));
        } else if (switching) {
            PreferenceHelper.putBoolean(appContext, "esim_made_dds", true);
            ((DishCarrierApp) context.getApplicationContext()).sendEvent(163, null, null);
        }
    }

    /**
     * Looks up the given id among accessible subscriptions and marks it opportunistic if it is
     * not; an unknown id or a null list changes nothing.
     */
    public final void checkSubscriptionEnabled(int subscriptionId) {
        SubscriptionManager subscriptionManager = context.getSystemService(SubscriptionManager.class);
        List<SubscriptionInfo> subInfoList = subscriptionManager.getAccessibleSubscriptionInfoList();
        if (subInfoList != null) {
            for (SubscriptionInfo subInfo : subInfoList) {
                if (subscriptionId == subInfo.getSubscriptionId()) {
                    if (!subInfo.isOpportunistic()) {
                        SubscriptionUtils.makeOpportunistic(subscriptionManager, subscriptionId);
                    } else {
                    }
                    break;
                }
            }
        } else {
        }
    }
}
