// Stand-in for CameraX's DynamicRange (not served): only its bit depth is read.
package E;

public final class F_2 {
  /** Bits per colour component, e.g. 8 for SDR, 10 for HDR. */
  public final int b;

  public F_2(int bitDepth) {
    b = bitDepth;
  }
}
