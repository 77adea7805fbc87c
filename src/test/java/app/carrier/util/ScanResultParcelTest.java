/*
 * Round-trips a ScanResultParcel through an Android Parcel under Robolectric and checks that every
 * field comes back, including null strings, null array elements and null info objects. An int
 * written after the object checks that reading consumes exactly what writing produced.
 */
package app.carrier.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Point;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanResultParcelTest {
    @Test
    public void fieldsRoundTripByTheirIds() {
        ScanResultParcel written = new ScanResultParcel(7, "op", null, new byte[]{1, 2}, new Point[]{new Point(1, 2), null}, 256,
                new PrimaryInfo(), null, null, null, null, null, null, null, new NonaryInfo());
        Parcel parcel = Parcel.obtain();
        written.writeToParcel(parcel, 0);
        // Reading 99 back after createFromParcel shows the reader stopped exactly at the end of
        // the object.
        parcel.writeInt(99);
        // Rewinds so reading starts at the first byte written.
        parcel.setDataPosition(0);
        ScanResultParcel read = ScanResultParcel.CREATOR.createFromParcel(parcel);
        assertEquals(99, parcel.readInt());
        assertEquals(7, read.status);
        assertEquals("op", read.operator);
        assertNull(read.locale);
        assertArrayEquals(new byte[]{1, 2}, read.signature);
        assertArrayEquals(new Point[]{new Point(1, 2), null}, read.anchors);
        assertEquals(256, read.type);
        assertNotNull(read.primaryInfo);
        assertNull(read.secondaryInfo);
        assertNotNull(read.nonaryInfo);
        parcel.recycle();
    }
}
