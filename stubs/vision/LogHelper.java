// Stand-in for the camera library's logger (not served).
package vision;

import android.util.Log;

public final class LogHelper {
    public static void warn(String tag, String msg, Throwable throwable) {
        Log.w(tag, msg, throwable);
    }
}
