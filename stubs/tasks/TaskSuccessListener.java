// Stand-in for Google Play services' Tasks API: a listener called once a task completes.
package tasks;

public interface TaskSuccessListener {
    void onComplete(Task task);
}
