/*
 * Hands intents to the platform JobScheduler as work items of one fixed job, building the JobInfo
 * once in the constructor and reusing it for every enqueue call.
 */
package jobs;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import compat.JobSchedulerHelper;

public final class JobSchedulerWorkEnqueuer extends WorkEnqueuer {
    public final JobInfo jobInfo;
    public final JobScheduler jobScheduler;

    public JobSchedulerWorkEnqueuer(Context context, ComponentName componentName, int i) {
        super(componentName);
        // The ID is recorded before the JobInfo is built, so both use the same value; setJobId
        // throws if a different ID was set earlier.
        setJobId(i);
        // An override deadline of 0 lets the job run as soon as possible.
        this.jobInfo = new JobInfo.Builder(i, componentName).setOverrideDeadline(0L).build();
        this.jobScheduler = (JobScheduler) context.getApplicationContext().getSystemService("jobscheduler");
    }

    @Override
    public final void enqueue(Intent intent) {
        JobWorkItem buildWorkItem = JobSchedulerHelper.buildWorkItem(intent);
        JobSchedulerHelper.enqueueWork(this.jobScheduler, this.jobInfo, buildWorkItem);
    }
}
