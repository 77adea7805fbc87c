/*
 * Orders subscriptions by ascending id.
 */
package sorting;

import android.telephony.SubscriptionInfo;

import java.util.Comparator;

/**
 * Orders subscriptions. Mode 4 puts the oldest subscription (lowest id) first.
 */
public final class SortingComparator implements Comparator<SubscriptionInfo> {
    public final int mode;

    public SortingComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(SubscriptionInfo first, SubscriptionInfo second) {
        // Integer.compare avoids the overflow a subtraction could hit; ids 3 and 1 compare as
        // positive, so 1 sorts first.
        return Integer.compare(first.getSubscriptionId(), second.getSubscriptionId());
    }
}
