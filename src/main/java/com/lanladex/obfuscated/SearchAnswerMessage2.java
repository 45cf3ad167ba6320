/*
 * Sequenced message that carries an optional Operations search result, serialized as a presence
 * byte followed by the result data. process hands the result, which may be null, to a
 * ResultHandler3.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SearchAnswerMessage2 extends SequencedMessage {
    private Operations searchResult;
    
    public SearchAnswerMessage2(final Operations result) {
        searchResult = result;
    }
    
    @Override
    public void process(final Object listener) {
        ((ResultHandler3)listener).handle(searchResult);
    }
    
    @Override
    public byte getType() {
        return 1;
    }
    
    public SearchAnswerMessage2(final ByteBuffer buf) {
        super(buf);
        // The superclass reads its header first, so the presence byte comes after it; toBytes
        // writes in the same order.
        assert buf != null;
        // a leading 0 byte marks a missing result
        if (buf.get() == 0) {
            searchResult = null;
        }
        else {
            searchResult = Operations.createFromData(buf);
        }
    }
    
    @Override
    public void toBytes(final ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        // Null is written as 0; a present result is written as 1 followed by its data, and the
        // reader treats any non-zero byte as present.
        if (searchResult == null) {
            buf.put((byte)0);
        }
        else {
            buf.put((byte)1);
            searchResult.toBytes(buf);
        }
    }
    
    @Override
    public String toString() {
        final String s = super.toString();
        return String.valueOf(s) + "\t\tsearchanswer0: " + searchResult + "\n";
    }
}
