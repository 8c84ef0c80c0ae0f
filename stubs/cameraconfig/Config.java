// Stand-in for CameraX's config (not served): options as a map of option id to value.
package cameraconfig;

import java.util.Map;

public class Config {
    public final Map<String, Object> options;

    public Config(Map<String, Object> options) {
        this.options = options;
    }

    /** Hands each option id to the visitor, in id order, until it returns false. */
    public void findOptions(callbacks.OptionVisitor visitor) {
        for (String id : options.keySet()) {
            if (!visitor.onOptionMatched(id)) {
                return;
            }
        }
    }
}
