/*
 * Tests ChannelBridge, a class that takes a kind number and a target and takes on a different role
 * depending on them. The roles are reading barcode parcels, completing a future or coroutine
 * continuation, stopping and releasing a camera session on error, building camera config, creating
 * crypto engines with provider fallback, writing into a ByteBuffer, and answering a remote call
 * into a task. Most tests use kind 0 through the bridge helper, so the target's type alone must
 * pick the behaviour. Kinds 12, 14 and 15 are passed explicitly for the callback roles. Only the
 * provider test touches global state, and it restores that state in a finally block.
 */
package app.bridge;

import static org.junit.Assert.*;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import capture.SessionController;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import com.google.common.util.concurrent.ListenableFuture;

import javax.crypto.Cipher;

import kotlin.Result;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vision.*;

@RunWith(RobolectricTestRunner.class)
public class BridgeRolesTest {
    /**
     * Kind 0 is enough for every target whose class decides the role, such as a parcel, session,
     * engine creator or buffer.
     */
    private static ChannelBridge bridge(Object target) {
        return new ChannelBridge(0, target);
    }

    @Test
    public void scannedBarcodeGivesItsParts() {
        BarcodeParcel p = new BarcodeParcel();
        p.rawValue = "tel:123";
        p.phone = new PhoneParcel();
        p.phone.number = "123";
        p.phone.type = 2;
        ChannelBridge b = bridge(p);
        assertEquals("tel:123", b.getRawValue());
        assertEquals("123", b.getPhone().number);
        assertEquals(2, b.getPhone().type);
    }

    @Test
    public void barcodePartsAbsentOrPresentAndBoundingBox() {
        // A parcel with no fields set must give null for every part, including the bounding box,
        // which has no corner points to come from.
        ChannelBridge none = bridge(new BarcodeParcel());
        for (Object part : new Object[]{none.getPhone(), none.getLocation(), none.getEmailAddress(), none.getUrl(),
                none.getDriverLicense(), none.getSensitiveContent(), none.getContactInfo(), none.getBarcode(),
                none.getGeoLocation(), none.getBoundingBox()}) {
            assertNull(part);
        }
        BarcodeParcel p = new BarcodeParcel();
        ContactInfoParcel c = p.contactInfo = new ContactInfoParcel();
        PhoneParcel phone = new PhoneParcel();
        phone.number = "5";
        // The null phone and the null address are there to show that null entries are dropped from
        // the lists the bridge builds, not passed on.
        c.phones = new PhoneParcel[]{null, phone};
        c.urls = new String[]{"https://a.example", "https://b.example"};
        c.addresses = new AddressParcel[]{new AddressParcel(), null};
        CalendarEventParcel e = p.calendarEvent = new CalendarEventParcel();
        e.end = new DateTimeParcel();
        e.end.rawValue = "20250101T100000";
        p.cornerPoints = new Point[]{new Point(10, 20), new Point(30, 5), new Point(25, 40)};
        ChannelBridge b = bridge(p);
        // The contact parts come back through getBarcode and the calendar event through
        // getContactInfo, and the indexes below are positions in those parts arrays.
        Object[] contact = b.getBarcode().parts;
        assertNull(contact[0]);
        List<?> phones = (List<?>) contact[3];
        assertEquals(1, phones.size());
        assertEquals("5", ((barcodedata.Phone) phones.get(0)).number);
        // An unset list field, such as slot 4 here, comes back as an empty list rather than null,
        // while an unset scalar, such as slot 0, stays null.
        assertEquals(List.of(), contact[4]);
        assertEquals(Arrays.asList(c.urls), contact[5]);
        assertEquals(1, ((List<?>) contact[6]).size());
        Object[] event = b.getContactInfo().parts;
        assertNull(event[5]);
        assertEquals("20250101T100000", ((values.TaggedValue) event[6]).rawValue);
        // The box is the min and max over the corner points: x from 10 to 30 and y from 5 to 40,
        // which gives Rect(10, 5, 30, 40).
        assertEquals(new Rect(10, 5, 30, 40), b.getBoundingBox());
    }

    @Test
    public void futureCallbackCompletesTheCompleter() throws Exception {
        Object[] completer = new Object[1];
        // getFuture calls the lambda before returning, so completer[0] is set when the bridge is
        // built on the next line.
        ListenableFuture<Object> done = CallbackToFutureAdapter.getFuture(c -> completer[0] = c);
        new ChannelBridge(12, completer[0]).onSuccess("v");
        assertEquals("v", done.get());
    }

