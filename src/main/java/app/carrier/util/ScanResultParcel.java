/*
 * Parcelable value with fifteen final fields: a status, operator and locale strings, signature
 * bytes, anchor points, a type and nine info objects. writeToParcel serializes every field under a
 * numbered field id, between a header that ParcelWriter opens and closes. CREATOR comes from a
 * shared ParcelCreator.
 */
package app.carrier.util;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.SafeParcelableBase;

public final class ScanResultParcel extends SafeParcelableBase {
    public static final Parcelable.Creator<ScanResultParcel> CREATOR = new ParcelCreator(15);
    public final int type;
    public final Point[] anchors;
    public final String locale;
    public final PrimaryInfo primaryInfo;
    public final SenaryInfo senaryInfo;
    public final SecondaryInfo secondaryInfo;
    public final NonaryInfo nonaryInfo;
    public final OctonaryInfo octonaryInfo;
    public final QuaternaryInfo quaternaryInfo;
    public final QuinaryInfo quinaryInfo;
    public final SeptenaryInfo septenaryInfo;
    public final int status;
    public final byte[] signature;
    public final TertiaryInfo tertiaryInfo;
    public final String operator;

    /**
     * Stores each argument as passed; the signature and anchors arrays are kept by reference, not
     * copied.
     */
    public ScanResultParcel(int status, String operator, String locale, byte[] signature, Point[] anchors, int type, PrimaryInfo primaryInfo, SecondaryInfo secondaryInfo, TertiaryInfo tertiaryInfo, QuaternaryInfo quaternaryInfo, QuinaryInfo quinaryInfo, SenaryInfo senaryInfo, SeptenaryInfo septenaryInfo, OctonaryInfo octonaryInfo, NonaryInfo nonaryInfo) {
        this.status = status;
        this.operator = operator;
        this.locale = locale;
        this.signature = signature;
        this.anchors = anchors;
        this.type = type;
        this.primaryInfo = primaryInfo;
        this.secondaryInfo = secondaryInfo;
        this.tertiaryInfo = tertiaryInfo;
        this.quaternaryInfo = quaternaryInfo;
        this.quinaryInfo = quinaryInfo;
        this.senaryInfo = senaryInfo;
        this.septenaryInfo = septenaryInfo;
        this.octonaryInfo = octonaryInfo;
        this.nonaryInfo = nonaryInfo;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginHeader returns a value that finishHeader takes back at the end, so every field must
        // be written between those two calls.
        int header = ParcelWriter.beginHeader(parcel, 20293);
        // Integer fields use an explicit field header followed by a raw writeInt, unlike the
        // helper calls used for the other fields.
        ParcelWriter.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(this.status);
        // Field ids 1 to 15 follow constructor-parameter order, not field declaration order;
        // changing an id or the order changes the layout that is written.
        ParcelWriter.writeString(parcel, 2, this.operator);
        ParcelWriter.writeString(parcel, 3, this.locale);
        ParcelWriter.writeByteArray(parcel, 4, this.signature);
        ParcelWriter.writeTypedArray(parcel, 5, this.anchors, flags);
        ParcelWriter.writeFieldHeader(parcel, 6, 4);
        parcel.writeInt(this.type);
        // Each info object goes through writeParcelable, with the caller's flags passed on.
        ParcelWriter.writeParcelable(parcel, 7, this.primaryInfo, flags);
        ParcelWriter.writeParcelable(parcel, 8, this.secondaryInfo, flags);
        ParcelWriter.writeParcelable(parcel, 9, this.tertiaryInfo, flags);
        ParcelWriter.writeParcelable(parcel, 10, this.quaternaryInfo, flags);
        ParcelWriter.writeParcelable(parcel, 11, this.quinaryInfo, flags);
        ParcelWriter.writeParcelable(parcel, 12, this.senaryInfo, flags);
        ParcelWriter.writeParcelable(parcel, 13, this.septenaryInfo, flags);
        ParcelWriter.writeParcelable(parcel, 14, this.octonaryInfo, flags);
        ParcelWriter.writeParcelable(parcel, 15, this.nonaryInfo, flags);
        ParcelWriter.finishHeader(parcel, header);
    }
}
