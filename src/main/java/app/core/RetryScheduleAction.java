/*
 * Guarded task that asks the scheduler's work scheduler to run a transport context again with the
 * next attempt number.
 */
package app.core;

import event.TransportContext;

import sync.Guard;

public final class RetryScheduleAction implements Guard.Task {
  public final EventScheduler owner;
  public final TransportContext transportContext;
  public final int attempt;

  public RetryScheduleAction(EventScheduler owner, TransportContext transportContext, int attempt) {
    this.owner = owner;
    this.transportContext = transportContext;
    this.attempt = attempt;
  }

  @Override
  public final Object execute() {
    // The counter grows by one, so attempt 2 schedules attempt 3.
    this.owner.workScheduler.schedule(this.transportContext, this.attempt + 1);
    return null;
  }
}
