package budget;

import java.util.LinkedHashSet;

/** The labels collected so far and their total length; `kind` picks the role. */
public final class LabelBudget {
    public final int kind;
    public Object labels = new LinkedHashSet<String>();
    public int totalLength;

    public LabelBudget(int kind, boolean unused) {
        this.kind = kind;
    }
}
