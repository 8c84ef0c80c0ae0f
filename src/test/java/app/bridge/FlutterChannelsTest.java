/*
 * Sends method calls over the Flutter platform channels that MainActivity's engine registers,
 * through the test dart executor, and checks the replies. Each reply is a list: "success" with a
 * value, "error" with a code and message, or just "notImplemented". The tests cover the binary
 * messenger's handler and queue routing and the keyboard, platform views, sensitive content and
 * localization channels. A new activity is built before each test, after the host is installed.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.main.MainActivity;

import host.Host;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FlutterChannelsTest {
    /**
     * The reply for a successful call that returns nothing. Arrays.asList is used because List.of
     * does not accept null.
     */
    private static final List<Object> NULL_SUCCESS = Arrays.asList("success", null);
    private MainActivity activity;

    @Before
    public void start() {
        // The host must be installed before the activity is built, so this comes first.
        Host.install(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private List<Object> call(String channel, String method, Object arguments) {
        return activity.dartExecutor.call(channel, method, arguments);
    }

    @Test
    public void messengerForwardsToTheDartExecutor() {
        BinaryMessenger messenger = activity.getBinaryMessenger();
        Thread[] ran = new Thread[1];
        // The handler is registered on a background task queue, so it must run off the main
        // looper's thread. The reply is encoded as a standard success envelope.
        messenger.setMessageHandlerOnQueue("test/queue", (message, reply) -> {
            ran[0] = Thread.currentThread();
            reply.reply(StandardMethodCodec.INSTANCE.encodeSuccessEnvelope("done"));
        }, messenger.makeBackgroundTaskQueue(new BinaryMessenger.TaskQueueOptions()));
        assertEquals(List.of("success", "done"), call("test/queue", "any", null));
        assertNotEquals(Looper.getMainLooper().getThread(), ran[0]);
        List<Object> toDart = new ArrayList<>();
        // Only send passes a reply callback, so after the main looper is idled, exactly one reply
        // is recorded even though two messages went to Dart.
        messenger.send("test/dart", null, toDart::add);
        messenger.sendBuffer("test/dart", null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, toDart.size());
        // With the handler removed, the same channel answers notImplemented.
        messenger.setMessageHandler("test/queue", null);
        assertEquals(List.of("notImplemented"), call("test/queue", "any", null));
    }

    @Test
    public void keyboardStateIsEmpty() {
        assertEquals(List.of("success", Map.of()), call("flutter/keyboard", "getKeyboardState", null));
    }

    @Test
    public void platformViewsAnswerEveryMethod() {
        String channel = "flutter/platform_views_2";
        assertEquals(NULL_SUCCESS, call(channel, "dispose", Map.of("id", 3)));
        assertEquals(List.of("success", false), call(channel, "isSurfaceControlEnabled", null));
        assertEquals(NULL_SUCCESS, call(channel, "setDirection", Map.of("id", 3, "direction", 1)));
        // The touch arguments are a positional list of 16 values, the last a Long. A mutable copy
        // is passed rather than the immutable List.of.
        List<Object> touch = new ArrayList<>(List.of(3, 1.0, 2.0, 0, 0, "p", "c", 0, 0, 1.0, 1.0, 0, 0, 0, 0, 5L));
        assertEquals(NULL_SUCCESS, call(channel, "touch", touch));
        assertEquals(NULL_SUCCESS, call(channel, "clearFocus", 3));
        Map<String, Object> create = new HashMap<>(Map.of("id", 3, "viewType", "web", "direction", 0));
        // Creating a view whose type was never registered gives an error reply whose message names
        // the type.
        List<Object> unregistered = call(channel, "create", create);
        assertEquals("error", unregistered.get(0));
        assertTrue(((String) unregistered.get(2)).contains("unregistered type: web"));
        assertEquals(List.of("notImplemented"), call(channel, "resize", null));
        // setDirection without a "direction" entry is an error, although the same call with both
        // entries succeeds above.
        assertEquals("error", call(channel, "setDirection", Map.of("id", 3)).get(0));
    }

    @Test
    public void sensitiveContentGetsAndSetsTheFlutterView() {
        String channel = "flutter/sensitivecontent";
        assertEquals(List.of("success", true), call(channel, "SensitiveContent.isSupported", null));
        // Setting sensitivity to 1 must reach the FlutterView, and the get method must then read
        // that value back.
        assertEquals(NULL_SUCCESS, call(channel, "SensitiveContent.setContentSensitivity", 1));
        assertEquals(1, activity.flutterView.getContentSensitivity());
        assertEquals(List.of("success", 1), call(channel, "SensitiveContent.getContentSensitivity", null));
        // An unknown index gives an error, and the view keeps its previous value of 1.
        List<Object> unknown = call(channel, "SensitiveContent.setContentSensitivity", 5);
        assertEquals(List.of("error", "error", "contentSensitivityIndex 5 not known to the SensitiveContentChannel."),
                unknown.subList(0, 3));
        assertEquals(1, activity.flutterView.getContentSensitivity());
    }

    @Test
    public void localizationReadsStringResources() {
        String channel = "flutter/localization";
        String method = "Localization.getStringResource";
        assertEquals(List.of("success", "Use password"), call(channel, method, Map.of("key", "use_password")));
        // Passing a locale still gives the same string here. A key with no resource gives a null
        // success instead of an error.
        assertEquals(List.of("success", "Use password"),
                call(channel, method, Map.of("key", "use_password", "locale", "fr_FR")));
        assertEquals(NULL_SUCCESS, call(channel, method, Map.of("key", "nothing")));
    }
}
