/*
 * Bridges JobScheduler callbacks to the a_2 object. onStartJob keeps the JobParameters and calls
 * a(false). dequeueNextWork pulls queued JobWorkItems from those parameters and wraps each in an
 * EngineWorkItem. onStopJob calls d() on the object behind r, when r is set, then clears the
 * parameters so later dequeues return null. The lock guards the parameters between dequeueing and
 * stopping.
 */
package jobs;

import android.app.job.JobParameters;
import android.app.job.JobServiceEngine;
import android.app.job.JobWorkItem;
import android.util.Log;

import background.PluginHandle;

import io.flutter.plugins.firebase.messaging.a_2;

public final class JobWorkEngine extends JobServiceEngine {
    public JobParameters jobParameters;
    public final Object lock = new Object();
    public final a_2 service;

    public JobWorkEngine(a_2 messagingService) {
        super(messagingService);
        this.service = messagingService;
    }

    public final EngineWorkItem dequeueNextWork() {
        JobWorkItem jobWorkItem;
        synchronized (this.lock) {
            JobParameters jobParameters = this.jobParameters;
            if (jobParameters == null) {
                // No parameters means the job has not started or has been stopped, so there is
                // nothing to hand out.
                return null;
            }
            try {
                // This is called while holding the lock, so onStopJob cannot clear the parameters
                // between the null check and the dequeue.
                jobWorkItem = jobParameters.dequeueWork();
            } catch (SecurityException e) {
                Log.e("JobServiceEngineImpl", "Failed to run mParams.dequeueWork()!", e);
                // A SecurityException is logged and treated like an empty queue.
                return null;
            }
        }
        if (jobWorkItem != null) {
            // Lets the intent's extras be unmarshalled with the service's class loader, so
            // app-defined Parcelable types in them can be read.
            jobWorkItem.getIntent().setExtrasClassLoader(this.service.getClassLoader());
            return new EngineWorkItem(this, jobWorkItem);
        }
        return null;
    }

    @Override
    public final boolean onStartJob(JobParameters jobParameters) {
        this.jobParameters = jobParameters;
        this.service.a(false);
        // Returning true tells JobScheduler that the work continues after this callback returns.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        PluginHandle pluginHandle = this.service.r;
        if (pluginHandle != null) {
            ((a_2) pluginHandle.service).d();
        }
        synchronized (this.lock) {
            this.jobParameters = null;
        }
        // Returning true asks JobScheduler to reschedule the stopped job.
        return true;
    }
}
