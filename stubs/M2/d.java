// Stand-in for the transport runtime's EventStore (not served): only handed to the uploader.
package M2;

public interface d {}
