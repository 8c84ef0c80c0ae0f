// Hands on to Tink's SharedPrefKeysetWriter (com.google.crypto.tink.integration.android); b is an
// editor of the same preferences.
package L1;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.google.crypto.tink.integration.android.SharedPrefKeysetWriter;

public final class l_2 {
  public final SharedPrefKeysetWriter w;
  public final SharedPreferences.Editor b;

  /** With no file name the default preferences are used. */
  public l_2(Context context, String keysetName, String prefFileName) {
    w = new SharedPrefKeysetWriter(context, keysetName, prefFileName);
    Context app = context.getApplicationContext();
    b = (prefFileName == null ? PreferenceManager.getDefaultSharedPreferences(app)
        : app.getSharedPreferences(prefFileName, 0)).edit();
  }
}
