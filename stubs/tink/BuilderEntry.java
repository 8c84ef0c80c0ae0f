// Tink's KeysetHandle.Builder.Entry (com.google.crypto.tink), whose fields are private: a key to
// generate from its parameters, with an id strategy, perhaps primary.
package tink;

import com.google.crypto.tink.Parameters;

public final class BuilderEntry {
  public boolean primary;
  public final Parameters parameters;
  public KeyIdStrategy idStrategy;

  public BuilderEntry(Parameters parameters) {
    this.parameters = parameters;
  }
}
