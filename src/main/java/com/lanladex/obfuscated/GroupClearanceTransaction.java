package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * Transaction of type 174: a member's link to a group (the clearance his share group takes the
 * group with, InvitationAction) joins the group's clearances, with the key that opens it, so the
 * other members find what he shares with the group.
 */
public class GroupClearanceTransaction extends AbstractTransaction {

	private ElementKeyReference link;

	public GroupClearanceTransaction(ElementKey group, ElementKeyReference link) {
		super(group, group);
		this.link = link;
	}

	public GroupClearanceTransaction() {
	}

	@Override
	protected boolean isSilent() {
		return true;
	}

	@Override
	protected void runSteps(ElementBranch branch) {
		((GroupElement2) branch.getArguments()[0]).addClearance(this.link);
	}

	@Override
	public short getType() {
		return 174;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		byte count = buffer.get();
		for (int i = 0; i < count; i++) {
			int length = BinaryCodec.readEncodedShort(buffer);
			int tag = buffer.getInt();
			int start = buffer.position();
			if (tag == TAG_LINK) {
				this.link = ElementKeyReference.readFrom(buffer);
			} else {
				addEntry(buffer, length, tag, version);
			}
			checkReadLength(buffer, start, length, tag);
		}
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int version = super.writeBody(buffer);
		byte count = 0;
		int countPos = reserveByte(buffer);
		if (this.link != null) {
			count++;
			int linkPos = reserveLength(buffer, TAG_LINK);
			this.link.toBytes(buffer);
			patchLength(buffer, linkPos);
		}
		writeEntries(buffer, count, countPos, version);
		return version + 1;
	}

	static final int TAG_LINK = 3321850;
}
