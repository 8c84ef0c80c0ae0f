// Stand-in for CameraX's Config (not served): a stream's optional implementation options.
package K;

public interface c0_2 {}
