/*
 * A BaseMessage copy that carries an extra metaData list and writes it as an additional named JSON
 * section after the base fields.
 */
package app.messaging;

import com.squareup.moshi.C_2;
import com.squareup.moshi.L_2;

import java.io.IOException;
import java.util.List;

import messages.BaseMessage;

import runtime.Intrinsics;

import stamps.MetaData;

public final class MessageWithMetaData extends BaseMessage {
    /**
     * toJson casts every element to MetaData, so elements of any other type fail with
     * ClassCastException during serialization.
     */
    public final List metaData;

    public MessageWithMetaData(BaseMessage baseMessage, List list) {
        // The base fields come from the given message, which is not kept itself.
        super(baseMessage.id, baseMessage.type, baseMessage.timestamp, baseMessage.properties, baseMessage.messages);
        this.metaData = list;
    }

    /**
     * Writes the base fields first, then the name metaData. Between the writer calls c and l, it
     * writes each entry's key as a name followed by its value. An empty list still emits the name
     * and both bracketing calls.
     */
    @Override
    public final void toJson(L_2 moshi, C_2 writer) throws IOException {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        Intrinsics.checkNotNullParameter(writer, "writer");
        super.toJson(moshi, writer);
        writer.N("metaData");
        writer.c();
        for (MetaData metaData : (List<MetaData>) this.metaData) {
            writer.N(metaData.getKey());
            metaData.writeValue(moshi, writer);
        }
        writer.l();
    }
}
