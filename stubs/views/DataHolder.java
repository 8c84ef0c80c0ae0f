// Stand-in for ML Kit's barcode value holders (not served), picked by `kind`: 7 a calendar event
// (summary, description, location, organizer, status, start, end), 8 a contact (name, organization,
// title, phones, e-mails, urls, addresses), 9 a person name (formatted, pronunciation, prefix,
// first, middle, last, suffix).
package views;

public final class DataHolder {
    public final int kind;
    /** The seven parts in the order listed for the kind. */
    public final Object[] parts;

    public DataHolder(Object a, Object b, Object c, Object d, Object e, Object f, Object g, int kind) {
        this.kind = kind;
        this.parts = new Object[]{a, b, c, d, e, f, g};
    }
}
