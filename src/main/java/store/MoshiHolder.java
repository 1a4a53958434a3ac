/*
 * Wraps a Moshi instance that can be rebuilt with extra adapter factories. configure copies the
 * current instance's factories into a new builder, hands the builder to the caller, and replaces
 * the instance. Lookups always use whichever instance is current, so adapters fetched before
 * configure come from the old instance.
 */
package store;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.List;

public final class MoshiHolder {
    public Moshi moshi;

    public final JsonAdapter adapterFor(Class cls) {
        return this.moshi.adapter(cls, k4.d_2.a, null);
    }

    public final JsonAdapter adapterForType(k4.b_2 type) {
        return this.moshi.adapter(type, k4.d_2.a, null);
    }

    public final void configure(G6.l_2 configure) {
        Moshi moshi = this.moshi;
        Moshi.Builder builder = new Moshi.Builder();
        int index = 0;
        while (true) {
            // Factories before index b are copied with builder.add, and those from b up to the
            // list size minus Moshi.e's size are appended to builder.a directly. The trailing
            // Moshi.e entries are not copied.
            List factories = moshi.a;
            int offset = moshi.b;
            if (index < offset) {
                builder.add((JsonAdapter.Factory) factories.get(index));
                index++;
            } else {
                for (int limit = factories.size() - Moshi.e.size(); offset < limit; offset++) {
                    JsonAdapter.Factory factory = (JsonAdapter.Factory) factories.get(offset);
                    if (factory == null) {
                        throw new IllegalArgumentException("factory == null");
                    }
                    builder.a.add(factory);
                }
                configure.invoke(builder);
                // moshi must already be set before configure runs, since its factories are read
                // first.
                this.moshi = new Moshi(builder);
                return;
            }
        }
    }
}
