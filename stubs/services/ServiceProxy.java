// Stand-in for a Play services interface proxy (not served).
package services;

import android.os.IBinder;

public final class ServiceProxy extends binder.BinderProxy {
    public ServiceProxy(IBinder remote) {
        super(remote, PlayService.DESCRIPTOR);
    }
}
