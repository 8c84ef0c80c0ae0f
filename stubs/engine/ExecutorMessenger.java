// Stand-in for the Flutter engine's Dart executor (not served): it keeps the platform's channel
// handlers, runs each message from Dart on the main looper or on a background task queue, and
// carries the reply back on the main looper. call() is the Dart side: the start and the tests
// send method calls through it.
package engine;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Shadows;

public final class ExecutorMessenger {
    private static final class SerialQueue implements BinaryMessenger.TaskQueue {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
    }

    private final Map<String, Object[]> handlers = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** A message to Dart: no Dart code runs here, so it is answered as by a channel without a handler. */
    public void send(String channel, ByteBuffer message, BinaryMessenger.BinaryReply reply) {
        if (reply != null) {
            main.post(() -> reply.reply(null));
        }
    }

    public void setMessageHandlerOnQueue(String channel, BinaryMessenger.BinaryMessageHandler handler,
            BinaryMessenger.TaskQueue taskQueue) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, new Object[] {handler, taskQueue});
        }
    }

    public BinaryMessenger.TaskQueue makeBackgroundTaskQueue(BinaryMessenger.TaskQueueOptions options) {
        return new SerialQueue();
    }

    /** Dart side: sends a call, runs the main looper until its reply arrives and decodes it. */
    public List<Object> call(String channel, String method, Object arguments) {
        AtomicReference<ByteBuffer[]> answer = new AtomicReference<>();
        BinaryMessenger.BinaryReply reply = envelope -> main.post(() -> answer.set(new ByteBuffer[] {envelope}));
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments));
        Object[] entry = handlers.get(channel);
        if (entry == null) {
            reply.reply(null);
        } else {
            BinaryMessenger.BinaryMessageHandler handler = (BinaryMessenger.BinaryMessageHandler) entry[0];
            Runnable task = () -> handler.onMessage(message, reply);
            if (entry[1] instanceof SerialQueue) {
                ((SerialQueue) entry[1]).executor.execute(task);
            } else {
                main.post(task);
            }
        }
        long deadline = System.currentTimeMillis() + 60_000;
        while (answer.get() == null) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("No reply to " + method + " on " + channel);
            }
            // The main looper's clock moves on with real time, so delayed work runs as on a device.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return StandardMethodCodec.INSTANCE.decodeEnvelope(answer.get()[0]);
    }
}
