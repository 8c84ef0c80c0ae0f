// Stand-in for ML Kit's barcode SMS value (not served).
package barcodedata;

public final class Sms {
    public final String message;
    public final String phoneNumber;

    public Sms(String message, String phoneNumber) {
        this.message = message;
        this.phoneNumber = phoneNumber;
    }
}
