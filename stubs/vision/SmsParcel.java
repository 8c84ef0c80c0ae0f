// Stand-in for ML Kit's barcode SMS parcel (not served).
package vision;

public final class SmsParcel {
    public String message;
    public String phoneNumber;
}
