/*
 * Supplies a Moshi adapter factory whose kind picks one target: a LinkedHashMapJsonAdapter when
 * H6.h_2.a matches the type, passed through c7.a_2.w, with LinkedHashMap, or a PayloadAdapter when
 * it matches Payload. Any other type gets null, which a Moshi factory returns to decline the type.
 */
package store;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import ir.metrix.internal.LinkedHashMapJsonAdapter;

import json.Payload;
import json.PayloadAdapter;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Set;

public final class AdapterFactory implements JsonAdapter.Factory {

    /**
     * 0 selects the map adapter branch, and every other value selects the Payload branch.
     */
    public final int kind;

    public AdapterFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final JsonAdapter create(Type type, Set set, Moshi moshi) {
        return switch (this.kind) {
            case 0 -> {
                if (H6.h_2.a(c7.a_2.w(type), LinkedHashMap.class)) {
                    H6.h_2.e(moshi, "moshi");
                    yield new LinkedHashMapJsonAdapter(moshi);
                }
                yield null;
            }
            default -> {
                if (H6.h_2.a(type, Payload.class)) {
                    H6.h_2.e(moshi, "moshi");
                    yield new PayloadAdapter(moshi);
                }
                yield null;
            }
        };
    }
}
