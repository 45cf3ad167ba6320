package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

/**
 * Type 55. The quota is optional and carries a presence byte on the wire.
 */
public class Record55 extends SequencedMessage {

	private UserQuota quota;

	/**
	 * The sink must be an EventHandler, or the cast throws ClassCastException.
	 */
	public void process(Object sink) {
		((EventHandler) sink).handleEvent(quota);
	}

	public byte getType() {
		return 55;
	}

	public Record55(UserQuota quota) {
		this.quota = quota;
	}



	public Record55(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;

		{
			if (buffer.get() == 0) {
				quota = null;
			} else {
				// The read goes through the general serializer, while the write calls
				// quota.toBytes, so the two formats must stay compatible.
				quota = (UserQuota) GeneralSerializer.INSTANCE
						.getLanladexSerializer().deserialize(buffer);
			}
		}

	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;

		{
			if (quota == null) {
				buffer.put((byte) 0);
			} else {
				buffer.put((byte) 1);
				quota.toBytes(buffer);
			}
		}

	}

	public String toString() {
		String s = super.toString();
		{
			s += "\t\tuserquota30: " + quota + "\n";
		}
		return s;
	}
	
	
}
