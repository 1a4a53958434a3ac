/*
 * b() keeps the binding and registers a Metrix user-id listener built from this object; a() clears
 * the binding.
 */
package app.metrix.plugin;

import U0.e;

import ir.metrix.attribution.MetrixAttribution;

public final class UserIdListener implements B4.h_2 {
  public B4.g binding;
  @Override
  public final void a() {
    this.binding = null;
  }
  @Override
  public final void b(B4.g binding) {
    this.binding = binding;
    MetrixAttribution.setUserIdListener(new e(11, this));
  }
}
