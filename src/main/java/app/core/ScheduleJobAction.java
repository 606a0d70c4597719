/*
 * Guarded task that marks events as failed and then pushes back the context's next call time by a
 * delay.
 */
package app.core;

import event.TransportContext;

import sync.Guard;

public final class ScheduleJobAction implements Guard.Task {
  public final EventScheduler owner;
  public final Iterable events;
  public final TransportContext transportContext;
  public final long delayMs;

  public ScheduleJobAction(EventScheduler owner, Iterable events, TransportContext transportContext, long delayMs) {
    this.owner = owner;
    this.events = events;
    this.transportContext = transportContext;
    this.delayMs = delayMs;
  }

  @Override
  public final Object execute() {
    this.owner.eventStore.recordFailure(this.events);
    // The next call time is the clock's current time plus delayMs; for example, 1000 plus a 30000
    // delay gives 31000.
    this.owner.eventStore.recordNextCallTime(this.transportContext, this.owner.clock.getTime() + this.delayMs);
    return null;
  }
}
