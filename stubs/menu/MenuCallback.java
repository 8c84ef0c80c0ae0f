// Stand-in for appcompat's MenuBuilder.Callback (not served).
package menu;

import android.view.MenuItem;

public interface MenuCallback {
    boolean onMenuItemSelected(MenuModel menuModel, MenuItem menuItem);

    void onMenuModeChange(MenuModel menuModel);
}
