/*
 * Queries the telephony provider's carriers table for the apn and type columns of rows that match
 * an MCC and MNC, and also MVNO match data when it is given, and returns each row as an (apn,
 * type) pair in cursor order.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/** Reads the APNs the phone already holds from the telephony provider. */
public final class TelephonyApnReader {
    /** Each APN name with its type list for that MCC and MNC and, when given, that MVNO match data. */
    public static List<Pair<String, String>> readApns(Context context, String mcc, String mnc, String mvnoMatchData) {
        List<Pair<String, String>> apns = new ArrayList<>();
        // A null mvnoMatchData drops both the extra clause and its argument, so the placeholders
        // and the arguments always match in count.
        String selection = "mcc=? AND mnc=?" + (mvnoMatchData == null ? "" : " AND mvno_match_data=?");
        String[] args = mvnoMatchData == null ? new String[]{mcc, mnc} : new String[]{mcc, mnc, mvnoMatchData};
        try (Cursor cursor = context.getContentResolver().query(Telephony.Carriers.CONTENT_URI,
                new String[]{"apn", "type"}, selection, args, null)) {
            // A null cursor gives an empty list, and try-with-resources skips closing a null
            // resource.
            while (cursor != null && cursor.moveToNext()) {
                apns.add(new Pair<>(cursor.getString(0), cursor.getString(1)));
            }
        }
        return apns;
    }
}
