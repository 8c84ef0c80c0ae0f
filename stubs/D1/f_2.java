// Stand-in for WorkManager's ForegroundProcessor (not served): only kept by the worker wrapper.
package D1;

public interface f_2 {}
