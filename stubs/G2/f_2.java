// Stand-in for the transport runtime's BackendRegistry (not served): only handed to the uploader.
package G2;

public interface f_2 {}
