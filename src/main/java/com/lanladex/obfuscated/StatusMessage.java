// Reply of type 65 to a SignedRecord2 (ElementFactory): carries a BaseDataMessage; processing hands it to the BaseMessageListener it is given. Layout of our own: a presence byte, then the message through the general serializer (as Record55 does).
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class StatusMessage extends SequencedMessage {

	private BaseDataMessage message;

	public StatusMessage(BaseDataMessage message) {
		this.message = message;
	}

	public StatusMessage(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		if (buffer.get() == 0) {
			message = null;
		} else {
			message = (BaseDataMessage) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		if (message == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			message.toBytes(buffer);
		}
	}

	/**
	 * The target must be a BaseMessageListener, otherwise the cast throws ClassCastException.
	 */
	@Override
	public void process(Object target) {
		((BaseMessageListener) target).onMessage(message);
	}

	@Override
	public byte getType() {
		return 65;
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tmessage: " + message + "\n";
	}
}
