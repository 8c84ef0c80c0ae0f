package app.keystore;

import android.app.Activity;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;

import app.bridge.ChannelBridge;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.plugin.common.MethodChannel;

/**
 * Main-thread task of the keystore channel. Kind 6 (the only kind) shows the device-authentication
 * prompt for "device.authenticate" and is also the prompt's callback: the call is answered once,
 * true when the user authenticated and false when the prompt ended in any error (cancel, negative
 * button, no credential, lockout).
 */
public final class AuthenticatePrompt implements Runnable, auth.AuthCallback {
  public final int kind;
  public final String title;
  public final Activity activity;
  public final MethodChannel.Result result;
  public final String subtitle;
  private boolean answered;

  public AuthenticatePrompt(String title, Activity activity, MethodChannel.Result result, String subtitle, int kind) {
    this.kind = kind;
    this.title = title;
    this.activity = activity;
    this.result = result;
    this.subtitle = subtitle;
  }

  /** Biometric-strong or the device credential may authenticate. */
  @Override
  public void run() {
    FlutterFragmentActivity host = (FlutterFragmentActivity) activity;
    new ChannelBridge(host, host.getMainExecutor(), this).authenticate(new biometric.PromptInfo(title, subtitle,
        BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL));
  }

  @Override
  public void succeeded(BiometricPrompt.CryptoObject cryptoObject) {
    answer(true);
  }

  @Override
  public void error(int code, CharSequence message) {
    answer(false);
  }

  private void answer(boolean authenticated) {
    if (!answered) {
      answered = true;
      result.success(authenticated);
    }
  }
}
