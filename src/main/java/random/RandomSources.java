/*
 * Chooses the process-wide random source once, when the class loads, and exposes a shared
 * PlatformRandom.
 */
package random;

import jdk.SecureRandomSource;

import sdk.BuildVersion;

public abstract class RandomSources {
    public static final PlatformRandom platformRandom = new PlatformRandom();
    public static final RandomSource randomSource;

    static {
        // Below API 34 a thread-local java.util.Random is used
        Integer num = BuildVersion.sdkInt;
        // An unknown SDK level, which is null here, gets SecureRandomSource like API 34 and above.
        randomSource = (num == null || num.intValue() >= 34) ? new SecureRandomSource() : new ThreadLocalRandomSource();
    }
}
