// Stand-in for androidx.biometric's BiometricFragment (not served). The device's prompt window is
// a plain dialog: its positive button stands for a recognised fingerprint.
package biometric;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.bridge.ModelProvider;

import fragments.HostActivity;

public final class AuthFragment {
    private static final int CONFIRM_CREDENTIAL_REQUEST = 1;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public PromptViewModel viewModel;
    private HostActivity host;

    /** Runs when the fragment's transaction does; the view model is the activity's shared one. */
    public void attach(HostActivity activity) {
        host = activity;
        viewModel = (PromptViewModel) new ModelProvider(activity).get(PromptViewModel.class);
    }

    public HostActivity getHostActivity() {
        return host;
    }

    public String getString(int resId) {
        return host.getString(resId);
    }

    /** Before API 29 the framework prompt has no device-credential option, so the fragment adds it. */
    public boolean isManagingDeviceCredentialButton() {
        return Build.VERSION.SDK_INT <= 28
                && (viewModel.promptInfo.allowedAuthenticators & android.hardware.biometrics.BiometricManager
                        .Authenticators.DEVICE_CREDENTIAL) != 0;
    }

    public void launchConfirmCredentialActivity() {
        PromptInfo info = viewModel.promptInfo;
        Intent intent = host.getSystemService(KeyguardManager.class)
                .createConfirmDeviceCredentialIntent(info.title, info.subtitle);
        if (intent == null) {
            viewModel.isConfirmingDeviceCredential = false;
            deliver(BiometricPrompt.BIOMETRIC_ERROR_NO_DEVICE_CREDENTIAL, "No device credential");
            return;
        }
        host.startActivityForResult(intent, CONFIRM_CREDENTIAL_REQUEST);
    }

    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode != CONFIRM_CREDENTIAL_REQUEST) {
            return;
        }
        viewModel.isConfirmingDeviceCredential = false;
        if (resultCode == Activity.RESULT_OK) {
            deliver(0, null);
        } else {
            deliver(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "User canceled");
        }
    }

    /**
     * Shows the prompt. The negative button is an error with code 13 (or the device-credential
     * screen when the fragment manages that button); back or a touch outside is user-canceled, 10.
     */
    public void showPromptForAuthentication() {
        PromptInfo info = viewModel.promptInfo;
        String negative = viewModel.negativeButtonText != null
                ? viewModel.negativeButtonText : host.getString(android.R.string.cancel);
        new AlertDialog.Builder(host)
                .setTitle(info.title)
                .setMessage(info.subtitle)
                .setPositiveButton("Fingerprint", (dialog, which) -> deliver(0, null))
                .setNegativeButton(negative, (dialog, which) -> {
                    if (isManagingDeviceCredentialButton()) {
                        viewModel.isConfirmingDeviceCredential = true;
                        launchConfirmCredentialActivity();
                    } else {
                        deliver(BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON, negative);
                    }
                })
                .setOnCancelListener(dialog ->
                        deliver(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "User canceled"))
                .show();
    }

    /** Code 0 is success; any other is an error code. The client hears it on its executor. */
    private void deliver(int code, CharSequence message) {
        PromptViewModel model = viewModel;
        model.clientExecutor.execute(code == 0
                ? () -> model.clientCallback.succeeded(model.cryptoObject)
                : () -> model.clientCallback.error(code, message));
    }
}
