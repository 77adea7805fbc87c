// Stand-in for the services library's base of parcelables written in the framed field layout.
package parcel;

import android.os.Parcelable;

public abstract class SafeParcelableBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
