// Stand-in for CameraX's VideoEncoderConfig (not served): what a video encoder is set up with.
package camera;

import android.util.Size;

public final class VideoEncoderConfig {
  public final String mimeType;
  public final int profile;
  public final Timebase inputTimebase;
  public final Size resolution;
  public final VideoEncoderDataSpace dataSpace;
  public final int captureFrameRate;
  public final int encodeFrameRate;
  public final int bitrate;

  /**
   * Takes any values, nulls and zeros included; CameraX's builder throws when a required field is
   * unset.
   */
  VideoEncoderConfig(String mimeType, int profile, Timebase inputTimebase, Size resolution, VideoEncoderDataSpace dataSpace,
      int captureFrameRate, int encodeFrameRate, int bitrate) {
    this.mimeType = mimeType;
    this.profile = profile;
    this.inputTimebase = inputTimebase;
    this.resolution = resolution;
    this.dataSpace = dataSpace;
    this.captureFrameRate = captureFrameRate;
    this.encodeFrameRate = encodeFrameRate;
    this.bitrate = bitrate;
  }

  /** A new, empty builder. */
  public static VideoEncoderConfigBuilder builder() {
    return new VideoEncoderConfigBuilder();
  }
}
