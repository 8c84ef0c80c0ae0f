// Stand-in for Play services' base client (not served).
package clients;

public interface ServiceClient {
    /** The connected service's interface. */
    android.os.IInterface getService();
}
