// Stand-in for ML Kit's barcode driver license value (not served).
package barcodedata;

/**
 * `fields` in constructor order: document type, first, middle and last name, gender, street, city,
 * state, zip, license number, issue, expiry and birth date, issuing country.
 */
public final class DriverLicense {
    public final String[] fields;

    public DriverLicense(String... fields) {
        this.fields = fields;
    }
}
