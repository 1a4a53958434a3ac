/*
 * Base for objects that route intents to a component, holding that component and a single job ID.
 * The lifecycle hooks do nothing unless a subclass overrides them, as WakeLockWorkEnqueuer does.
 */
package jobs;

import android.content.ComponentName;
import android.content.Intent;

import text.Strings;

public abstract class WorkEnqueuer {
    public final ComponentName component;
    public boolean hasJobId;
    public int jobId;

    public WorkEnqueuer(ComponentName componentName) {
        this.component = componentName;
    }

    /**
     * The first call fixes the ID, and repeating the same ID is allowed; for example, setJobId(5)
     * followed by setJobId(7) throws IllegalArgumentException.
     */
    public final void setJobId(int i) {
        if (!this.hasJobId) {
            this.hasJobId = true;
            this.jobId = i;
        } else if (this.jobId != i) {
            throw new IllegalArgumentException(Strings.concat("Given job ID ", i, " is different than previous ")
                    .append(this.jobId).toString());
        }
    }

    public abstract void enqueue(Intent intent);

    public void serviceStopped() {
    }

    public void serviceStarted() {
    }

    public void clearStartRequested() {
    }
}
