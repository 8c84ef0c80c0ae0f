// Stand-in for appcompat's Toolbar (not served): its menu host and the providers added to it.
package androidx.appcompat.widget;

import java.util.concurrent.CopyOnWriteArrayList;

public final class Toolbar {
    public final MenuHostHelper mMenuHostHelper = new MenuHostHelper();

    /** Stand-in for androidx.core's MenuHostHelper. */
    public static final class MenuHostHelper {
        public final CopyOnWriteArrayList<fragments.MenuProviderImpl> mMenuProviders = new CopyOnWriteArrayList<>();
    }
}
