// Stand-in for CameraX's Logger (not served): debug logging.
package o3;

import android.util.Log;

public final class I0_2 {
  public static void a(String tag, String message) {
    Log.d(tag, message);
  }
}
