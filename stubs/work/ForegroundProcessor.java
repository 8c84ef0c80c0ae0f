// Stand-in for WorkManager's ForegroundProcessor (not served): only kept by the worker wrapper.
package work;

public interface ForegroundProcessor {}
