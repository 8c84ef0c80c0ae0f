// Stand-in for CameraX's VideoSpec (not served): the frame-rate and bitrate ranges a recording allows.
package b0;

import android.util.Range;

public final class k_2 {
  /** Allowed encode frame rates. */
  public final Range<Integer> b;
  /** Allowed bitrates, in bits per second. */
  public final Range<Integer> c;

  public k_2(Range<Integer> frameRates, Range<Integer> bitrates) {
    b = frameRates;
    c = bitrates;
  }
}
