/*
 * One Function0 whose kind chooses among five unrelated deferred actions: finishing a sent parcel,
 * deciding between retry and abort for a worker task, opening a deferred deeplink, handling an
 * uncaught exception, and forwarding onActivityCreated to listeners. The three untyped slots
 * first, second and third are cast per branch. The creator must therefore fill them in the order
 * that branch expects, or invoke throws ClassCastException. Every branch returns Unit.
 */
package app.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.work.WorkerParameters;

import base.LogAttribute;
import base.Unit;

import com.google.android.gms.internal.measurement.S1_2;

import components.MessagingComponent;

import crash.CrashUtils;

import format.Strings;

import functions.Function0;

import futures.Completer;

import ir.metrix.MetrixUnhandledException;
import ir.metrix.attribution.k_2;
import ir.metrix.internal.task.MetrixTask;
import ir.metrix.messaging.AppCrash;
import ir.metrix.messaging.MessageSender_Provider;

import java.util.ArrayList;

import logging.Logger;
import logging.Logs;

import messages.SendPriority;

import reflect.Property;

import runtime.BooleanRef;
import runtime.Intrinsics;
import runtime.Lambda;

import sender.MessageSender;

import store.InitializerRegistry;

import tasks.TaskAborter;

import work.RetryResult;

/**
 * The superclass constructor receives 0 as arity because invoke takes no arguments.
 */
public final class MessagingTask extends Lambda implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public MessagingTask(Object first, Object second, Object third, int kind) {
        super(0);
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (this.kind) {
            case 0:
                // The parcel's messages are removed from the store before third's t is called.
                ArrayList arrayList = ((MessageWithMetaData) second).messages;
                MessageHub.onParcelSent((MessageHub) first, arrayList);
                ((S1_2) third).t();
                return unit;
            case 1:
                MetrixTask metrixTask = (MetrixTask) first;
                // The limit is read from the worker's input data. A missing or non-Integer value
                // becomes -1, which skips the limit check and goes straight to retry.
                Object maxAttempts = metrixTask.q.b.a.get("%max_attempts_count");
                if ((maxAttempts instanceof Integer ? ((Integer) maxAttempts).intValue() : -1) != -1) {
                    WorkerParameters workerParameters = metrixTask.q;
                    // The current attempt is c plus one. For example, with c = 2 and a limit of 3,
                    // the attempt is 3, which meets the limit, so the task aborts instead of
                    // retrying.
                    int attempt = workerParameters.c + 1;
                    Object maxAttempts2 = workerParameters.b.a.get("%max_attempts_count");
                    if (attempt >= (maxAttempts2 instanceof Integer ? ((Integer) maxAttempts2).intValue() : -1)) {
                        Logs.logger.warn("Task",
                                Strings.concat(new StringBuilder("Maximum number of attempts reached for task "), metrixTask.u,
                                ", the task will be aborted"));
                        ((TaskAborter) second).abort();
                        return unit;
                    }
                }
                // Below the limit, this calls h with "Retry" and completes the Completer with a
                // RetryResult.
                MetrixTask.h(metrixTask, "Retry");
                ((Completer) third).set(new RetryResult());
                return unit;
            case 2:
                // The deeplink is opened only when the shared flag in first is still true at run
                // time.
                if (((BooleanRef) first).element) {
                    Property[] properties = k_2.k;
                    k_2 attribution = (k_2) second;
                    attribution.getClass();
                    Uri uri = (Uri) third;
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    // 268435456 equals Intent.FLAG_ACTIVITY_NEW_TASK, which Android requires when
                    // starting an activity from a non-activity Context.
                    intent.setFlags(268435456);
                    Context context = attribution.d;
                    intent.setPackage(context.getPackageName());
                    // The intent is restricted to the app's own package. It is started only when
                    // at least one activity resolves, which avoids ActivityNotFoundException;
                    // otherwise only a warning is logged.
                    if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                        Logger logger = Logs.logger;
                        logger.debug("Deeplink", "Opening deferred deeplink", new LogAttribute("deeplink", uri.toString()));
                        context.startActivity(intent);
                    } else {
                        Logger logger2 = Logs.logger;
                        logger2.warn("Deeplink", "Unable to open deeplink", new LogAttribute("deeplink", uri.toString()));
                    }
                }
                return unit;
            case 3:
                Throwable th = (Throwable) first;
                Intrinsics.checkNotNullExpressionValue(th, "e");
                // When CrashUtils.isSdkException is true, the throwable is reported with the
                // thread name and is not forwarded. Any other throwable queues an AppCrash and is
                // then passed on.
                boolean isSdkException = CrashUtils.isSdkException(th);
                Thread thread = (Thread) second;
                if (isSdkException) {
                    String name = thread.getName();
                    Intrinsics.checkNotNullExpressionValue(name, "t.name");
                    Logs.logger.reportError(new MetrixUnhandledException(th), new LogAttribute("Thread", name));
                } else {
                    // The AppCrash is sent with WHENEVER priority, and only when both the
                    // messaging component and a MessageSender exist.
                    if (((MessagingComponent) InitializerRegistry.getComponent(MessagingComponent.class)) != null) {
                        MessageSender messageSender = MessageSender_Provider.INSTANCE.get_2();
                        if (messageSender != null) {
                            messageSender.dispatcher.send(new AppCrash(), SendPriority.WHENEVER, false);
                        }
                    }
                    // Passing the throwable to the handler held in third keeps its normal
                    // handling; a null handler means nothing more happens.
                    Thread.UncaughtExceptionHandler uncaughtExceptionHandler = (Thread.UncaughtExceptionHandler) third;
                    if (uncaughtExceptionHandler != null) {
                        uncaughtExceptionHandler.uncaughtException(thread, th);
                    }
                }
                return unit;
            default:
                // Each element of the list q on the object in first receives the same activity and
                // bundle, in list order.
                for (ir.metrix.lifecycle.a_2 callback : (ArrayList<ir.metrix.lifecycle.a_2>) ((ir.metrix.lifecycle.c_2) first).q) {
                    callback.onActivityCreated((Activity) second, (Bundle) third);
                }
                return unit;
        }
    }
}
