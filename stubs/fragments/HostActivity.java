// Stand-in for androidx's FragmentActivity (not served).
package fragments;

import android.app.Activity;

public class HostActivity extends Activity {
}
