/*
 * Carries an optional search answer to a handler: toBytes writes the base fields, a presence byte,
 * then the answer, and the buffer constructor reads them back in that same order. process hands
 * the answer, which may be null, to the handler.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SearchAnswerMessage extends SequencedMessage {

    private Operations searchAnswer;

    public SearchAnswerMessage(Operations searchList) {
        super();
        this.searchAnswer = searchList;
    }

    /**
     * The handler must be a ChangeListener or the cast throws; a null answer is passed on
     * unchanged.
     */
    @Override
    public void process(Object handler) {
        ((ChangeListener) handler).onChange(searchAnswer);
    }

    @Override
    public byte getType() {
        return 5;
    }

    /**
     * Reads the super fields first, then one presence byte: 0 means no answer, any other value
     * means an Operations record follows.
     */
    public SearchAnswerMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        final byte hasAnswer = buffer.get();
        if (hasAnswer == (byte) 0) {
            searchAnswer = null;
        } else {
            searchAnswer = Operations.createFromData(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (searchAnswer == null) {
            buffer.put((byte) 0);
        } else {
            // Always writes 1 here, though the reader accepts any non-zero byte as present.
            buffer.put((byte) 1);
            searchAnswer.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String a = super.toString();
        return a + "\t\tsearchanswer0: " + searchAnswer + "\n";
    }

}
