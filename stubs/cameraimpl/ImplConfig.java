// Stand-in for CameraX's camera2 implementation config (not served).
package cameraimpl;

public final class ImplConfig {
    public final cameraconfig.Options options;

    public ImplConfig(cameraconfig.Options options) {
        this.options = options;
    }
}
