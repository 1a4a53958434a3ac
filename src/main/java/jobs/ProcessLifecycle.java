/*
 * Subclass of z_2 with two static slots for shared instances, left unset here.
 */
package jobs;

import androidx.lifecycle.z_2;

public class ProcessLifecycle extends z_2 {
    public static ProcessLifecycle primaryInstance;
    public static ProcessLifecycle secondaryInstance;
}
