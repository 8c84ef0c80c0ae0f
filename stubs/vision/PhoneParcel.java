// Stand-in for ML Kit's barcode phone parcel (not served).
package vision;

public final class PhoneParcel {
    public String number;
    public int type;
}
