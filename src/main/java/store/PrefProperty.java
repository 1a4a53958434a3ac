/*
 * Reads and writes one preference key of a PrefsStore, as a boolean for kind 0 or as a string for
 * any other kind. Reads look at the store's staged removals, then its staged overrides, then the
 * stored SharedPreferences value; writes go to the owner's put, with the value passed before the
 * key.
 */
package store;

public final class PrefProperty
implements Preference {
    public final int kind;
    public final PrefsStore owner;
    public final String key;

    public PrefProperty(PrefsStore prefsStore, String key, int kind) {
        this.kind = kind;
        // Both branches store the same owner and key; kind only matters in get and set.
        switch (kind) {
            case 1: {
                H6.h_2.f(prefsStore, "this$0");
                this.owner = prefsStore;
                this.key = key;
                return;
            }
            default: {
                H6.h_2.f(prefsStore, "this$0");
                this.owner = prefsStore;
                this.key = key;
                return;
            }
        }
    }

    // Kind 0 reads a boolean, any other kind a string; pending writes win over stored values.
    @Override
    public final Object get() {
        switch (this.kind) {
            default: {
                PrefsStore prefsStore = this.owner;
                prefsStore.getClass();
                String name = this.key;
                // A staged removal wins over everything, e.g. a key staged for removal reads as ""
                // even while prefs still holds a value.
                if (prefsStore.removals.contains(name)) {
                    return "";
                }
                Object pending = prefsStore.overrides.get(name);
                // A staged override of another type, such as an Integer, is ignored, and the
                // stored value is read instead.
                String pendingString = pending instanceof String ? (String)pending : null;
                if (pendingString != null) return pendingString;
                String stored = prefsStore.prefs.getString(name, "");
                if (stored != null) return stored;
                return "";
            }
            // Kind 0 has no body inside the switch and continues to the boolean read below.
            case 0: 
        }
        PrefsStore prefsStore = this.owner;
        prefsStore.getClass();
        String name = this.key;
        // A staged removal reads as false, the same as the default for a missing key.
        if (prefsStore.removals.contains(name)) return false;
        Object pending = prefsStore.overrides.get(name);
        Boolean pendingBoolean = pending instanceof Boolean ? (Boolean)pending : null;
        if (pendingBoolean != null) return pendingBoolean;
        boolean stored = prefsStore.prefs.getBoolean(name, false);
        return stored;
    }

    @Override
    public final void set(Object object) {
        switch (this.kind) {
            default: {
                String value = (String)object;
                H6.h_2.f(value, "value");
                this.owner.put(value, this.key);
                return;
            }
            case 0: {
                Boolean value = (Boolean)object;
                // Unboxing here throws NullPointerException for a null value before anything is
                // written.
                value.booleanValue();
                this.owner.put(value, this.key);
            }
        }
    }
}
