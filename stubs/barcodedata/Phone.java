// Stand-in for ML Kit's barcode phone value (not served).
package barcodedata;

public final class Phone {
    public final String number;
    public final int type;

    public Phone(String number, int type) {
        this.number = number;
        this.type = type;
    }
}
