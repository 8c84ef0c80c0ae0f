// Hands on to Tink's SharedPrefKeysetWriter (com.google.crypto.tink.integration.android), whose
// editor is private: the writer, and an editor of the same preferences.
package tink;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.google.crypto.tink.integration.android.SharedPrefKeysetWriter;

public final class SharedPrefWriter {
  public final SharedPrefKeysetWriter writer;
  public final SharedPreferences.Editor editor;

  /** With no file name the default preferences are used. */
  public SharedPrefWriter(Context context, String keysetName, String prefFileName) {
    writer = new SharedPrefKeysetWriter(context, keysetName, prefFileName);
    Context app = context.getApplicationContext();
    editor = (prefFileName == null ? PreferenceManager.getDefaultSharedPreferences(app)
        : app.getSharedPreferences(prefFileName, 0)).edit();
  }
}
