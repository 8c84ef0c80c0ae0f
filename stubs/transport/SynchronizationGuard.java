// Stand-in for the transport runtime's SynchronizationGuard (not served): only handed to the uploader.
package transport;

public interface SynchronizationGuard {}
