/*
 * Message of type 1399 carrying up to six optional parts taken from a transaction: share info,
 * link info, key info, user info, signature and a history of KeyEntry values. The transaction
 * constructor drops share info that has no items, while the empty constructor leaves the fields
 * for readBody to fill. On the wire each non-null part is written as a tagged entry with a length,
 * so readBody accepts entries in any order and hands unknown tags to addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class FolderSyncMessage extends SerializableMessage {

	private FriendAffect shareInfo;
	private ItemListContainer linkInfo;
	private AbstractRecord keyInfo;
	private ShareContainer userInfo;
	private MachineKeyMessage signature;
	private ArrayList history;

	/**
	 * Creates a message from the values of the given stream.
	 * 
	 * @param stream
	 */
	public FolderSyncMessage(final AbstractTransaction stream) {
		shareInfo = stream.getReport();
		linkInfo = stream.getEventQueue();
		keyInfo = stream.getTrigger();
		history = stream.getHistory();
		userInfo = stream.getOptions();
		signature = stream.getFilter();
		// Runs only here and not after readBody, so a received share info without items is kept.
		validateShareInfo();
	}

	/**
	 * Drops the share info if it is not valid.
	 */
	private void validateShareInfo() {
		if (shareInfo != null) {
			if (!shareInfo.hasItems()) {
				shareInfo = null;
			}
		}
	}

	@Override
	public short getType() {
		return 1399;
	}

	/** The relation statuses the transaction sends, or null. */
	public FriendAffect getShareInfo() {
		return shareInfo;
	}

	/** The actions the transaction reports (ElementAction), or null. */
	public ItemListContainer getLinkInfo() {
		return linkInfo;
	}

	public ShareContainer getUserInfo() {
		return userInfo;
	}

	/**
	 * Creates an empty message to be filled by readBody.
	 */
	public FolderSyncMessage() {
	}

	@Override
	public int readBody(final ByteBuffer inBuffer) {
		final int ret = super.readBody(inBuffer);
		// The entry count is one signed byte, so at most 127 entries can be announced; writeBody
		// emits at most six.
		final byte count = inBuffer.get();
		for (int i = 0; i < count; i++) {
			final int length = BinaryCodec.readEncodedShort(inBuffer);
			final int type = inBuffer.getInt();
			// Marks where the payload starts, so checkReadLength can compare the bytes consumed
			// against the announced length.
			final int pos = inBuffer.position();
			switch (type) {
			case -785948845:
				// read: shareInfo
				shareInfo = (FriendAffect) GeneralSerializer.INSTANCE
						.getLanladexSerializer().deserialize(inBuffer);
				break;
			case -1161803523:
				// read: linkInfo
				linkInfo = (ItemListContainer) GeneralSerializer.INSTANCE
						.getLanladexSerializer().deserialize(inBuffer);
				break;
			case -408302883:
				// read: keyInfo
				keyInfo = (AbstractRecord) GeneralSerializer.INSTANCE
						.getLanladexSerializer().deserialize(inBuffer);
				break;
			case 3079624:
				// read: history
				final int entriesCount = BinaryCodec.readPackedInt(inBuffer);
				history = new ArrayList();
				for (int entriesIndex = 0; entriesIndex < entriesCount; entriesIndex++) {
					final KeyEntry val = KeyEntry.read(inBuffer);
					history.add(val);
				}
				break;
			case 3496543:
				// read: userInfo
				userInfo = (ShareContainer) GeneralSerializer.INSTANCE
						.getLanladexSerializer().deserialize(inBuffer);
				break;
			case -1396673086:
				// read: signature
				signature = (MachineKeyMessage) GeneralSerializer.INSTANCE
						.getLanladexSerializer().deserialize(inBuffer);
				break;
			default:
				// unknown type, just jump over the entry
				addEntry(inBuffer, length, type, ret);
				break;
			}
			// Runs after known and unknown tags alike, for every entry.
			checkReadLength(inBuffer, pos, length, type);
		}
		return ret + 1;
	}

	@Override
	public int writeBody(final ByteBuffer writeBuffer) {
		final int ret = super.writeBody(writeBuffer);
		byte count = 0;
		// The count byte is reserved first and filled in by writeEntries once the number of
		// written parts is known; for example, with only linkInfo and history set, count ends at 2
		// and two tagged entries follow the byte.
		final int countPlace = reserveByte(writeBuffer);
		if (linkInfo != null) {
			count++;
			// reserveLength takes the entry's tag and returns a position that patchLength uses to
			// record the payload length once it is written.
			final int pos = reserveLength(writeBuffer, -1161803523);
			linkInfo.toBytes(writeBuffer);
			patchLength(writeBuffer, pos);
		}
		if (signature != null) {
			count++;
			final int pos = reserveLength(writeBuffer, -1396673086);
			signature.toBytes(writeBuffer);
			patchLength(writeBuffer, pos);
		}
		if (history != null) {
			count++;
			final int pos = reserveLength(writeBuffer, 3079624);
			int arraySize = history.size();
			BinaryCodec.writePackedInt(arraySize, writeBuffer);
			for (Iterator it = history.iterator(); it.hasNext();) {
				final KeyEntry next = (KeyEntry) it.next();
				next.toBytes(writeBuffer);
				// The countdown lets the assertion confirm that the iterator produced exactly the
				// size written above.
				arraySize--;
			}
			assert arraySize == 0;
			patchLength(writeBuffer, pos);
		}
		if (shareInfo != null) {
			count++;
			final int pos = reserveLength(writeBuffer, -785948845);
			shareInfo.toBytes(writeBuffer);
			patchLength(writeBuffer, pos);
		}
		if (userInfo != null) {
			count++;
			final int pos = reserveLength(writeBuffer, 3496543);
			userInfo.toBytes(writeBuffer);
			patchLength(writeBuffer, pos);
		}
		if (keyInfo != null) {
			count++;
			final int pos = reserveLength(writeBuffer, -408302883);
			keyInfo.toBytes(writeBuffer);
			patchLength(writeBuffer, pos);
		}
		writeEntries(writeBuffer, count, countPlace, ret);
		return ret + 1;
	}
}
