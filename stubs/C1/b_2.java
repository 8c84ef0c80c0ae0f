// Stand-in for WorkManager's Configuration (not served): only kept by the worker wrapper.
package C1;

public class b_2 {}
