// Stand-in for CameraX's resolved capture/encode frame rates (not served).
package camera;

public final class FrameRates {
  /** Frames per second the camera captures. */
  public final int captureRate;
  /** Frames per second the encoder writes. */
  public final int encodeRate;

  public FrameRates(int captureRate, int encodeRate) {
    this.captureRate = captureRate;
    this.encodeRate = encodeRate;
  }
}
