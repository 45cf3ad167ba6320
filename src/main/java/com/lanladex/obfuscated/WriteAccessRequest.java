/*
 * Transaction of type 211 whose step makes its first argument, a group element, private. It
 * requests no write access types and wraps the share group's update queue in a SimpleRecord.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;

import java.nio.ByteBuffer;

public class WriteAccessRequest extends AbstractTransaction {

    @Override
    protected void runSteps(ElementBranch branch) {
        GroupElement2 element = (GroupElement2)branch.getArguments()[0];

        assert element.isInGroup();

        element.makePrivate();
    }

    @Override
    protected EWriteAccessType[] collectAccessTypes(Element2[] elements) {
        return new EWriteAccessType[0];
    }

    @Override
    protected ElementKeyedRecord decryptElements(Element2[] elements) {
        return new SimpleRecord(AppContext.getSession().getShareGroup().getUpdateQueue());
    }

    @Override
    public short getType() {
        return 211;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int offset = super.readBody(buffer);
        // Read as a signed byte, so a count above 127 comes out negative and the loop does not
        // run.
        byte fieldCount = buffer.get();

        for(int i = 0; i < fieldCount; ++i) {
            int fieldId = BinaryCodec.readEncodedShort(buffer);
            int fieldLength = buffer.getInt();
            // The start position lets checkReadLength compare what addEntry consumed against the
            // declared field length.
            int position = buffer.position();
            this.addEntry(buffer, fieldId, fieldLength, offset);
            this.checkReadLength(buffer, position, fieldId, fieldLength);
        }

        // The extra one matches writeBody, which also returns one more than the superclass value.
        return offset + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int offset = super.writeBody(buffer);
        byte fieldId = 0;
        // The byte reserved here sits where readBody reads its field count.
        this.writeEntries(buffer, fieldId, this.reserveByte(buffer), offset);
        return offset + 1;
    }
}
