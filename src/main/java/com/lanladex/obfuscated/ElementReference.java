package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.security.exception.KeyVersionException;

import java.nio.ByteBuffer;

/**
 * Access entry a folder keeps for a member it granted access: the member's key, the key of the
 * relation element the access came through, the write scope granted and the key that opens the
 * group for the member.
 */
public class ElementReference extends SerializableMessage {

	private ElementKey ownerKey;

	private ElementKey elementKey;

	private EWriteAccessScope writeScope;

	private CipherKey accessInfo;

	/**
	 * The key is taken from the relation element, unlocked with the folder's private key.
	 */
	public ElementReference(FolderElement root, GroupElement2 member, KeyedElement relation) {
		this.ownerKey = member.getKey();
		this.elementKey = relation.getKey();
		this.writeScope = member.getWriteScope();
		try {
			this.accessInfo = relation.unlock(root.getKeyProvider());
		}
		catch (KeyVersionException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	public ElementReference() {
	}

	public ElementKey getOwnerKey() {
		return ownerKey;
	}

	public ElementKey getElementKey() {
		return elementKey;
	}

	public EWriteAccessScope getWriteScope() {
		return writeScope;
	}

	public CipherKey getAccessInfo() {
		return accessInfo;
	}

	@Override
	public String toString() {
		return "Access entry for " + ownerKey + " via " + elementKey + ", " + writeScope;
	}

	@Override
	public short getType() {
		return 312;
	}

	@Override
	public int readBody(ByteBuffer bb) {
		int currentOffset = super.readBody(bb);
		byte fieldCount = bb.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldLength = BinaryCodec.readEncodedShort(bb);
			int tag = bb.getInt();
			int startPos = bb.position();
			switch (tag) {
			case Keys.ownerKey:
				this.ownerKey = ElementKey.createFromData(bb);
				break;
			case Keys.elementKey:
				this.elementKey = ElementKey.createFromData(bb);
				break;
			case Keys.writeScope:
				this.writeScope = EWriteAccessScope.createFromData(bb);
				break;
			case Keys.accessInfo:
				this.accessInfo = CipherKey.deserialize(bb);
				break;
			default:
				addEntry(bb, fieldLength, tag, currentOffset);
			}
			checkReadLength(bb, startPos, fieldLength, tag);
		}
		return currentOffset + 1;
	}

	@Override
	public int writeBody(ByteBuffer bb) {
		int currentOffset = super.writeBody(bb);
		byte fieldCount = 0;
		int fcPos = reserveByte(bb);
		int len;
		if (this.ownerKey != null) {
			fieldCount++;
			len = reserveLength(bb, Keys.ownerKey);
			this.ownerKey.toBytes(bb);
			patchLength(bb, len);
		}
		if (this.elementKey != null) {
			fieldCount++;
			len = reserveLength(bb, Keys.elementKey);
			this.elementKey.toBytes(bb);
			patchLength(bb, len);
		}
		if (this.writeScope != null) {
			fieldCount++;
			len = reserveLength(bb, Keys.writeScope);
			this.writeScope.toBytes(bb);
			patchLength(bb, len);
		}
		if (this.accessInfo != null) {
			fieldCount++;
			len = reserveLength(bb, Keys.accessInfo);
			this.accessInfo.toBytes(bb);
			patchLength(bb, len);
		}
		writeEntries(bb, fieldCount, fcPos, currentOffset);
		return currentOffset + 1;
	}

	/**
	 * Wire keys, the hash codes of the field names; changing one breaks reading of stored data.
	 */
	interface Keys {
		static int ownerKey = 1663128236;
		static int elementKey = 575919555;
		static int writeScope = -647689803;
		static int accessInfo = -1142342606;
	}
}
