// Stand-in for kotlinx-coroutines' resume helpers (not served), over kotlin.Result values.
package coroutines;

public final class Resumer {
    public static void resume(Object value, Resumable r) {
        r.resumeWith(value);
    }

    public static void resumeWithError(Throwable t, Resumable r) {
        r.resumeWith(kotlin.ResultKt.createFailure(t));
    }
}
