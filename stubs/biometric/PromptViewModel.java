// Stand-in for androidx.biometric's BiometricViewModel (not served): the prompt's shared state.
package biometric;

import android.hardware.biometrics.BiometricPrompt;

import java.util.concurrent.Executor;

public final class PromptViewModel {
    public PromptInfo promptInfo;
    public BiometricPrompt.CryptoObject cryptoObject;
    public String negativeButtonText;
    public boolean isConfirmingDeviceCredential;
    public boolean isDelayingPrompt;
    public Executor clientExecutor;
    public auth.AuthCallback clientCallback;
}
