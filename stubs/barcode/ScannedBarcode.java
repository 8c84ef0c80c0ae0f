// Stand-in for ML Kit's barcode source interface (not served): the scanned barcode's parts.
package barcode;

import android.graphics.Point;
import android.graphics.Rect;

public interface ScannedBarcode {
    int getFormat();

    String getRawValue();

    String getDisplayValue();

    byte[] getRawBytes();

    Rect getBoundingBox();

    Point[] getCornerPoints();

    int getValueType();

    barcodedata.Phone getPhone();

    barcodedata.Email getLocation();

    barcodedata.Sms getEmailAddress();

    barcodedata.UrlBookmark getUrl();

    barcodedata.DriverLicense getDriverLicense();

    bidi.BidiRun getSensitiveContent();

    views.DataHolder getContactInfo();

    views.DataHolder getBarcode();

    holders.SharedHolder getGeoLocation();
}
