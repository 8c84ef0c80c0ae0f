// Stand-in for CameraX's VideoEncoderConfig (not served): what a video encoder is set up with.
package i0;

import android.util.Size;

public final class d {
  public final String mimeType;
  public final int profile;
  public final K.b1 inputTimebase;
  public final Size resolution;
  public final e_2 dataSpace;
  public final int captureFrameRate;
  public final int encodeFrameRate;
  public final int bitrate;

  d(String mimeType, int profile, K.b1 inputTimebase, Size resolution, e_2 dataSpace,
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
  public static c_2 d() {
    return new c_2();
  }
}
