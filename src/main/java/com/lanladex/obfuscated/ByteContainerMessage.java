/*
 * Carries one optional ByteBlock as a sequenced message of type 9, built from a block or read back
 * from a buffer, and hands that block to a GroupEventListener when processed. After the superclass
 * fields, the wire form is a presence byte, 0 for null and 1 otherwise, followed by the block
 * itself when present.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ByteContainerMessage extends SequencedMessage {
    private ByteBlock container;

    public ByteContainerMessage(ByteBlock container) {
        this.container = container;
    }

    @Override
    public void process(Object go) {
        ((GroupEventListener)go).handleGroupEvent(this.container);
    }

    @Override
    public byte getType() {
        return 9;
    }

    public ByteContainerMessage(ByteBuffer buf) {
        super(buf);

        assert buf!=null;

        if (buf.get()==0) {
                this.container = null;
        } else {
                this.container = ByteBlock.fromBuffer(buf);
        }
    }

    @Override
    public void toBytes(ByteBuffer target) {
        super.toBytes(target);
        assert target!=null;

        if (this.container==null) {
                target.put((byte) 0);            
        } else {
                target.put((byte)1);
                this.container.toBytes(target);
        }
    }


   @Override
   public String toString() {
       String ret = super.toString();
        ret += "\t\tbytecontainer0: "+this.container+"\n" ;
        return ret;
    }

}
