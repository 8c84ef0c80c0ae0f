/*
 * Every reader goes through one generic check, so a missing key, a non-map argument set and a
 * value of the wrong type all become the same BAD_ARGUMENT error naming the key and the expected
 * type.
 */
package args;

import app.access.ChannelException;

import io.flutter.plugin.common.MethodCall;

/** Reads a call's arguments; a missing or mistyped one is a BAD_ARGUMENT ChannelException. */
public final class CallArgs {
    public static byte[] requireBytes(MethodCall call, String key) throws ChannelException {
        return require(call, key, byte[].class);
    }

    public static String requireString(MethodCall call, String key) throws ChannelException {
        return require(call, key, String.class);
    }

    /** Absent means no StrongBox. */
    public static boolean strongBox(MethodCall call) throws ChannelException {
        // An absent key short-circuits to false; a present non-Boolean still throws, for example
        // "yes" gives "strongBox must be a Boolean".
        return call.argument("strongBox") != null && require(call, "strongBox", Boolean.class);
    }

    public static int channelId(MethodCall call) throws ChannelException {
        // Only an Integer passes isInstance; a Long value is rejected.
        return require(call, "channelId", Integer.class);
    }

    private static <T> T require(MethodCall call, String key, Class<T> type) throws ChannelException {
        // Null or list arguments are treated as having no value rather than being passed to
        // argument.
        Object value = call.arguments instanceof java.util.Map ? call.argument(key) : null;
        if (!type.isInstance(value)) {
            throw new ChannelException("BAD_ARGUMENT", key + " must be a " + type.getSimpleName());
        }
        return type.cast(value);
    }
}
