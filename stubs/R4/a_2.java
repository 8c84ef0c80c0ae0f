// Stand-in for the transport runtime's clocks (not served): kind 12 is the uptime clock. Nothing
// reads it yet, so it only records its kind.
package R4;

public final class a_2 {
  public final int kind;

  public a_2(int kind) {
    this.kind = kind;
  }
}
