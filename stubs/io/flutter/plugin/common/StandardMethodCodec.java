// Stand-in for the Flutter engine's Java embedding (not served): the method codec. Calls and reply
// envelopes travel as Java-serialized arrays, which both ends of this stand-in read.
package io.flutter.plugin.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    public ByteBuffer encodeMethodCall(MethodCall call) {
        return encode(call.method, call.arguments);
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        Object[] parts = decode(message);
        return new MethodCall((String) parts[0], parts[1]);
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode("success", result);
    }

    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return encode("error", code, message, details);
    }

    /** ["success", value], ["error", code, message, details], or ["notImplemented"] for an empty reply. */
    public List<Object> decodeEnvelope(ByteBuffer envelope) {
        // Flutter's decodeEnvelope returns the success value itself and throws a FlutterException
        // for an error envelope. This one returns the tagged list for either case.
        return envelope == null ? List.of("notImplemented") : Arrays.asList(decode(envelope));
    }

    private static ByteBuffer encode(Object... parts) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // Any Serializable value passes here. Flutter's codec accepts only its fixed set of
            // types: null, booleans, numbers, strings, typed arrays, lists and maps.
            out.writeObject(parts);
        } catch (IOException e) {
            throw new IllegalArgumentException("Unsupported value: " + e.getMessage(), e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    private static Object[] decode(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (Object[]) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Message corrupted", e);
        }
    }
}
