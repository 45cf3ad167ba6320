package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.nio.ByteBuffer;

/**
 * A pending member entry of a group: the member's key, the number of the membership it uses
 * (-1 for the open membership) and the key that unwraps that membership.
 */
public class GroupMemberKey implements Attachment {

	private ElementKey memberKey;
	private int number;
	private CipherKey wrappedKey;

	public GroupMemberKey(ElementKey memberKey, int number, CipherKey wrappedKey) {
		this.memberKey = memberKey;
		this.number = number;
		this.wrappedKey = wrappedKey;
	}

	public ElementKey getMemberKey() {
		return memberKey;
	}

	public int getNumber() {
		return number;
	}

	public CipherKey getWrappedKey() {
		return wrappedKey;
	}

	@Override
	public boolean isDecryptable(ElementKey key) {
		return memberKey.equals(key);
	}

	/**
	 * Opens the group element with this entry.
	 */
	@Override
	public void decrypt(Element2 element) throws ElementUndecryptableException {
		((Group2) element).unlockWith(this);
	}

	public static GroupMemberKey read(ByteBuffer bb) {
		ElementKey memberKey = ElementKey.createFromData(bb);
		int number = BinaryCodec.readInt(bb);
		return new GroupMemberKey(memberKey, number, CipherKey.deserialize(bb));
	}

	public void toBytes(ByteBuffer bb) {
		memberKey.toBytes(bb);
		BinaryCodec.writeInt(number, bb);
		wrappedKey.toBytes(bb);
	}
}
