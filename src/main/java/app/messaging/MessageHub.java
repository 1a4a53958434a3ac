/*
 * Coordinates outgoing messages: it keeps the collaborators, turns PriorityEvents into send
 * requests, and clears messages from the store once a parcel has been sent. The constructor
 * configures one EventQueue, calling filter, debounce and countThreshold on it, and registers
 * three RequestTriggerHandler subscriptions (kinds 0, 1 and 2). Each handler launches the
 * send-scheduling action on coreLifecycle. Once coreLifecycle's preInitSignal completes, persisted
 * messages are restored, and that step may post a PriorityEvent back into requestTrigger. The
 * static onParcelSent takes the hub as an argument and updates several parts of the store's state
 * together.
 */
package app.messaging;

import base.LazyValue;
import base.LogAttribute;

import collections.Iterables;
import collections.Maps;

import app.dispatch.TaskLambda;

import events.RemovedMessage;

import ir.metrix.internal.messaging.message.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;
import logging.Logs;

import network.NetworkCourier;

import messaging.MessageStore;

import runtime.Intrinsics;

import stamps.StampRegistry;

import store.ConfigStore;
import store.MoshiHolder;
import store.StateCenter;

import streams.EventQueue;

import tasks.TaskScheduler;

import time.Durations;

public final class MessageHub {
    public final ir.metrix.g authentication;
    public final StateCenter coreLifecycle;
    /**
     * The MoshiHolder passed to the constructor is not stored directly; it is wrapped in a
     * LazyValue through a TaskLambda of kind 3.
     */
    public final LazyValue lazyMoshi;
    public final ConfigStore metrixConfig;
    public final MessageStore messageStore;
    public final NetworkCourier networkCourier;
    /**
     * The same queue that the constructor configured and subscribed to. Restoring messages posts
     * the highest restored priority here.
     */
    public final EventQueue requestTrigger;
    public final TaskScheduler taskScheduler;
    public final StampRegistry stampRegistry;
    public final ir.metrix.e userIdHolder;

    public MessageHub(MessageStore messageStore, StampRegistry stampRegistry, NetworkCourier networkCourier, ir.metrix.e userIdHolder, ir.metrix.g authentication, StateCenter coreLifecycle, TaskScheduler taskScheduler, ConfigStore metrixConfig, MoshiHolder moshi) {
        Intrinsics.checkNotNullParameter(messageStore, "messageStore");
        Intrinsics.checkNotNullParameter(stampRegistry, "stampRegistry");
        Intrinsics.checkNotNullParameter(networkCourier, "networkCourier");
        Intrinsics.checkNotNullParameter(userIdHolder, "userIdHolder");
        Intrinsics.checkNotNullParameter(authentication, "authentication");
        Intrinsics.checkNotNullParameter(coreLifecycle, "coreLifecycle");
        Intrinsics.checkNotNullParameter(taskScheduler, "taskScheduler");
        Intrinsics.checkNotNullParameter(metrixConfig, "metrixConfig");
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        this.messageStore = messageStore;
        this.stampRegistry = stampRegistry;
        this.networkCourier = networkCourier;
        this.userIdHolder = userIdHolder;
        this.authentication = authentication;
        this.coreLifecycle = coreLifecycle;
        this.taskScheduler = taskScheduler;
        this.metrixConfig = metrixConfig;
        this.lazyMoshi = new LazyValue(new TaskLambda(3, moshi));
        EventQueue eventQueue = new EventQueue();
        // The filters and subscriptions are applied in sequence to one queue. Subscription 0
        // follows the immediate-priority filter, and subscriptions 1 and 2 follow the two
        // whenever-priority filters.
        eventQueue.filter(TriggerPredicate.IS_IMMEDIATE);
        subscriptions.Subscriptions.subscribe(eventQueue, new String[0], new RequestTriggerHandler(this, 0));
        eventQueue.filter(TriggerPredicate.IS_WHENEVER_FIRST);
        // The debounce window comes from config and defaults to 30 seconds when the key is absent.
        eventQueue.debounce(metrixConfig.getLong("newMessageDebounceTimeToTriggerRequest", Durations.seconds(30L)));
        subscriptions.Subscriptions.subscribe(eventQueue, new String[0], new RequestTriggerHandler(this, 1));
        eventQueue.filter(TriggerPredicate.IS_WHENEVER_SECOND);
        // Unlike getLong, getInt takes the default (10) before the key.
        eventQueue.countThreshold = metrixConfig.getInt(10, "messageCountToTriggerRequest");
        subscriptions.Subscriptions.subscribe(eventQueue, new String[0], new RequestTriggerHandler(this, 2));
        this.requestTrigger = eventQueue;
        // Restoring is deferred until pre-initialization completes, so persisted messages are
        // reloaded only at that point.
        coreLifecycle.preInitSignal.onComplete(new RestoreMessagesAction(this, 0));
    }

