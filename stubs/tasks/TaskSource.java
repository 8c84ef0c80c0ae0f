// Stand-in for Play services' task completion source (not served).
package tasks;

public final class TaskSource {
    public final TaskImpl task = new TaskImpl();

    public void setResult(Object result) {
        task.result = result;
        task.complete = true;
    }
}
