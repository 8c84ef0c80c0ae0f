// Stand-in for the transport runtime's EventStore (not served): only handed to the uploader.
package transport;

public interface EventStore {}
