// Stand-in for a Play services request parcel (not served): one string value.
package services;

import android.os.Parcel;
import android.os.Parcelable;

public final class RequestParcel implements Parcelable {
    public final String value;

    public RequestParcel(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    public static final Creator<RequestParcel> CREATOR = new Creator<>() {
        @Override
        public RequestParcel createFromParcel(Parcel in) {
            return new RequestParcel(in.readString());
        }

        @Override
        public RequestParcel[] newArray(int size) {
            return new RequestParcel[size];
        }
    };
}
