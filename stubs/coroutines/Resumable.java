// Stand-in for kotlinx-coroutines' cancellable continuation (not served).
package coroutines;

public interface Resumable extends kotlin.coroutines.Continuation<Object> {
}
