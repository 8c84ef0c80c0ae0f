// Stand-in for ML Kit's barcode person name parcel (not served).
package vision;

public final class PersonNameParcel {
    public String formattedName, pronunciation, prefix, first, middle, last, suffix;
}
