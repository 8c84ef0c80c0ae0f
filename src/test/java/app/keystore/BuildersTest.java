/*
 * Tests KeystoreChannel as a multi-purpose builder whose meaning depends on its kind number and
 * seven positional slots. With kind 2 it builds stream specs, audio encoder configs and
 * installation entries, and its get resolves a video encoder config. With kind 5, get assembles an
 * uploader from providers. Shorter constructors select kinds 0, 1 and 13. A kind 3 instance with
 * empty slots checks the missing-property messages and the argument checks.
 */
package app.keystore;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContextWrapper;
import android.util.Range;
import android.util.Size;
import android.view.WindowManager;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.inject.Provider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildersTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Fills the seven slots in order with kind 2. Which builder method is called decides how the
   * slots are read.
   */
  private static KeystoreChannel b(Object a, Object b, Object c, Object d, Object e, Object f, Object g) {
    return new KeystoreChannel(a, b, c, d, e, f, g, 2);
  }

  /**
   * The slots are mime type, timebase, video spec (frame-rate and bitrate ranges), resolution,
   * profile (bitrate, fps, width, height, profile, bit depth), dynamic range, and capture
   * frame-rate range.
   */
  private static KeystoreChannel video(Object timebase) {
    return b("video/hevc", timebase, new camera.VideoSpec(new Range<>(1, 30), new Range<>(1_000_000, 20_000_000)),
        new Size(1280, 720), new camera.VideoProfile(10_000_000, 30, 1920, 1080, 2, 8), new camera.DynamicRange(10), new Range<>(15, 60));
  }

  @Test
  public void buildStreamSpec() {
    Size s = new Size(640, 480);
    camera.DynamicRange dr = new camera.DynamicRange(8);
    Range<Integer> fps = new Range<>(15, 30);
    // For a stream spec, the slots are read as resolution, original resolution, dynamic range,
    // session type, frame-rate range, implementation options and the ZSL flag, in that order.
    camera.StreamSpec spec = b(s, new Size(1280, 960), dr, 1, fps, null, true).buildStreamSpec();
    assertSame(s, spec.resolution);
    assertEquals(new Size(1280, 960), spec.originalConfiguredResolution);
    assertSame(dr, spec.dynamicRange);
    assertEquals(1, spec.sessionType);
    assertSame(fps, spec.expectedFrameRateRange);
    assertNull(spec.implementationOptions);
    assertTrue(spec.zslDisabled);
  }

  @Test
  public void buildAudioEncoderConfig() {
    // For an audio config, the seven slots are the mime type, profile, input timebase, bitrate,
    // capture and encode sample rates, and channel count.
    camera.AudioEncoderConfig c = b("audio/mp4a-latm", 2, camera.Timebase.UPTIME, 128000, 48000, 44100, 2).buildAudioEncoderConfig();
    assertEquals("audio/mp4a-latm 2 UPTIME 128000 48000 44100 2", c.mimeType + " " + c.profile + " "
        + c.inputTimebase + " " + c.bitrate + " " + c.captureSampleRate + " " + c.encodeSampleRate + " " + c.channelCount);
  }

  @Test
  public void defaultGetResolvesVideoEncoderConfig() {
    KeystoreChannel v = video(camera.Timebase.REALTIME);
    camera.VideoEncoderConfig c = (camera.VideoEncoderConfig) v.get();
    // 10M * 10/8 bits * 30/30 fps * 1280/1920 * 720/1080 = 5555555
    assertEquals(5_555_555, c.bitrate);
    // The capture rate takes the top of the given range (60), while the encode rate stays at the
    // profile's 30.
    assertEquals(60, c.captureFrameRate);
    assertEquals(30, c.encodeFrameRate);
    // A 10-bit dynamic range is expected to select the BT2020_HLG data space.
    assertSame(camera.VideoEncoderDataSpace.BT2020_HLG, c.dataSpace);
    assertEquals("video/hevc", c.mimeType);
    assertEquals(2, c.profile);
    assertEquals(camera.Timebase.REALTIME, c.inputTimebase);
    assertEquals(new Size(1280, 720), c.resolution);
    // At 3840x2160 the same scaling gives 12.5M * 2 * 2 = 50M, which the video spec's bitrate
    // range caps at its upper bound of 20M.
    v.fourth = new Size(3840, 2160);
    assertEquals(20_000_000, ((camera.VideoEncoderConfig) v.get()).bitrate);
  }

  @Test
  public void buildInstallationEntry() {
    // The last slot is the error field, left null. The registration status is not a slot and must
    // be set through its setter.
    KeystoreChannel k = b("fid", null, "auth", "refresh", 3600L, 1_700_000_000L, null);
    k.setRegistrationStatus(installations.RegistrationStatus.REGISTERED);
    installations.PersistedInstallationEntry e = k.buildInstallationEntry();
    assertEquals("fid REGISTERED auth refresh 3600 1700000000 null", e.firebaseInstallationId + " "
        + e.registrationStatus + " " + e.authToken + " " + e.refreshToken + " " + e.expiresInSecs + " "
        + e.tokenCreationEpochInSecs + " " + e.fisError);
  }

  @Test
  public void kind5GetBuildsUploader() {
    transport.BackendRegistry backend = new transport.BackendRegistry() {};
    transport.EventStore store = new transport.EventStore() {};
    transport.WorkScheduler scheduler = new transport.WorkScheduler() {};
    Executor ex = Runnable::run;
    transport.SynchronizationGuard guard = new transport.SynchronizationGuard() {};
    transport.ClientHealthMetricsStore health = new transport.ClientHealthMetricsStore() {};
    // For kind 5 every slot is a provider; the fourth is a WorkSchedulerProvider, not a javax
    // Provider. Each built field must be the provider's own object.
    KeystoreChannel p = new KeystoreChannel((Provider) () -> app, (Provider) () -> backend, (Provider) () -> store,
        (transport.WorkSchedulerProvider) () -> scheduler, (Provider) () -> ex, (Provider) () -> guard, (Provider) () -> health, 5);
    transport.Uploader u = (transport.Uploader) p.get();
    assertSame(app, u.context);
    assertSame(backend, u.backendRegistry);
    assertSame(store, u.eventStore);
    assertSame(scheduler, u.workScheduler);
    assertSame(ex, u.executor);
    assertSame(guard, u.guard);
    assertSame(health, u.clientHealthStore);
    assertEquals(12, u.clock.kind);
    assertEquals(12, u.uptimeClock.kind);
    // Each get builds a fresh uploader with new clock objects, so nothing is cached between calls.
    assertNotSame(u.clock, ((transport.Uploader) p.get()).clock);
  }

  @Test
  public void kind1KeepsApplicationContext() {
    ArrayList<String> tags = new ArrayList<>();
    // Seven arguments without a kind give kind 1. A ContextWrapper is unwrapped, so the first slot
    // holds the application itself.
    KeystoreChannel w = new KeystoreChannel(new ContextWrapper(app), null, null, null, null, null, tags);
    assertEquals(1, w.kind);
    assertSame(app, w.first);
    assertSame(tags, w.seventh);
    // The single-int constructor with kind 13 puts a new AtomicBoolean in the first slot.
    assertTrue(new KeystoreChannel(13).first instanceof AtomicBoolean);
  }

  @Test
  public void kind0InflatesTooltipWindow() {
    // Given only a context, the channel prepares tooltip window parameters in its fourth slot and
    // a TextView in both its second and third slots.
    KeystoreChannel t = new KeystoreChannel(app);
    WindowManager.LayoutParams p = (WindowManager.LayoutParams) t.fourth;
    assertEquals("KeystoreChannel", p.getTitle());
    assertEquals(app.getPackageName(), p.packageName);
    // The values are compared as one string, so a failure shows all of them at once.
    assertEquals("1002 -2 -2 -3 2131755013 24",
        p.type + " " + p.width + " " + p.height + " " + p.format + " " + p.windowAnimations + " " + p.flags);
    assertTrue(t.third instanceof TextView);
    assertSame(t.second, t.third);
  }

  @Test
  public void rules() {
    // With kind 3 and no slots filled, each builder throws IllegalStateException listing every
    // missing required property in declaration order.
    KeystoreChannel none = new KeystoreChannel(3);
    String m = "Missing required properties: ";
    assertEquals(m + "resolution originalConfiguredResolution dynamicRange sessionType expectedFrameRateRange zslDisabled",
        assertThrows(IllegalStateException.class, none::buildStreamSpec).getMessage());
    assertEquals(m + "mimeType inputTimebase bitrate captureSampleRate encodeSampleRate channelCount",
        assertThrows(IllegalStateException.class, none::buildAudioEncoderConfig).getMessage());
    assertEquals(m + "registrationStatus expiresInSecs tokenCreationEpochInSecs",
        assertThrows(IllegalStateException.class, none::buildInstallationEntry).getMessage());
    // Profile -1 is rejected for the AAC mime type, but accepted for opus, as the next line shows.
    assertThrows(IllegalArgumentException.class,
        b("audio/mp4a-latm", -1, camera.Timebase.UPTIME, 1, 1, 1, 1)::buildAudioEncoderConfig);
    assertEquals(-1, b("audio/opus", -1, camera.Timebase.UPTIME, 1, 1, 1, 1).buildAudioEncoderConfig().profile);
    assertEquals("Null registrationStatus",
        assertThrows(NullPointerException.class, () -> none.setRegistrationStatus(null)).getMessage());
    // Resolving a video config with a null timebase fails with a NullPointerException that names
    // the field.
    assertEquals("Null inputTimebase", assertThrows(NullPointerException.class, video(null)::get).getMessage());
  }
}
