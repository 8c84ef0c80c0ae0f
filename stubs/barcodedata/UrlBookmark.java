// Stand-in for ML Kit's barcode URL bookmark value (not served).
package barcodedata;

public final class UrlBookmark {
    public final int kind;
    public final String title;
    public final String url;

    public UrlBookmark(int kind, String title, String url) {
        this.kind = kind;
        this.title = title;
        this.url = url;
    }
}
