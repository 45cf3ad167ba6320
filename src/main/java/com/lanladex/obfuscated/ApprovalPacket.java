/*
 * Carries an optional ItemArrayMessage as a sequenced message and hands it to a
 * ServerEventListener when processed. On the wire, the superclass fields come first, then a
 * presence byte (0 for null, 1 for present), then the item array itself.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class ApprovalPacket extends SequencedMessage {
	private ItemArrayMessage approval;
	
	public ApprovalPacket(ItemArrayMessage approval) {
		this.approval = approval;
	}

	@Override
	public void process(Object handler) {
		((ServerEventListener) handler).handle(approval);
	}

	public byte getType() {
		return 47;
	}

	public ApprovalPacket(ByteBuffer bytes) {
		super(bytes);
		assert (bytes != null);
		// The byte read here is the presence flag that toBytes writes, so the two methods must
		// keep the same field order. Zero leaves approval null and consumes nothing more from the
		// buffer.
		if (bytes.get() == 0) {
			approval = null;
		} else {
			approval = (ItemArrayMessage) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(bytes);
		}
	}
	
	public void toBytes(ByteBuffer bytes) {
		super.toBytes(bytes);
		assert (bytes != null);
		if (approval == null) {
			bytes.put((byte) 0);
		} else {
			bytes.put((byte) 1);
			approval.toBytes(bytes);
		}
	}

	public String toString() {
		String sup = super.toString();
		return sup + "\t\tapproval0: " + approval + "\n";
	}


}
