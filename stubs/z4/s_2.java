// Stand-in for WorkManager's TaskExecutor (not served): only kept by the worker wrapper.
package z4;

public interface s_2 {}
