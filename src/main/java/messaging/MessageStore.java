/*
 * Keeps the in-memory state of outgoing messages: the last merged list, new messages not yet
 * merged, values marked for removal, every message ID recorded so far and a count per type.
 * MessageStoreWriter appends to pendingMessages, records IDs and counts, and enqueues a
 * MessageStoredEvent. getMessages folds the pending and removal buffers into storedMessages. Two
 * subscribers on the event queue share one list; one is registered before the one-second flush
 * delay is set and one after.
 */
package messaging;

import android.content.Context;
import android.content.SharedPreferences;

import collections.CollectionExtensions;
import collections.EmptyLists;

import com.squareup.moshi.JsonAdapter;

import store.ActionHandler;
import store.CallbackLambda;
import store.ConfigStore;
import store.MoshiHolder;

import intrinsics.Intrinsics;

import ir.metrix.internal.messaging.message.Message;
import ir.metrix.internal.messaging.message.StoredMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import relay.EventQueue;

import streams.StreamExtensions;

import time.Duration;

import timing.Durations;

import util.EmptySets;

public final class MessageStore {
    public static final Duration flushDelay = Durations.millis(1_000);
    public final JsonAdapter messageAdapter;
    public final ConfigStore metrixConfig;
    public final SharedPreferences preferences;
    public final JsonAdapter storedMessageAdapter;
    public final EventQueue eventQueue = new EventQueue();
    /**
     * Number of pending messages per type; MessageStoreWriter increments it and refuses a type
     * once it reaches the configured limit.
     */
    public final LinkedHashMap pendingCounts = new LinkedHashMap();
    public List storedMessages = EmptyLists.EMPTY;
    public ArrayList pendingMessages = new ArrayList();
    /**
     * Compared with each stored message's a.b in getMessages and replaced by an empty set after
     * each merge.
     */
    public LinkedHashSet removedIds = new LinkedHashSet();
    /**
     * Filled by MessageStoreWriter and used there to reject repeated messages.
     */
    public final LinkedHashSet messageIds = new LinkedHashSet();

    public MessageStore(ConfigStore configStore, MoshiHolder moshiHolder, Context context) {
        Intrinsics.checkNotNullParameter(configStore, "metrixConfig");
        Intrinsics.checkNotNullParameter(moshiHolder, "moshi");
        Intrinsics.checkNotNullParameter(context, "context");

        this.metrixConfig = configStore;
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = context.getSharedPreferences("metrix_message_store", 0);
        Set emptySet = EmptySets.EMPTY;
        this.storedMessageAdapter = moshiHolder.moshi.adapter(StoredMessage.class, emptySet, null);
        this.messageAdapter = moshiHolder.moshi.adapter(Message.class, emptySet, null);

        // Events are collected into this list and written back after the flush delay
        ArrayList writeBackList = new ArrayList();
        StreamExtensions.subscribe(this.eventQueue, new String[0], new ActionHandler(2, writeBackList));
        this.eventQueue.setFlushDelay(flushDelay);
        // Registered after the flush delay is set, and given the same list as the first subscriber
        // plus this store.
        StreamExtensions.subscribe(this.eventQueue, new String[0], new CallbackLambda(writeBackList, 1, this));
    }

    /**
     * Returns the merged list: pending messages are appended after storedMessages, then any whose
     * a.b is in removedIds are dropped, and both buffers start empty again. For example, stored
     * [A, B], pending [C] and B's a.b marked as removed give [A, C].
     */
    public final List getMessages() {
        List messages = this.storedMessages;
        if (!this.pendingMessages.isEmpty()) {
            messages = CollectionExtensions.plus(messages, this.pendingMessages);
            this.pendingMessages = new ArrayList();
        }
        if (!this.removedIds.isEmpty()) {
            ArrayList arrayList = new ArrayList();
            for (Object obj : messages) {
                if (!this.removedIds.contains(((StoredMessage) obj).a.b)) {
                    arrayList.add(obj);
                }
            }
            this.removedIds = new LinkedHashSet();
            messages = arrayList;
        }
        // Cached so the next call starts from the merged list and only folds in newer changes.
        this.storedMessages = messages;
        return messages;
    }
}
