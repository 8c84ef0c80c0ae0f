// Stand-in for ML Kit's barcode date-time parcel (not served).
package vision;

public final class DateTimeParcel {
    public String rawValue;
}
