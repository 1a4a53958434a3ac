/*
 * Returns a new object on each c() call. Indices 0 to 3 give the session id, session number, user
 * id and attribution listeners. Any index outside 0 to 5 yields a boxed flag int chosen by SDK
 * level.
 */
package app.metrix.plugin;

import android.os.Build;

import G6.a_2;

public final class PluginFactory implements a_2 {

  public final int index;

  public PluginFactory(int i) {
    this.index = i;
  }

  @Override
  public final Object c() {
    switch (this.index) {
      case 0:
        return new SessionIdListener();
      case 1:
        return new SessionNumberListener();
      case 2:
        return new UserIdListener();
      case 3:
        return new AttributionChangeListener();
      case 4:
        return new L4.b_2(1);
      case 5:
        return new N4.b_2();
      default:
        // 33554432 is PendingIntent.FLAG_MUTABLE
        return Build.VERSION.SDK_INT >= 23 ? 33554432 : 0;
    }
  }
}