    @Test
    public void callbackErrorsAndContinuationsAndSessionClose() {
        RuntimeException err = new RuntimeException("x");
        Object[] completer = new Object[1];
        ListenableFuture<Object> failed = CallbackToFutureAdapter.getFuture(c -> completer[0] = c);
        new ChannelBridge(12, completer[0]).onError(err);
        assertSame(err, assertThrows(ExecutionException.class, failed::get).getCause());
        // Kinds 14 and 15 both resume a continuation: success resumes with the plain value (null
        // here) and an error resumes with a Result.Failure that wraps the same exception.
        for (int kind : new int[]{14, 15}) {
            List<Object> got = new ArrayList<>();
            ChannelBridge b = new ChannelBridge(kind, new coroutines.Resumable() {
                public CoroutineContext getContext() {
                    return EmptyCoroutineContext.INSTANCE;
                }

                public void resumeWith(Object result) {
                    got.add(result);
                }
            });
            b.onSuccess(null);
            b.onError(err);
            assertNull(got.get(0));
            assertSame(err, ((Result.Failure) got.get(1)).exception);
        }
        // Every state is paired with a plain error and a cancellation. The opener is always
        // stopped, but the session moves to RELEASED only for states with ordinal 4 to 6 and only
        // on the non-cancellation error.
        for (SessionController.State state : SessionController.State.values()) {
            for (Throwable t : new Throwable[]{err, new CancellationException()}) {
                SessionController session = new SessionController();
                session.state = state;
                bridge(session).onError(t);
                assertTrue(session.opener.stopped);
                boolean closes = state.ordinal() >= 4 && state.ordinal() <= 6 && t == err;
                assertEquals(state + " " + t, closes ? SessionController.State.RELEASED : state, session.state);
            }
        }
    }

    @Test
    public void cameraOptionsAttachBuildAndMutableConfig() {
        // TreeMap makes the map mutable, since Map.of is not. The last check compares the built
        // options with this map after a key is put through the mutable config.
        Map<String, Object> options = new TreeMap<>(Map.of("camerax.a", 1, "camerax.b", "x"));
        ChannelBridge b = ChannelBridge.attach(new cameraconfig.Config(options));
        assertEquals(options, b.getMutableConfig().options);
        cameraimpl.ImplConfig built = b.build();
        b.getMutableConfig().options.put("camerax.c", 2);
        assertEquals(options, built.options.options);
    }

    @Test
    public void cryptoEngineGetInstance() throws Exception {
        // With kind 0 and the CIPHER creator, getInstance yields a real javax.crypto Cipher for
        // the given transformation.
        Object cipher = bridge(engines.EngineCreator.CIPHER).getInstance("AES/GCM/NoPadding");
        assertEquals("AES/GCM/NoPadding", ((Cipher) cipher).getAlgorithm());
    }

    @Test
    public void providerFallback() throws Exception {
        List<Provider> asked = new ArrayList<>();
        // No provider named AndroidOpenSSL is registered yet, so the creator is asked just once,
        // with a null provider, meaning the default lookup.
        assertEquals("engine", bridge((engines.EngineCreator) (a, p) -> {
            asked.add(p);
            return "engine";
        }).getInstance("X"));
        assertEquals(Arrays.asList((Provider) null), asked);
        // Once a provider with that name is registered, it is tried first and the default (null)
        // second. When both fail, the exception that surfaces is the one from the default attempt.
        Provider preferred = new Provider("AndroidOpenSSL", 1.0, "test") {};
        Security.addProvider(preferred);
        try {
            asked.clear();
            ChannelBridge failing = bridge((engines.EngineCreator) (a, p) -> {
                asked.add(p);
                throw new NoSuchAlgorithmException(p == null ? "default" : "preferred");
            });
            assertEquals("default", assertThrows(NoSuchAlgorithmException.class, () -> failing.getInstance("X"))
                    .getMessage());
            assertEquals(Arrays.asList(preferred, null), asked);
        } finally {
            // Security providers are process-wide, so the test removes its provider even when an
            // assertion fails, leaving later tests unaffected.
            Security.removeProvider("AndroidOpenSSL");
        }
    }

    @Test
    public void outputSinkWritesIntoBuffer() throws IOException {
        ByteBuffer out = ByteBuffer.allocate(4);
        // Offset 1 and length 2 copy bytes 1 and 2, skipping the 9. The second write goes on from
        // the buffer's position, which puts 3 at index 2 and leaves the last byte 0.
        bridge(out).writeBytes(new byte[]{9, 1, 2}, 1, 2);
        bridge(out).writeBuffer(ByteBuffer.wrap(new byte[]{3}));
        assertArrayEquals(new byte[]{1, 2, 3, 0}, out.array());
    }

    @Test
    public void sinkOverflowIsIOException() {
        ChannelBridge b = bridge(ByteBuffer.allocate(2));
        // A 3-byte write into a 2-byte buffer fails: the BufferOverflowException is wrapped in an
        // IOException whose message gives the requested byte count.
        IOException e = assertThrows(IOException.class, () -> b.writeBytes(new byte[3], 0, 3));
        assertEquals("Insufficient space in output buffer for 3 bytes", e.getMessage());
        assertTrue(e.getCause() instanceof BufferOverflowException);
        e = assertThrows(IOException.class, () -> b.writeBuffer(ByteBuffer.allocate(5)));
        assertEquals("Insufficient space in output buffer for 5 bytes", e.getMessage());
    }

    @Test
    public void remoteCallAcceptAnswersIntoTask() {
        tasks.TaskSource source = new tasks.TaskSource();
        // The request "ping" comes back completed as "PING" in the task source's task, without any
        // waiting on the test's part.
        new ChannelBridge(new services.ApiClient(), new services.RequestParcel("ping"))
                .accept(new services.PlayClient(), source);
        assertTrue(source.task.complete);
        assertEquals("PING", source.task.result);
    }
}
