/*
 * b() keeps the binding and registers a Metrix session-number listener built from this object; a()
 * clears the binding.
 */
package app.metrix.plugin;

import S3.c_2;

import ir.metrix.analytics.MetrixAnalytics;

public final class SessionNumberListener implements B4.h_2 {
  public B4.g binding;
  @Override
  public final void a() {
    this.binding = null;
  }
  @Override
  public final void b(B4.g binding) {
    this.binding = binding;
    MetrixAnalytics.setSessionNumberListener(new c_2(11, this));
  }
}
