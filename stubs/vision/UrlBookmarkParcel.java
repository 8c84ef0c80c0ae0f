// Stand-in for ML Kit's barcode URL bookmark parcel (not served).
package vision;

public final class UrlBookmarkParcel {
    public String title;
    public String url;
}
