// Stand-in for CameraX's VideoEncoderConfig.Builder (not served): the caller sets the fields, build() builds.
package camera;

import android.util.Size;

public final class VideoEncoderConfigBuilder {
  public String mimeType;
  public int profile;
  public Timebase inputTimebase;
  public Size resolution;
  public VideoEncoderDataSpace dataSpace;
  public int captureFrameRate;
  public int encodeFrameRate;
  public int bitrate;

  public VideoEncoderConfig build() {
    return new VideoEncoderConfig(mimeType, profile, inputTimebase, resolution, dataSpace, captureFrameRate,
        encodeFrameRate, bitrate);
  }
}
