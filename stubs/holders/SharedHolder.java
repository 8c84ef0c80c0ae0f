// Stand-in for two outside types (not served), picked by `kind`: 6 is the call handler of
// Flutter's keyboard channel over its bridge, 13 is ML Kit's barcode geo point.
package holders;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class SharedHolder implements MethodChannel.MethodCallHandler {
    public final int kind;
    public final Object value;
    public final double lat;
    public final double lng;

    public SharedHolder(Object value) {
        this(6, value, 0, 0);
    }

    public SharedHolder(int kind, double lat, double lng) {
        this(kind, null, lat, lng);
    }

    private SharedHolder(int kind, Object value, double lat, double lng) {
        this.kind = kind;
        this.value = value;
        this.lat = lat;
        this.lng = lng;
    }

    /** No keyboard handler is set on the bridge, so the pressed-key state is empty. */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("getKeyboardState".equals(call.method)) {
            result.success(new HashMap<Long, Long>());
        } else {
            result.notImplemented();
        }
    }
}
