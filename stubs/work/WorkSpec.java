// Stand-in for WorkManager's WorkSpec (not served): only kept by the worker wrapper.
package work;

public class WorkSpec {}
