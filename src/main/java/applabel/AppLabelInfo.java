/*
 * Holds one app's label in several forms (as given, raw, shown, shown right to left), with a
 * reversed flag and a views list; Strings and an ArrayList come in but are exposed as Object.
 */
package applabel;

import java.util.ArrayList;

/** What an app's label says and how it may be shown. */
public final class AppLabelInfo {
    public final Object label;
    public final Object raw;
    public final Object shown;
    public final Object shownRtl;
    public final boolean reversed;
    public final Object views;

    public AppLabelInfo(String label, String raw, String shown, String shownRtl, boolean reversed, ArrayList views) {
        this.label = label;
        this.raw = raw;
        this.shown = shown;
        this.shownRtl = shownRtl;
        this.reversed = reversed;
        this.views = views;
    }
}
