/*
 * Marks a subscription opportunistic and sets the device's default data subscription.
 */
package compat;

import android.telephony.SubscriptionManager;

/**
 * SubscriptionManager calls that need API 29 or a system permission, kept apart.
 */
public abstract class SubscriptionUtils {

    public static void makeOpportunistic(SubscriptionManager subscriptionManager, int subscriptionId) {
        // true marks it opportunistic, so the system treats it as a secondary source of data.
        subscriptionManager.setOpportunistic(true, subscriptionId);
    }

    public static void setDefaultDataSubscription(SubscriptionManager subscriptionManager, int subscriptionId) {
        // Changes which subscription mobile data uses by default for the whole device.
        subscriptionManager.setDefaultDataSubId(subscriptionId);
    }
}
