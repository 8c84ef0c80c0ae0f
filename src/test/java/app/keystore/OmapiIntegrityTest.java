/*
 * Drives the app/keystore method channel of a Robolectric-built MainActivity and checks two groups
 * of calls: OMAPI secure-element access (readers, open, transmit, close) and integrity tokens.
 * Every call goes through call(), whose reply list starts with "success" and a value, or with
 * "error", a code and a message. start() installs host.Host on the application before each test
 * builds the activity. The integrity tests read a provider counter out of the decoded token text.
 */
package app.keystore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import app.main.MainActivity;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class OmapiIntegrityTest {
    /**
     * Applet ID used by open() for every test that does not pass its own.
     */
    private static final byte[] AID = se.SecureElementStub.APPLET;
    private Application app;
    private MainActivity activity;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        host.Host.install(app);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private List<Object> call(String method, Object args) {
        return activity.dartExecutor.call("app/keystore", method, args);
    }

    private List<Object> open(String prefix) {
        // Map.of throws on a null value, so a null prefix must leave the key out rather than map
        // it to null.
        return call("omapi.open", prefix == null ? Map.of("aid", AID) : Map.of("aid", AID, "readerPrefix", prefix));
    }

    private List<Object> transmit(Object id, byte... apdu) {
        return call("omapi.transmit", Map.of("channelId", id, "apdu", apdu));
    }

    /** The decoded claims of an integrity.token reply for project {@code number}. */
    private String token(String number) {
        List<Object> r = call("integrity.token", Map.of("cloudProjectNumber", number, "requestHash", "h"));
        assertEquals("success", r.get(0));
        // The token is base64url text of the form
        // package=...;project=...;provider=N;requestHash=h, so tests compare plain strings.
        return new String(Base64.getUrlDecoder().decode((String) ((Map<?, ?>) r.get(1)).get("token")), StandardCharsets.UTF_8);
    }

    @Test
    public void omapiReadersOpenTransmitClose() {
        assertEquals(List.of("success", List.of("SIM1", "SIM2")), call("omapi.readers", null));
        List<Object> opened = open(null);
        assertEquals("success", opened.get(0));
        Object id = opened.get(1);
        // The APDU is CLA 0, INS echo, P1 0, P2 0, Lc 2, then data AB CD; the reply is those two
        // data bytes followed by the ISO 7816 status word 90 00.
        assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xCD, (byte) 0x90, 0},
                (byte[]) transmit(id, (byte) 0, se.SecureElementStub.INS_ECHO, (byte) 0, (byte) 0, (byte) 2, (byte) 0xAB, (byte) 0xCD).get(1));
        assertEquals(List.of("success"), call("omapi.close", Map.of("channelId", id)).subList(0, 1));
        List<Object> closed = transmit(id, (byte) 0, se.SecureElementStub.INS_ECHO, (byte) 0, (byte) 0);
        // A closed channel id is not reusable: transmitting on it gives an IO error naming the
        // channel.
        assertEquals(List.of("error", "IO", "Channel " + id + " is closed"), closed.subList(0, 3));
    }

    @Test
    public void omapiOpenErrorsAndReaderLoop() {
        List<Object> noApplet = call("omapi.open", Map.of("aid", new byte[] {(byte) 0xF0, 9, 9, 9, 9}));
        // An unknown AID fails on every reader; the message names SIM2, the last reader tried.
        assertEquals(List.of("error", "NO_SUCH_APPLET", "Applet not found on SIM2"), noApplet.subList(0, 3));
        // No reader name starts with eSE.
        assertEquals(List.of("error", "NO_READER"), open("eSE").subList(0, 2));
        // SIM1 holds three logical channels; once they are taken the loop moves on to SIM2.
        for (int i = 0; i < 6; i++) assertEquals("success", open("SIM").get(0));
        // Six opens fill three channels on SIM1, then three on SIM2, so a seventh fails on SIM2.
        assertEquals(List.of("error", "NO_CHANNEL", "No logical channel available on SIM2"), open("SIM").subList(0, 3));
        assertEquals(List.of("error", "NO_CHANNEL", "No logical channel available on SIM1"), open("SIM1").subList(0, 3));
    }

    @Test
    public void omapiRefusedApduClosesChannel() {
        Object id = open(null).get(1);
        // The reply code is ACCESS_DENIED, and the channel is then closed, as the next transmit
        // shows.
        assertEquals("ACCESS_DENIED", transmit(id, (byte) 0, (byte) 0x70, (byte) 0, (byte) 0).get(1));
        assertEquals(List.of("error", "IO", "Channel " + id + " is closed"),
                transmit(id, (byte) 0, se.SecureElementStub.INS_ECHO, (byte) 0, (byte) 0).subList(0, 3));
    }

    @Test
    public void integrityPrepareAndToken() {
        assertEquals(List.of("success", Map.of("prepared", true)), call("integrity.prepare", Map.of("cloudProjectNumber", "123")));
        // provider=1: the token reuses the provider that prepare made for project 123.
        assertEquals("package=" + app.getPackageName() + ";project=123;provider=1;requestHash=h", token("123"));
    }

    @Test
    public void integrityProjectNumbersAndProviders() {
        List<Object> notConfigured = List.of("success", Map.of("error", "NOT_CONFIGURED"));
        // These failures still come back as "success" with an error map, not as channel errors.
        assertEquals(notConfigured, call("integrity.prepare", Map.of("cloudProjectNumber", "0")));
        assertEquals(notConfigured, call("integrity.token", Map.of("cloudProjectNumber", "12abc")));
        assertEquals(notConfigured, call("integrity.prepare", Map.of()));
        assertTrue(token("123").contains(";provider=1;"));
        assertTrue(token("123").contains(";provider=1;"));
        // Switching to project 456 prepares a new provider (2), and going back to 123 prepares
        // another (3), so only the last project's provider is reused.
        assertTrue(token("456").contains("project=456;provider=2;"));
        assertTrue(token("123").contains("project=123;provider=3;"));
        // A provider past its lifetime is prepared once more.
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        assertTrue(token("123").contains("project=123;provider=4;"));
    }

    @Test
    public void integrityWithoutPlayStore() {
        // With the Play Store package gone, prepare and token both report PLAY_STORE_NOT_FOUND.
        shadowOf(app.getPackageManager()).removePackage("com.android.vending");
        List<Object> missing = List.of("success", Map.of("error", "PLAY_STORE_NOT_FOUND"));
        assertEquals(missing, call("integrity.prepare", Map.of("cloudProjectNumber", "123")));
        assertEquals(missing, call("integrity.token", Map.of("cloudProjectNumber", "123")));
    }
}
