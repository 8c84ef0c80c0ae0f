// Stand-in for WorkManager's WorkerParameters.RuntimeExtras (not served): created empty.
package work;

public class RuntimeExtras {}
