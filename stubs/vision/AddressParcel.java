// Stand-in for ML Kit's barcode address parcel (not served).
package vision;

public final class AddressParcel {
    public int type;
    public String[] addressLines;
}
