package app.bridge;

/** A label as written and as shown; `kind` picks the role (20: a split label). */
public final class LabelPair {
    public final int kind;
    public final Object text;
    public final Object shownText;

    public LabelPair(int kind, Object text, Object shownText) {
        this.kind = kind;
        this.text = text;
        this.shownText = shownText;
    }
}
