/*
 * Gives each calling thread its own java.util.Random, created on that thread's first getRandom
 * call through a type-0 TypedThreadLocal.
 */
package random;

import intrinsics.Intrinsics;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomSource {
    public final TypedThreadLocal randomHolder = new TypedThreadLocal(0);

    @Override
    public final Random getRandom() {
        Object obj = this.randomHolder.get();
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        return (Random) obj;
    }
}
