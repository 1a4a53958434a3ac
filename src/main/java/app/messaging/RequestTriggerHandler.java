/*
 * Consumes PriorityEvents from the three subscriptions MessageHub registers. Kind only records
 * which subscription an instance belongs to, since all three branches behave identically.
 */
package app.messaging;

import base.Unit;

import functions.Function1;

import runtime.Intrinsics;
import runtime.Lambda;

import store.StateCenter;

public final class RequestTriggerHandler extends Lambda implements Function1 {
    public final int kind;
    public final MessageHub hub;

    public RequestTriggerHandler(MessageHub messageHub, int kind) {
        super(1);
        this.kind = kind;
        this.hub = messageHub;
    }

    /**
     * The argument is cast before the null check, so a non-PriorityEvent throws ClassCastException
     * and a null throws from the check. Each branch launches RestoreMessagesAction kind 1 on
     * coreLifecycle, which schedules sending only when sdkEnabled holds.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter((PriorityEvent) obj, "it");
                MessageHub messageHub = this.hub;
                StateCenter.launch(messageHub.coreLifecycle, new RestoreMessagesAction(messageHub, 1));
                return Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter((PriorityEvent) obj, "it");
                MessageHub messageHub2 = this.hub;
                StateCenter.launch(messageHub2.coreLifecycle, new RestoreMessagesAction(messageHub2, 1));
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter((PriorityEvent) obj, "it");
                MessageHub messageHub3 = this.hub;
                StateCenter.launch(messageHub3.coreLifecycle, new RestoreMessagesAction(messageHub3, 1));
                return Unit.INSTANCE;
        }
    }
}
