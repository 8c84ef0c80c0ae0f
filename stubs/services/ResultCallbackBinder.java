// Stand-in for Play services' result callback binder (not served): kind 1 completes the task
// source in `target` with the string the service answers.
package services;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ResultCallbackBinder extends Binder {
    public static final String DESCRIPTOR = "services.IResultCallback";
    public final Object target;
    public final int kind;

    public ResultCallbackBinder(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        ((tasks.TaskSource) target).setResult(data.readString());
        return true;
    }
}
