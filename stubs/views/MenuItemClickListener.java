// Stand-in for appcompat's ActionMenuView.OnMenuItemClickListener (not served); nothing calls its
// method, so it has none.
package views;

public interface MenuItemClickListener {
}
