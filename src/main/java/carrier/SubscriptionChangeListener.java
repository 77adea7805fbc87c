/*
 * Waits for the subscription whose ICCID was given at construction. On Android 9 and later, each
 * change scans the accessible subscriptions for that ICCID. On a match it makes the subscription
 * opportunistic if needed on Android 10 and later, and stores its id and ICCID in preferences. It
 * also writes null for the GID1 key, marks the subscription loaded and sends event 114. Finally it
 * unregisters itself. Without a match the listener stays registered and checks again on the next
 * change.
 */
package carrier;

import compat.SubscriptionUtils;

import app.carrier.util.PreferenceHelper;
import app.carrier.util.SimStateKeys;

import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.albebex.wireless.carrierapp.DishCarrierApp;

import java.util.List;

public final class SubscriptionChangeListener extends SubscriptionManager.OnSubscriptionsChangedListener {
    public final DishCarrierApp app;
    public final String iccId;

    public SubscriptionChangeListener(DishCarrierApp dishCarrierApp, String iccId) {
        this.app = dishCarrierApp;
        this.iccId = iccId;
    }

    @Override
    public final void onSubscriptionsChanged() {
        // getAccessibleSubscriptionInfoList needs API level 28, so on older releases each change
        // only logs.
        if (Build.VERSION.SDK_INT < 28) {
            DishCarrierApp.log("Accessible Subscription Info List require Android 28");
            return;
        }
        DishCarrierApp dishCarrierApp = this.app;
        SubscriptionManager subscriptionManager = (SubscriptionManager) dishCarrierApp.getSystemService(SubscriptionManager.class);
        List<SubscriptionInfo> accessibleSubscriptionInfoList = subscriptionManager.getAccessibleSubscriptionInfoList();
        if (accessibleSubscriptionInfoList != null) {
            for (SubscriptionInfo subscriptionInfo : accessibleSubscriptionInfoList) {
                String iccId = subscriptionInfo.getIccId();
                String str = this.iccId;
                // The ICCID must match exactly, and the first match ends both the scan and the
                // listener.
                if (str.equals(iccId)) {
                    int subscriptionId = subscriptionInfo.getSubscriptionId();
                    if (Build.VERSION.SDK_INT >= 29) {
                        // Subscriptions that are already opportunistic are left unchanged.
                        if (!subscriptionInfo.isOpportunistic()) {
                            SubscriptionUtils.makeOpportunistic(subscriptionManager, subscriptionInfo.getSubscriptionId());
                        }
                    } else {
                        DishCarrierApp.log("Subscription is opportunistic info require Android 29");
                    }
                    PreferenceHelper.putInt(subscriptionInfo.getSubscriptionId(), dishCarrierApp, "esim_sub_id");
                    PreferenceHelper.putString(dishCarrierApp, "esim_icc_id", subscriptionInfo.getIccId());
                    PreferenceHelper.putString(dishCarrierApp, "esim_gid_1", null);
                    PreferenceHelper.putBoolean(dishCarrierApp, SimStateKeys.esimLoadedKey(subscriptionId), true);
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_sub_id", subscriptionInfo.getSubscriptionId());
                    // The event tells the app not to switch to this subscription.
                    bundle.putBoolean("extra_switch_to_subscription", false);
                    dishCarrierApp.sendEvent(114, bundle, null);
                    // The listener is removed only after a match, so the success path runs once.
                    subscriptionManager.removeOnSubscriptionsChangedListener(this);
                    return;
                }
            }
        }
    }
}
