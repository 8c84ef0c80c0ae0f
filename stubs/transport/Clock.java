// Stand-in for the transport runtime's clocks (not served): kind 12 is the uptime clock. Nothing
// reads it yet, so it only records its kind.
package transport;

public final class Clock {
  public final int kind;

  public Clock(int kind) {
    this.kind = kind;
  }
}
