// Stand-in for CameraX's resolved capture/encode frame rates (not served).
package h0;

public final class b_2 {
  /** Frames per second the camera captures. */
  public final int a;
  /** Frames per second the encoder writes. */
  public final int b;

  public b_2(int captureRate, int encodeRate) {
    a = captureRate;
    b = encodeRate;
  }
}
