/*
 * Builds the polymorphic JSON adapters for messages. messageAdapter is keyed on "type" for Message
 * and systemEventAdapter on "event" for SystemEvent, and SystemEvent is registered under Message
 * with the label "systemEvent".
 */
package messaging;

import adapters.PolymorphicAdapter;

import store.MoshiHolder;

import intrinsics.Intrinsics;

import ir.metrix.internal.messaging.message.Message;
import ir.metrix.internal.messaging.message.SystemEvent;

public final class MessageJsonAdapters {
    public final MoshiHolder moshi;
    public final PolymorphicAdapter messageAdapter = new PolymorphicAdapter(Message.class, "type");
    public final PolymorphicAdapter systemEventAdapter;

    public MessageJsonAdapters(MoshiHolder moshiHolder) {
        Intrinsics.checkNotNullParameter(moshiHolder, "moshi");
        this.moshi = moshiHolder;
        this.systemEventAdapter = new PolymorphicAdapter(SystemEvent.class, "event");
        this.messageAdapter.registerSubtype(SystemEvent.class, "systemEvent");
    }
}
