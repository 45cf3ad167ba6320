// Request of type 0 (ElementFactory): an invitation key; its reply, ElementUpdateMessage (type 1), hands back element changes through ElementsReceiver (an interface nothing else implemented). Layout of our own: a presence byte, then the key.
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class KeyInvitation extends BaseMessage implements ElementsReceiver {

	private ElementKey invitationKey;

	private ElementUpdateMessage result;

	public KeyInvitation(ElementKey invitationKey) {
		this.invitationKey = invitationKey;
	}

	@Override
	public byte getType() {
		return 0;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void onElementsReceived(ChangeEvent[] elements) {
		this.result = new ElementUpdateMessage(elements);
	}

	public ElementUpdateMessage getResult() {
		return result;
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public KeyInvitation(ByteBuffer in) {
		super(in);
		assert in != null;
		this.invitationKey = in.get() == 0 ? null : ElementKey.createFromData(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
		if (this.invitationKey == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			this.invitationKey.toBytes(out);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tinvitationKey: " + invitationKey + "\n";
	}
}
