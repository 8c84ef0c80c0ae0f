// Stand-in for Play services' remote call interface (not served).
package remote;

public interface RemoteCall {
    /** Calls the service of the connected `client`; the answer completes `taskSource`. */
    void accept(Object client, Object taskSource);
}
