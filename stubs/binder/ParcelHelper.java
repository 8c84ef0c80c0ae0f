// Stand-in for Play services' parcel helper (not served).
package binder;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelHelper {
    /** Read by callers before writing; carries no meaning of its own. */
    public static final int sentinel = 0;

    /** A presence flag (0 or 1), then the object itself. */
    public static void writeTypedObject(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }
}
