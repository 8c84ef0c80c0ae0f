// Stand-in for androidx's FragmentActivity (not served).
package fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

public class HostActivity extends Activity {
    private final FragmentStack fragmentStack = new FragmentStack(this);
    /** The activity's view models, one per class (see app.bridge.ModelProvider). */
    public final HashMap<Class<?>, Object> viewModels = new HashMap<>();

    public FragmentStack getFragmentStack() {
        return fragmentStack;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragmentStack.stateSaved = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentStack.stateSaved = false;
    }

    /** Results of activities the fragments started go back to the fragments. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (biometric.AuthFragment fragment : fragmentStack.added.values()) {
            fragment.onActivityResult(requestCode, resultCode);
        }
    }
}
