/*
 * Immutable scheduler config holding a clock and a per-transport map of config values, with
 * value-based equality, hashing and text form.
 */
package app.core;

import java.util.Map;

import timing.Clock;
import transport.EventTransport;

public final class SchedulerConfigValue extends SchedulerConfig {
  public final Clock clock;
  public final Map<EventTransport, ConfigValues> values;

  public SchedulerConfigValue(Clock clock, Map<EventTransport, ConfigValues> values) {
    // Both fields are required; a null fails at construction, not on first use.
    if (clock == null) {
      throw new NullPointerException("Null clock");
    }
    this.clock = clock;
    if (values == null) {
      throw new NullPointerException("Null values");
    }
    this.values = values;
  }

  @Override
  public Clock getClock() {
    return clock;
  }

  @Override
  public Map<EventTransport, ConfigValues> getValues() {
    return values;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any SchedulerConfig compares equal when its clock and values are equal as read through the
    // getters.
    if (o instanceof SchedulerConfig) {
      SchedulerConfig that = (SchedulerConfig) o;
      return (this.clock.equals(that.getClock()))
           && (this.values.equals(that.getValues()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and then XORing its hash, so the clock and
    // the values both affect the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= clock.hashCode();
    h$ *= 1000003;
    h$ ^= values.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "SchedulerConfig{"
        + "clock=" + clock + ", "
        + "values=" + values
        + "}";
  }

}
