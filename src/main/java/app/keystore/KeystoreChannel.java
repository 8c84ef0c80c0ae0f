/*
 * Connects a Flutter method channel to Android Keystore key generation and signing, OMAPI
 * secure-element channels and Play Integrity requests. The same class also serves as several
 * builders and providers, and a slot's meaning depends on the role in kind. onMethodCall answers
 * device and integrity calls itself. It hands every other call, with the elapsed-realtime time and
 * an optional startWithinMs budget, to DeferredCall on a single-thread executor.
 * handleKeystoreCall dispatches keystore and OMAPI methods, caching its managers in slots five and
 * six. The Tink path reads a hex keyset from SharedPreferences and decrypts it with a Keystore
 * master key when an alias is named, or it generates and stores a new one-key keyset.
 */
package app.keystore;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.work.impl.WorkDatabase;

import app.access.ChannelException;
import app.access.PrepareCallback;
import app.access.TokenAfterPrepare;

import args.CallArgs;

import integrity.IntegrityClient;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayInputStream;
import java.io.CharConversionException;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.ProviderException;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Provider;

import keys.AuthTimeout;
import keys.KeystoreOps;
import keys.SingleUse;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.BinaryKeysetReader;
import com.google.crypto.tink.CleartextKeysetHandle;
import com.google.crypto.tink.Key;
import com.google.crypto.tink.KeyStatus;
import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.KeysetManager;
import com.google.crypto.tink.Parameters;
import com.google.crypto.tink.TinkProtoParametersFormat;
import com.google.crypto.tink.internal.LegacyProtoParameters;
import com.google.crypto.tink.internal.MonitoringAnnotations;
import com.google.crypto.tink.internal.MutableKeyCreationRegistry;
import com.google.crypto.tink.internal.MutableSerializationRegistry;
import com.google.crypto.tink.internal.ProtoParametersSerialization;
import com.google.crypto.tink.internal.Random;
import com.google.crypto.tink.internal.TinkBugException;
import com.google.crypto.tink.proto.KeyStatusType;
import com.google.crypto.tink.proto.Keyset;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.subtle.Hex;

import omapi.OmapiManager;

import results.ResultReply;

import tasks.DeferredCall;

/**
 * Method-channel handler for Android Keystore, OMAPI and Play Integrity calls. The same class also
 * serves as several builders and a provider; {@link #kind} tells which role an instance has.
 */
public final class KeystoreChannel implements transport.Factory, core.Supplier, MethodChannel.MethodCallHandler {
  private static final String TAG = "a";

  /** Selects the role of this instance. */
  public final int kind;
  /**
   * Seven untyped slots whose meaning depends on kind. In the channel role (kind 14), first holds
   * the Context, second a WeakReference to the activity, third the background ExecutorService,
   * fourth a main-looper Handler, fifth the cached KeystoreOps, sixth the cached OmapiManager and
   * seventh the cached IntegrityClient.
   */
  public Object first;
  public Object second;
  public Object third;
  public Object fourth;
  public Object fifth;
  public Object sixth;
  public Object seventh;

  /**
   * Records only the role. All seven slots start null, and the boolean argument is not read.
   */
  public KeystoreChannel(int kind, boolean unused) {
    this.kind = kind;
  }

  /**
   * Returns the decoded bytes of the keyset stored as a hex string under keysetName, or null when
   * no entry exists, which lets openKeysetHandle tell a first run from a stored keyset. A value
   * that is not a String (ClassCastException from getString) or is not valid hex is reported as
   * CharConversionException, an IOException subtype, not as an unchecked error.
   */
  public static byte[] readKeysetBytes(Context appContext, String keysetName, String keysetPrefsFileName)
      throws CharConversionException {
    if (keysetName == null
        ) {
      throw new IllegalArgumentException("keysetName cannot be null");
    }

    // The application context is used, so the same preference files are reached whichever context
    // the caller passed.
    Context context2 = appContext.getApplicationContext();
    SharedPreferences sharedPrefs;
    // With no file name, the default preferences are used.
    if (keysetPrefsFileName
        != null
    ) {
      sharedPrefs = context2.getSharedPreferences(keysetPrefsFileName, Context.MODE_PRIVATE);
    } else {
      sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context2);
    }

