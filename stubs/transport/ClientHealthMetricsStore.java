// Stand-in for the transport runtime's ClientHealthMetricsStore (not served): only handed to the uploader.
package transport;

public interface ClientHealthMetricsStore {}
