/*
 * Tests the biometric prompt, toolbar menu and quirk-lookup roles of ChannelBridge on a live
 * MainActivity. In the prompt tests, the prompt shows as an AlertDialog, and the test reads and
 * clicks it through Robolectric's ShadowDialog. The results go through the client's executor into
 * the auth callback, which records them in the heard list. The prompt must not show while the
 * activity state is saved, and it shows only after a delay while the view model is delaying it.
 * The menu tests set the view's callback fields directly and count how many menu providers are
 * asked.
 */
package app.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;
import app.main.MainActivity;
import biometric.PromptInfo;
import biometric.PromptViewModel;
import fragments.FragmentStack;
import fragments.MenuProviderImpl;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromptMenuTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Collects what the callback hears: "ok" on success, or the error code on failure.
     */
    private final List<Object> heard = new ArrayList<>();
    private final auth.AuthCallback callback = new auth.AuthCallback() {
        public void succeeded(BiometricPrompt.CryptoObject cryptoObject) {
            heard.add("ok");
        }

        public void error(int code, CharSequence message) {
            heard.add(code);
        }
    };
    private final PromptInfo info = new PromptInfo("T", "S", 0);

    @Before
    public void start() {
        host.Host.install(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The newest dialog Robolectric has seen, or null if none has been shown since the test began.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Asks over the keystore channel for device authentication, with the title and subtitle the
     * prompt should show.
     */
    private List<Object> authenticate() {
        return activity.dartExecutor.call("app/keystore", "device.authenticate", Map.of("title", "T", "subtitle", "S"));
    }

    @Test
    public void deviceAuthenticateAnswersFromThePromptAndNeedsALiveActivity() {
        // The click is posted before the blocking call, so that it fires once the call's prompt is
        // showing and answers it with a positive result.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(), 10);
        assertEquals(List.of("success", true), authenticate());
        assertEquals("T", shadowOf(dialog()).getTitle());
        assertEquals("S", shadowOf(dialog()).getMessage());
        // Once the activity is finishing, the same call gives an UNSUPPORTED error instead of a
        // prompt.
        activity.finish();
        List<Object> reply = authenticate();
        assertEquals(List.of("error", "UNSUPPORTED"), reply.subList(0, 2));
    }

    @Test
    public void promptReachesTheClientCallbackOnTheClientExecutor() {
        List<Runnable> queued = new ArrayList<>();
        // The executor only queues tasks, so the negative-button result must stay pending after
        // the main looper idles and reach the callback only when the queued tasks run.
        new ChannelBridge(activity, queued::add, callback).authenticate(info);
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());
        queued.forEach(Runnable::run);
        assertEquals(List.of(BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON), heard);
    }

    @Test
    public void authenticateRules() {
        Executor executor = Runnable::run;
        ChannelBridge bridge = new ChannelBridge(activity, executor, callback);
        // A null prompt info, activity or executor is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> bridge.authenticate(null));
        assertThrows(IllegalArgumentException.class, () -> new ChannelBridge(null, executor, callback));
        assertThrows(IllegalArgumentException.class, () -> new ChannelBridge(activity, null, callback));
        // After the state is saved, authenticate returns without showing a dialog.
        controller.saveInstanceState(new Bundle());
        bridge.authenticate(info);
        assertNull(dialog());
        controller.resume();
        ((PromptViewModel) new ModelProvider(activity).get(PromptViewModel.class)).isDelayingPrompt = true;
        // With isDelayingPrompt set, the dialog must still be absent at 599 ms and shown once the
        // 600 ms mark is reached.
        bridge.authenticate(info);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599));
        assertNull(dialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(dialog().isShowing());
    }

    @Test
    public void toolbarMenuCallbacks() {
        ActionMenuView view = new ActionMenuView();
        ChannelBridge menu = new ChannelBridge(0, view);
        menu.MenuModel model = new menu.MenuModel();
        // This first call has no builder callback to forward to. After the callback is set, the
        // second call hands the model to it, so heard gets it once.
        menu.onMenuModeChange(model);
        view.mMenuBuilderCallback = new ToolbarMenuCallback(heard::add);
        menu.onMenuModeChange(model);
        assertEquals(List.of(model), heard);
        // With no item-click listener set, selection reports false.
        assertFalse(menu.onMenuItemSelected(model, null));
        Toolbar toolbar = new Toolbar();
        view.mOnMenuItemClickListener = new ObjectHolder(0, toolbar);
        int[] asked = new int[1];
        // Three providers are added: one that declines, then two that handle. The first call asks
        // only the decliner (count 1). The final call asks the decliner (2), then the first
        // handler (3), and stops there, so the total is 3.
        for (boolean handles : new boolean[] {false, true, true}) {
            toolbar.mMenuHostHelper.mMenuProviders.add(new MenuProviderImpl(new FragmentStack(activity) {
                public boolean dispatchOptionsItemSelected() {
                    asked[0]++;
                    return handles;
                }
            }));
            if (!handles) {
                assertFalse(menu.onMenuItemSelected(model, null));
            }
        }
        assertTrue(menu.onMenuItemSelected(model, null));
        assertEquals(3, asked[0]);
    }

    @Test
    public void quirkLookupFindsTheJpegMetadataQuirk() {
        IncorrectJpegMetadataQuirk quirk = new IncorrectJpegMetadataQuirk();
        // Kind 1 with a list returns the first IncorrectJpegMetadataQuirk it holds, and null if
        // the list has none.
        assertSame(quirk, new ChannelBridge(new ObjectHolder(1, List.of("other", quirk))).target);
        assertNull(new ChannelBridge(new ObjectHolder(1, List.of("other"))).target);
    }
}
