/*
 * Per-entry callback for an int-to-int map walk. It writes each key and its value to a stream as
 * two big-endian ints, eight bytes per entry.
 */
package com.lanladex.obfuscated;

import gnu.trove.TIntIntProcedure;

import java.io.DataOutputStream;
import java.io.IOException;

class IntPairWriter implements TIntIntProcedure {
    private final DataOutputStream stream;
    /**
     * One-slot holder that lets the caller see an IOException, since execute cannot throw it.
     */
    private final IOException[] errors;
    final IndexFileReader owner;

    IntPairWriter(IndexFileReader writer, DataOutputStream stream, IOException[] errors) {
        this.owner = writer;
        this.stream = stream;
        this.errors = errors;
    }

    /**
     * Returns false only after a write fails, which stops the map's iteration at that entry.
     */
    public boolean execute(int key, int startIndex) {
        try {
            this.stream.writeInt(key);
            this.stream.writeInt(startIndex);
            return true;
        } catch (IOException e) {
            // Holds the latest failure. Pairs already written stay in the stream.
            this.errors[0] = e;
            return false;
        }
    }
}
