package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Signed request of type 36 for the relations of the given elements; the reply is a
 * RelationsMessage (type 37) that hands them to the RelationsListener of the call.
 */
public class SignedElementKeyList extends BaseMessage implements RelationsListener {
	private ElementKey[] keys;
	private Signature startMarker;
	private Signature endMarker;
	private RelationsMessage reply;

	public SignedElementKeyList(ElementKey[] keys, Signature signature) {
		this.keys = keys;
		// Start and end markers share one cloned instance, so the caller's signature is not
		// aliased.
		this.startMarker = signature.clone();
		this.endMarker = this.startMarker;
	}

	@Override
	public byte getType() {
		return 36;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void relationsLoaded(ChangeEvent[] changeEvents) {
		this.reply = new RelationsMessage(changeEvents);
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	/**
	 * Each field is preceded by a presence byte: 0 means null, anything else means the value
	 * follows. The read order must match toBytes: startMarker, keys, endMarker.
	 */
	public SignedElementKeyList(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		if (buf.get() == 0) {
			this.startMarker = null;
		} else {
			this.startMarker = Signature.read(buf);
		}
		if (buf.get() == 0) {
			this.keys = null;
		} else {
			int count = BinaryCodec.readPackedInt(buf);
			// Each entry takes at least one byte, so a count above the bytes remaining is
			// rejected before the array is allocated.
			if (count < 0 || count > buf.remaining()) {
				throw new BufferUnderflowException();
			}
			this.keys = new ElementKey[count];
			for (int i = 0; i < count; i++) {
				this.keys[i] = ElementKey.createFromData(buf);
			}
		}
		if (buf.get() == 0) {
			this.endMarker = null;
		} else {
			this.endMarker = Signature.read(buf);
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		if (this.startMarker == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			this.startMarker.toBytes(buf);
		}
		if (this.keys == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			BinaryCodec.writePackedInt(this.keys.length, buf);
			for (ElementKey e : this.keys) {
				e.toBytes(buf);
			}
		}
		if (this.endMarker == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			this.endMarker.toBytes(buf);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\taaaSignatureStartMarker: " + this.startMarker + "\n";
		s += "\t\tkeys: " + (this.keys == null ? null : Arrays.asList(this.keys)) + "\n";
		s += "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
		return s;
	}
}
