/*
 * Makes sure the eSIM profile named by the input ICCID is on the device. If an accessible
 * subscription already carries that ICCID, activateSubscription makes it opportunistic, saves its
 * ids to preferences and posts them to the app's handler. Otherwise doWork downloads the profile
 * from the activation code and polls until pendingResult is filled in from another thread.
 * registerDownloadReceivers registers the one receiver field for both download and delete callback
 * actions, and both doWork and removeOldProfiles call it first. removeOldProfiles deletes one
 * accessible profile per call, stepping through the sorted list with a static index kept on the
 * application class.
 */
package com.albebex.wireless.carrierapp.service;

import compat.ReceiverCompat;
import compat.SubscriptionUtils;

import sorting.SortingComparator;

import app.carrier.util.PreferenceHelper;
import app.carrier.util.SimStateKeys;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.euicc.DownloadableSubscription;
import android.telephony.euicc.EuiccManager;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import work.constraints.ConstraintBroadcastReceiver;

import com.albebex.wireless.carrierapp.DishCarrierApp;

import java.util.List;

import telephony.EuiccDownloader;

public class DownloadProfileWorker extends Worker {
    public boolean receiverRegistered = false;

    /**
     * Stays null until set from outside doWork; volatile makes that write from another thread
     * visible to the polling loop in doWork without locking.
     */
    public volatile Result pendingResult;
    public final Context context;
    /**
     * doWork reloads this and activationCode from input data, replacing any constructor values; a
     * null iccId skips every lookup, so doWork takes the download path.
     */
    public String iccId;
    public String activationCode;

    public DownloadProfileWorker(Context context, WorkerParameters params, String iccId, String activationCode) {
        super(context, params);
        this.context = context;
        this.iccId = iccId;
        this.activationCode = activationCode;
    }

    // Standard constructor
    public DownloadProfileWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    /**
     * One receiver instance, built with code 2 and this worker, serves both the download and the
     * delete callbacks.
     */
    public final ConstraintBroadcastReceiver receiver = new ConstraintBroadcastReceiver(2, this);

