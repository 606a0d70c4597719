// Stand-in for Google Play services' Tasks API: the side that completes a task.
package tasks;

public interface TaskCompletion {
    void setResult(Object result);

    void setException(Exception exception);
}
