// Stand-in for a dependency-injection provider of the work scheduler (not served).
package transport;

public interface WorkSchedulerProvider {
  Object get();
}
