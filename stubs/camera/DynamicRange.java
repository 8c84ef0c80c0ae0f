// Stand-in for CameraX's DynamicRange (not served): only its bit depth is read.
package camera;

public final class DynamicRange {
  /** Bits per colour component, e.g. 8 for SDR, 10 for HDR. */
  public final int bitDepth;

  public DynamicRange(int bitDepth) {
    this.bitDepth = bitDepth;
  }
}
