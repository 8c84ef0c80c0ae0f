// Stand-in for ML Kit's barcode date-time value (not served); kind 14 is a date-time.
package values;

public final class TaggedValue {
    public final int kind;
    public final String rawValue;

    public TaggedValue(int kind, String rawValue) {
        this.kind = kind;
        this.rawValue = rawValue;
    }
}