    try {
      String encoded = sharedPrefs.getString(keysetName, null);
      if (encoded
          == null
      ) {
        return null;
      } else {
        // A stored value such as "0a1b" decodes to the two bytes 0x0a and 0x1b. An odd-length or
        // non-hex string throws IllegalArgumentException, which the catch below turns into
        // CharConversionException.
        return Hex.decode(encoded);
      }
    } catch (ClassCastException | IllegalArgumentException e) {
      throw new CharConversionException("can't read keyset; the pref value " + keysetName + " is not a valid hex string");
    }
  }
  
  /**
   * Parses unencrypted Keyset protobuf bytes and wraps them in a KeysetManager, with no
   * decryption. It serves both for keysets stored without a master key and as the fallback in
   * readKeysetWithKeystore when Keystore use or decryption fails. The finally closes the stream
   * even when parsing throws.
   */
  public static KeysetManager parseKeyset(byte[] bytes) throws IOException, GeneralSecurityException {
    ByteArrayInputStream in = new ByteArrayInputStream(bytes);

    Keyset parsedKeyset;
    try {
      parsedKeyset = Keyset.parseFrom(in, ExtensionRegistryLite.getEmptyRegistry());
    } finally {
      in.close();
    }

    KeysetHandle knownKeyset = CleartextKeysetHandle.fromKeyset(parsedKeyset);
    return KeysetManager.withKeysetHandle(knownKeyset);
  }

  /**
   * Builds a stream spec from slots first to seventh and collects the name of every missing
   * required property, so one exception lists them all. sixth (implementation options) is not
   * checked and may be null. Example: with resolution and zslDisabled unset, missing becomes "
   * resolution zslDisabled" and the message reads "Missing required properties: resolution
   * zslDisabled".
   */
  public camera.StreamSpec buildStreamSpec() {
    String missing;
    if ((Size) first == null) {
      missing = " resolution";
    } else {
      missing = "";
    }
    if ((Size) second == null) {
      missing = missing.concat(" originalConfiguredResolution");
    }
    if ((camera.DynamicRange) third == null) {
      missing = missing.concat(" dynamicRange");
    }
    if ((Integer) fourth == null) {
      missing = missing.concat(" sessionType");
    }
    if ((Range) fifth == null) {
      missing = missing.concat(" expectedFrameRateRange");
    }
    if ((Boolean) seventh == null) {
      missing = missing.concat(" zslDisabled");
    }
    if (!missing.isEmpty()) {
      throw new IllegalStateException("Missing required properties:".concat(missing));
    }
    return new camera.StreamSpec((Size) first, (Size) second, (camera.DynamicRange) third, (Integer) fourth, (Range) fifth, (camera.ImplementationOptions) sixth,
        (Boolean) seventh);
  }

  /**
   * Loads or creates the Tink keyset described by the slots. first is the Context, second the
   * preference key, third the preference file name (null for the default preferences), fourth the
   * Keystore master-key alias (null for cleartext storage), fifth the master-key Aead, sixth the
   * KeyTemplate for new keysets and seventh the resulting KeysetManager. With no stored bytes a
   * new keyset is made. Stored bytes are decrypted through the Keystore when an alias is set, or
   * parsed as cleartext when none is.
   */
  public synchronized tink.AndroidKeysetManager openKeysetHandle() throws IOException, GeneralSecurityException {
      if ((String) second == null) {
        throw new IllegalArgumentException("keysetName cannot be null");
      }
      tink.AndroidKeysetManager manager;
      // This lock is static, so reading or creating the keyset is serialised across all instances,
      // not just this one. The lock order is this instance first, then that lock.
      synchronized (tink.AndroidKeysetManager.LOCK) {
        byte[] serializedKeyset
                = readKeysetBytes((Context) first, (String) second, (String) third);
        if (serializedKeyset
                == null
        ) {
          if ((String) fourth != null) {
            // getMasterKey returns null when the Keystore cannot be used. createKeyset then finds
            // fifth null and writes the keyset as hex cleartext.
            fifth = this.getMasterKey();
          }
          seventh = this.createKeyset();
        } else if ((String) fourth
                != null
        ) {
          // readKeysetWithKeystore fills fifth with the Aead itself when it can obtain one.
          seventh = this.readKeysetWithKeystore(serializedKeyset);
        } else {
          seventh = parseKeyset(serializedKeyset);
        }
        // This instance, with seventh now holding the keyset, goes to the manager constructor
        // inside the lock, so seventh must be set on every branch above.
        manager = new tink.AndroidKeysetManager(this);
      }
      return manager;
  }

  /**
   * Builds an audio encoder config after checking mime type, timebase, bitrate, both sample rates
   * and channel count, listing all missing names in one message as buildStreamSpec does. The
   * profile in second is not in that list and is unboxed straight to int, so it must be set before
   * the call. -1 stands for no profile.
   */
  public camera.AudioEncoderConfig buildAudioEncoderConfig() {
    String missing;
    if ((String) first == null) {
      missing = " mimeType";
    } else {
      missing = "";
    }
    if ((camera.Timebase) third == null) {
      missing = missing.concat(" inputTimebase");
    }
    if ((Integer) fourth == null) {
      missing = missing.concat(" bitrate");
    }
    if ((Integer) fifth == null) {
      missing = missing.concat(" captureSampleRate");
    }
    if ((Integer) sixth == null) {
      missing = missing.concat(" encodeSampleRate");
    }
    if ((Integer) seventh == null) {
      missing = missing.concat(" channelCount");
    }
    if (!missing.isEmpty()) {
      throw new IllegalStateException("Missing required properties:".concat(missing));
    }
    String mimeType = (String) first;
    int profile = (Integer) second;
    camera.AudioEncoderConfig config = new camera.AudioEncoderConfig(mimeType, profile, (camera.Timebase) third, (Integer) fourth, (Integer) fifth,
        (Integer) sixth, (Integer) seventh);
    // An AAC mime type needs a real profile. For example, "audio/mp4a-latm" with profile -1 is
    // rejected, while profile -1 with any other mime type passes. The check runs after the config
    // is constructed, so a rejected config is simply dropped.
    if (Objects.equals(mimeType, "audio/mp4a-latm") && profile == -1) {
      throw new IllegalArgumentException("Encoder mime set to AAC, but no AAC profile was provided.");
    }
    return config;
  }

  /**
   * Only registrationStatus, expiresInSecs and tokenCreationEpochInSecs are required. The string
   * slots first, third, fourth and seventh may be null and are passed through as they are.
   */
  public installations.PersistedInstallationEntry buildInstallationEntry() {
    String missing;
    if ((installations.RegistrationStatus) second == null) {
      missing = " registrationStatus";
    } else {
      missing = "";
    }
    if ((Long) fifth == null) {
      missing = missing.concat(" expiresInSecs");
    }
    if ((Long) sixth == null) {
      missing = missing.concat(" tokenCreationEpochInSecs");
    }
    if (!missing.isEmpty()) {
      throw new IllegalStateException("Missing required properties:".concat(missing));
    }
    return new installations.PersistedInstallationEntry((String) first, (installations.RegistrationStatus) second, (String) third, (String) fourth, (Long) fifth,
        (Long) sixth, (String) seventh);
  }

  /**
   * Reports the SDK level, keystore and secure-element features, the lock state and the device
   * model to the Dart side; first must hold a Context. Each feature flag is false below the API
   * level where the feature exists, and the && skips the lookup there: StrongBox from Android 9,
   * single-use and limited-use keys from Android 12, OMAPI UICC from Android 10. The model joins
   * manufacturer and model with a space and then trims the result.
   */
  public Map deviceCapabilities() {
    PackageManager pm = ((Context) first).getPackageManager();
    return MapsKt.mapOf(
        new Pair<String, Object>(
            "sdkInt", Integer.valueOf(Build.VERSION.SDK_INT)),
        new Pair<String, Object>(
            "hasStrongBox",
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && pm.hasSystemFeature("android.hardware.strongbox_keystore")),
        new Pair<String, Object>(
            "hasSingleUseKey",
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && pm.hasSystemFeature("android.hardware.keystore.single_use_key")),
        new Pair<String, Object>(
            "hasLimitedUseKey",
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && pm.hasSystemFeature("android.hardware.keystore.limited_use_key")),
        new Pair<String, Object>(
            "hasOmapiUicc",
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && pm.hasSystemFeature("android.hardware.se.omapi.uicc")),
        new Pair<String, Object>("deviceSecure", isDeviceSecure()),
        new Pair<String, Object>("model",
            StringsKt.trim((CharSequence) (Build.MANUFACTURER + " " + Build.MODEL)).toString()));
  }

  /** Whether the device has a secure screen lock (PIN, pattern or password). */
  public boolean isDeviceSecure() {
    Object keyguard = ((Context) first).getSystemService("keyguard");
    // The instanceof check turns a missing or unexpected service into false, not a crash.
    KeyguardManager km = (keyguard instanceof KeyguardManager) ? (KeyguardManager) keyguard : null;
    if (km == null) return false;
    return km.isDeviceSecure();
  }

  /**
   * Dispatches keystore.* and omapi.* methods by name and returns the reply value.
   * ChannelException carries an error code and message. Every throwable, checked or not, leaves
   * through sneakyThrow unchanged, which lets checked exceptions escape a method that declares
   * none.
   */
  public Serializable handleKeystoreCall(MethodCall call) {
    try {
      String method = call.method;
      if (method != null) {
      switch (method) {
        case "keystore.probeNoteKey":
          {
            // KeystoreOps is created on first use and then reused from fifth.
            KeystoreOps ks = getKeystoreManager();
            byte[] challenge = CallArgs.requireBytes(call, "challenge");
            boolean strongBox = CallArgs.strongBox(call);
            String attestKeyAlias = CallArgs.requireString(call, "attestKeyAlias");
            Integer secs0 = (Integer) call.argument("authTimeoutSeconds");
            // authTimeoutSeconds defaults to 30 when the argument is absent. The screen-lock state
            // is read here and passed on to probeKeySpec together with it.
            int authTimeoutSeconds = secs0 != null ? secs0.intValue() : 30;
            boolean secure = isDeviceSecure();
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
              throw new ChannelException("UNSUPPORTED", "Note keys need Android 12");
            }
            // The probe key is generated under attestKeyAlias, so that key must already exist. Its
            // absence is reported as KEY_NOT_FOUND before any probe entry is touched.
            if (!ks.keyStore().containsAlias(attestKeyAlias)) {
              throw new ChannelException("KEY_NOT_FOUND", "Attestation key " + attestKeyAlias + " is gone");
            }
            // Best-effort cleanup of leftover probe entries.
            try {
              for (Object a : ks.aliases("ofv_probe_")) {
                // A failure on one entry is ignored, so the remaining leftovers are still tried.
                // The outer catch also ignores a failure to list the aliases.
                try {
                  ks.keyStore().deleteEntry((String) a);
                } catch (Exception ignored) {}
              }
            } catch (Exception ignored) {}
            // The nanosecond suffix makes a clash with an earlier probe alias unlikely. The shared
            // prefix is what lets the cleanup above find probes whose deletion failed.
            String probeAlias = "ofv_probe_" + System.nanoTime();
            try {
              KeyGenParameterSpec spec = ks.probeKeySpec(
                  probeAlias, challenge, strongBox, attestKeyAlias,
                  authTimeoutSeconds, secure);
              ks.generate(strongBox, spec, "EC");
              // The chain is read before the finally runs, so the reply holds the attestation
              // chain while the probe key is removed whether generation succeeded or threw. Delete
              // failures are ignored.
              return (Serializable) ks.certificateChain(probeAlias);
            } finally {
              try {
                ks.keyStore().deleteEntry(probeAlias);
              } catch (Exception ignored) {}
            }
          }
        case "keystore.createAttestKey":
          {
            KeystoreOps ks = getKeystoreManager();
            String alias = CallArgs.requireString(call, "alias");
            byte[] challenge = CallArgs.requireBytes(call, "challenge");
            boolean strongBox = CallArgs.strongBox(call);
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
              throw new ChannelException("UNSUPPORTED", "Attestation keys need Android 12");
            }
            // Any key already under the alias is deleted first, so generation starts from an empty
            // slot.
            ks.delete(alias);
            try {
              ks.generate(
                  strongBox,
                  ks.attestKeySpec(alias, challenge, strongBox, true),
                  "EC");
            } catch (Exception e) {
              // A STRONGBOX_UNAVAILABLE error passes through unchanged, because the retry uses the
              // same strongBox flag. Any other failure leads to the one retry, and a failure of
              // the retry propagates.
              if (e instanceof ChannelException
                  && Objects.equals(((ChannelException) e).code, "STRONGBOX_UNAVAILABLE")) throw e;
              // Retry once with the last flag turned off.
              ks.delete(alias);
              ks.generate(
                  strongBox,
                  ks.attestKeySpec(alias, challenge, strongBox, false),
                  "EC");
            }
            return (Serializable) ks.certificateChain(alias);
          }
        case "keystore.createNoteKey":
          {
            KeystoreOps ks = getKeystoreManager();
            String alias = CallArgs.requireString(call, "alias");
            byte[] challenge = CallArgs.requireBytes(call, "challenge");
            boolean strongBox = CallArgs.strongBox(call);
            String attestKeyAlias = CallArgs.requireString(call, "attestKeyAlias");
            Integer secs = (Integer) call.argument("authTimeoutSeconds");
            int authTimeoutSeconds = secs != null ? secs.intValue() : 30;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
              throw new ChannelException("UNSUPPORTED", "Note keys need Android 12");
            }
            // The note key is attested by attestKeyAlias, so a missing attest key stops the call
            // before the old note key is deleted.
            if (!ks.keyStore().containsAlias(attestKeyAlias)) {
              throw new ChannelException("KEY_NOT_FOUND", "Attestation key " + attestKeyAlias + " is gone: set up offline payments again");
            }
            ks.delete(alias);
            // Builds a P-256 signing key with SHA-256, attested with the challenge through the
            // attest key and bound to user authentication. SingleUse.set and AuthTimeout.set each
            // take the builder and return it for further calls. The StrongBox choice is applied
            // last, just before build.
            KeyGenParameterSpec spec = AuthTimeout.set(
                    SingleUse.set(
                        new KeyGenParameterSpec.Builder(
                                alias, KeyProperties.PURPOSE_SIGN)
                            .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                            .setDigests(KeyProperties.DIGEST_SHA256)
                            .setAttestationChallenge(challenge)
                            .setAttestKeyAlias(attestKeyAlias))
                        .setUserAuthenticationRequired(true),
                    authTimeoutSeconds)
                .setIsStrongBoxBacked(strongBox)
                .build();
            ks.generate(strongBox, spec, "EC");
            return (Serializable) ks.certificateChain(alias);
          }
        case "keystore.createCashierKey":
          {
            KeystoreOps ks = getKeystoreManager();
            String alias = CallArgs.requireString(call, "alias");
            byte[] challenge = CallArgs.requireBytes(call, "challenge");
            boolean strongBox = CallArgs.strongBox(call);
            // Cashier keys have no Android 12 requirement. Only a StrongBox request is checked,
            // and it needs Android 9.
            if (strongBox && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
              throw new ChannelException("STRONGBOX_UNAVAILABLE", "StrongBox needs Android 9");
            }
            ks.delete(alias);
            try {
              ks.generate(
                  strongBox,
                  ks.cashierKeySpec(alias, challenge, strongBox),
                  "EC");
            } catch (Exception e) {
              // Remove the partly created key before rethrowing.
              ks.delete(alias);
              throw e;
            }
            // A null public key becomes an empty byte array, so the reply always holds a byte
            // array under publicKey. The strongBox entry echoes the request.
            byte[] pub = ks.publicKey(alias);
            return (Serializable) MapsKt.mapOf(
                new Pair<String, Object>(
                    "publicKey",
                    pub != null ? pub : new byte[0]),
                new Pair<String, Object>("chain", ks.certificateChain(alias)),
                new Pair<String, Object>("strongBox", Boolean.valueOf(strongBox)));
          }
        case "keystore.createWrappingKey":
          {
            KeystoreOps ks = getKeystoreManager();
            String alias = CallArgs.requireString(call, "alias");
            byte[] challenge = CallArgs.requireBytes(call, "challenge");
            boolean strongBox = CallArgs.strongBox(call);
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
              throw new ChannelException("UNSUPPORTED", "One-time wrapping keys need Android 12");
            }
            // A 2048-bit RSA key for PURPOSE_WRAP_KEY, with OAEP padding and SHA-256, attested
            // with the challenge and passed through SingleUse.set. The alias is not deleted
            // beforehand, unlike the other create methods.
            KeyGenParameterSpec spec =
                SingleUse.set(
                    new KeyGenParameterSpec.Builder(
                            alias, KeyProperties.PURPOSE_WRAP_KEY)
                        .setKeySize(2048)
                        .setDigests(KeyProperties.DIGEST_SHA256)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                        .setAttestationChallenge(challenge))
                    .setIsStrongBoxBacked(strongBox)
                    .build();
            ks.generate(strongBox, spec, "RSA");
            return (Serializable) ks.certificateChain(alias);
          }
        case "keystore.createDeviceKey":
          {
            KeystoreOps ks = getKeystoreManager();
            String alias = CallArgs.requireString(call, "alias");
            byte[] challenge = CallArgs.requireBytes(call, "challenge");
            Integer secs = (Integer) call.argument("authTimeoutSeconds");
            int authTimeoutSeconds = secs != null ? secs.intValue() : 30;
            // Device keys never request StrongBox (the first generate argument is false). With
            // withDeviceModel exactly Boolean.TRUE on Android 12+, the spec flag is set to true
            // first. Any other value, or an older device, goes straight to the plain spec.
            if (Objects.equals(call.argument("withDeviceModel"), Boolean.TRUE)
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
              try {
                ks.generate(
                    false,
                    ks.deviceKeySpec(alias, challenge, authTimeoutSeconds, true),
                    "EC");
              } catch (Exception deviceInfoFailed) {
                // Fall back to a key without the device model.
                ks.delete(alias);
                ks.generate(
                    false,
                    ks.deviceKeySpec(alias, challenge, authTimeoutSeconds, false),
                    "EC");
              }
            } else {
              ks.generate(
                  false,
                  ks.deviceKeySpec(alias, challenge, authTimeoutSeconds, false),
                  "EC");
            }
            // A null public key is replaced by an empty array, as for cashier keys.
            byte[] pub = ks.publicKey(alias);
            return (Serializable) MapsKt.mapOf(
              new Pair<String, Object>("publicKey", pub != null ? pub : new byte[0]),
              new Pair<String, Object>("chain", ks.certificateChain(alias)));
          }
        case "keystore.sign":
          {
            KeystoreOps ks = getKeystoreManager();
            String alias = CallArgs.requireString(call, "alias");
            byte[] data = CallArgs.requireBytes(call, "data");
            java.security.PrivateKey key;
            try {
              // The password argument is null because Keystore entries are not password-protected.
              // An entry that is not a PrivateKey (for example a secret key) becomes null and is
              // reported as KEY_NOT_FOUND below.
              java.security.Key entry = ks.keyStore().getKey(alias, null);
              key = entry instanceof java.security.PrivateKey ? (java.security.PrivateKey) entry : null;
            } catch (java.security.UnrecoverableKeyException invalidated) {
              throw new ChannelException("KEY_NOT_FOUND", "Key invalidated: " + alias);
            }
            if (key == null) {
              throw new ChannelException("KEY_NOT_FOUND", alias);
            }
            try {
              java.security.Signature signature =
                  java.security.Signature.getInstance("SHA256withECDSA");
              signature.initSign(key);
              signature.update(data);
              return signature.sign();
            } catch (android.security.keystore.UserNotAuthenticatedException notAuthed) {
              throw new ChannelException(
                  "USER_AUTH_REQUIRED", "Authenticate, then retry");
            } catch (android.security.keystore.KeyPermanentlyInvalidatedException used) {
              throw new ChannelException("KEY_NOT_FOUND", "Key exhausted or invalidated: " + alias);
            } catch (java.security.ProviderException wrapped) {
              // On Android 12+ an exhausted key may arrive wrapped in a ProviderException.
              if (android.os.Build.VERSION.SDK_INT
                      >= android.os.Build.VERSION_CODES.S
                  && wrapped.getCause()
                      instanceof android.security.keystore.KeyPermanentlyInvalidatedException) {
                throw new ChannelException("KEY_NOT_FOUND", "Key exhausted: " + alias);
              }
              // Any other ProviderException propagates unchanged, as do checked exceptions from
              // Signature, through sneakyThrow.
              throw wrapped;
            }
          }
        case "keystore.certificateChain":
          {
            KeystoreOps ks = getKeystoreManager();
            return (Serializable) ks.certificateChain(
                CallArgs.requireString(call, "alias"));
          }
        case "keystore.publicKey":
          {
            KeystoreOps ks = getKeystoreManager();
            // Unlike the create methods, a null public key is returned here as null, not as an
            // empty array.
            return ks.publicKey(
                CallArgs.requireString(call, "alias"));
          }
        case "keystore.delete":
          {
            KeystoreOps ks = getKeystoreManager();
            ks.delete(CallArgs.requireString(call, "alias"));
            // null is the success reply for deletion.
            return null;
          }
        case "keystore.aliases":
          {
            KeystoreOps ks = getKeystoreManager();
            return ks.aliases(CallArgs.requireString(call, "prefix"));
          }
        case "omapi.readers":
          {
            // getOmapiManager rejects this call below Android 9. The names are returned in the
            // order the service lists its readers.
            android.se.omapi.Reader[] readers = getOmapiManager().service().getReaders();
            ArrayList<String> names = new ArrayList<String>(readers.length);
            for (android.se.omapi.Reader reader : readers) {
              names.add(reader.getName());
            }
            return names;
          }
        case "omapi.open":
          {
            OmapiManager omapi = getOmapiManager();
            byte[] aid = CallArgs.requireBytes(call, "aid");
            String prefix = (String) call.argument("readerPrefix");
            // Without readerPrefix, readers whose names start with "SIM" are used. A reader is a
            // candidate only if a card is present in it.
            if (prefix == null) {
              prefix = "SIM";
            }
            android.se.omapi.Reader[] readers = omapi.service().getReaders();
            ArrayList<android.se.omapi.Reader> candidates = new ArrayList<>();
            for (android.se.omapi.Reader r : readers) {
              if (r.getName().startsWith(prefix) && r.isSecureElementPresent()) {
                candidates.add(r);
              }
            }
            // Try every matching reader and use the first that opens the applet.
            if (candidates.isEmpty()) {
              throw new ChannelException("NO_READER", "No " + prefix + " reader with a card present");
            }
            ChannelException lastError = null;
            // Each matching reader is tried in turn, and the first that opens the applet wins.
            // Every caught failure closes that reader's session before the next reader is tried.
            // Unchecked exceptions of any other type close it too, then leave the loop at once.
            // lastError keeps only the failure from the last reader tried.
            for (android.se.omapi.Reader r : candidates) {
              android.se.omapi.Session session = null;
              try {
                session = r.openSession(); // Must be closed on failure too, or it leaks
                android.se.omapi.Channel channel = session.openLogicalChannel(aid);
                if (channel == null) {
                  throw new ChannelException(
                      "NO_CHANNEL", "No logical channel available on " + r.getName());
                }
                // The channel and its session are stored under the same new id from nextChannelId.
                // That id is the handle returned to Dart and later passed to omapi.transmit and
                // omapi.close.
                int id = omapi.nextChannelId.getAndIncrement();
                ((ConcurrentHashMap) omapi.channels).put(id, channel);
                ((ConcurrentHashMap) omapi.sessions).put(id, session);
                return id;
              } catch (ChannelException noChannel) {
                lastError = noChannel;
                // Closing here, not in a finally, keeps the session open on success, because the
                // stored channel needs it.
                if (session != null) session.close();
              } catch (SecurityException notAllowed) {
                lastError = new ChannelException(
                    "ACCESS_DENIED", "No ARA-M access rule for this app on " + r.getName());
                if (session != null) session.close();
              } catch (java.util.NoSuchElementException absent) {
                lastError = new ChannelException(
                    "NO_SUCH_APPLET", "Applet not found on " + r.getName());
                if (session != null) session.close();
              } catch (UnsupportedOperationException noChannel) {
                lastError = new ChannelException(
                    "NO_CHANNEL", "Logical channels unsupported on " + r.getName());
                if (session != null) session.close();
              } catch (java.io.IOException io) {
                lastError = new ChannelException(
                    "IO", r.getName() + ": " + io.getMessage());
                if (session != null) session.close();
              } catch (RuntimeException other) {
                if (session != null) session.close();
                throw other;
              }
            }
            throw lastError != null ? lastError : new ChannelException("NO_SUCH_APPLET", "Applet not found");
          }
        case "omapi.transmit":
          {
            OmapiManager omapi = getOmapiManager();
            int id = CallArgs.channelId(call);
            byte[] apdu = CallArgs.requireBytes(call, "apdu");
            android.se.omapi.Channel channel =
                (android.se.omapi.Channel) ((ConcurrentHashMap) omapi.channels).get(id);
            // An unknown id is reported with the IO code, the same as a failed transmission.
            if (channel == null) {
              throw new ChannelException("IO", "Channel " + id + " is closed");
            }
            try {
              return channel.transmit(apdu);
            } catch (java.io.IOException io) {
              // Both failure kinds close the id through omapi.close before the ChannelException is
              // thrown. A null exception message is replaced with fixed text.
              omapi.close(id);
              String msg = io.getMessage();
              throw new ChannelException("IO", msg != null ? msg : "transmit failed");
            } catch (SecurityException notAllowed) {
              omapi.close(id);
              String msg = notAllowed.getMessage();
              throw new ChannelException(
                  "ACCESS_DENIED",
                  msg != null ? msg : "APDU not allowed by access rules");
            }
          }
        case "omapi.close":
          {
            OmapiManager omapi = getOmapiManager();
            omapi.close(CallArgs.channelId(call));
            return null;
          }
        default:
          break;
      }
      }
      // Reached for a null method name and for any name that no case returns from.
      throw new ChannelException("UNSUPPORTED", "Unknown method " + call.method);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Provider role. Kind 5 assembles an uploader from the providers in slots first to seventh,
   * where fourth is a scheduler provider, and creates the two clock objects fresh on each call.
   * Every other kind resolves a video encoder config from the slots.
   */
  @Override
  public Object get() {
    switch (kind) {
      case 5:
        {
          Context context = (Context) ((Provider) first).get();
          transport.BackendRegistry backend = (transport.BackendRegistry) ((Provider) second).get();
          transport.EventStore store = (transport.EventStore) ((Provider) third).get();
          transport.WorkScheduler scheduler = (transport.WorkScheduler) ((transport.WorkSchedulerProvider) fourth).get();
          Executor executor = (Executor) ((Provider) fifth).get();
          transport.SynchronizationGuard guard = (transport.SynchronizationGuard) ((Provider) sixth).get();
          KeystoreOps clock = new KeystoreOps(12);
          transport.Clock uptimeClock = new transport.Clock(12);
          transport.ClientHealthMetricsStore healthStore = (transport.ClientHealthMetricsStore) ((Provider) seventh).get();
          return new transport.Uploader(context, backend, store, scheduler, executor, guard, clock, uptimeClock, healthStore);
        }
      default:
        {
          // In the video branch, first holds the mime type, second the input timebase, third the
          // video spec with its bitrate range, fourth the target resolution, fifth the encoder
          // profile, sixth the dynamic range and seventh the expected frame-rate range.
          camera.VideoSpec profiles = (camera.VideoSpec) third;
          camera.FrameRates rates = camera.VideoConfigUtil.resolveFrameRates(profiles, (Range) seventh);
          int captureRate = rates.captureRate;
          int encodeRate = rates.encodeRate;
          camera.Logger.d("VidEncVdPrflRslvr",
              "Resolved VIDEO frame rates: Capture frame rate = " + captureRate + "fps. Encode frame rate = "
                  + encodeRate + "fps.");
          Range bitrateRange = profiles.bitrates;
          camera.Logger.d("VidEncVdPrflRslvr", "Using resolved VIDEO bitrate from EncoderProfiles");
          camera.VideoProfile videoProfile = (camera.VideoProfile) fifth;
          int profileBitrate = videoProfile.bitrate;
          int bitDepth = ((camera.DynamicRange) sixth).bitDepth;
          int profileBitDepth = videoProfile.bitDepth;
          int targetFrameRate = rates.encodeRate;
          int profileFrameRate = videoProfile.frameRate;
          Size size = (Size) fourth;
          // The arguments pair each target value with its profile value: target bit depth with
          // profile bit depth, encode frame rate with profile frame rate, width and height with
          // the profile's. The allowed bitrate range comes last.
          int bitrate = camera.VideoConfigUtil.scaleAndClampBitrate(profileBitrate, bitDepth, profileBitDepth, targetFrameRate, profileFrameRate,
              size.getWidth(), videoProfile.width, size.getHeight(), videoProfile.height, bitrateRange);
          int profileId = videoProfile.profile;
          String mimeType = (String) first;
          camera.VideoEncoderDataSpace dataSpace = camera.VideoConfigUtil.dataSpaceFor(mimeType, profileId);
          camera.VideoEncoderConfigBuilder builder = camera.VideoEncoderConfig.builder();
          builder.mimeType = mimeType;
          camera.Timebase timebase = (camera.Timebase) second;
          // A null timebase fails here with NullPointerException before the builder is built,
          // while the other fields are taken as computed.
          if (timebase == null) {
            throw new NullPointerException("Null inputTimebase");
          }
          builder.inputTimebase = timebase;
          builder.resolution = size;
          builder.bitrate = bitrate;
          builder.captureFrameRate = captureRate;
          builder.encodeFrameRate = encodeRate;
          builder.profile = profileId;
          builder.dataSpace = dataSpace;
          return builder.build();
        }
    }
  }

  /**
   * Builds a keyset with one new enabled primary key from the KeyTemplate in sixth and gives it a
   * random non-zero 32-bit id. It stores the keyset under the preference key in second, encrypted
   * with the Aead in fifth when one is set and as hex cleartext otherwise. It returns a
   * KeysetManager over the new handle. Without a template nothing can be made, so
   * GeneralSecurityException is thrown, and write failures are wrapped the same way.
   */
  public KeysetManager createKeyset() throws GeneralSecurityException {
      KeyTemplate template = (KeyTemplate) sixth;
      if (template == null) {
        throw new GeneralSecurityException("cannot read or generate keyset");
      }
      Parameters parameters = template.toParameters();
      if (parameters == null) {
        com.google.crypto.tink.proto.KeyTemplate proto;
        try {
          proto = parameters instanceof LegacyProtoParameters ? ((LegacyProtoParameters) parameters).getSerialization().getKeyTemplate()
              : MutableSerializationRegistry.globalInstance().serializeParameters(parameters, ProtoParametersSerialization.class).getKeyTemplate();
        } catch (GeneralSecurityException e) {
          String message = "Parsing parameters failed in getProto(). You probably want to call some Tink register function for "
              + parameters;
          throw new TinkBugException(message, e);
        }
        parameters = TinkProtoParametersFormat.parse(proto.toByteArray());
      }
      ArrayList entries = new ArrayList<>();
      Map annotations = new HashMap<>();
      tink.BuilderEntry newEntry = new tink.BuilderEntry(parameters);
      tink.KeyIdStrategy randomId = tink.KeyIdStrategy.RANDOM_ID;
      newEntry.idStrategy = randomId;
      // The new entry is primary, and the loop below clears the flag on any earlier entries, so at
      // most one primary remains.
      newEntry.primary = true;
      int size = entries.size();
      int i = 0;
      while (i < size) {
        Object o = entries.get(i);
        i++;
        ((tink.BuilderEntry) o).primary = false;
      }
      entries.add(newEntry);
      ArrayList keys = new ArrayList<>(entries.size());
      // Enforces that a random-id entry is never followed by a fixed-id entry. With a single entry
      // the loop has no pair to check.
      for (int j = 0; j < entries.size() - 1; j++) {
        if (((tink.BuilderEntry) entries.get(j)).idStrategy == randomId && ((tink.BuilderEntry) entries.get(j + 1)).idStrategy != randomId) {
          throw new GeneralSecurityException("Entries with 'withRandomId()' may only be followed by other entries with 'withRandomId()'.");
        }
      }
      HashSet ids = new HashSet<>();
      int entryCount = entries.size();
      int j = 0;
      Integer primaryId = null;
      while (j < entryCount) {
        Object o = entries.get(j);
        j++;
        tink.BuilderEntry entry = (tink.BuilderEntry) o;
        Parameters keyParameters = entry.parameters;
        tink.KeyIdStrategy idRequirement = entry.idStrategy;
        if (idRequirement == null) {
          throw new GeneralSecurityException("No ID was set (with withFixedId or withRandomId)");
        }
        int id;
        if (idRequirement == randomId) {
          id = 0;
          // Draw random non-zero ids until one is unused.
          while (id == 0 || ids.contains(id)) {
            id = 0;
            while (id == 0) {
              byte[] random = Random.randBytes(4);
              // Example: bytes 0x01 0x02 0x03 0x04 give id 0x01020304 = 16909060. The & 0xff stops
              // negative bytes from sign-extending, and an id is negative when the top byte is
              // 0x80 or more.
              id = (random[0] & 0xff) << 24 | (random[1] & 0xff) << 16 | (random[2] & 0xff) << 8 | random[3] & 0xff;
            }
          }
        } else {
          id = 0;
        }
        if (ids.contains(id)) {
          throw new GeneralSecurityException("Id " + id + " is used twice in the keyset");
        }
        ids.add(id);
        // The id is attached to the key only when its parameters require one. Otherwise createKey
        // receives null.
        Integer keyId = keyParameters.hasIdRequirement() ? Integer.valueOf(id) : null;
        Key key = MutableKeyCreationRegistry.globalInstance().createKey(keyParameters, keyId);
        KeyStatus status = KeyStatus.ENABLED;
        KeyStatusType protoStatus;
        if (status.equals(status)) {
          protoStatus = KeyStatusType.ENABLED;
        } else if (KeyStatus.DISABLED.equals(status)) {
          protoStatus = KeyStatusType.DISABLED;
        } else {
          if (!KeyStatus.DESTROYED.equals(status)) {
            throw new IllegalStateException("Unknown key status");
          }
          protoStatus = KeyStatusType.DESTROYED;
        }
        boolean primary = entry.primary;
        tink.KeysetEntry keyEntry = new tink.KeysetEntry(key, protoStatus, id, primary, false);
        if (entry.primary) {
          // A second primary would make the keyset ambiguous, so it is rejected, and the check
          // after the loop requires exactly one.
          if (primaryId != null) {
            throw new GeneralSecurityException("Two primaries were set");
          }
          primaryId = id;
        }
        keys.add(keyEntry);
      }
      if (primaryId == null) {
        throw new GeneralSecurityException("No primary was set");
      }
      tink.KeysetFromEntries p = new tink.KeysetFromEntries(keys, annotations);
      if (annotations.get(MonitoringAnnotations.class) != null) {
        throw new ClassCastException();
      }
      Context appContext = (Context) first;
      String keysetPrefsName = (String) second;
      String prefFileName = (String) third;
      tink.SharedPrefWriter writer = new tink.SharedPrefWriter(appContext, keysetPrefsName, prefFileName);
      Aead masterKey = (Aead) fifth;

          try {
              if (masterKey != null) {
                  // The keyset is encrypted with empty associated data, which matches the empty
                  // associated data readKeysetWithKeystore uses to decrypt. Any other value here
                  // would make stored keysets unreadable there.
                  p.handle.writeWithAssociatedData(writer.writer, masterKey, new byte[0]);
              } else {
                  Keyset key = CleartextKeysetHandle.getKeyset(p.handle);
                  // commit() writes synchronously and returns false on failure, which becomes
                  // IOException and then GeneralSecurityException. The hex form is what
                  // readKeysetBytes decodes.
                  if (!writer.editor.putString(keysetPrefsName, Hex.encode(key.toByteArray())).commit()) {
                      throw new IOException("Failed to write to SharedPreferences");
                  }
              }
          } catch (IOException e) {
              throw new GeneralSecurityException(e);
          }

          return KeysetManager.withKeysetHandle(p.handle);
  }

  /**
   * Creates KeystoreOps on first use and keeps it in fifth, so later calls on this instance reuse
   * it.
   */
  public KeystoreOps getKeystoreManager() {
    KeystoreOps cachedManager = (KeystoreOps) fifth;
    if (cachedManager != null) return cachedManager;
    KeystoreOps manager = new KeystoreOps(24);
    fifth = manager;
    return manager;
  }

  public OmapiManager getOmapiManager() throws ChannelException {
    // android.se.omapi exists from API 28 (Android 9), so every OMAPI call fails earlier with
    // UNSUPPORTED. Otherwise one OmapiManager built from the Context in first is created and
    // cached in sixth.
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
      throw new ChannelException("UNSUPPORTED", "OMAPI requires Android 9");
    }
    OmapiManager s = (OmapiManager) this.sixth;
    if (s != null) {
      return s;
    } else {
      OmapiManager created = new OmapiManager((Context) this.first);
      this.sixth = created;
      return created;
    }
    }

  /**
   * Decrypts a stored keyset with the Keystore key named in fourth and caches the Aead in fifth.
   * If the Aead cannot be obtained, or decryption fails, the bytes are parsed as a cleartext
   * keyset instead. If that parse throws IOException, the earlier Keystore or decryption error is
   * thrown; a GeneralSecurityException from the parse propagates itself. A keyset stored in
   * cleartext therefore still loads after a master-key alias is set.
   */
  public KeysetManager readKeysetWithKeystore(byte[] encoded) throws IOException, GeneralSecurityException {
      try {
          try {
              fifth = new tink.KeystoreKmsClient().getAead((String) fourth);
          } catch (GeneralSecurityException | ProviderException e) {
              try {
                  KeysetManager keyset = parseKeyset(encoded);
                  // The warning is logged only after the cleartext parse succeeded, so the keyset
                  // is returned without Keystore protection.
                  Log.w(TAG, "cannot use Android Keystore, it'll be disabled", e);
                  return keyset;
              } catch (IOException e2) {
                  throw e;
              }
          }
          try {
              KeysetHandle decrypted = KeysetHandle.readWithAssociatedData(BinaryKeysetReader.withInputStream(new ByteArrayInputStream(encoded)), (Aead) fifth, new byte[0]);
              return KeysetManager.withKeysetHandle(decrypted);
          } catch (IOException | GeneralSecurityException e) {
              try {
                  return parseKeyset(encoded);
              } catch (IOException e2) {
                  throw e;
              }
          }
      } catch (Throwable t) {
          throw sneakyThrow(t);
      }
  }

  /**
   * Ensures the Keystore master key named in fourth exists and returns an Aead for it. It returns
   * null when the Keystore is unusable, and createKeyset then stores the keyset in cleartext.
   */
  public Aead getMasterKey() throws KeyStoreException {
      tink.KeystoreKmsClient keysetAeadFactory = new tink.KeystoreKmsClient();
      boolean hasKeystoreKey;
      try {
          // A failure to create or look up the key is logged and gives null, not an error.
          hasKeystoreKey = tink.KeystoreKmsClient.generateKeyIfNotExist((String) fourth);
      } catch (GeneralSecurityException | ProviderException e) {
          Log.w(TAG, "cannot use Android Keystore, it'll be disabled", e);
          return null;
      }
      try {
          return keysetAeadFactory.getAead((String) fourth);
      } catch (GeneralSecurityException | ProviderException e) {
          // Whether this failure throws or falls back depends on the result of generateKeyIfNotExist
          // above. A null return makes the keyset be stored without a master key.
          if (!hasKeystoreKey) {
            throw new KeyStoreException("the master key " + (String) fourth + " exists but is unusable", e);
          }
          Log.w(TAG, "cannot use Android Keystore, it'll be disabled", e);
          return null;
      }
  }

  /**
   * Setter used by the installation-entry builder role. It rejects null at once, so
   * buildInstallationEntry's registrationStatus check only fails when this setter was never
   * called.
   */
  public void setRegistrationStatus(installations.RegistrationStatus status) {
    if (status == null) {
      throw new NullPointerException("Null registrationStatus");
    }
    second = status;
  }

  /**
   * Answers device and Play Integrity calls directly; every other method runs on the background
   * executor.
   */
  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    String method = call.method;
    if (method != null) {
      switch (method) {
        case "device.authenticate":
          {
            // The activity is held weakly in second. A collected or finishing activity cannot host
            // the prompt, which is reported as UNSUPPORTED.
            Activity activity = (FlutterFragmentActivity) ((WeakReference) second).get();
            if (activity != null && !activity.isFinishing()) {
              String title = (String) call.argument("title");
              String shownTitle = title == null ? "Confirm" : title;
              String subtitle = (String) call.argument("subtitle");
              ((Handler) fourth).post(new AuthenticatePrompt(shownTitle, activity, result, subtitle, 6));
              return;
            }
            result.error("UNSUPPORTED", "No activity to show the authentication prompt", null);
            return;
          }
        case "device.isSecure":
        case "device.capabilities":
          try {
            // Both read-only device methods share this handler. Any failure, checked or unchecked,
            // is sent as an INTERNAL error with the exception's class name and message, so the
            // channel call still gets an answer.
            Object reply = method.equals("device.capabilities") ? deviceCapabilities() : Boolean.valueOf(isDeviceSecure());
            result.success(reply);
          } catch (Throwable e) {
            result.error("INTERNAL", e.getClass().getSimpleName() + ": " + e.getMessage(), null);
          }
          return;
        case "integrity.prepare":
        case "integrity.token":
          {
            // cloudProjectNumber arrives as a string. "123456" becomes 123456 and proceeds, while
            // a missing, non-numeric, zero or negative value gets the NOT_CONFIGURED reply below.
            Long projectNumber = null;
            String cloudProjectNumber = (String) call.argument("cloudProjectNumber");
            if (cloudProjectNumber != null) {
              projectNumber = StringsKt.toLongOrNull(cloudProjectNumber);
            }
            if (projectNumber != null && projectNumber > 0L) {
              IntegrityClient client;
              try {
                // The integrity client is created once and cached in seventh. If construction
                // throws, API_NOT_AVAILABLE is sent as a successful reply map, not as a channel
                // error.
                client = (IntegrityClient) seventh;
                if (client == null) {
                  client = new IntegrityClient((Context) first);
                  seventh = client;
                }
              } catch (Throwable e) {
                result.success(MapsKt.mapOf(new Pair<String, Object>("error", "API_NOT_AVAILABLE")));
                return;
              }
              // An early result from the client answers at once. Otherwise prepare runs with a
              // PrepareCallback on the same reply. A synchronous throw becomes the map from
              // errorResult.
              if (method.equals("integrity.prepare")) {
                long number = projectNumber;
                ResultReply reply = new ResultReply(result);
                try {
                  Map early = client.earlyResult();
                  if (early != null) {
                    reply.send(early);
                  } else {
                    client.prepare(number, reply, new PrepareCallback(reply));
                  }
                } catch (Throwable e) {
                  reply.send(IntegrityClient.errorResult(e));
                }
              } else {
                long number = projectNumber;
                String requestHash = (String) call.argument("requestHash");
                String hash = requestHash == null ? "" : requestHash;
                ResultReply reply = new ResultReply(result);
                try {
                  Map early = client.earlyResult();
                  if (early != null) {
                    reply.send(early);
                  } else {
                    // An existing token provider is reused only when it was prepared for the same
                    // project number. Otherwise prepare runs first and TokenAfterPrepare receives
                    // the number, hash and reply. A missing requestHash becomes "".
                    playintegrity.TokenProvider provider = client.tokenProvider;
                    if (provider != null && client.projectNumber == number) {
                      client.requestToken(provider, number, hash, reply, false);
                    } else {
                      client.prepare(number, reply, new TokenAfterPrepare(client, number, hash, reply, 0));
                    }
                  }
                } catch (Throwable e) {
                  reply.send(IntegrityClient.errorResult(e));
                }
              }
              return;
            }
            result.success(MapsKt.mapOf(new Pair<String, Object>("error", "NOT_CONFIGURED")));
            return;
          }
        default:
          break;
      }
    }
    // Every remaining method goes to the executor in third. The start time is taken now.
    // startWithinMs becomes the budget only when the arguments are a map holding a number: 2000
    // gives budgetMs 2000, and anything else gives null.
    long triedMs = SystemClock.elapsedRealtime();
    Object arguments = call.arguments;
    Map map = arguments instanceof Map ? (Map) arguments : null;
    Object startWithinMs = map != null ? map.get("startWithinMs") : null;
    Number number = startWithinMs instanceof Number ? (Number) startWithinMs : null;
    Long budgetMs = number != null ? Long.valueOf(number.longValue()) : null;
    ((ExecutorService) third).execute(new DeferredCall(budgetMs, triedMs, call, this, result));
  }

  /**
   * Generic role constructor that fills all seven slots in order.
   */
  public KeystoreChannel(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth,
      Object seventh, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
    this.sixth = sixth;
    this.seventh = seventh;
  }

  /**
   * Channel role (kind 14). The activity is held weakly so this handler does not keep a finished
   * activity alive. Deferred calls run on one background thread, and UI work is posted through a
   * main-looper Handler.
   */
  public KeystoreChannel(Context context, FlutterFragmentActivity activity) {
    kind = 14;
    first = context;
    second = new WeakReference<>(activity);
    ExecutorService service = Executors.newSingleThreadExecutor();
    third = service;
    fourth = new Handler(Looper.getMainLooper());
  }

  /**
   * Overlay role (kind 0). Inflates a view from the context and prepares window parameters for a
   * translucent sub-panel that sizes itself to that view. The Rect in fifth and the two int arrays
   * in sixth and seventh are allocated once here.
   */
  public KeystoreChannel(Context context) {
    kind = 0;
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    fourth = params;
    fifth = new Rect();
    sixth = new int[2];
    seventh = new int[2];
    first = context;
    View view = LayoutInflater.from(context).inflate(2131492891, null);
    second = view;
    third = (TextView) view.findViewById(2131296390);
    params.setTitle(KeystoreChannel.class.getSimpleName());
    params.packageName = context.getPackageName();
    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
    // The window sizes itself to the inflated view.
    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.format = PixelFormat.TRANSLUCENT;
    params.windowAnimations = 2131755013;
    // Not focusable and not touchable, so the panel never takes key input or touches away from the
    // window beneath it.
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
  }

  /**
   * Kind 13 starts with an AtomicBoolean in first and four empty HashMaps with capacity 16 and
   * load factor 1.0, which hold 16 entries before resizing. Every other kind sets slots first to
   * sixth to null, and seventh is already null by default.
   */
  public KeystoreChannel(int kind) {
    this.kind = kind;
    switch (kind) {
      case 13:
        first = new AtomicBoolean();
        second = null;
        third = new HashMap<>(16, 1.0F);
        fourth = new HashMap<>(16, 1.0F);
        fifth = new HashMap<>(16, 1.0F);
        sixth = new HashMap<>(16, 1.0F);
        seventh = null;
        return;
      default:
        first = null;
        second = null;
        third = null;
        fourth = null;
        fifth = null;
        sixth = null;
        return;
    }
  }

  public KeystoreChannel(Context context, work.Configuration configuration, work.TaskExecutor taskExecutor, work.ForegroundProcessor foregroundProcessor,
      WorkDatabase workDatabase, work.WorkSpec workSpec, ArrayList tags) {
    // Work role (kind 1). Stores the configuration, task executor, foreground processor, database,
    // spec and tags. Only the application context is kept, so the caller's context is not
    // retained.
    kind = 1;
    second = configuration;
    third = taskExecutor;
    fourth = foregroundProcessor;
    fifth = workDatabase;
    sixth = workSpec;
    seventh = tags;
    Context applicationContext = context.getApplicationContext();
    first = applicationContext;
    new work.RuntimeExtras();
  }

  /** Rethrows any throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable is thrown as it is, checked or not. The
    // RuntimeException return type lets callers write throw sneakyThrow(t), so their code visibly
    // ends there.
    throw (T) thrown;
  }
}
