// Stand-in for CameraX's Logger (not served): debug logging.
package camera;

import android.util.Log;

public final class Logger {
  public static void d(String tag, String message) {
    Log.d(tag, message);
  }
}
