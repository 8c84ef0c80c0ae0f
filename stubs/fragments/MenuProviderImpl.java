// Stand-in for the menu provider a FragmentActivity adds to its menu host (not served).
package fragments;

public final class MenuProviderImpl {
    public final FragmentStack manager;

    public MenuProviderImpl(FragmentStack manager) {
        this.manager = manager;
    }
}
