/*
 * Checks the first value TypedThreadLocal yields for each type code: 0 gives a Random, 1 gives
 * Boolean.FALSE, 2 gives 0L.
 */
package random;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Random;

public class TypedThreadLocalTest {

    @Test
    public void initialValueFollowsTheType() {
        assertEquals(Random.class, new TypedThreadLocal(0).get().getClass());
        assertEquals(Boolean.FALSE, new TypedThreadLocal(1).get());
        assertEquals(0L, new TypedThreadLocal(2).get());
    }
}
