/*
 * Packs many small jobs into one Runnable. The kind fixed at construction picks a branch of run(),
 * and primary and secondary hold the two objects that branch casts and works on. Branches report a
 * disconnected purchase, install a binder on a connection, repost or fire a delayed task, and pass
 * a record to one of two owner methods. Others fill an AtomicReference for a waiting thread, send
 * launch data to a remote service, record a connected service, and chain task continuations and
 * failures. Each kind must be paired with objects of the types its branch casts to, or run()
 * throws ClassCastException.
 */
package billing;

import android.os.IBinder;
import android.os.RemoteException;

import app.core.EventBatchCallback;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import m3.c6_2;
import m3.h3_2;
import m3.i3_2;
import m3.i5_2;
import m3.l3_2;
import m3.l5_2;
import m3.n7;
import m3.u6;
import m3.v6;
import m3.w7;
import m3.y4_2;

public final class TaskRunnable implements Runnable {
    /**
     * Kind 2 has no case, so it runs the default branch, as does any value above 9.
     */
    public final int kind;
    public final Object primary;
    public final Object secondary;

    /**
     * Stores data as primary and preprocessor as secondary; the int picks the branch.
     */
    public TaskRunnable(Object data, Object preprocessor, int uniforms) {
        this.kind = uniforms;
        this.primary = data;
        this.secondary = preprocessor;
    }

