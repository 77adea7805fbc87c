// Stand-in for the services library's framed parcel writer: each field is an id and size header, then its data.
package app.carrier.util;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelWriter {
    // The header holds 0xFFFF in the size half, then the real size follows in the next int.
    public static int beginHeader(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void finishHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeFieldHeader(Parcel parcel, int id, int size) {
        parcel.writeInt(size << 16 | id);
    }

    // Null values write no field at all.
    public static void writeString(Parcel parcel, int id, String value) {
        if (value != null) {
            int start = beginHeader(parcel, id);
            parcel.writeString(value);
            finishHeader(parcel, start);
        }
    }

    public static void writeByteArray(Parcel parcel, int id, byte[] value) {
        if (value != null) {
            int start = beginHeader(parcel, id);
            parcel.writeByteArray(value);
            finishHeader(parcel, start);
        }
    }

    // The count, then each element as its size and data; a null element is a size of 0.
    public static void writeTypedArray(Parcel parcel, int id, Parcelable[] value, int flags) {
        if (value != null) {
            int start = beginHeader(parcel, id);
            parcel.writeInt(value.length);
            for (Parcelable element : value) {
                if (element == null) {
                    parcel.writeInt(0);
                } else {
                    int sizeAt = parcel.dataPosition();
                    parcel.writeInt(1);
                    int elementStart = parcel.dataPosition();
                    element.writeToParcel(parcel, flags);
                    int end = parcel.dataPosition();
                    parcel.setDataPosition(sizeAt);
                    parcel.writeInt(end - elementStart);
                    parcel.setDataPosition(end);
                }
            }
            finishHeader(parcel, start);
        }
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value != null) {
            int start = beginHeader(parcel, id);
            value.writeToParcel(parcel, flags);
            finishHeader(parcel, start);
        }
    }
}
