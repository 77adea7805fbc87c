// Stand-in for one of the barcode parcel's detail records; the app reads none of its fields, so it writes an empty frame.
package app.carrier.util;

import android.os.Parcel;

import parcel.SafeParcelableBase;

public final class TertiaryInfo extends SafeParcelableBase {
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter.finishHeader(parcel, ParcelWriter.beginHeader(parcel, 20293));
    }
}
