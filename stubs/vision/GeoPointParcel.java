// Stand-in for ML Kit's barcode geo point parcel (not served).
package vision;

public final class GeoPointParcel {
    public double lat;
    public double lng;
}
