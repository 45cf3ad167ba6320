/*
 * Serializable message that ties an element key to an owning data node and a one-byte state, where
 * 3 means present and 2 means pending. Both body methods use a tagged-entry layout: a count byte,
 * then for each field an encoded length, an int tag and the value. Because of this layout readBody
 * dispatches on tags in any order and passes unrecognized tags to addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

import java.nio.ByteBuffer;

public class KeyStatusEntry extends SerializableMessage {

	private DataNode ownerRef;

	private KeyKey elementKey;

	private byte state;

	public DataNode getOwnerRef() {
		return ownerRef;
	}


	public KeyKey getElementKey() {
		return elementKey;
	}


	public boolean isPresent() {
		return state == 3;
	}
	
	
	public boolean isPending() {
		return state == 2;
	}
	
	
	
	/**
	 * Hashes only the element key, which stays consistent with equals because equal entries share
	 * that key.
	 */
	@Override
	public int hashCode() {
		return elementKey.hashCode();
	}


	@Override
	public boolean equals(Object o) {
		KeyStatusEntry se2 = (KeyStatusEntry)o;
		if (se2.elementKey.equals(elementKey) && se2.ownerRef.equals(ownerRef)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return elementKey + ": " + ownerRef + ", " +state;
	}


	@Override
	public short getType() {
		return (short)1216;
	}

	
	
	
	
	public KeyStatusEntry() {	}

	/**
	 * An entry for an upload asked for here rather than listed by a server: neither present nor
	 * pending.
	 */
	public KeyStatusEntry(DataNode ownerRef, KeyKey elementKey) {
		this.ownerRef = ownerRef;
		this.elementKey = elementKey;
	}
	
	/**
	 * The position just after the tag is recorded so checkReadLength can compare the bytes each
	 * case consumed against entryLen. An unknown tag goes to addEntry instead of failing the read.
	 */
	@Override
	public int readBody(ByteBuffer bb) {
		int len = super.readBody(bb);
		byte nrOfEntries = bb.get();
		for (int i = 0; i < nrOfEntries; i++) {
			int entryLen = BinaryCodec.readEncodedShort(bb);
			int typeTag = bb.getInt();
			int raLen = bb.position();
			switch (typeTag) {
				case -735900502:
					//field: ownerRef
					ownerRef = /* poly */DataNode.deserialize(bb);
					break;
				case 109757585:
					//field: state
					state = /* primitive */(BinaryCodec.readByte(bb));
					break;
				case -855019709:
					//field: elementKey
					elementKey = /* type */KeyKey.createFromData(bb);
					break;
				default:
					//field: unknown
					addEntry(bb, entryLen, typeTag, len);
					break;
			}
			checkReadLength(bb, raLen, entryLen, typeTag);
		}
		return len + 1;
	}
	
	@Override
	public int writeBody(ByteBuffer bb) {
		int len = super.writeBody(bb);
		byte nrOfEntries = 0;
		// The count byte is reserved before any field is written because the count is known only
		// after the optional fields; writeEntries fills it in at the end.
		int countPos = reserveByte(bb);

		//field: ownerRef
		if(ownerRef!=null) {
			nrOfEntries++;
			int lenPos = reserveLength(bb, -735900502);
			/* write body */
			ownerRef.toBytes(bb);
			/* write body */
			patchLength(bb, lenPos);
		}	
		//field: elementKey
		if(elementKey!=null) {
			nrOfEntries++;
			int lenPos = reserveLength(bb, -855019709);
			/* write body */
			elementKey.toBytes(bb);
			/* write body */
			patchLength(bb, lenPos);
		}	
		//field: state
		nrOfEntries++;
		// state is written unconditionally, so every body written here has at least one entry,
		// even when both references are null.
		int lenPos = reserveLength(bb, 109757585);
		/* write body */
		BinaryCodec.writeByte(state, bb);
		/* write body */
		patchLength(bb, lenPos);
		writeEntries(bb, nrOfEntries, countPos, len);
		return len + 1;
}
}
