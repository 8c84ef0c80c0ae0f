// Stand-in for the transport runtime's SynchronizationGuard (not served): only handed to the uploader.
package N2;

public interface c_2 {}
