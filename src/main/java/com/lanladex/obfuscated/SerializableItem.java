/*
 * Message of type 1 whose processing calls onStart on the given object; reading, writing and
 * toString are left to SequencedMessage.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SerializableItem extends SequencedMessage {

    public SerializableItem() {
      
    }

    /**
     * The argument must be a StartListener, or the cast throws a ClassCastException.
     */
    @Override
    public void process(Object o) {
      ((StartListener) o).onStart();
    }

    @Override
    public byte getType() {
      return 1;
    }

    public SerializableItem(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
    	super.toBytes(buffer);
    	assert buffer != null;
    	
    }

    @Override
    public String toString() {
      return super.toString();
    }

    
  }
