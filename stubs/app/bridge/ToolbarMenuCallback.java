// Stand-in for the menu-builder callback a Toolbar gives its ActionMenuView (not served): it hands
// each menu mode change to the listener the toolbar's owner set.
package app.bridge;

import java.util.function.Consumer;

public final class ToolbarMenuCallback {
    private final Consumer<menu.MenuModel> listener;

    public ToolbarMenuCallback(Consumer<menu.MenuModel> listener) {
        this.listener = listener;
    }

    public void onMenuModeChange(menu.MenuModel menuModel) {
        listener.accept(menuModel);
    }
}
