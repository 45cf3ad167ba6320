/*
 * A base message that adds one message header reference after the base fields. The buffer
 * constructor reads the base part and then the header, and toBytes writes them in the same order,
 * so subclass fields must keep that order. The message type is always PartitioningKey.ZERO, and
 * toString appends the reference.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class ReferenceNode extends BaseMessage {
	
    private MessageHeader ref;
    
	public ReferenceNode(MessageHeader ref) {
		super();
		this.ref = ref;
	}

	/**
     * @return the ref
     */
    public MessageHeader getRef() {
        return ref;
    }

	public ReferenceNode(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		ref = MessageHeader.read(buffer);
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	/* (non-Javadoc)
	 * @see com.lanladex.obfuscated.BaseMessage#toBytes(java.nio.ByteBuffer)
	 */
	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		assert ref != null;
		ref.toBytes(buffer);
	}

	/* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
		String result = super.toString();
		result += 
            "\t\tref: " + ref + "\n"; 
		return result;
	}

}
