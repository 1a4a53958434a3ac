/*
 * Work item for an intent delivered through a service start, keeping the start ID so that
 * completing it stops only that start.
 */
package jobs;

import android.content.Intent;

import io.flutter.plugins.firebase.messaging.a_2;

public final class ServiceWorkItem implements WorkItem {
    public final Intent intent;
    public final a_2 service;
    public final int startId;

    public ServiceWorkItem(a_2 messagingService, Intent intent, int i) {
        this.service = messagingService;
        this.intent = intent;
        this.startId = i;
    }

    @Override
    public final void complete() {
        // stopSelf(int) stops the service only if startId is its most recent start, so a later
        // start keeps it running.
        this.service.stopSelf(this.startId);
    }

    @Override
    public final Intent getIntent() {
        return this.intent;
    }
}
