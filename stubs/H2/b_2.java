// Stand-in for the dependency-injection Factory interface (not served): builds the value it provides.
package H2;

public interface b_2 {
  Object get();
}
