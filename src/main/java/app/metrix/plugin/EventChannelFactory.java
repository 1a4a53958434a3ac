/*
 * Creates a new i_2 on every c() call, over the binaryMessenger held by the shared
 * MetrixPluginState. The index picks the name: 0 for session id, 1 for session number, 2 for user
 * id, and any other value for attribution.
 */
package app.metrix.plugin;

import B4.f_2;
import B4.i_2;

import G6.a_2;

import H6.h_2;

public final class EventChannelFactory implements a_2 {

  public final int index;
  public final MetrixPluginState plugin;

  public EventChannelFactory(MetrixPluginState metrixPluginState, int i) {
    this.index = i;
    this.plugin = metrixPluginState;
  }

  @Override
  public final Object c() {
    switch (this.index) {
      case 0:
        MetrixPluginState metrixPluginState = this.plugin;
        f_2 binaryMessenger = metrixPluginState.binaryMessenger;
        // The messenger must be set on the plugin state first. If it is null, h_2.k receives the
        // field name, and the throw null that follows raises NullPointerException should k return.
        if (binaryMessenger != null) {
          return new i_2(binaryMessenger, "MetrixSessionIdEvent");
        }
        h_2.k("binaryMessengerInstance");
        throw null;
      case 1:
        MetrixPluginState metrixPluginState2 = this.plugin;
        f_2 binaryMessenger2 = metrixPluginState2.binaryMessenger;
        if (binaryMessenger2 != null) {
          return new i_2(binaryMessenger2, "MetrixSessionNumEvent");
        }
        h_2.k("binaryMessengerInstance");
        throw null;
      case 2:
        MetrixPluginState metrixPluginState3 = this.plugin;
        f_2 binaryMessenger3 = metrixPluginState3.binaryMessenger;
        if (binaryMessenger3 != null) {
          return new i_2(binaryMessenger3, "MetrixUserIdEvent");
        }
        h_2.k("binaryMessengerInstance");
        throw null;
      // Negative and out-of-range indices also land here.
      default:
        MetrixPluginState metrixPluginState4 = this.plugin;
        f_2 binaryMessenger4 = metrixPluginState4.binaryMessenger;
        if (binaryMessenger4 != null) {
          return new i_2(binaryMessenger4, "MetrixAttributionEvent");
        }
        h_2.k("binaryMessengerInstance");
        throw null;
    }
  }
}
