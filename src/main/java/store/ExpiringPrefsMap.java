/*
 * Keeps a String-keyed map in the owner's SharedPreferences as JSON under key, with each entry's
 * expiry time in milliseconds stored as a second JSON map under a key H6.h_2.j derives from
 * "_expire" and key. The stored values, the expiry times and the value adapter are each loaded
 * lazily through MapLoader on first use. Every mutating Map method marks the map dirty and emits
 * on the owner's dirtySignal; writeTo, called during the owner's flush, drops expired entries,
 * writes both maps and clears the flag. Expiry is only enforced in writeTo, so get and containsKey
 * still return entries past their time until the next dirty flush.
 */
package store;

import android.content.SharedPreferences;

import com.squareup.moshi.JsonAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import time.Duration;

public final class ExpiringPrefsMap
implements EditorWriter,
Map,
I6.a_2 {
    /**
     * Set by every mutation and cleared by writeTo; while it is false writeTo stages nothing, so
     * expired entries are not pruned either.
     */
    public boolean dirty;
    public final PrefsStore owner;
    public final String key;
    public final Class valueClass;
    /**
     * Lifetime added to the current time on put and putAll; null means no new expiry times are
     * recorded.
     */
    public final Duration ttl;
    public final w6.g jsonAdapterLazy;
    public final w6.g dataLazy;
    public final w6.g expiryLazy;

    public ExpiringPrefsMap(PrefsStore prefsStore, String key, Class valueClass, Duration ttl) {
        H6.h_2.f(prefsStore, "this$0");
        this.owner = prefsStore;
        this.key = key;
        this.valueClass = valueClass;
        this.ttl = ttl;
        MapLoader adapterLoader = new MapLoader(prefsStore, this, 0);
        this.jsonAdapterLazy = new w6.g(adapterLoader);
        MapLoader dataLoader = new MapLoader(prefsStore, this, 2);
        this.dataLazy = new w6.g(dataLoader);
        MapLoader expiryLoader = new MapLoader(prefsStore, this, 1);
        this.expiryLazy = new w6.g(expiryLoader);
    }

    public final Map getData() {
        return (Map)this.dataLazy.a();
    }

    public final Map getExpiry() {
        return (Map)this.expiryLazy.a();
    }

    /**
     * Marks dirty and emits on every call, even when nothing changed, e.g. removing a key that is
     * absent.
     */
    public final void markDirty() {
        this.dirty = true;
        this.owner.dirtySignal.emit(Boolean.TRUE);
    }

    public final void clear() {
        this.getData().clear();
        this.getExpiry().clear();
        this.markDirty();
    }

    /**
     * A non-String key returns false without loading the stored data.
     */
    public final boolean containsKey(Object object) {
        if (!(object instanceof String)) {
            return false;
        }
        Map map = this.getData();
        H6.h_2.f((String)object, "key");
        return map.containsKey(object);
    }

    public final boolean containsValue(Object object) {
        return this.getData().containsValue(object);
    }

    /**
     * The returned views are backed by the data map, so changes made through entrySet, keySet or
     * values skip markDirty and leave the expiry map untouched.
     */
    public final Set entrySet() {
        return this.getData().entrySet();
    }

    public final Object get(Object object) {
        if (!(object instanceof String)) {
            return null;
        }
        Map map = this.getData();
        H6.h_2.f((String)object, "key");
        return map.get(object);
    }

    public final boolean isEmpty() {
        return this.getData().isEmpty();
    }

    public final Set keySet() {
        return this.getData().keySet();
    }

    // Stores the value and, when a TTL is set, the time at which it expires.
    public final Object put(Object object, Object value) {
        String entryKey = (String)object;
        H6.h_2.f(entryKey, "key");
        Object previous = this.getData().put(entryKey, value);
        // With a ttl of 3600000 ms and a current time of 1000000, the entry expires at 4600000;
        // with a null ttl any expiry already loaded for the key stays unchanged.
        if (this.ttl != null) {
            this.getExpiry().put(entryKey, System.currentTimeMillis() + this.ttl.toMillis());
        }
        this.markDirty();
        return previous;
    }

    public final void putAll(Map from) {
        H6.h_2.f(from, "from");
        this.getData().putAll(from);
        // One timestamp is taken for the whole batch, so every key from the given map gets the
        // same expiry.
        long now = System.currentTimeMillis();
        if (this.ttl != null) {
            Iterator iterator = from.keySet().iterator();
            boolean hasNext = iterator.hasNext();
            while (hasNext) {
                this.getExpiry().put((String)iterator.next(), this.ttl.toMillis() + now);
                hasNext = iterator.hasNext();
            }
        }
        this.markDirty();
    }

    public final Object remove(Object object) {
        if (!(object instanceof String)) {
            return null;
        }
        Map map = this.getData();
        H6.h_2.f((String)object, "key");
        Object previous = map.remove(object);
        // The expiry time goes with the value, so no stale expiry is left behind for the key.
        this.getExpiry().remove(object);
        this.markDirty();
        return previous;
    }

    public final int size() {
        return this.getData().size();
    }

    public final String toString() {
        return this.getData().entrySet().toString();
    }

    public final Collection values() {
        return this.getData().values();
    }

    @Override
    public final void writeTo(SharedPreferences.Editor editor) {
        if (!this.dirty) return;
        long now = System.currentTimeMillis();
        // Drop entries whose expiry time has passed before persisting.
        Set expired = null;
        for (Map.Entry entry : (Set<Map.Entry>)this.getExpiry().entrySet()) {
            // An entry counts as expired once now reaches its time: an expiry of 4600000 is
            // dropped when now is 4600000.
            if (now < ((Number)entry.getValue()).longValue()) continue;
            // Keys are gathered first and removed after the loop, because removing from the expiry
            // map while iterating its entry set could throw ConcurrentModificationException.
            if (expired == null) {
                expired = new LinkedHashSet();
            }
            expired.add(entry.getKey());
        }
        if (expired != null) {
            Iterator iterator = expired.iterator();
            boolean hasNext = iterator.hasNext();
            while (hasNext) {
                String expiredKey = (String)iterator.next();
                this.getExpiry().remove(expiredKey);
                this.getData().remove(expiredKey);
                hasNext = iterator.hasNext();
            }
        }
        // Both maps are written even when only one changed, and only after pruning, so neither
        // JSON holds an expired key.
        String json = ((JsonAdapter)this.jsonAdapterLazy.a()).toJson(this.getData());
        editor.putString(this.key, json);
        Map map = this.getExpiry();
        editor.putString(H6.h_2.j("_expire", this.key), ((JsonAdapter)this.owner.expiryAdapter.a()).toJson(map));
        this.dirty = false;
    }
}
