// Stand-in for the transport runtime's WorkScheduler (not served): only handed to the uploader.
package transport;

public interface WorkScheduler {}
