// Stand-in for WorkManager's TaskExecutor (not served): only kept by the worker wrapper.
package work;

public interface TaskExecutor {}
