// Stand-in for the transport runtime's BackendRegistry (not served): only handed to the uploader.
package transport;

public interface BackendRegistry {}
