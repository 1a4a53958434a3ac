/*
 * A ThreadLocal whose per-thread starting value depends on type: 0 gives a new Random, 1 gives
 * Boolean.FALSE and any other value gives Long 0.
 */
package random;

import java.util.Random;

public final class TypedThreadLocal extends ThreadLocal {
    public final int type;

    public TypedThreadLocal(int type) {
        this.type = type;
    }

    @Override
    public final Object initialValue() {
        switch (this.type) {
            case 0:
                return new Random();
            case 1:
                return Boolean.FALSE;
            default:
                return 0L;
        }
    }
}
