// Stand-in for ML Kit's barcode calendar event parcel (not served).
package vision;

public final class CalendarEventParcel {
    public String summary;
    public String description;
    public String location;
    public String organizer;
    public String status;
    public DateTimeParcel start;
    public DateTimeParcel end;
}
