// Stand-in for CameraX's video config utilities (not served): frame rates, bitrate and data space
// of a video encoder config.
package camera;

import static android.media.MediaCodecInfo.CodecProfileLevel.*;

import android.media.MediaFormat;
import android.util.Range;

public final class VideoConfigUtil {
  /** Capture rate used when the camera expects no frame-rate range. */
  static final int DEFAULT_FRAME_RATE = 30;

  /**
   * Capture rate: the upper end of the expected range, or 30 without one. Encode rate: the capture
   * rate clamped to the spec's frame-rate range.
   */
  public static FrameRates resolveFrameRates(VideoSpec spec, Range<Integer> expected) {
    int capture = expected != null ? expected.getUpper() : DEFAULT_FRAME_RATE;
    return new FrameRates(capture, spec.frameRates.clamp(capture));
  }

  /**
   * The profile's bitrate scaled by the ratios of bit depth, frame rate, width and height to the
   * profile's, then clamped to range.
   */
  public static int scaleAndClampBitrate(int bitrate, int bitDepth, int profileBitDepth, int frameRate,
      int profileFrameRate, int width, int profileWidth, int height, int profileHeight,
      Range<Integer> range) {
    double scaled = (double) bitrate * bitDepth / profileBitDepth * frameRate / profileFrameRate
        * width / profileWidth * height / profileHeight;
    return range.clamp((int) scaled);
  }

  /**
   * HEVC, VP9 and AV1 profiles with HDR10/HDR10+ metadata give BT.2020 PQ; their other 10-bit
   * profiles give BT.2020 HLG; anything else is unspecified.
   */
  public static VideoEncoderDataSpace dataSpaceFor(String mimeType, int profile) {
    int[] pq;
    int[] hlg;
    switch (mimeType) {
      case MediaFormat.MIMETYPE_VIDEO_HEVC:
        pq = new int[] {HEVCProfileMain10HDR10, HEVCProfileMain10HDR10Plus};
        hlg = new int[] {HEVCProfileMain10};
        break;
      case MediaFormat.MIMETYPE_VIDEO_VP9:
        pq = new int[] {VP9Profile2HDR, VP9Profile3HDR, VP9Profile2HDR10Plus, VP9Profile3HDR10Plus};
        hlg = new int[] {VP9Profile2, VP9Profile3};
        break;
      case MediaFormat.MIMETYPE_VIDEO_AV1:
        pq = new int[] {AV1ProfileMain10HDR10, AV1ProfileMain10HDR10Plus};
        hlg = new int[] {AV1ProfileMain10};
        break;
      default:
        return VideoEncoderDataSpace.UNSPECIFIED;
    }
    return has(pq, profile) ? VideoEncoderDataSpace.BT2020_PQ : has(hlg, profile) ? VideoEncoderDataSpace.BT2020_HLG : VideoEncoderDataSpace.UNSPECIFIED;
  }

  private static boolean has(int[] profiles, int profile) {
    for (int p : profiles) {
      if (p == profile) return true;
    }
    return false;
  }
}
