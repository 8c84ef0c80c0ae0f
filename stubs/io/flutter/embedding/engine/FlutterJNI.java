// Stand-in for the Flutter engine's native bridge (not served). No renderer runs here, so no
// SurfaceControl is in use.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public boolean IsSurfaceControlEnabled() {
        return false;
    }
}
