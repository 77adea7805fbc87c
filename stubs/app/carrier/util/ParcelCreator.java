// Stand-in for the services library's framed parcel reader, here for ScanResultParcel (kind 15); unknown ids are skipped.
package app.carrier.util;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator<ScanResultParcel> {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    public static int readSize(Parcel parcel, int header) {
        return (header >>> 16) == 0xFFFF ? parcel.readInt() : header >>> 16;
    }

    @Override
    public ScanResultParcel createFromParcel(Parcel parcel) {
        int header = parcel.readInt();
        if ((header & 0xFFFF) != 20293) {
            // Throws IllegalArgumentException and never checks the size against the parcel's data
            // size, where the services library's reader throws its ParseException for both.
            throw new IllegalArgumentException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        int end = readSize(parcel, header) + parcel.dataPosition();
        int status = 0, type = 0;
        String operator = null, locale = null;
        byte[] signature = null;
        Point[] anchors = null;
        Object[] infos = new Object[9];
        while (parcel.dataPosition() < end) {
            int field = parcel.readInt();
            int size = readSize(parcel, field);
            int start = parcel.dataPosition();
            int id = field & 0xFFFF;
            if (id == 1) {
                status = parcel.readInt();
            } else if (id == 2) {
                operator = parcel.readString();
            } else if (id == 3) {
                locale = parcel.readString();
            } else if (id == 4) {
                signature = parcel.createByteArray();
            } else if (id == 5) {
                anchors = new Point[parcel.readInt()];
                for (int i = 0; i < anchors.length; i++) {
                    anchors[i] = parcel.readInt() == 0 ? null : Point.CREATOR.createFromParcel(parcel);
                }
            } else if (id == 6) {
                type = parcel.readInt();
            } else if (id >= 7 && id <= 15) {
                // The field's data is skipped, not read, unlike the library's reader, which builds
                // the record from it.
                infos[id - 7] = newInfo(id);
            }
            parcel.setDataPosition(start + size);
        }
        // Jumps to the end even after an overread, where the library's reader throws a
        // ParseException.
        parcel.setDataPosition(end);
        return new ScanResultParcel(status, operator, locale, signature, anchors, type, (PrimaryInfo) infos[0], (SecondaryInfo) infos[1], (TertiaryInfo) infos[2], (QuaternaryInfo) infos[3], (QuinaryInfo) infos[4], (SenaryInfo) infos[5], (SeptenaryInfo) infos[6], (OctonaryInfo) infos[7], (NonaryInfo) infos[8]);
    }

    // The detail records carry no fields of their own, so a present field reads back as a new record.
    public static Object newInfo(int id) {
        switch (id) {
            case 7: return new PrimaryInfo();
            case 8: return new SecondaryInfo();
            case 9: return new TertiaryInfo();
            case 10: return new QuaternaryInfo();
            case 11: return new QuinaryInfo();
            case 12: return new SenaryInfo();
            case 13: return new SeptenaryInfo();
            case 14: return new OctonaryInfo();
            default: return new NonaryInfo();
        }
    }

    @Override
    public ScanResultParcel[] newArray(int size) {
        return new ScanResultParcel[size];
    }
}
