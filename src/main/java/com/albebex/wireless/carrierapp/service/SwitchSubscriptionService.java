/*
 * Asks the eUICC to switch to the sub id given in the input data, reporting back through a
 * "switch_to_subscription" broadcast. The broadcast carries the sub id and switch flag and is
 * picked up by switchReceiver, which is registered first. When the id is -1 and no switch was
 * requested, the callback is fired directly without any eUICC call. doWork does not wait for the
 * callback.
 */
package com.albebex.wireless.carrierapp.service;

import compat.ReceiverCompat;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.euicc.EuiccManager;

import compat.Api33Impl;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import work.constraints.ConstraintBroadcastReceiver;

import com.albebex.wireless.carrierapp.R;

public class SwitchSubscriptionService extends Worker {

    public final Context context;

    public SwitchSubscriptionService(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    public final ConstraintBroadcastReceiver switchReceiver = new ConstraintBroadcastReceiver(3, this);

    @Override
    public final Result doWork() {
        EuiccManager euiccManager =
                (EuiccManager) context.getSystemService("euicc");
        if (euiccManager.isEnabled()) {
            // register the receiver here for esubscription switch
            boolean switchToDefault = getInputData().getBoolean("extra_switch_to_subscription", false);
            // Integer.MAX_VALUE is used when the caller gave no sub id.
            int eSubId = getInputData().getInt("extra_sub_id", Integer.MAX_VALUE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Below API 33, the permission argument limits senders to holders of the named
                // permission.
                ReceiverCompat.registerReceiver(
                        context, switchReceiver, new IntentFilter("switch_to_subscription"));
            } else {
                context.registerReceiver(
                        switchReceiver, new IntentFilter("switch_to_subscription"),
                        "com.albebex.wireless.lpa.permission.BROADCAST", null);
            }

            Intent intent = new Intent("switch_to_subscription");
            // These extras reach the receiver alongside whatever the system adds.
            intent.putExtra("extra_sub_id", eSubId);
            intent.putExtra("extra_switch_to_subscription", switchToDefault);
            // FLAG_MUTABLE lets the system add its result extras when it fires the callback.
            int mFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;

            PendingIntent callbackIntent =
                    PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, mFlags);

            // Sub -1 with no switch requested needs no eUICC call; sending the callback directly
            // still runs the receiver's path.
            if (eSubId == -1 && !switchToDefault) {
                try {
                    // send throws PendingIntent.CanceledException if the intent was cancelled;
                    // this is caught and printed.
                    callbackIntent.send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // API 33 and later switch on the eUICC's first port. Older versions call switchToSubscription.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Api33Impl.switchToSubscription(euiccManager, eSubId, callbackIntent);
                } else {
                    euiccManager.switchToSubscription(eSubId, callbackIntent);
                }

                int eventId = getInputData().getInt("event_id", 0);
                String eventName = getInputData().getString("event_name");
            }
        } else {
        }
        // Returns success whether or not the eUICC is enabled; the switch outcome arrives later
        // through the broadcast.
        return Result.success();
    }

}
