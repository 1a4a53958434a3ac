/*
 * b() keeps the binding and registers a Metrix attribution-change listener built from this object;
 * a() clears the binding.
 */
package app.metrix.plugin;

import b2.j_2;

import ir.metrix.attribution.MetrixAttribution;

public final class AttributionChangeListener implements B4.h_2 {
  public B4.g binding;

  @Override
  public final void a() {
    this.binding = null;
  }

  @Override
  public final void b(B4.g binding) {
    this.binding = binding;
    MetrixAttribution.setOnAttributionChangedListener(new j_2(9, this));
  }
}
