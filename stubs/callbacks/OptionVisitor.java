// Stand-in for CameraX's option matcher callbacks (not served). Kind 3 copies each option of the
// config in `source` into the mutable options of the builder in `target`.
package callbacks;

public final class OptionVisitor {
    public final int kind;
    public final Object target;
    public final Object source;

    public OptionVisitor(int kind, Object target, Object source) {
        this.kind = kind;
        this.target = target;
        this.source = source;
    }

    /** Returns true to go on to the next option. */
    public boolean onOptionMatched(String id) {
        ((configs.MutableConfigSource) target).getMutableConfig().options
                .put(id, ((cameraconfig.Config) source).options.get(id));
        return true;
    }
}