    /**
     * Called from MessagingTask kind 0 after a parcel is sent. It logs how many messages of each
     * kind were sent, then removes each one from the store's bookkeeping.
     */
    public static final void onParcelSent(MessageHub messageHub, ArrayList arrayList) {
        Logger logger = Logs.logger;
        StringBuilder sb = new StringBuilder("Parcel successfully sent with ");
        sb.append(arrayList.size());
        sb.append(" messages. Types: ");
        // A LinkedHashMap keeps first-seen order, so the logged counts follow arrival order. For
        // example, messages whose field a is [x, y, x] log as {x=2, y=1}.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (Object obj : arrayList) {
            String type = ((Message) obj).a;
            Object group = linkedHashMap.get(type);
            if (group == null) {
                group = new ArrayList();
                linkedHashMap.put(type, group);
            }
            ((List) group).add(obj);
        }
        ArrayList arrayList3 = new ArrayList(linkedHashMap.size());
        for (Map.Entry entry : (Iterable<Map.Entry>) linkedHashMap.entrySet()) {
            arrayList3.add(new LogAttribute(entry.getKey(), Integer.valueOf(((List) entry.getValue()).size())));
        }
        sb.append(Maps.toMap(arrayList3));
        logger.debug("Messaging", sb.toString());
        // Builds (b, a) pairs. The loop below reads the key as the stored id and the value as the
        // stored type.
        ArrayList arrayList4 = new ArrayList(Iterables.collectionSizeOrDefault(arrayList));
        for (Message message : (ArrayList<Message>) arrayList) {
            arrayList4.add(new LogAttribute(message.b, message.a));
        }
        MessageStore messageStore = messageHub.messageStore;
        messageStore.getClass();
        for (LogAttribute logAttribute : (ArrayList<LogAttribute>) arrayList4) {
            String storedMessageId = (String) logAttribute.key;
            String storedMessageType = (String) logAttribute.value;
            Intrinsics.checkNotNullParameter(storedMessageId, "storedMessageId");
            Intrinsics.checkNotNullParameter(storedMessageType, "storedMessageType");
            // For each id, the id goes into removedIds, is dropped from messageIds, and a
            // RemovedMessage is posted on the store's queue.
            messageStore.removedIds.add(storedMessageId);
            messageStore.messageIds.remove(storedMessageId);
            messageStore.eventQueue.post(new RemovedMessage(storedMessageId));
            LinkedHashMap linkedHashMap2 = messageStore.pendingCounts;
            Integer num = (Integer) linkedHashMap2.get(storedMessageType);
            // Decrements the per-type pending count. A type with no entry is treated as 1, so it
            // ends at 0 rather than -1. Duplicate ids in one parcel decrement twice, so a count of
            // 3 with two entries becomes 1.
            linkedHashMap2.put(storedMessageType, (num == null ? 1 : num.intValue()) - 1);
        }
    }
}
