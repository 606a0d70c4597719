// Stand-in for Google Play services' Tasks API: the result of an asynchronous operation.
package tasks;

public interface Task {
    boolean isSuccessful();

    Object getResult();

    <X extends Throwable> Object getResult(Class<X> failureType) throws X;

    Exception getException();
}
