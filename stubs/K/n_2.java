// Stand-in for CameraX's StreamSpec (not served): the value the stream-spec builder produces.
package K;

import android.util.Range;
import android.util.Size;

/** A stream's resolutions, dynamic range, session type, expected frame rates and options. */
public final class n_2 {
  public final Size resolution;
  public final Size originalConfiguredResolution;
  public final E.F_2 dynamicRange;
  public final int sessionType;
  public final Range expectedFrameRateRange;
  public final c0_2 implementationOptions;
  public final boolean zslDisabled;

  public n_2(Size resolution, Size originalConfiguredResolution, E.F_2 dynamicRange, int sessionType,
      Range expectedFrameRateRange, c0_2 implementationOptions, boolean zslDisabled) {
    this.resolution = resolution;
    this.originalConfiguredResolution = originalConfiguredResolution;
    this.dynamicRange = dynamicRange;
    this.sessionType = sessionType;
    this.expectedFrameRateRange = expectedFrameRateRange;
    this.implementationOptions = implementationOptions;
    this.zslDisabled = zslDisabled;
  }
}
