/*
 * Supplies the two lazy values of a PersistedSessionList from its owner PrefsStore: the JSON
 * adapter for a list of SessionActivity and the list stored under "user_session_flow". A missing
 * key or a null parse gives an empty ArrayList, and a parse failure is logged and also gives an
 * empty list.
 */
package store;

import com.squareup.moshi.JsonAdapter;

import ir.metrix.session.SessionActivity;

import java.util.ArrayList;
import java.util.List;

import log.Logs;

public final class SessionFlowLoader
extends H6.i_2
implements G6.a_2 {
    public final int kind;
    public final PrefsStore owner;
    public final PersistedSessionList holder;

    public SessionFlowLoader(PrefsStore prefsStore, PersistedSessionList persistedSessionList, int kind) {
        super(0);
        this.kind = kind;
        this.owner = prefsStore;
        this.holder = persistedSessionList;
    }

    // Kind 0 builds the JSON adapter, any other kind loads the stored session flow.
    @Override
    public final Object c() {
        PersistedSessionList persistedSessionList = this.holder;
        PrefsStore prefsStore = this.owner;
        switch (this.kind) {
            case 0: {
                MoshiHolder moshiHolder = prefsStore.moshiHolder;
                persistedSessionList.getClass();
                return moshiHolder.adapterForType(c7.a_2.C(List.class, SessionActivity.class));
            }
            default: {
                android.content.SharedPreferences sharedPreferences = prefsStore.prefs;
                persistedSessionList.getClass();
                List list = null;
                String json = sharedPreferences.getString("user_session_flow", null);
                if (json != null) {
                    try {
                        // Loading the list resolves the holder's adapter first, so the kind 0
                        // adapter is built before any parse; the loaded list is only written back
                        // once it is marked dirty, so stored text that failed to parse stays until
                        // then.
                        List parsed = (List)((JsonAdapter)persistedSessionList.adapterLazy.a()).fromJson(json);
                        if (parsed != null) {
                            list = x6.g.X(parsed);
                        }
                    }
                    catch (Exception exception) {
                        Logs.logger.error("Utils", exception);
                        list = new ArrayList();
                    }
                }
                return list == null ? new ArrayList() : list;
            }
        }
    }
}
