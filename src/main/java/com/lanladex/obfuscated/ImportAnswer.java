/*
 * Carries an optional string map record as the reply to an import. When processed, it hands that
 * record, or null, to a BaseHandler. The answer is written after the data from SequencedMessage,
 * behind a one-byte presence flag.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class ImportAnswer extends SequencedMessage {
    private StringMapRecord answer;

    public ImportAnswer(StringMapRecord answer) {
        this.answer = answer;
    }

    @Override
    public void process(Object handler) {
        ((BaseHandler) handler).handle(this.answer);
    }

    @Override
    public byte getType() {
        return 87;
    }

    public ImportAnswer(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        // A zero flag means no answer, and any other value means a serialized record follows.
        byte flag = buffer.get();
        if (flag == 0) {
            this.answer = null;
        } else {
            this.answer = (StringMapRecord) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (this.answer == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            // The record writes itself here but is read back through the general serializer, so
            // both formats must agree for a round trip to work.
            this.answer.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String output = super.toString();
        return output + "\t\timportanswer0: " + this.answer + "\n";
    }
}
