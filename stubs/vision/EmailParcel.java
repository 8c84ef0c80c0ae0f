// Stand-in for ML Kit's barcode e-mail parcel (not served).
package vision;

public final class EmailParcel {
    public int type;
    public String address;
    public String subject;
    public String body;
}
