/*
 * Starts the target service directly with each intent and bridges the gap with two partial wake
 * locks. The launch lock is held from the start request until the service reports that it has
 * started. The run lock is then held while the service runs. The running and startRequested flags,
 * guarded by this object's monitor, decide which lock is held as enqueue, serviceStarted,
 * serviceStopped and clearStartRequested are called.
 */
package jobs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public final class WakeLockWorkEnqueuer extends WorkEnqueuer {
    public final Context context;
    public final PowerManager.WakeLock launchWakeLock;
    public final PowerManager.WakeLock runWakeLock;
    public boolean running;
    public boolean startRequested;

    public WakeLockWorkEnqueuer(Context context, ComponentName componentName) {
        super(componentName);
        this.context = context.getApplicationContext();
        PowerManager powerManager = (PowerManager) context.getSystemService("power");
        // 1 = PARTIAL_WAKE_LOCK
        this.launchWakeLock = powerManager.newWakeLock(1, componentName.getClassName() + ":launch");
        // The lock is not reference counted, so a single release frees it however many times
        // acquire was called.
        this.launchWakeLock.setReferenceCounted(false);
        this.runWakeLock = powerManager.newWakeLock(1, componentName.getClassName() + ":run");
        this.runWakeLock.setReferenceCounted(false);
    }

    @Override
    public final void enqueue(Intent intent) {
        // Copied so that the caller's intent is not retargeted.
        Intent intent2 = new Intent(intent);
        intent2.setComponent(this.component);
        // A null result means no matching service was found, so no wake lock is taken.
        if (this.context.startService(intent2) == null) {
            return;
        }
        synchronized (this) {
            if (!this.startRequested) {
                this.startRequested = true;
                // Only the first request since the last clearStartRequested takes the launch lock,
                // and only while the service is not running; the lock times out after 60 seconds.
                if (!this.running) {
                    // Keep the device awake until the service starts processing
                    this.launchWakeLock.acquire(60000L);
                }
            }
        }
    }

    @Override
    public final void serviceStopped() {
        synchronized (this) {
            if (this.running) {
                if (this.startRequested) {
                    // A start request that arrived while the service was running has not been
                    // served yet, so the launch lock is taken again for up to 60 seconds to cover
                    // the restart.
                    this.launchWakeLock.acquire(60000L);
                }
                this.running = false;
                this.runWakeLock.release();
            }
        }
    }

    @Override
    public final void serviceStarted() {
        synchronized (this) {
            if (!this.running) {
                this.running = true;
                // The run lock times out after 600000 ms (10 minutes) if serviceStopped never
                // comes; the launch lock is released because the work is now running.
                this.runWakeLock.acquire(600000L);
                this.launchWakeLock.release();
            }
        }
    }

    @Override
    public final void clearStartRequested() {
        synchronized (this) {
            this.startRequested = false;
        }
    }
}
