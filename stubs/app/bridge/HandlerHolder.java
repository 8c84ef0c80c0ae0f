// Stand-in for Flutter's platform-views, sensitive-content and localization channels (not
// served): each registers its call handler on its channel and holds the delegate it calls.
package app.bridge;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class HandlerHolder implements MethodChannel.MethodCallHandler {
    public final int kind;
    public Object delegate;

    /** Kind 0 answers the channel itself; any other kind through a ChannelBridge of that kind. */
    public HandlerHolder(BinaryMessenger messenger, String channel, int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
        new MethodChannel(messenger, channel).setMethodCallHandler(kind == 0 ? this : new ChannelBridge(kind, this));
    }

    /** The localization channel. */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!"Localization.getStringResource".equals(call.method)) {
            result.notImplemented();
            return;
        }
        result.success(((localization.LocalizationHandler) delegate)
                .getStringResource(call.argument("key"), call.argument("locale")));
    }
}
