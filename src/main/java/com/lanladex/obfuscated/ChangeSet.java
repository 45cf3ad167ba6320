package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The header of a committed transaction's reply (ItemArrayMessage): the relation changes the
 * server made (ChangeEvents, notified to the user and whose users get their stamps), the uploads
 * the commit cleared, the keys the session gained and lost, the sharing of the element stored
 * (ShareInfo, its recipients' keys) and whether the session is closing.
 * Type 1301, next to ItemArrayMessage; the layout is our own, one field per value tagged with its
 * name's hash, as FieldRecord does.
 */
public class ChangeSet extends SerializableMessage {

	private ChangeEvent[] changes;

	private UploadsMessage uploads;

	private ElementKey[] addedKeys;

	private ElementKey[] removedKeys;

	private ShareInfo shareInfo;

	private boolean closing;

	public ChangeEvent[] getChanges() {
		return changes;
	}

	/**
	 * Replaces the relation changes; null drops them, so the commit notifies none.
	 */
	public void setChanges(ChangeEvent[] changes) {
		this.changes = changes;
	}

	public ChangeSet() {
	}

	/** Changes that ask the client for the uploads listed. */
	public ChangeSet(UploadsMessage uploads) {
		this.uploads = uploads;
	}

	public UploadsMessage getUploads() {
		return uploads;
	}

	public ElementKey[] getAddedKeys() {
		return addedKeys;
	}

	public ElementKey[] getRemovedKeys() {
		return removedKeys;
	}

	/**
	 * Null when the reply tells nothing of the stored element's sharing.
	 */
	public ShareInfo getShareInfo() {
		return shareInfo;
	}

	public boolean isClosing() {
		return closing;
	}

	@Override
	public short getType() {
		return 1301;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int bodyLength = super.readBody(buf);
		byte entries = buf.get();
		for (int i = 0; i < entries; i++) {
			int len = BinaryCodec.readEncodedShort(buf);
			int tag = buf.getInt();
			int payloadStart = buf.position();
			switch (tag) {
				case CHANGES: {
					int n = readCount(buf);
					changes = new ChangeEvent[n];
					for (int j = 0; j < n; j++) {
						changes[j] = (ChangeEvent) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
					}
					break;
				}
				case UPLOADS:
					uploads = (UploadsMessage) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
					break;
				case ADDED_KEYS:
					addedKeys = readKeys(buf);
					break;
				case REMOVED_KEYS:
					removedKeys = readKeys(buf);
					break;
				case SHARE_INFO:
					shareInfo = new ShareInfo(Arrays.asList(readKeys(buf)));
					break;
				case CLOSING:
					closing = BinaryCodec.readBoolean(buf);
					break;
				default:
					addEntry(buf, len, tag, bodyLength);
			}
			checkReadLength(buf, payloadStart, len, tag);
		}
		return bodyLength + 1;
	}

	/**
	 * A count larger than the bytes left is refused before anything is allocated.
	 */
	private static int readCount(ByteBuffer buf) {
		int n = BinaryCodec.readPackedInt(buf);
		if (n < 0 || n > buf.remaining()) {
			throw new BufferUnderflowException();
		}
		return n;
	}

	private static ElementKey[] readKeys(ByteBuffer buf) {
		ElementKey[] keys = new ElementKey[readCount(buf)];
		for (int j = 0; j < keys.length; j++) {
			keys[j] = ElementKey.createFromData(buf);
		}
		return keys;
	}

	private static void writeKeys(ElementKey[] keys, ByteBuffer buf) {
		BinaryCodec.writePackedInt(keys.length, buf);
		for (ElementKey key : keys) {
			key.toBytes(buf);
		}
	}

	/**
	 * Null fields are left out; the closing flag is always written.
	 */
	@Override
	public int writeBody(ByteBuffer buf) {
		int bodyLength = super.writeBody(buf);
		byte entries = 0;
		int posEntries = reserveByte(buf);
		int posLength;
		if (changes != null) {
			entries++;
			posLength = reserveLength(buf, CHANGES);
			BinaryCodec.writePackedInt(changes.length, buf);
			for (ChangeEvent change : changes) {
				change.toBytes(buf);
			}
			patchLength(buf, posLength);
		}
		if (uploads != null) {
			entries++;
			posLength = reserveLength(buf, UPLOADS);
			uploads.toBytes(buf);
			patchLength(buf, posLength);
		}
		if (addedKeys != null) {
			entries++;
			posLength = reserveLength(buf, ADDED_KEYS);
			writeKeys(addedKeys, buf);
			patchLength(buf, posLength);
		}
		if (removedKeys != null) {
			entries++;
			posLength = reserveLength(buf, REMOVED_KEYS);
			writeKeys(removedKeys, buf);
			patchLength(buf, posLength);
		}
		if (shareInfo != null) {
			entries++;
			posLength = reserveLength(buf, SHARE_INFO);
			writeKeys((ElementKey[]) shareInfo.getRecipients().toArray(new ElementKey[0]), buf);
			patchLength(buf, posLength);
		}
		entries++;
		posLength = reserveLength(buf, CLOSING);
		BinaryCodec.writeBoolean(closing, buf);
		patchLength(buf, posLength);
		writeEntries(buf, entries, posEntries, bodyLength);
		return bodyLength + 1;
	}

	private static final int CHANGES = 738943683;
	private static final int UPLOADS = -226643310;
	private static final int ADDED_KEYS = 500237076;
	private static final int REMOVED_KEYS = -290157964;
	private static final int SHARE_INFO = -1582358227;
	private static final int CLOSING = 866540725;
}