    // takes its two values in swapped order
    public TaskRunnable(Object first,
                        Object second,
                        int kind,
                        android.support.v4.media.a_2 marker) {
        this.kind = kind;
        this.secondary = first;
        this.primary = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Reports SERVICE_DISCONNECTED for the purchase's token without contacting any
                // service.
                EventBatchCallback listener = (EventBatchCallback) this.primary;
                final Purchase purchase = (Purchase) this.secondary;
                listener.onPurchaseFinished(BillingResponse.SERVICE_DISCONNECTED,
                        purchase.purchaseToken
                );
                return;
            }
            case 1: {
                p2.m_2 connection = (p2.m_2) this.primary;
                IBinder iBinder = (IBinder) this.secondary;
                // The work runs while holding the connection's lock. A null or failing binder is
                // reported through a(0, ...), and the branch returns before the state is changed.
                synchronized (connection) {
                    if (iBinder == null) {
                        connection.a(0, "Null service connection");
                        return;
                    }

                    try {
                        connection.c = new p2.n_2(iBinder);
                    } catch (RemoteException e) {
                        connection.a(0, e.getMessage());
                        return;
                    }

                    // c and the state are both written before the DispatchRunnable is handed to
                    // the connection's executor.
                    connection.a = 2;
                    connection.f.b.execute(new DispatchRunnable(connection, 1));
                }
                return;
            }
            case 3: {
                l5_2 scheduler = (l5_2) this.primary;
                scheduler.f();
                // When the policy asks to repost, this same runnable goes back to the scheduler
                // and nothing else happens on this run.
                if (Scheduling.policy.shouldRepost()) {
                    scheduler.d().s(this);
                } else {
                    m3.n_2 delayed = (m3.n_2) this.secondary;
                    // c is read and cleared before b() is called, so a repeated run without c
                    // being set again does nothing. For example, c = 5 triggers b() once, and c
                    // then stays 0.
                    boolean isScheduled = delayed.c != 0L;
                    delayed.c = 0L;
                    if (isScheduled) {
                        delayed.b();
                    }
                }
                return;
            }
            case 4: {
                ((i5_2) this.secondary).a.b();
                // Both branches look up the w7 for the record's j and skip silently when none is
                // found. Only the method called differs, depending on whether l.r() returns null.
                if (((m3.c_2) this.primary).l.r() == null) {
                    n7 owner = ((i5_2) this.secondary).a;
                    final m3.c_2 conditional = (m3.c_2) this.primary;
                    Objects.requireNonNull(owner);
                    String stringId = conditional.j;

                    // A null j throws NullPointerException with the message "null reference"
                    // before any lookup.
                    Objects.requireNonNull(stringId, "null reference");
                    w7 i = owner.z(stringId);
                    if (i != null) {
                        owner.n(conditional, i);
                    }
                } else {
                    n7 owner = ((i5_2) this.secondary).a;
                    final m3.c_2 conditional = (m3.c_2) this.primary;
                    Objects.requireNonNull(owner);
                    String stringId = conditional.j;

                    Objects.requireNonNull(stringId, "null reference");
                    w7 i = owner.z(stringId);
                    if (i != null) {
                        owner.r(conditional, i);
                    }
                }
                return;
            }
            case 5: {
                // notify() requires the monitor, so the value is set and the waiter is woken
                // inside the same synchronized block. The finally block wakes the waiter even if
                // computing the value throws, which leaves the previous value in place.
                synchronized ((AtomicReference) this.primary) {
                    try {
                        AtomicReference atomicReference = (AtomicReference) this.primary;
                        c6_2 state = (c6_2) this.secondary;
                        final m3.f_2 config = ((y4_2) state.j).p;
                        String referrerPackageName = ((y4_2) state.j).q().n();
                        h3_2 pair = i3_2.L;
                        Objects.requireNonNull(config);
                        // With no package name, pair.a(null) is stored. Otherwise the result of
                        // config.l.b for that name, with pair.a as its second argument, is passed
                        // through pair.a first.
                        atomicReference.set(
                                referrerPackageName == null
                                        ? (String) pair.a(null)
                                        : (String) pair.a(config.l.b(referrerPackageName, pair.a))
                        );
                    } finally {
                        ((AtomicReference) this.primary).notify();
                    }
                }
                return;
            }
            case 6: {
                final c6_2 state = (c6_2) this.secondary;
                // Hands the Boolean from primary to G, with true as the second argument.
                state.G((Boolean) this.primary, true);
                return;
            }
            case 7: {
                v6 client = (v6) this.secondary;
                final Object objDataCache = (w7) this.primary;
                l3_2 service = client.m;
                // Without a bound service the data is dropped, and only a message is logged.
                if (service == null) {
                    ((y4_2) client.j).g().o.a(
                            "Discarding data. Failed to send app launch"
                    );
                    return;
                }

                try {
                    // If j throws RemoteException, the three follow-up calls are skipped and the
                    // failure is logged instead.
                    Objects.requireNonNull((w7) objDataCache, "null reference");
                    service.j((w7) objDataCache);
                    ((y4_2) ((v6) this.secondary).j).r().p();
                    ((v6) this.secondary).m(service, null, (w7) objDataCache);
                    ((v6) this.secondary).t();
                } catch (RemoteException e) {
                    ((y4_2) ((v6) this.secondary).j).g().o.b(
                            "Failed to send app launch to the service",
                            e
                    );
                }

                return;
            }
            case 8: {
                u6 connection = (u6) this.secondary;
                synchronized (connection) {
                    // a is cleared under the connection's lock whether or not the service gets
                    // installed.
                    connection.a = false;
                    // The service is stored in m, and t() and s() run, only when o() returns
                    // false. i() runs first, and a null service throws before m changes.
                    if (!connection.c.o()) {
                        ((y4_2) connection.c.j).g().v.a(
                                "Connected to remote service"
                        );
                        v6 client = connection.c;
                        l3_2 service = (l3_2) this.primary;
                        client.i();

                        Objects.requireNonNull(service, "null reference");
                        client.m = service;

                        client.t();
                        client.s();
                    }
                }
                return;
            }
            case 9: {
                q3.g_2 task;
                try {
                    // Applies the continuation k to the finished primary task. A thrown exception
                    // or a null result goes to l.o, and nothing is chained.
                    task = (q3.g_2) ((q3.n_2) this.secondary).k.e((q3.g_2) this.primary);
                } catch (RuntimeExecutionException e) {
                    // The wrapper is unwrapped so l.o gets the cause when that cause is an
                    // Exception; otherwise the wrapper itself is passed.
                    if (e.getCause() instanceof Exception) {
                        ((q3.n_2) this.secondary).l.o(
                                (Exception) e.getCause()
                        );
                    } else {
                        ((q3.n_2) this.secondary).l.o(e);
                    }
                    return;
                } catch (Exception e) {
                    ((q3.n_2) this.secondary).l.o(e);
                    return;
                }
                if (task == null) {
                    ((q3.n_2) this.secondary).l.o(
                            new NullPointerException("Continuation returned null")
                    );
                    return;
                }

                // The secondary object is registered on the returned task three times, through d,
                // c and a, all with the same executor.
                Executor executor = q3.i_2.b;
                task.d(executor, (q3.n_2) this.secondary);
                task.c(executor, (q3.n_2) this.secondary);
                task.a(executor, (q3.n_2) this.secondary);
                return;
            }
            default: {
                // The null check on l and the call to l.c both happen while holding k's lock. If
                // h() returns null, requireNonNull throws inside the lock.
                synchronized (((q3.q_2) this.secondary).k) {
                    q3.d dataCache = ((q3.q_2) this.secondary).l;
                    if (dataCache != null) {
                        Exception exceptionDataCache = ((q3.g_2) this.primary).h();
                        Objects.requireNonNull(exceptionDataCache, "null reference");
                        dataCache.c(exceptionDataCache);
                    }
                }
            }
        }
    }
}
