/*
 * Runs one of several callbacks through invoke, picked by the kind number fixed at construction,
 * with target as the object that callback works on. Kind 0 flushes a PrefsStore's staged writes to
 * SharedPreferences, kind 1 adds adapters to a builder, kind 2 collects events, and kinds 3 to 6
 * react to a completion throwable. Kind 7 forwards a session summary, kind 8 sends and mirrors
 * user attributes, kind 9 applies a deeplink location, kind 10 stamps the install time and kind 11
 * runs a factory. Any other kind logs a throwable under target's tags, and since each branch casts
 * target to its own type, a kind paired with the wrong target throws ClassCastException.
 */
package store;

import S.O_2;
import S.P_2;

import android.content.SharedPreferences;
import android.net.Uri;

import com.squareup.moshi.I_2;

import delegate.PropertyDelegates;
import event.Event;
import executor.ThreadChecks;

import ir.metrix.CoreState;
import ir.metrix.analytics.Activity;
import ir.metrix.analytics.UserManager;
import ir.metrix.analytics.messaging.Session;
import ir.metrix.analytics.messaging.User;
import ir.metrix.attribution.DeeplinkHandler;
import ir.metrix.attribution.InstallTracker;
import ir.metrix.session.SessionSummary;

import messaging.MessageJsonAdapters;
import log.LogRecordBuilder;
import log.Logger;
import log.Logs;
import persist.PersistedItem;
import priority.SendPriority;
import profile.Gender;
import sender.MessageSender;
import task.ThreadTask;
import time.Duration;
import util.ExtensionsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

public final class ActionHandler extends H6.i_2 implements G6.l_2 {
    /**
     * Selects the branch of invoke; any value outside 0 to 11, negative ones included, falls to
     * the logging branch.
     */
    public final int kind;
    /**
     * Object the selected branch acts on; its runtime type must be the one that branch casts to,
     * such as PrefsStore for kind 0 or a String array for the default branch.
     */
    public final Object target;

    public ActionHandler(int kind, Object target) {
        super(1);
        this.kind = kind;
        this.target = target;
    }

    /**
     * Wraps a G6.a_2 as kind 11, so invoke calls its c() once a non-null Boolean arrives; the
     * Boolean's value itself is ignored.
     */
    public ActionHandler(G6.a_2 factory) {
        super(1);
        this.kind = 11;
        this.target = (H6.i_2) factory;
    }

