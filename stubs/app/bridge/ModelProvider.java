// Stand-in for androidx's ViewModelProvider (not served): one instance per class per activity.
package app.bridge;

public final class ModelProvider {
    private final fragments.HostActivity activity;

    public ModelProvider(fragments.HostActivity activity) {
        this.activity = activity;
    }

    /**
     * Any class is accepted here; androidx's ViewModelProvider takes only ViewModel subclasses.
     */
    public Object get(Class<?> type) {
        return activity.viewModels.computeIfAbsent(type, key -> {
            try {
                return key.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create an instance of " + key, e);
            }
        });
    }
}
