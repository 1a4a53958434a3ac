/*
 * b() keeps the binding and registers a Metrix session-id listener built from this object; a()
 * clears the binding.
 */
package app.metrix.plugin;

import A2.b2_2;

import ir.metrix.analytics.MetrixAnalytics;

public final class SessionIdListener implements B4.h_2 {
  public B4.g binding;
  @Override
  public final void a() {
    this.binding = null;
  }
  @Override
  public final void b(B4.g binding) {
    this.binding = binding;
    MetrixAnalytics.setSessionIdListener(new b2_2(6, this));
  }
}
