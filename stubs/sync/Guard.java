// Stand-in for a part of the Firebase SDK's internals: the guarded unit of work that the shared callback classes implement.
package sync;

/** Runs units of work under a guard (a lock or a database transaction). */
public interface Guard {
    interface Task {
        Object execute();
    }
}
