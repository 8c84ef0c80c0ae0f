package results;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/** The result a channel handler is given: hands each answer on to the call's reply. */
public final class ResultReply implements MethodChannel.Result {
    public final MethodChannel.Result result;

    public ResultReply(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void success(Object value) {
        result.success(value);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        result.error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public void notImplemented() {
        result.notImplemented();
    }

    /** Answers with the map from any thread; the reply is made on the main thread. */
    public void send(Map reply) {
        new Handler(Looper.getMainLooper()).post(() -> result.success(reply));
    }
}
