// Stand-in for CameraX's mutable-config source interface (not served).
package configs;

public interface MutableConfigSource {
    cameraconfig.MutableOptions getMutableConfig();
}
