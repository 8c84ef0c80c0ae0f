// The start on this machine, where Robolectric stands in for the device: installs the host's
// parts, launches MainActivity, then reads calls from standard input, one a line
// (`<channel> <method> [JSON arguments]`, a JSON string "hex:..." standing for a byte array), and
// prints each reply as JSON: ["success", value], ["error", code, message, details] or
// ["notImplemented"]. A dialog that a call shows (the device's authentication prompt) is printed,
// and the next input line presses its button: positive, negative or cancel.
package host;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import app.main.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        org.junit.runner.Result run = JUnitCore.runClasses(Start.class);
        run.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(run.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Host.install(application);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        Handler main = new Handler(Looper.getMainLooper());
        Runnable dialogs = new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (dialog == null || !dialog.isShowing()) {
                    main.postDelayed(this, 50);
                    return;
                }
                System.out.println("dialog: " + Shadows.shadowOf(dialog).getTitle() + " / "
                        + Shadows.shadowOf(dialog).getMessage() + " [positive|negative|cancel]");
                try {
                    // At the end of standard input readLine gives null, which becomes "null" and
                    // presses the negative button, though no user on a device pressed anything.
                    String answer = String.valueOf(in.readLine()).trim();
                    if (answer.equals("cancel")) {
                        dialog.cancel();
                    } else {
                        dialog.getButton(answer.equals("positive") ? DialogInterface.BUTTON_POSITIVE
                                : DialogInterface.BUTTON_NEGATIVE).performClick();
                    }
                } catch (java.io.IOException e) {
                    dialog.cancel();
                }
            }
        };
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split(" ", 3);
            if (parts.length < 2) {
                continue;
            }
            Object arguments = parts.length > 2 ? fromJson(new JSONTokener(parts[2]).nextValue()) : null;
            main.post(dialogs);
            // Unlike on a device, each call blocks this thread until its reply, so calls run one
            // at a time and a shown dialog is answered before the next line is read.
            System.out.println(toJson(activity.dartExecutor.call(parts[0], parts[1], arguments)));
            main.removeCallbacks(dialogs);
        }
    }

    private static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject object) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray array) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        if (value instanceof String text && text.startsWith("hex:")) {
            byte[] bytes = new byte[(text.length() - 4) / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(text.substring(4 + 2 * i, 6 + 2 * i), 16);
            }
            return bytes;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static Object toJson(Object value) throws Exception {
        if (value instanceof Map<?, ?> map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Iterable<?> items) {
            JSONArray array = new JSONArray();
            for (Object item : items) {
                array.put(toJson(item));
            }
            return array;
        }
        if (value instanceof byte[] bytes) {
            StringBuilder hex = new StringBuilder("hex:");
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }
        return value == null ? JSONObject.NULL : JSONObject.wrap(value);
    }
}
