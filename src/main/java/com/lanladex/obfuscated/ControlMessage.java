package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * A message with a reply id.
 */
public class ControlMessage extends TimedMessage {

    /**
     * Used for incoming messages 
     */
    public ControlMessage(ByteBuffer b) {
        // Deserializing constructor. All reading is done by the superclass.
        super(b);
        assert b != null;
    }
    
    /**
     * Ctr
     */
    public ControlMessage(MessageHeader d, int replyToID) {
        super(d, replyToID);
    }
    
    /**
     * @see com.lanladex.obfuscated.TimedMessage#isValid()
     */
    @Override
    public boolean isValid() {
        // This type has no fields of its own to check, so it is always valid.
        return true;
    }


    @Override
    public byte getType() {
        return -3;
    }
    
    @Override
    public void toBytes(ByteBuffer b) {
        // Nothing is added to the wire form, so it is exactly the superclass's form.
        super.toBytes(b);
        assert b != null;
    }


    /**
     * @return String representation of this message
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
