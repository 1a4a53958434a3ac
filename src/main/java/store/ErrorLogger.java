/*
 * Error callback with two variants chosen by kind: 0 logs a failed SDK config fetch, and any other
 * value logs a failed user id fetch. Each variant logs at error level under its own tag, with the
 * throwable attached, and then calls r() on the held messenger.
 */
package store;

import com.google.android.gms.internal.measurement.S1_2;

import log.Logs;

public final class ErrorLogger extends H6.i_2 implements G6.l_2 {

    /**
     * Only 0 is distinguished; every other value selects the user id branch.
     */
    public final int kind;
    public final S1_2 messenger;

    public ErrorLogger(S1_2 messenger, int kind) {
        super(1);
        this.kind = kind;
        this.messenger = messenger;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.kind) {
            case 0:
                Throwable configError = (Throwable) argument;
                H6.h_2.f(configError, "it");
                Logs.logger.error("Config", "Failure trying to get SDK config. Scheduling a retry.", configError);
                this.messenger.r();
                return w6.i_2.a;
            default:
                Throwable userError = (Throwable) argument;
                H6.h_2.f(userError, "it");
                Logs.logger.error("User", "Error trying to fetch user id. Scheduling a retry", userError);
                this.messenger.r();
                return w6.i_2.a;
        }
    }
}
