/*
 * Declares one abstract string getter that every concrete Application subclass must implement.
 */
package base;

/**
 * Base of the app's Application class.
 */
public abstract class BaseApplication extends android.app.Application {
    public abstract String getStringValue();
}
