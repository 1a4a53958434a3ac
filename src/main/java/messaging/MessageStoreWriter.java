/*
 * Accepts a message for sending through the hub's MessageStore. It drops repeats and types that
 * are over their pending limit. Otherwise it wraps the message with its priority and flag in a
 * StoredMessage, buffers it, updates the store's bookkeeping and triggers the hub with that
 * priority.
 */
package messaging;

import attributes.LogAttribute;

import store.CallbackLambda;

import events.MessageStoredEvent;

import intrinsics.Intrinsics;

import ir.metrix.internal.messaging.message.Message;
import ir.metrix.internal.messaging.message.StoredMessage;

import logging.LogLevel;
import logging.LogRecordBuilder;
import logging.Logs;

import app.messaging.MessageHub;
import app.messaging.PriorityEvent;

import sending.SendPriority;

import time.Duration;

import timing.Durations;

public final class MessageStoreWriter {
    public final MessageHub postOffice;

    public MessageStoreWriter(MessageHub messageHub) {
        Intrinsics.checkNotNullParameter(messageHub, "postOffice");
        this.postOffice = messageHub;
    }

    public final void storeMessage(Message message, SendPriority sendPriority, boolean z) {
        Intrinsics.checkNotNullParameter(sendPriority, "sendPriority");
        MessageHub messageHub = this.postOffice;
        messageHub.getClass();
        MessageStore messageStore = messageHub.messageStore;
        messageStore.getClass();
        // message.b is checked against the values recorded by earlier accepted calls; a repeat is
        // logged at debug level with its JSON and ignored.
        if (messageStore.messageIds.contains(message.b)) {
            Logs.instance.debug("EventStore", "Attempted to store message with duplicate id", new LogAttribute("Message", messageStore.messageAdapter.toJson(message)));
            return;
        }
        Integer num = (Integer) messageStore.pendingCounts.get(message.a);
        // Rejects the message once its type's pending count reaches the limit read from
        // metrixConfig under maxPendingMessagesPerType, with 1000 passed alongside the key. With a
        // limit of 1000, a count of 999 lets the message in and raises the count to 1000, and the
        // next message of that type is refused.
        if ((num != null ? num.intValue() : 0) >= messageStore.metrixConfig.getInt(1000, "maxPendingMessagesPerType")) {
            Logs logs = Logs.instance;
            logs.getClass();
            LogRecordBuilder record = new LogRecordBuilder(logs, null, null, LogLevel.WARN, null, null, null, 59);
            record.message = "Ignoring message with type " + message.a + ", too many messages of this type are already pending";
            record.withTag("EventStore");
            record.withData(messageStore.pendingCounts.get(message.a), "Pending Count");
            Duration aggregationTime = Durations.millis(500L);
            CallbackLambda aggregator = new CallbackLambda(message, 4, messageStore);
            // Repeated warnings of this kind are aggregated instead of logged one by one
            record.aggregationKey = "message_type_limit";
            // Aggregation uses a 500 ms window and a CallbackLambda built from this message and
            // the store.
            record.aggregationTime = aggregationTime.toMillis();
            record.aggregator = aggregator;
            record.log();
            return;
        }
        StoredMessage storedMessage = new StoredMessage(message, sendPriority, z);
        // The ID and count are updated right after buffering, so a second call with the same
        // message or type sees them at once.
        messageStore.pendingMessages.add(storedMessage);
        messageStore.messageIds.add(message.b);
        messageStore.eventQueue.enqueue(new MessageStoredEvent(storedMessage));
        String str = message.a;
        Integer num2 = (Integer) messageStore.pendingCounts.get(str);
        messageStore.pendingCounts.put(str, Integer.valueOf((num2 != null ? num2.intValue() : 0) + 1));
        // Fired last, once the message and its bookkeeping are in place, carrying the send
        // priority.
        messageHub.requestTrigger.trigger(new PriorityEvent(sendPriority));
    }
}
