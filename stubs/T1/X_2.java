// Stand-in for a dependency-injection provider of the work scheduler (not served).
package T1;

public interface X_2 {
  Object get();
}
