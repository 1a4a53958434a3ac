/*
 * Shared singleton lambdas that dispatch on kind. Kinds 0 to 2 are PriorityEvent predicates that
 * MessageHub passes to EventQueue.filter; the remaining kinds are unrelated one-argument helpers.
 * IS_WHENEVER_FIRST and IS_WHENEVER_SECOND run the same test, giving the two whenever
 * subscriptions separate instances.
 */
package app.messaging;

import base.Unit;

import com.squareup.moshi.I_2;

import functions.Function1;

import java.util.Arrays;

import messages.SendPriority;

import runtime.Intrinsics;
import runtime.Lambda;

import store.AdapterFactory;

public final class TriggerPredicate extends Lambda implements Function1 {
    public static final TriggerPredicate IS_IMMEDIATE = new TriggerPredicate(1, 0);
    public static final TriggerPredicate IS_WHENEVER_FIRST = new TriggerPredicate(1, 1);
    public static final TriggerPredicate IS_WHENEVER_SECOND = new TriggerPredicate(1, 2);
    public static final TriggerPredicate HEX_FORMAT = new TriggerPredicate(1, 3);
    public static final TriggerPredicate ADD_FLAG = new TriggerPredicate(1, 4);
    public static final TriggerPredicate NEGATE = new TriggerPredicate(1, 5);
    public static final TriggerPredicate BOOLEAN_IDENTITY = new TriggerPredicate(1, 6);
    public static final TriggerPredicate PASS_THROUGH = new TriggerPredicate(1, 7);
    public final int kind;

    /**
     * All constants pass 1 as arity because invoke takes one argument.
     */
    public TriggerPredicate(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                PriorityEvent priorityEvent = (PriorityEvent) obj;
                Intrinsics.checkNotNullParameter(priorityEvent, "it");
                return Boolean.valueOf(priorityEvent.priority == SendPriority.IMMEDIATE);
            case 1:
                PriorityEvent priorityEvent2 = (PriorityEvent) obj;
                Intrinsics.checkNotNullParameter(priorityEvent2, "it");
                return Boolean.valueOf(priorityEvent2.priority == SendPriority.WHENEVER);
            case 2:
                PriorityEvent priorityEvent3 = (PriorityEvent) obj;
                Intrinsics.checkNotNullParameter(priorityEvent3, "it");
                return Boolean.valueOf(priorityEvent3.priority == SendPriority.WHENEVER);
            case 3:
                // Formats the number's low byte as two uppercase hex digits followed by a colon.
                // For example, 300 gives byte 44 and "2C:", and 255 gives byte -1, which formats
                // as "FF:".
                return String.format("%02X:", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 4:
                I_2 builder = (I_2) obj;
                Intrinsics.checkNotNullParameter(builder, "it");
                // Passes a new AdapterFactory(1) to the builder's a and returns Unit.
                builder.a(new AdapterFactory(1));
                return unit;
            case 5:
                // Unboxing throws NullPointerException on a null argument, both here and in the
                // identity case.
                return Boolean.valueOf(!((Boolean) obj).booleanValue());
            case 6:
                return Boolean.valueOf(((Boolean) obj).booleanValue());
            default:
                // Only checks for null; the value itself is ignored.
                Intrinsics.checkNotNullParameter(obj, "it");
                return unit;
        }
    }
}
