// Stand-in for CameraX's mutable options bundle (not served).
package cameraconfig;

import java.util.TreeMap;

public final class MutableOptions extends Options {
    private MutableOptions() {
        super(new TreeMap<>());
    }

    public static MutableOptions create() {
        return new MutableOptions();
    }
}
