// Stand-in for ML Kit's barcode contact info parcel (not served).
package vision;

public final class ContactInfoParcel {
    public PersonNameParcel name;
    public String organization;
    public String title;
    public PhoneParcel[] phones;
    public EmailParcel[] emails;
    public String[] urls;
    public AddressParcel[] addresses;
}
