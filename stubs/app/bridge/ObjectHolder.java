// Stand-in for two outside types (not served), picked by `kind`: 0 is the Toolbar's menu-item
// click listener (`value` is the Toolbar), 1 is CameraX's quirk list (`value` is a List).
package app.bridge;

import java.util.List;

public final class ObjectHolder implements views.MenuItemClickListener {
    public final int kind;
    public final Object value;

    public ObjectHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /** The first quirk that is an instance of `type`, or null. */
    public Object lookup(Class<?> type) {
        for (Object quirk : (List<?>) value) {
            if (type.isInstance(quirk)) {
                return quirk;
            }
        }
        return null;
    }
}