    // Runs the callback selected by kind.
    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            case 0 -> {
                ((Boolean)object).getClass();
                // Off the expected thread this only posts an AssertionError through a ThreadTask
                // instead of throwing, so the flush below still runs.
                if (ThreadChecks.isNotCpuThread()) {
                    Thread thread = Thread.currentThread();
                    AssertionError assertionError = new AssertionError("Expected code to be run in cpu thread but it wasn't");
                    ExtensionsKt.post(new ThreadTask(thread, 9, assertionError));
                }
                // Order matters: registered writers stage their own keys first, then the staged
                // overrides, then the removals, and apply() is called once for all of them.
                PrefsStore prefsStore = (PrefsStore)this.target;
                SharedPreferences.Editor editor = prefsStore.prefs.edit();
                for (EditorWriter editorWriter : (Collection<EditorWriter>)prefsStore.writers.values()) {
                    // ExpiringPrefsMap and PersistedSessionList writers stage nothing unless they
                    // were marked dirty, so clean ones leave the editor untouched.
                    H6.h_2.e(editor, "editor");
                    editorWriter.writeTo(editor);
                }
                LinkedHashMap overrides = prefsStore.overrides;
                for (Map.Entry entry : (Set<Map.Entry>)overrides.entrySet()) {
                    String key = (String)entry.getKey();
                    Object value = entry.getValue();
                    // Only String, Integer, Long, Boolean and Float values are written; any other
                    // type, such as a Double, is skipped yet still cleared from overrides below.
                    if (value instanceof String) {
                        editor.putString(key, (String)value);
                        continue;
                    }
                    if (value instanceof Integer) {
                        editor.putInt(key, ((Number)value).intValue());
                        continue;
                    }
                    if (value instanceof Long) {
                        editor.putLong(key, ((Number)value).longValue());
                        continue;
                    }
                    if (value instanceof Boolean) {
                        editor.putBoolean(key, ((Boolean)value).booleanValue());
                        continue;
                    }
                    if (value instanceof Float) {
                        editor.putFloat(key, ((Number)value).floatValue());
                    }
                }
                LinkedHashSet removals = prefsStore.removals;
                Iterator removalIterator = removals.iterator();
                while (removalIterator.hasNext()) {
                    editor.remove((String)removalIterator.next());
                }
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so after the staged maps are cleared, readers such as PrefProperty
                // get the same values from prefs.
                editor.apply();
                overrides.clear();
                removals.clear();
                return w6.i_2.a;
            }
            case 1 -> {
                I_2 builder = (I_2)object;
                H6.h_2.f(builder, "it");
                // Adds firstAdapter before secondAdapter to the builder passed in; nothing is
                // built here.
                MessageJsonAdapters adapters = (MessageJsonAdapters)this.target;
                builder.a(adapters.firstAdapter);
                builder.a(adapters.secondAdapter);
                return w6.i_2.a;
            }
            case 2 -> {
                // Appends each event to the target list as it arrives, keeping order and
                // duplicates.
                Event event = (Event)object;
                H6.h_2.f(event, "it");
                ((ArrayList)this.target).add(event);
                return w6.i_2.a;
            }
            case 3 -> {
                Throwable throwable = (Throwable)object;
                K0.k_2 future = (K0.k_2)this.target;
                // A null throwable means normal completion and requires future.p to be done
                // already, else IllegalArgumentException; a cancellation cancels p, and any other
                // failure goes to p.k unwrapped one level, e.g. a wrapper with a cause passes the
                // cause and one without passes itself.
                if (throwable == null) {
                    if (!future.p.isDone()) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                } else if (throwable instanceof CancellationException) {
                    future.p.cancel(true);
                } else {
                    V0.j_2 settableFuture = future.p;
                    Throwable cause = throwable.getCause();
                    settableFuture.k(cause != null ? cause : throwable);
                }
                return w6.i_2.a;
            }
            case 4 -> {
                Throwable throwable = (Throwable)object;
                O_2 owner = (O_2)this.target;
                // A non-null throwable is wrapped in P_2 and handed to owner.w.r before the close
                // check runs.
                if (throwable != null) {
                    owner.w.r(new P_2(throwable));
                }
                // The close runs whether or not a throwable came in, but only when owner.y.q
                // differs from w6.h_2.a, so owner.y.a() is not reached while q still holds that
                // value.
                if (owner.y.q != w6.h_2.a) {
                    ((U.h_2)owner.y.a()).close();
                }
                return w6.i_2.a;
            }
            case 5 -> {
                // The throwable is ignored; target is resumed with the same value this branch
                // returns, for success and failure alike.
                Throwable throwable = (Throwable)object;
                w6.i_2 unit = w6.i_2.a;
                ((Q6.f_2)this.target).resumeWith(unit);
                return unit;
            }
            case 6 -> {
                // Calls target's b() whatever the throwable is, null included.
                Throwable throwable = (Throwable)object;
                ((Y6.h_2)this.target).b();
                return w6.i_2.a;
            }
            case 7 -> {
                SessionSummary event = (SessionSummary)object;
                H6.h_2.f(event, "it");
                MessageSender analytics = ((Activity)this.target).sender;
                analytics.getClass();
                String sessionId = event.sessionId;
                ArrayList flow = event.flow;
                Config config = analytics.config;
                H6.h_2.f(config, "<this>");
                // The send is skipped only when the config holds analyticsSDKEnabled as false; a
                // missing key counts as enabled.
                if (config.getBoolean("analyticsSDKEnabled", true)) {
                    // The session carries the id, the session number, the flow list and a duration
                    // built from durationMillis, and goes out with IMMEDIATE priority.
                    Duration duration = ExtensionsKt.millis(event.durationMillis);
                    int sessionNum = event.sessionNum;
                    Session session = new Session(sessionId, sessionNum, flow, duration);
                    SendPriority priority = SendPriority.IMMEDIATE;
                    analytics.poster.send(session, priority, false);
                }
                return w6.i_2.a;
            }
            case 8 -> {
                ((Boolean)object).getClass();
                Logger logger = Logs.logger;
                logger.info("User", "Sending a new User attributes message");
                UserManager userManager = (UserManager)this.target;
                // The current user is recorded as last sent before the enabled check, so it is
                // recorded even when analytics is disabled.
                userManager.lastSentUser.set(userManager.getUser());
                User user = userManager.getUser();
                User userCopy = user.copy(user.customId, user.firstName, user.lastName, user.phone, user.hashedPhone,
                        user.email, user.hashedEmail, user.country, user.city, user.region, user.locality,
                        user.gender, user.birthday, user.fcmToken, user.extra, user.customAttributes);
                MessageSender analytics = userManager.sender;
                analytics.getClass();
                H6.h_2.f(userCopy, "user");
                Config config = analytics.config;
                H6.h_2.f(config, "<this>");
                if (config.getBoolean("analyticsSDKEnabled", true)) {
                    logger.debug("User", "New user attribute received", new w6.d_2("Attributes", userCopy));
                    // User attributes go out with WHENEVER priority, unlike sessions, which use
                    // IMMEDIATE.
                    SendPriority priority = SendPriority.WHENEVER;
                    analytics.poster.send(userCopy, priority, false);
                }
                User currentUser = userManager.getUser();
                currentUser.getClass();
                // Flattens the current user into string attributes, leaving out null fields; extra
                // is not included.
                Map attributes = new LinkedHashMap<>();
                String customId = currentUser.customId;
                if (customId != null) {
                    String nonEmptyId = null;
                    // An empty customId is left out, while other empty strings, such as an empty
                    // city, are kept.
                    if (customId.length() != 0) {
                        nonEmptyId = customId;
                    }
                    if (nonEmptyId != null) {
                        attributes.put("customId", nonEmptyId);
                    }
                }
                String firstName = currentUser.firstName;
                if (firstName != null) {
                    attributes.put("firstName", firstName);
                }
                String lastName = currentUser.lastName;
                if (lastName != null) {
                    attributes.put("lastName", lastName);
                }
                String phone = currentUser.phone;
                if (phone != null) {
                    attributes.put("phone", phone);
                }
                String hashedPhone = currentUser.hashedPhone;
                if (hashedPhone != null) {
                    attributes.put("hashedPhone", hashedPhone);
                }
                String email = currentUser.email;
                if (email != null) {
                    attributes.put("email", email);
                }
                String hashedEmail = currentUser.hashedEmail;
                if (hashedEmail != null) {
                    attributes.put("hashedEmail", hashedEmail);
                }
                String country = currentUser.country;
                if (country != null) {
                    attributes.put("country", country);
                }
                String city = currentUser.city;
                if (city != null) {
                    attributes.put("city", city);
                }
                String region = currentUser.region;
                if (region != null) {
                    attributes.put("region", region);
                }
                String locality = currentUser.locality;
                if (locality != null) {
                    attributes.put("locality", locality);
                }
                Gender gender = currentUser.gender;
                if (gender != null) {
                    // Gender is stored by enum constant name and birthday as its millisecond
                    // count, e.g. a birthday Duration of 86400000 ms becomes "86400000".
                    attributes.put("gender", gender.name());
                }
                Duration birthday = currentUser.birthday;
                if (birthday != null) {
                    attributes.put("birthday", String.valueOf(birthday.toMillis()));
                }
                String fcmToken = currentUser.fcmToken;
                if (fcmToken != null) {
                    attributes.put("fcmToken", fcmToken);
                }
                // Custom attributes go in last, so a custom key such as city replaces the built-in
                // value of that name.
                attributes.putAll(currentUser.customAttributes);
                CoreState core = userManager.core;
                core.getClass();
                // putAll only adds or overwrites, so a field that has become null keeps its older
                // value in core.userAttributes.
                core.userAttributes.putAll(attributes);
                return w6.i_2.a;
            }
            case 9 -> {
                String location = (String)object;
                H6.h_2.f(location, "it");
                DeeplinkHandler handler = (DeeplinkHandler)this.target;
                O6.d_2 match = O6.e.a(DeeplinkHandler.TRACKER_LOCATION_REGEX, location);
                Uri uri = null;
                Object parsed = null;
                // With no match only a warning is logged, and the handler's deeplink state stays
                // as it was.
                if (match == null) {
                    Logs.logger.warn("Deeplink", "Invalid tracker location provided.", new w6.d_2("Location", location));
                } else {
                    String host = (String)((O6.c_2)match.w()).get(1);
                    uri = Uri.parse((String)((O6.c_2)match.w()).get(2) + "://" + host);
                    parsed = uri;
                }
                if (parsed != null) {
                    // deeplink and hasDeeplink are set before handle(uri) runs, so handle already
                    // sees them.
                    handler.deeplink = uri;
                    handler.hasDeeplink = true;
                    handler.handle(uri);
                }
                return w6.i_2.a;
            }
            case 10 -> {
                H6.h_2.f((String)object, "it");
                // The string only has to be non-null; the current time is stored in
                // tracker.timeItem through the first delegated property.
                Duration now = ExtensionsKt.now();
                InstallTracker tracker = (InstallTracker)this.target;
                M6.d_2 property = InstallTracker.delegatedProperties[0];
                PersistedItem timeItem = tracker.timeItem;
                timeItem.getClass();
                PropertyDelegates.setValue(timeItem, property, now);
                return w6.i_2.a;
            }
            case 11 -> {
                ((Boolean)object).getClass();
                ((G6.a_2)(H6.i_2)this.target).c();
                return w6.i_2.a;
            }
            default -> {
                Throwable throwable = (Throwable)object;
                H6.h_2.f(throwable, "ex");
                LogRecordBuilder logRecordBuilder = Logs.logger.newRecord();
                String[] tags = (String[])this.target;
                // The builder receives its own copy of the tag array, so later changes to target
                // do not reach this record.
                logRecordBuilder.withTags(Arrays.copyOf(tags, tags.length));
                logRecordBuilder.throwable = throwable;
                logRecordBuilder.log();
                return w6.i_2.a;
            }
        }
    }
}
