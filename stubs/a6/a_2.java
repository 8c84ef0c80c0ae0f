// Stand-in for the dependency-injection Provider interface (not served): hands out one dependency.
package a6;

public interface a_2 {
  Object get();
}
