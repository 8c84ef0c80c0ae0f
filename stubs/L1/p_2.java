// Stand-in for WorkManager's WorkSpec (not served): only kept by the worker wrapper.
package L1;

public class p_2 {}
