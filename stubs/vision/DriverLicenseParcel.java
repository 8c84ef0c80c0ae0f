// Stand-in for ML Kit's barcode driver license parcel (not served).
package vision;

public final class DriverLicenseParcel {
    public String documentType, firstName, middleName, lastName, gender, addressStreet, addressCity,
            addressState, addressZip, licenseNumber, issueDate, expiryDate, birthDate, issuingCountry;
}
