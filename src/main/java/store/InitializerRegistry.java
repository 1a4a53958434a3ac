/*
 * Holds process-wide static state for SDK startup: a fixed list of initializer specs and two
 * registries of components. registerComponent writes the same component into the class-keyed map
 * and the name-keyed map. getComponent reads only the class map.
 */
package store;

import component.SdkComponent;

import initializer.InitializerSpec;

import java.util.LinkedHashMap;
import java.util.List;

public abstract class InitializerRegistry {

    public static String currentProcessName;
    public static String currentSdkVersion;
    public static boolean isInitialized;
    /**
     * Each spec holds a name, a fully qualified class name and a list of other spec names. Core
     * has the list x6.o_2.p, and Session lists Core, Sentry and Lifecycle. Specs appear in a fixed
     * order.
     */
    public static final List<InitializerSpec> initializers = x6.h_2.L(new InitializerSpec[]{new InitializerSpec("Core", "ir.metrix.CoreInitializer", x6.o_2.p), new InitializerSpec("Sentry", "ir.metrix.sentry.SentryInitializer", n2.a_2.o("Core")), new InitializerSpec("Lifecycle", "ir.metrix.lifecycle.LifecycleInitializer", n2.a_2.o("Core")), new InitializerSpec("Session", "ir.metrix.session.SessionInitializer", x6.h_2.L(new String[]{"Core", "Sentry", "Lifecycle"})), new InitializerSpec("Referrer", "ir.metrix.referrer.ReferrerInitializer", n2.a_2.o("Core")), new InitializerSpec("Attribution", "ir.metrix.attribution.AttributionInitializer", x6.h_2.L(new String[]{"Core", "Sentry", "Lifecycle", "Referrer"})), new InitializerSpec("Analytics", "ir.metrix.analytics.AnalyticsInitializer", x6.h_2.L(new String[]{"Core", "Sentry", "Session"})), new InitializerSpec("Deeplink", "ir.metrix.deeplink.DeeplinkInitializer", n2.a_2.o("Core")), new InitializerSpec("Notification", "ir.metrix.notification.NotificationInitializer", n2.a_2.o("Core"))});
    /**
     * Insertion ordered; registering the same class or name again replaces the earlier entry in
     * that map only.
     */
    public static final LinkedHashMap<Class<?>, SdkComponent> componentsByClass = new LinkedHashMap<>();
    public static final LinkedHashMap<String, SdkComponent> componentsByName = new LinkedHashMap<>();

    public static SdkComponent getComponent(Class componentClass) {
        Object component = componentsByClass.get(componentClass);
        // Returns null for a class that was never registered.
        return component instanceof SdkComponent ? (SdkComponent) component : null;
    }

    public static void registerComponent(String name, Class componentClass, SdkComponent component) {
        H6.h_2.f(component, "component");
        componentsByClass.put(componentClass, component);
        componentsByName.put(name, component);
    }
}
