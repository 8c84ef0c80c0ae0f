// Stand-in for CameraX's StreamSpec (not served): the value the stream-spec builder produces.
package camera;

import android.util.Range;
import android.util.Size;

/** A stream's resolutions, dynamic range, session type, expected frame rates and options. */
public final class StreamSpec {
  public final Size resolution;
  public final Size originalConfiguredResolution;
  public final DynamicRange dynamicRange;
  public final int sessionType;
  public final Range expectedFrameRateRange;
  public final ImplementationOptions implementationOptions;
  public final boolean zslDisabled;

  public StreamSpec(Size resolution, Size originalConfiguredResolution, DynamicRange dynamicRange, int sessionType,
      Range expectedFrameRateRange, ImplementationOptions implementationOptions, boolean zslDisabled) {
    this.resolution = resolution;
    this.originalConfiguredResolution = originalConfiguredResolution;
    this.dynamicRange = dynamicRange;
    this.sessionType = sessionType;
    this.expectedFrameRateRange = expectedFrameRateRange;
    this.implementationOptions = implementationOptions;
    this.zslDisabled = zslDisabled;
  }
}
