/*
 * Immutable holder for a non-null SendPriority that is posted to MessageHub's requestTrigger,
 * filtered by TriggerPredicate and consumed by RequestTriggerHandler.
 */
package app.messaging;

import messages.SendPriority;

import runtime.Intrinsics;

public final class PriorityEvent {

    public final SendPriority priority;

    public PriorityEvent(SendPriority sendPriority) {
        Intrinsics.checkNotNullParameter(sendPriority, "sendPriority");
        this.priority = sendPriority;
    }
}
