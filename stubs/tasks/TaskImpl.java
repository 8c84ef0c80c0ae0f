// Stand-in for Play services' task (not served).
package tasks;

public final class TaskImpl {
    public volatile boolean complete;
    public volatile Object result;
}
