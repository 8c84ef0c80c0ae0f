// Stand-in for androidx.core's Supplier interface (not served): supplies a value on request.
package core;

public interface Supplier {
  Object get();
}
