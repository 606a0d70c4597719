// Stand-in for Google Play services' Tasks API: a continuation that maps a completed task to a result.
package tasks;

public interface TaskListener {
    Object onTaskComplete(Task task);
}
