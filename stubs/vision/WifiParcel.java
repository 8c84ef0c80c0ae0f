// Stand-in for ML Kit's barcode Wi-Fi parcel (not served).
package vision;

public final class WifiParcel {
    public String ssid;
    public String password;
    public int encryptionType;
}
