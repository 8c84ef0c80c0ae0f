// Stand-in for WorkManager's Configuration (not served): only kept by the worker wrapper.
package work;

public class Configuration {}
