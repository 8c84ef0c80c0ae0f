// Stand-in for CameraX's extendable config builder interface (not served).
package support;

public interface ConfigBuilder extends configs.MutableConfigSource {
    cameraimpl.ImplConfig build();
}
