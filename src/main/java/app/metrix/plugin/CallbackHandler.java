/*
 * Serves several unrelated callback roles in one class. Each constructor stores a different object
 * in target and sets mode, and each method casts target to the type its role expects. A method
 * therefore only works on an instance built by the matching constructor. The handled flag means
 * something different per role, such as a first-item marker, a once-only guard or a reentrancy
 * guard.
 */
package app.metrix.plugin;

import A2.b2_2;

import A4.l_2;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.lifecycle.A_2;

import c3.j_2;
import c3.k_2;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import g1.B_2;
import g1.y_2;

public final class CallbackHandler implements ir.metrix.attribution.c_2, k_2,
A_2 {

  public final Object target;

  public boolean handled;

  // Set by each constructor; selects the toString behaviour.
  public int mode;

  public CallbackHandler() {
    this.mode = 4;
    this.target = new Handler(Looper.getMainLooper(), new B_2());
  }

  public CallbackHandler(l_2 taskHolder, boolean handled) {
    this.mode = 0;
    this.target = taskHolder;
    this.handled = handled;
  }

  public CallbackHandler(I.e direction, boolean handled) {
    this.mode = 1;
    this.target = direction;
    this.handled = handled;
  }

  public CallbackHandler(f2.k_2 state) {
    this.mode = 5;
    this.target = state;
    this.handled = false;
  }

  @Override
  public void a(j_2 source, int value) {
    // The StringBuilder constructor sets handled to true, so the first value gets no separator:
    // appending 3 and then 7 yields "3, 7".
    boolean wasHandled = this.handled;
    StringBuilder builder = (StringBuilder) this.target;
    if (wasHandled) {
      this.handled = false;
    } else {
      builder.append(", ");
    }
    builder.append(value);
  }

  public boolean isHandled() {
    return this.handled;
  }

  @Override
  public void c(Object result) {
    b2_2 callback = (b2_2) this.target;
    callback.getClass();
    Void v = (Void) result;
    SignInHubActivity activity = (SignInHubActivity) callback.q;
    activity.setResult(activity.O, activity.P);
    activity.finish();
    this.handled = true;
  }

  /**
   * Returns whether the first strong character in the range is right-to-left,
   * falling back to the default when none is found.
   */
  public boolean isRtlText(CharSequence sequence, int count) {
    boolean defaultValue = true;
    if (sequence == null || count < 0 || sequence.length() - count < 0) {
      throw new IllegalArgumentException();
    }
    if ((I.e) target == null) {
      return isHandled();
    }
    int state = 2;
    // State 2 means undecided, 1 means left-to-right and 0 means right-to-left. The loop stops at
    // the first strong character, so "a" followed by Hebrew returns false.
    for (int index = 0; index < count && state == 2; index++) {
      byte directionality = Character.getDirectionality(sequence.charAt(index));
      CallbackHandler holder = I.f_2.a;
      if (directionality != 0) {
        if (directionality == 1 || directionality == 2) {
          state = 0;
          continue;
        }
        // Directionality 0 skips this switch and reaches state 1, as do 14 and 15, the
        // left-to-right embedding and override. 16 and 17, their right-to-left forms, give 0, and
        // every other class stays undecided.
        switch (directionality) {
          case 14:
          case 15:
            break;
          case 16:
          case 17:
            state = 0;
            continue;
          default:
            state = 2;
            continue;
        }
      }
      state = 1;
    }
    return state != 0 ? state != 1 ? isHandled() : false : defaultValue;
  }

  public void onKeyHandled(boolean value) {
    if (this.handled) {
      throw new IllegalStateException(
          "The onKeyEventHandledCallback should be called exactly once.");
    }
    this.handled = true;
    f2.k_2 state = (f2.k_2) this.target;
    // Each call lowers the pending count and ORs in its own result. The stored key event is passed
    // on only when the count reaches zero with nothing handled; for example, c=2 with two false
    // calls forwards the event on the second call.
    int count = --state.c;
    boolean anyHandled = state.b = value | state.b;
    if (count == 0 && !anyHandled) {
      ((X5.b_2) state.a).v((KeyEvent) state.d);
    }
  }

  public synchronized void dispatchOrPost(y_2 runnable, boolean post) {
    // Runs the runnable inline unless one is already running here or posting is requested. Nested
    // calls are therefore queued as message 1 on the main-thread Handler instead of recursing.
    if (this.handled || post) {
      ((Handler) this.target).obtainMessage(1, runnable).sendToTarget();
      return;
    }
    this.handled = true;
    runnable.e();
    this.handled = false;
  }

  @Override
  public String toString() {
    switch (this.mode) {
      case 3:
        return ((b2_2) this.target).toString();
      default:
        return super.toString();
    }
  }

  public CallbackHandler(b2.d_2 sender, b2_2 callback) {
    this.mode = 3;
    this.handled = false;
    this.target = callback;
  }

  public CallbackHandler(StringBuilder builder) {
    this.mode = 2;
    this.target = builder;
    this.handled = true;
  }
}
