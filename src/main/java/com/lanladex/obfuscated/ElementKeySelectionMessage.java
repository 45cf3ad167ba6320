/*
 * Transaction that replaces the key set of the UserElement passed as the branch's first argument
 * with the keys parsed from elementKeyString.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;
import java.util.StringTokenizer;

public class ElementKeySelectionMessage extends AbstractTransaction {
    private String elementKeyString;

    @Override
    protected void runSteps(ElementBranch branch) {
        UserElement stub = (UserElement) branch.getArguments()[0];
        stub.getKeySet().removeAll();
        // Both ';' and space act as delimiters, and empty tokens are skipped. For example, "k1;
        // k2" yields the tokens "k1" and "k2".
        StringTokenizer tokenizer = new StringTokenizer(elementKeyString, "; ");
        while (tokenizer.hasMoreElements()) {
            ElementKey elementKey = ElementKey.createFromString(tokenizer.nextToken());
            stub.getKeySet().addKey(elementKey);

        }

    }

    @Override
    public short getType() {
        return 222;
    }

    @Override
    public int readBody(ByteBuffer bb) {
        int parentVersion = super.readBody(bb);
        // A single count byte is followed by entries, each made of an encoded type id, an int
        // length and then the data.
        byte numEntries = bb.get();

        for (int i = 0; i < numEntries; i++) {
            int typeId = BinaryCodec.readEncodedShort(bb);
            int dataLength = bb.getInt();

            int readStart = bb.position();
            {
                addEntry(bb, typeId, dataLength, parentVersion);
            }
            // Checks that addEntry consumed exactly dataLength bytes from readStart.
            checkReadLength(bb, readStart, typeId, dataLength);
        }
        return parentVersion + 1;
    }

    @Override
    public int writeBody(ByteBuffer bb) {
        int parentVersion = super.writeBody(bb);

        // Takes the count slot from reserveByte, matching the single count byte that readBody
        // reads first.
        writeEntries(bb, (byte) 0, reserveByte(bb), parentVersion);

        return parentVersion + 1;
    }

}
