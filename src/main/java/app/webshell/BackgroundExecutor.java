/*
 * A single-thread executor whose worker is a daemon thread named BackgroundExecutor and whose
 * unbounded queue never fills, so post never blocks the caller.
 */
package app.webshell;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runs its tasks in order on one background thread, which ends when it has been idle a while. */
public final class BackgroundExecutor extends ThreadPoolExecutor {

  public BackgroundExecutor() {
    super(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
      Thread thread = new Thread(runnable, "BackgroundExecutor");
      thread.setDaemon(true);
      return thread;
    });
    // Without this the one core thread would stay alive forever; with it, the thread ends after 30
    // idle seconds and a new one starts with the next task.
    allowCoreThreadTimeOut(true);
  }

  public void post(Runnable task) {
    execute(task);
  }
}
