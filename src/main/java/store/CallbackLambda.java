/*
 * Packs eight callbacks into one invoke method, chosen by kind. Each callback reads the same two
 * captured objects, first and second, cast to whatever its case needs. The cases store a fetched
 * config, write buffered message store changes to preferences, log a failed parcel send, drain a
 * channel after closing it, and fill in an aggregated log entry for dropped messages. The rest
 * complete a future from a job's final state, apply a user id capture response, or (the default)
 * look up a map value through a list index.
 */
package store;

import Q6.M_2;
import Q6.m0_2;
import Q6.y_2;

import S.K_2;

import android.content.SharedPreferences;

import com.google.android.gms.internal.measurement.S1_2;

import messaging.MessageStore;

import ir.metrix.AutomationUserIdState;
import ir.metrix.UserIdManager;
import ir.metrix.internal.messaging.message.Message;
import ir.metrix.internal.messaging.message.StoredMessage;
import ir.metrix.network.UserIdCaptureResponseModel;

import log.LogAggregate;
import log.Logger;
import log.Logs;

import app.messaging.MessageWithMetaData;
import messaging.ParcelSender;

import storechange.MessageRemovedEvent;
import storechange.MessageStoredEvent;
import storechange.StoreChange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public final class CallbackLambda extends H6.i_2 implements G6.l_2 {
    /**
     * The meaning of first and second depends on this value, so a caller must pair each kind with
     * objects of the types that case casts to, or invoke throws ClassCastException.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Fixes kind 2, the parcel failure case; the sender argument is not kept.
     */
    public CallbackLambda(ParcelSender sender, MessageWithMetaData parcel, S1_2 messenger) {
        super(1);
        this.kind = 2;
        this.first = parcel;
        this.second = messenger;
    }

    @Override
    public final Object invoke(Object argument) {
        Object captured = this.first;
        Object extra = this.second;
        switch (this.kind) {
            case 0:
                // Config case: the map is logged, merged into the config store's preferences, and
                // only then is t() called on the messenger held in second.
                Map config = (Map) argument;
                H6.h_2.f(config, "it");
                Logs.logger.info("Config", "New SDK config was retrieved successfully.", new w6.d_2("Config", config));
                ((ConfigStore) captured).configPrefs.putAll(config);
                ((S1_2) extra).t();
                return w6.i_2.a;
            case 1:
                H6.h_2.f((StoreChange) argument, "it");
                // first is a shared buffer of pending changes; the argument is only passed to
                // H6.h_2.f, and the whole buffer is written in one pass.
                ArrayList changes = (ArrayList) captured;
                // An empty buffer skips opening an editor at all.
                if (!changes.isEmpty()) {
                    Logs.logger.debug("EventStore", "Persisting " + changes.size() + " changes in message store");
                    MessageStore messageStore = (MessageStore) extra;
                    SharedPreferences.Editor edit = messageStore.preferences.edit();
                    Iterator it = changes.iterator();
                    while (it.hasNext()) {
                        StoreChange change = (StoreChange) it.next();
                        // Stored messages are written as JSON keyed by message id, and removals
                        // delete that key; any other change type is skipped. Because changes run
                        // in buffer order, a store followed by a removal of the same id ends with
                        // the key absent.
                        if (change instanceof MessageStoredEvent) {
                            StoredMessage storedMessage = ((MessageStoredEvent) change).storedMessage;
                            // Serialises with the store's own adapter, so the JSON shape is
                            // whatever that adapter produces for StoredMessage.
                            String json = messageStore.storedMessageAdapter.e(storedMessage);
                            edit.putString(storedMessage.message.id, json).apply();
                        } else if (change instanceof MessageRemovedEvent) {
                            edit.remove(((MessageRemovedEvent) change).messageId);
                        }
                    }
                    edit.apply();
                    // Clearing only after writing keeps the same changes from being persisted
                    // again on the next call.
                    changes.clear();
                }
                return w6.i_2.a;
            case 2:
                // Parcel failure case: the warning carries the number of messages in the parcel
                // and the error's localized message, after which r() is called on the messenger.
                Throwable error = (Throwable) argument;
                H6.h_2.f(error, "it");
                List messages = ((MessageWithMetaData) captured).messages;
                Logger logger = Logs.logger;
                w6.d_2 countAttribute = new w6.d_2("Event Count", Integer.valueOf(messages.size()));
                String localizedMessage = error.getLocalizedMessage();
                logger.warn("Messaging", "Parcel sending failed, scheduling a retry", error, countAttribute, new w6.d_2("Cause", localizedMessage));
                ((S1_2) extra).r();
                return w6.i_2.a;
            case 3:
                Throwable cause = (Throwable) argument;
                ((ThrowableCallback) captured).invoke(cause);
                R0.h_2 holder = (R0.h_2) extra;
                ((S6.b_2) holder.r).h(cause, false);
                // Takes every element still held by the channel and hands it to K_2.p together with the cause.
                w6.i_2 received;
                // Each pass takes at most one result from the channel. Results of type S6.h_2
                // count as nothing, and the loop ends on the first pass that has nothing to hand
                // to K_2.p.
                do {
                    S6.b_2 channel = (S6.b_2) holder.r;
                    AtomicLongFieldUpdater receiveCounter = S6.b_2.s;
                    long receiveCount = receiveCounter.get(channel);
                    AtomicLongFieldUpdater sendCounter = S6.b_2.r;
                    long sendCount = sendCounter.get(channel);
                    Object element;
                    // When channel.r reports true for the current send count, the pass produces an
                    // S6.g wrapping channel.m() instead of reading a cell.
                    if (channel.r(sendCount, true)) {
                        element = new S6.g(channel.m());
                    } else {
                        element = S6.i_2.a;
                        // The send count is masked before the comparison; when the receive count
                        // has caught up, the pass keeps the empty marker S6.i_2.a.
                        if (receiveCount < (sendCount & 1152921504606846975L)) {
                            V6.v_2 waiter = S6.d_2.k;
                            S6.j_2 segment = (S6.j_2) S6.b_2.w.get(channel);
                            while (true) {
                                // The closed check is repeated on every retry because the send
                                // counter can move while this loop runs.
                                if (channel.r(sendCounter.get(channel), true)) {
                                    element = new S6.g(channel.m());
                                    break;
                                }
                                // Claims a receive position atomically and splits it into a
                                // segment id and a cell; with a segment size of 32, for example,
                                // position 70 maps to segment 2 and cell 6.
                                long position = receiveCounter.getAndIncrement(channel);
                                long segmentSize = S6.d_2.b;
                                long segmentId = position / segmentSize;
                                int cell = (int) (position % segmentSize);
                                S6.j_2 currentSegment;
                                // If the cached segment is not the one for this position,
                                // channel.l supplies it, and a null answer restarts the loop at a
                                // fresh position.
                                if (segment.r != segmentId) {
                                    currentSegment = channel.l(segmentId, segment);
                                    if (currentSegment == null) {
                                        continue;
                                    }
                                } else {
                                    currentSegment = segment;
                                }
                                Object result = channel.A(currentSegment, cell, position, waiter);
                                // Three markers are compared. m ends the pass with no element,
                                // after the waiter, if it is an m0_2, is attached to the cell. o
                                // retries with the next position, n throws, and any other result
                                // is the element.
                                if (result == S6.d_2.m) {
                                    m0_2 suspendedWaiter = (Object) waiter instanceof m0_2 ? (m0_2) (Object) waiter : null;
                                    if (suspendedWaiter != null) {
                                        suspendedWaiter.a(currentSegment, cell);
                                    }
                                    channel.C(position);
                                    // Calls h() on the segment after the position has been passed
                                    // to channel.C.
                                    currentSegment.h();
                                    break;
                                }
                                if (result != S6.d_2.o) {
                                    if (result == S6.d_2.n) {
                                        throw new IllegalStateException("unexpected");
                                    }
                                    currentSegment.a();
                                    element = result;
                                    break;
                                }
                                // A skipped position below channel.p() still calls a() on its
                                // segment before the next position is claimed.
                                if (position < channel.p()) {
                                    currentSegment.a();
                                }
                                segment = currentSegment;
                            }
                        }
                    }
                    if (element instanceof S6.h_2) {
                        element = null;
                    }
                    if (element != null) {
                        // Every element that is found is paired with the cause, so each buffered
                        // item learns why the channel closed.
                        K_2.p.d(element, cause);
                        received = w6.i_2.a;
                    } else {
                        received = null;
                    }
                } while (received != null);
                return w6.i_2.a;
            case 4:
                // Aggregate case: the text uses the number of collected items and the message
                // type. Five items of type X give "Ignoring 5 messages with type X, too many
                // messages of this type are already pending".
                LogAggregate aggregate = (LogAggregate) argument;
                H6.h_2.f(aggregate, "$this$aggregate");
                int size = aggregate.items.size();
                Message message = (Message) captured;
                String text = "Ignoring " + size + " messages with type " + message.type
                        + ", too many messages of this type are already pending";
                aggregate.message = text;
                // Attaches the store's current pending count for that type under the label Pending
                // Count.
                aggregate.put(((MessageStore) extra).pendingCounts.get(message.type), "Pending Count");
                return w6.i_2.a;
            case 5:
                // Completion case: a null failure means the job ended, so its state is read. A
                // CancellationException cancels the completer's future, and any other failure goes
                // to the future's k method.
                Throwable failure = (Throwable) argument;
                v.h_2 completer = (v.h_2) captured;
                if (failure != null) {
                    if (failure instanceof CancellationException) {
                        completer.d = true;
                        v.k_2 future = completer.b;
                        // d is set in both failure branches. The references a, b and c are cleared
                        // only when cancel or k returns true.
                        if (future != null && future.q.cancel(true)) {
                            completer.a = null;
                            completer.b = null;
                            completer.c = null;
                        }
                    } else {
                        completer.d = true;
                        v.k_2 failedFuture = completer.b;
                        if (failedFuture != null && failedFuture.q.k(failure)) {
                            completer.a = null;
                            completer.b = null;
                            completer.c = null;
                        }
                    }
                } else {
                    // A state that is still an M_2 throws, and an n_2 state rethrows its throwable
                    // unchecked. Any other state is passed through Q6.v_2.o to the completer.
                    Object jobState = ((y_2) extra).B();
                    if (jobState instanceof M_2) {
                        throw new IllegalStateException("This job has not completed yet");
                    }
                    if (jobState instanceof Q6.n_2) {
                        throw sneakyThrow(((Q6.n_2) jobState).a);
                    }
                    completer.a(Q6.v_2.o(jobState));
                }
                return w6.i_2.a;
            case 6:
                // User id case: an unsuccessful response only calls r(). A successful one stores
                // both ids, updates the state center and then calls t().
                UserIdCaptureResponseModel response = (UserIdCaptureResponseModel) argument;
                H6.h_2.f(response, "response");
                S1_2 messenger = (S1_2) extra;
                if (response.successful) {
                    String automationUserId = "";
                    String userId = response.userId;
                    // A null user id calls r() but is still stored, as an empty string, and
                    // processing continues.
                    if (userId == null) {
                        messenger.r();
                        userId = "";
                    }
                    UserIdManager manager = (UserIdManager) captured;
                    M6.d_2[] properties = UserIdManager.delegatedProperties;
                    n2.a_2.b(manager.userId, properties[3], userId);
                    String responseAutomationUserId = response.automationUserId;
                    // A missing automation user id is stored as an empty string. r() is called
                    // only when O6.f_2.i0 returns false for the custom user id.
                    if (responseAutomationUserId == null) {
                        if (!O6.f_2.i0(manager.getCustomUserId())) {
                            messenger.r();
                        }
                    } else {
                        automationUserId = responseAutomationUserId;
                    }
                    n2.a_2.b(manager.automationUserId, properties[2], automationUserId);
                    StateCenter stateCenter = manager.stateCenter;
                    // Calls a() on the delivery queue after both ids are stored and before the
                    // state name is published.
                    stateCenter.deliveryQueue.a();
                    AutomationUserIdState state;
                    // The state comes from the stored value, not the response: an empty automation
                    // user id gives EMPTY, and anything else gives VALUED.
                    if (manager.getAutomationUserId().length() == 0) {
                        state = AutomationUserIdState.EMPTY;
                    } else {
                        state = AutomationUserIdState.VALUED;
                    }
                    stateCenter.userIdStates.b(state.name());
                    messenger.t();
                } else {
                    messenger.r();
                }
                return w6.i_2.a;
            default:
                // Default case: the argument is an index into the list in second, and that element
                // keys the map in first. A missing map entry returns the text "null", and an index
                // out of range throws from List.get.
                return String.valueOf(((LinkedHashMap) captured).get(((List) extra).get(((Number) argument).intValue())));
        }
    }

    /**
     * Unlike the parcel constructor, this one stores both objects exactly as given, under the
     * caller's kind.
     */
    public CallbackLambda(Object first, int kind, Object second) {
        super(1);
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so the original throwable propagates unchanged.
        // The declared return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
