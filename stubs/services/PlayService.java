// Stand-in for the Play service process (not served). Transaction 2 reads, in order, the
// interface token, the callback binder, the typed request and a binder it ignores, then answers
// the request's value upper-cased through the callback.
package services;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Locale;

public final class PlayService extends Binder {
    public static final String DESCRIPTOR = "services.IPlayService";

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 2) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        IBinder callback = data.readStrongBinder();
        RequestParcel request = data.readInt() != 0 ? RequestParcel.CREATOR.createFromParcel(data) : null;
        data.readStrongBinder();
        Parcel answer = Parcel.obtain();
        answer.writeInterfaceToken(ResultCallbackBinder.DESCRIPTOR);
        answer.writeString(request == null || request.value == null ? null : request.value.toUpperCase(Locale.ROOT));
        try {
            callback.transact(1, answer, null, FLAG_ONEWAY);
        } finally {
            answer.recycle();
        }
        return true;
    }
}
