/*
 * Carries a single ChangeEvent, possibly null, as message type 95 and hands it to a
 * ChangeListener4 in process. After the inherited header, the event is written as a presence byte,
 * 0 for null or 1 followed by its bytes, and the ByteBuffer constructor reads that layout back.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class RelationMessage extends SequencedMessage {
	private ChangeEvent relation;

	public RelationMessage(ChangeEvent relation) {
		this.relation = relation;
	}

	/**
	 * obj must be a ChangeListener4, or the cast throws ClassCastException.
	 */
	public void process(Object obj) {
		ChangeListener4 listener = (ChangeListener4) obj;
		listener.onChange(this.relation);
	}

	public byte getType() {
		return 95;
	}

	public RelationMessage(ByteBuffer data) {
		super(data);

		assert (data != null);

		// Any nonzero presence byte counts as a present event.
		if (data.get() == 0)
			this.relation = (null);
		else
			this.relation = ((ChangeEvent) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(data));
	}

	public void toBytes(ByteBuffer bb) {
		super.toBytes(bb);

		assert (bb != null);

		if (this.relation == null)
			bb.put((byte) 0);
		else {
			bb.put((byte) 1);
			this.relation.toBytes(bb);
		}
	}

	public String toString() {
		String s = super.toString();
		s = new StringBuilder(String.valueOf(s)).append("\t\trelation0: ").append(this.relation).append("\n").toString();
		return s;
	}
}
