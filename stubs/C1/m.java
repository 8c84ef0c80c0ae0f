// Stand-in for WorkManager's WorkerParameters.RuntimeExtras (not served): created empty.
package C1;

public class m {}
