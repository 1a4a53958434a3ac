/*
 * Supplies the three lazy values of an ExpiringPrefsMap, reading from its owner PrefsStore: the
 * value adapter, the stored expiry times and the stored values. Each loader is built once per map
 * with a fixed kind and holds the owning store and map. A missing key yields an empty
 * LinkedHashMap, and JSON that fails to parse is logged and also replaced by an empty map, which
 * the next dirty flush writes back over the stored text.
 */
package store;

import com.squareup.moshi.JsonAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import log.Logs;

public final class MapLoader
extends H6.i_2
implements G6.a_2 {
    public final int kind;
    public final PrefsStore owner;
    public final ExpiringPrefsMap holder;

    public MapLoader(PrefsStore prefsStore, ExpiringPrefsMap expiringPrefsMap, int kind) {
        super(0);
        this.kind = kind;
        this.owner = prefsStore;
        this.holder = expiringPrefsMap;
    }

    // Kind 0 builds the value adapter, 1 loads the expiry times, any other kind loads the stored values.
    @Override
    public final Object c() {
        LinkedHashMap map = null;
        ExpiringPrefsMap expiringPrefsMap = this.holder;
        PrefsStore prefsStore = this.owner;
        switch (this.kind) {
            case 0: {
                MoshiHolder moshiHolder = prefsStore.moshiHolder;
                Class<Map> mapClass = Map.class;
                Class valueClass = expiringPrefsMap.valueClass;
                // The adapter is looked up for the type that c7.a_2.C builds from Map, String and
                // the holder's valueClass.
                return moshiHolder.adapterForType(c7.a_2.C(mapClass, String.class, valueClass));
            }
            case 1: {
                String json = prefsStore.prefs.getString(H6.h_2.j("_expire", expiringPrefsMap.key), null);
                if (json != null) {
                    try {
                        // Expiry times are parsed with the store-wide expiryAdapter, not with the
                        // map's own value adapter.
                        Map parsed = (Map)((JsonAdapter)prefsStore.expiryAdapter.a()).fromJson(json);
                        if (parsed != null) {
                            map = x6.r_2.F(parsed);
                        }
                    }
                    catch (Exception exception) {
                        Logs.logger.error("Utils", exception);
                        map = new LinkedHashMap();
                    }
                }
                // A null parse result also ends up as an empty map.
                return map == null ? new LinkedHashMap() : map;
            }
            default: {
                String json = prefsStore.prefs.getString(expiringPrefsMap.key, null);
                if (json != null) {
                    try {
                        // Parsing the stored values resolves the holder's jsonAdapterLazy first,
                        // so the value adapter is built before the data is read.
                        Map parsed = (Map)((JsonAdapter)expiringPrefsMap.jsonAdapterLazy.a()).fromJson(json);
                        if (parsed != null) {
                            map = x6.r_2.F(parsed);
                        }
                    }
                    catch (Exception exception) {
                        Logs.logger.error("Utils", exception);
                        map = new LinkedHashMap();
                    }
                }
                return map == null ? new LinkedHashMap() : map;
            }
        }
    }
}
