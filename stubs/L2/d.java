// Stand-in for the transport runtime's WorkScheduler (not served): only handed to the uploader.
package L2;

public interface d {}
