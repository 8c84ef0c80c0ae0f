// Stand-in for CameraX's Config (not served): a stream's optional implementation options.
package camera;

public interface ImplementationOptions {}
