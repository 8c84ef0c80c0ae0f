// Stand-in for appcompat's ActionMenuView (not served): the two callbacks its menu reports to.
package androidx.appcompat.widget;

public final class ActionMenuView {
    public app.bridge.ToolbarMenuCallback mMenuBuilderCallback;
    public views.MenuItemClickListener mOnMenuItemClickListener;
}
