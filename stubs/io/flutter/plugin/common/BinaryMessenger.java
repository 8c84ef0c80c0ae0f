// Stand-in for the Flutter engine's Java embedding (not served): the binary messenger, with the
// methods named as the app calls them.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface TaskQueue {
    }

    final class TaskQueueOptions {
    }

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void sendBuffer(String channel, ByteBuffer message);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    void setMessageHandlerOnQueue(String channel, BinaryMessageHandler handler, TaskQueue taskQueue);

    TaskQueue makeBackgroundTaskQueue(TaskQueueOptions options);
}
