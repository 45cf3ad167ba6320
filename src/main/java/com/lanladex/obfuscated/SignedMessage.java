package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Signed request of type 80 carrying the key versions of an element's tree, enclosed by start and
 * end signature markers; the reply is a StampListMessage (type 81) that hands the stamps to the
 * StampListener3 of the call.
 */
public class SignedMessage extends AbstractTypedMessage2 implements StampListener3 {
	private ElementKey elementKey;
	private KeyEntry[] keyVersions;
	private Signature startSignature;
	private Signature endSignature;
	private StampListMessage stamps;

	public SignedMessage(ElementKey elementKey, KeyEntry[] keyVersions, Signature signature) {
		this.elementKey = elementKey;
		this.keyVersions = keyVersions;
		// Both markers refer to the same cloned signature until a deserialized instance supplies
		// separate ones.
		startSignature = signature.clone();
		endSignature = startSignature;
	}

	@Override
	public byte getType() {
		return 80;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	public void onStamps(ElementStampTupel[] tupels) {
		this.stamps = new StampListMessage(tupels);
	}

	@Override
	public PartitioningKey getMessageType() {
		// Partitions by the element key.
		return new PartitioningKey(this.elementKey);
	}

	/**
	 * After the superclass fields, each field follows a presence byte, where 0 means null, in the
	 * order start signature, element key, key versions, end signature. This order must match
	 * toBytes.
	 */
	public SignedMessage(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		if (buf.get() == 0) {
			startSignature = null;
		} else {
			startSignature = Signature.read(buf);
		}
		if (buf.get() == 0) {
			elementKey = null;
		} else {
			elementKey = ElementKey.createFromData(buf);
		}
		if (buf.get() == 0) {
			keyVersions = null;
		} else {
			int count = BinaryCodec.readPackedInt(buf);
			// Each entry takes at least one byte, so a count above the bytes remaining is rejected
			// before the array is allocated.
			if (count < 0 || count > buf.remaining()) {
				throw new BufferUnderflowException();
			}
			keyVersions = new KeyEntry[count];
			for (int i = 0; i < count; i++) {
				keyVersions[i] = KeyEntry.read(buf);
			}
		}
		if (buf.get() == 0) {
			endSignature = null;
		} else {
			endSignature = Signature.read(buf);
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		if (startSignature == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			startSignature.toBytes(buf);
		}
		if (elementKey == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			elementKey.toBytes(buf);
		}
		if (keyVersions == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			BinaryCodec.writePackedInt(keyVersions.length, buf);
			for (KeyEntry entry : keyVersions) {
				entry.toBytes(buf);
			}
		}
		if (endSignature == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			endSignature.toBytes(buf);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\taaaSignatureStartMarker: " + startSignature + "\n";
		s += "\t\telementkey: " + elementKey + "\n";
		if (keyVersions != null) {
			s += "\t\tKeyEntry[" + keyVersions.length + "]:\n";
			for (KeyEntry entry : keyVersions) {
				s += "\t\t\tvar: " + entry + "\n";
			}
		}
		s += "\t\tzzzSignatureEndMarker: " + endSignature + "\n";
		return s;
	}
}