    @Override
    public final Result doWork() {
        // Missing input keys give null here.
        iccId = getInputData().getString("extra_icc_id");
        activationCode = getInputData().getString("extra_encoded_activation_code");

        EuiccManager euiccManager = (EuiccManager) context.getSystemService("euicc");
        if (euiccManager.isEnabled()) {
            List<SubscriptionInfo> subInfoList = getAccessibleSubscriptions();
            // -1 means no accessible subscription matched; the first match wins. With iccId
            // matching sub id 5, this becomes 5 and the download is skipped.
            int defaultDataSubID = -1;
            if (iccId != null && subInfoList != null) {
                for (SubscriptionInfo info : subInfoList) {
                    if (iccId.equals(info.getIccId())) {
                        defaultDataSubID = info.getSubscriptionId();
                        break;
                    }
                }
            }

            if (defaultDataSubID == -1) {
                DownloadableSubscription sub = DownloadableSubscription.forActivationCode(activationCode);
                // An explicit package keeps the callback broadcast inside this app. With request
                // code 0 and FLAG_UPDATE_CURRENT, every PendingIntent for this action is the same
                // one with its extras replaced.
                Intent intent = new Intent("download_subscription");
                intent.setPackage(context.getPackageName());
                PendingIntent callbackIntent =
                        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                // Register the receiver before starting the download
                registerDownloadReceivers();

                // Below API 28 no download is started.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    EuiccDownloader.startDownload(euiccManager, sub, callbackIntent);
                }

                // Block until the receiver has posted a result
                while (pendingResult == null) {
                    try {
                        // Polls every 10 ms on the worker thread. An interrupt restores the flag
                        // and ends the wait as a failure.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return Result.failure();
                    }
                }

                // The posted result is returned as is, so a failure or retry reported by the
                // callback reaches WorkManager.
                return pendingResult;

            } else {
                // We already have the profile! Reuse it.
                List<SubscriptionInfo> newSubInfoList = getAccessibleSubscriptions();
                SubscriptionManager subscriptionManager = context.getSystemService(SubscriptionManager.class);
                activateSubscription(newSubInfoList, subscriptionManager);
            }
        } else {
            // A disabled eUICC makes WorkManager reschedule this work later.
            return Result.retry();
        }
        // Reached only through the reuse branch; the download branch always returns earlier.
        return Result.success();
    }

    public final void removeOldProfiles(List<SubscriptionInfo> subInfoList) {
        if (subInfoList == null) {
            return;
        }

        // Positions used by profileDeleteIndex refer to this sorted order, so it must run before
        // the index is applied.
        subInfoList.sort(new SortingComparator(4));

        EuiccManager euiccManager = (EuiccManager) context.getSystemService("euicc");
        int subIdTobeDeleted = -1;

        if (subInfoList.size() > 0) {
            // The index only advances while another entry exists after it, and comes back to the
            // last entry when the list has shrunk. With 3 profiles, successive calls pick positions
            // 0, 1, 2, then stay on 2.
            DishCarrierApp.profileDeleteIndex = Math.min(DishCarrierApp.profileDeleteIndex, subInfoList.size() - 1);
            subIdTobeDeleted = subInfoList.get(DishCarrierApp.profileDeleteIndex).getSubscriptionId();
            if (subInfoList.size() > (DishCarrierApp.profileDeleteIndex + 1)) {
                DishCarrierApp.profileDeleteIndex += 1;
            }

            Intent intent = new Intent("delete_subscription");
            intent.setPackage(context.getPackageName());
            // The sub id travels with the callback so the receiver can tell which profile the
            // result is for.
            intent.putExtra("extra_sub_id", subIdTobeDeleted);

            PendingIntent callbackIntent =
                    PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // Register receiver before deleting.
            registerDownloadReceivers();

            // Delete the profile
            euiccManager.deleteSubscription(subIdTobeDeleted, callbackIntent);
        }

        // True only when the list is empty.
        if (subIdTobeDeleted == -1) {
            logMessage("Cannot find any old opportunistic esim profiles for deletion!");
        }
    }

    /**
     * Returns null below API 28 or when the platform returns null; callers treat null as having no
     * subscriptions.
     */
    public final List<SubscriptionInfo> getAccessibleSubscriptions() {
        List<SubscriptionInfo> mSubInfoList = null;
        SubscriptionManager subscriptionManager = context.getSystemService(SubscriptionManager.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mSubInfoList = subscriptionManager.getAccessibleSubscriptionInfoList();
        }
        return mSubInfoList;
    }

    /**
     * Finds the subscription whose ICCID equals iccId and makes it opportunistic if it is not
     * already. It then stores its ids and posts message 114. When nothing matches, it posts
     * message 116 carrying the ICCID instead and returns without touching preferences.
     */
    public final void activateSubscription(List<SubscriptionInfo> subInfoList, SubscriptionManager subscriptionManager) {
        int defaultDataSubID = -1;
        if (iccId != null && subInfoList != null) {
            for (SubscriptionInfo info : subInfoList) {
                if (iccId.equals(info.getIccId())) {
                    defaultDataSubID = info.getSubscriptionId();
                    if (!info.isOpportunistic()) {
                        SubscriptionUtils.makeOpportunistic(subscriptionManager, defaultDataSubID);
                    }
                    break;
                }
            }
        }

        if (defaultDataSubID == -1) {
            logMessage("eSIM subscription not found registering Listener");
            // The handler receives only the ICCID, under "esim_icc_id".
            Message msg = Message.obtain(((DishCarrierApp) context.getApplicationContext()).handler, 116);
            Bundle bundle = new Bundle();
            bundle.putString("esim_icc_id", iccId);
            msg.setData(bundle);
            msg.sendToTarget();
            return;
        }


        // SubscriptionService later checks the flag under the same SimStateKeys.esimLoadedKey name
        // before grouping.
        PreferenceHelper.putInt(defaultDataSubID, context, "esim_sub_id");
        PreferenceHelper.putString(context, "esim_icc_id", iccId);
        PreferenceHelper.putString(context, "esim_gid_1", null);
        PreferenceHelper.putBoolean(context, SimStateKeys.esimLoadedKey(defaultDataSubID), true);

        // The bundle keys match the input keys that SubscriptionService and
        // SwitchSubscriptionService read. The switch flag is false, so only the stored sub id is
        // passed on.
        Message msg2 = Message.obtain(((DishCarrierApp) context.getApplicationContext()).handler, 114);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("extra_sub_id", defaultDataSubID);
        bundle2.putBoolean("extra_switch_to_subscription", false);
        msg2.setData(bundle2);
        msg2.sendToTarget();
    }

    public final void logMessage(String message) {
        // The prefix tags every log line from this worker.
        DishCarrierApp.log("DownloadProfWorker, " + message);
    }

    /**
     * Below API 33, only senders holding the named permission can deliver these actions. Each call
     * registers the receiver again.
     */
    public final void registerDownloadReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("download_subscription");
        filter.addAction("delete_subscription");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ReceiverCompat.registerReceiver(
                    context,
                    receiver,
                    filter);
        } else {
            context.registerReceiver(receiver, filter, "com.albebex.wireless.lpa.permission.BROADCAST", null);
        }
    }
}
