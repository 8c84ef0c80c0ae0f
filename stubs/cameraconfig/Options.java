// Stand-in for CameraX's options bundle (not served): a config whose options can't change.
package cameraconfig;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class Options extends Config {
    Options(Map<String, Object> options) {
        super(options);
    }

    public static Options from(Config config) {
        return new Options(Collections.unmodifiableMap(new TreeMap<>(config.options)));
    }
}
