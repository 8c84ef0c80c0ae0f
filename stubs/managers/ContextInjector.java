// Stand-in for androidx.biometric's BiometricManager injector (not served): the context it reads.
package managers;

import android.content.Context;

public final class ContextInjector {
    public final Context context;

    public ContextInjector(Context context) {
        this.context = context;
    }
}
