// Stand-in for androidx.core's Supplier interface (not served): supplies a value on request.
package z0;

public interface c_2 {
  Object get();
}
