// Stand-in for CameraX's VideoProfileProxy (not served): one video profile of the encoder profiles.
package camera;

public final class VideoProfile {
  /** Bits per second. */
  public final int bitrate;
  public final int frameRate;
  public final int width;
  public final int height;
  /** The codec profile. */
  public final int profile;
  public final int bitDepth;

  public VideoProfile(int bitrate, int frameRate, int width, int height, int profile, int bitDepth) {
    this.bitrate = bitrate;
    this.frameRate = frameRate;
    this.width = width;
    this.height = height;
    this.profile = profile;
    this.bitDepth = bitDepth;
  }
}
