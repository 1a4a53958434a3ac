/*
 * Kind 0 reloads persisted messages and kind 1 schedules sending. Kind 0 parses each non-blank
 * SharedPreferences entry with storedMessageAdapter. It adds the results to pendingMessages,
 * messageIds and pendingCounts, and posts a RemovedMessage for each entry that fails to parse.
 * Unless the store is empty, every key failed to parse, or the restore aborted, it posts a
 * PriorityEvent carrying the highest priority seen to requestTrigger. That event reaches
 * RequestTriggerHandler, which launches kind 1. Kind 1 schedules SendMessagesTask only when the
 * sdkEnabled flag is true, which is the default.
 */
package app.messaging;

import android.content.SharedPreferences;

import collections.Iterables;
import collections.Maps;

import com.squareup.moshi.s_2;

import events.RemovedMessage;

import functions.Function0;

import ir.metrix.internal.messaging.message.MessageRestoreException;
import ir.metrix.internal.messaging.message.StoredMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import base.LogAttribute;
import base.Unit;

import logging.Logs;

import messages.SendPriority;

import messaging.MessageStore;

import runtime.Intrinsics;
import runtime.Lambda;

import sending.SendMessagesTask;

import tasks.TaskScheduler;

import text.TextChecks;

public final class RestoreMessagesAction extends Lambda implements Function0 {
    public final int kind;
    public final MessageHub hub;

    public RestoreMessagesAction(MessageHub messageHub, int kind) {
        super(0);
        this.kind = kind;
        this.hub = messageHub;
    }

    @Override
    public final Object invoke() {
        // Null means no event is posted. Otherwise this starts at WHENEVER and rises to any stored
        // priority that compares greater.
        SendPriority mostImportantPriority;
        Unit unit = Unit.INSTANCE;
        MessageHub messageHub = this.hub;
        switch (this.kind) {
            case 0:
                MessageStore messageStore = messageHub.messageStore;
                messageStore.getClass();
                SharedPreferences sharedPreferences = messageStore.preferences;
                try {
                    Set<String> keySet = sharedPreferences.getAll().keySet();
                    ArrayList<String> failedKeys = new ArrayList<>();
                    ArrayList<StoredMessage> restoredMessages = new ArrayList<>();
                    // An empty preferences store posts nothing.
                    if (keySet.size() > 0) {
                        mostImportantPriority = SendPriority.WHENEVER;
                        for (String key : keySet) {
                            // Missing or blank values are skipped silently and are not counted as
                            // failed.
                            String json = sharedPreferences.getString(key, "");
                            if (json != null && !TextChecks.isBlank(json)) {
                                StoredMessage storedMessage;
                                try {
                                    storedMessage = (StoredMessage) messageStore.storedMessageAdapter.fromJson(json);
                                } catch (Exception e) {
                                    // Only IOException and s_2 are handled per entry. Any other
                                    // exception propagates to the outer catch, which abandons the
                                    // whole restore and posts no event.
                                    if (!(e instanceof IOException) && !(e instanceof s_2)) {
                                        throw e;
                                    }
                                    Logs.logger.warnWithError("EventStore", "Unable to recover persisted message", e,
                                            new LogAttribute("Message Data", json));
                                    Intrinsics.checkNotNullExpressionValue(key, "key");
                                    failedKeys.add(key);
                                    storedMessage = null;
                                }
                                if (storedMessage != null) {
                                    restoredMessages.add(storedMessage);
                                    String type = storedMessage.a.a;
                                    LinkedHashMap linkedHashMap = messageStore.pendingCounts;
                                    Integer num = (Integer) linkedHashMap.get(type);
                                    // Increments the per-type count, starting from 0 for a new
                                    // type. MessageHub.onParcelSent decrements the same map.
                                    linkedHashMap.put(type, (num == null ? 0 : num.intValue()) + 1);
                                    if (storedMessage.b.compareTo(mostImportantPriority) > 0) {
                                        mostImportantPriority = storedMessage.b;
                                    }
                                }
                            }
                        }
                        // The in-memory collections are filled only after the loop, so a rethrown
                        // exception leaves pendingMessages and messageIds unchanged.
                        messageStore.pendingMessages.addAll(restoredMessages);
                        Set set = messageStore.messageIds;
                        ArrayList<String> restoredIds = new ArrayList<>(Iterables.collectionSizeOrDefault(restoredMessages));
                        for (StoredMessage storedMessage : restoredMessages) {
                            // Ids come from the b of each message's a.
                            restoredIds.add(storedMessage.a.b);
                        }
                        set.addAll(restoredIds);
                        // The count in the summary is the number of keys, including blank and
                        // unparsable entries, not just the restored messages.
                        String summary = "Restored " + keySet.size() + " pending messages, will schedule with priority " + mostImportantPriority;
                        LinkedHashMap<String, List<StoredMessage>> messagesByType = new LinkedHashMap<>();
                        for (StoredMessage storedMessage : restoredMessages) {
                            String type = storedMessage.a.a;
                            List<StoredMessage> group = messagesByType.get(type);
                            if (group == null) {
                                group = new ArrayList<>();
                                messagesByType.put(type, group);
                            }
                            group.add(storedMessage);
                        }
                        ArrayList<LogAttribute> typeCounts = new ArrayList<>(messagesByType.size());
                        for (Map.Entry<String, List<StoredMessage>> entry : messagesByType.entrySet()) {
                            typeCounts.add(new LogAttribute(entry.getKey(), Integer.valueOf(entry.getValue().size())));
                        }
                        Logs.logger.info("EventStore", summary, new LogAttribute("Message Types", Maps.toMap(typeCounts)));
                        // RemovedMessage is the same event posted for sent messages, so unreadable
                        // entries are reported the same way as removed ones.
                        for (String failedKey : failedKeys) {
                            messageStore.eventQueue.post(new RemovedMessage(failedKey));
                        }
                        // Nothing could be restored, so there is nothing to send
                        if (failedKeys.size() == keySet.size()) {
                            mostImportantPriority = null;
                        }
                    } else {
                        mostImportantPriority = null;
                    }
                } catch (Exception e) {
                    Logs.logger.error("Event", new MessageRestoreException("Restoring messages failed", e));
                    mostImportantPriority = null;
                }
                if (mostImportantPriority != null) {
                    PriorityEvent priorityEvent = new PriorityEvent(mostImportantPriority);
                    messageHub.requestTrigger.post(priorityEvent);
                }
                return unit;
            default:
                // Scheduling is skipped entirely when sdkEnabled is false; the default is true.
                if (messageHub.metrixConfig.getBoolean("sdkEnabled", true)) {
                    TaskScheduler.scheduleWithDefaults(messageHub.taskScheduler, SendMessagesTask.INSTANCE, null, 6);
                }
                return unit;
        }
    }
}
