// Stand-in for the dependency-injection Factory interface (not served): builds the value it provides.
package transport;

public interface Factory {
  Object get();
}
