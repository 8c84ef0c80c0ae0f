// Stand-in for Guava's future callback interface (not served in this form).
package futures;

public interface Callback {
    void onSuccess(Object result);

    void onError(Throwable throwable);
}
