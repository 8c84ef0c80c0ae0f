// Stand-in for ML Kit's barcode parcel (not served).
package vision;

public final class BarcodeParcel {
    public int format;
    public String rawValue;
    public String displayValue;
    public byte[] rawBytes;
    public android.graphics.Point[] cornerPoints;
    public int valueType;
    public PhoneParcel phone;
    public EmailParcel email;
    public SmsParcel sms;
    public UrlBookmarkParcel url;
    public DriverLicenseParcel driverLicense;
    public WifiParcel wifi;
    public CalendarEventParcel calendarEvent;
    public ContactInfoParcel contactInfo;
    public GeoPointParcel geoPoint;
}
