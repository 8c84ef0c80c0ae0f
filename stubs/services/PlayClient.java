// Stand-in for a Play services client (not served), connected to the local stand-in service.
package services;

public final class PlayClient implements clients.ServiceClient {
    private final ServiceProxy service = new ServiceProxy(new PlayService());

    @Override
    public ServiceProxy getService() {
        return service;
    }
}
