// Stand-in for CameraX's VideoSpec (not served): the frame-rate and bitrate ranges a recording allows.
package camera;

import android.util.Range;

public final class VideoSpec {
  /** Allowed encode frame rates. */
  public final Range<Integer> frameRates;
  /** Allowed bitrates, in bits per second. */
  public final Range<Integer> bitrates;

  public VideoSpec(Range<Integer> frameRates, Range<Integer> bitrates) {
    this.frameRates = frameRates;
    this.bitrates = bitrates;
  }
}
