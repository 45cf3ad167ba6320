/*
 * Binary message of type 40 carrying a start signature, an element key, an array of serialized
 * link elements, a stamp and an end signature, each optional. The buffer constructor and toBytes
 * walk these fields in the same order after the superclass part, so a change to one must be
 * mirrored in the other. The state field is not part of the byte form; only onSessionEnd sets it,
 * to a new ReleaseLockTask.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementLinkMessage extends AbstractTypedMessage2 implements Lock {
	private ElementKey elementKey;
	private ElementStamp synchronizableId;
	/**
	 * Never read or written by the constructor or toBytes; set only by onSessionEnd.
	 */
	private ReleaseLockTask state;
	private SerializedElement[] links;
	private Signature startMarker;
	private Signature endMarker;

	// Every optional field is preceded by a presence byte (0 = absent).
	public ElementLinkMessage(ByteBuffer buffer) {
		super(buffer);

		assert buffer != null;

		if (buffer.get() == 0) {
			this.startMarker = null;
		} else {
			this.startMarker = Signature.read(buffer);
		}

		if (buffer.get() == 0) {
			this.elementKey = null;
		} else {
			this.elementKey = ElementKey.createFromData(buffer);
		}

		if (buffer.get() == 0) {
			this.links = null;
		} else {
			// The packed count is checked against the remaining bytes before the array is
			// allocated. A corrupt count such as 1000000 with 50 bytes left throws
			// BufferUnderflowException instead of allocating a huge array, and a negative count is
			// rejected the same way.
			int count = BinaryCodec.readPackedInt(buffer);

			if (count < 0 || count > buffer.remaining()) {
				throw new BufferUnderflowException();
			}

			this.links = new SerializedElement[count];
			for (int i = 0; i < count; i++) {
				SerializedElement element = SerializedElement.fromBuffer(buffer);

				this.links[i] = element;
			}
		}

		if (buffer.get() == 0) {
			this.synchronizableId = null;
		} else {
			this.synchronizableId = ElementStamp.fromBytes(buffer);
		}

		if (buffer.get() == 0) {
			this.endMarker = null;
		} else {
			this.endMarker = Signature.read(buffer);
		}
	}

	@Override
	public byte getType() {
		return 40;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	public void onSessionEnd() {
		this.state = new ReleaseLockTask();
	}

	@Override
	public PartitioningKey getMessageType() {
		// Throws or yields a reference with a null key if the key byte was 0; this depends on
		// PartitioningKey.
		return new PartitioningKey(this.elementKey);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);

		assert buffer != null;

		if (this.startMarker == null) {
			// The writer puts 0 for absent and 1 for present, while the reader treats any nonzero
			// byte as present.
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);

			this.startMarker.toBytes(buffer);
		}

		if (this.elementKey == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);

			this.elementKey.toBytes(buffer);
		}

		if (this.links == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);

			// The link count is written before the elements so the reader can size its array
			// first.
			BinaryCodec.writePackedInt(this.links.length, buffer);

			SerializedElement[] elements;
			int count = (elements = this.links).length;

			for (int i = 0; i < count; i++) {
				SerializedElement element = elements[i];

				element.toBytes(buffer);
			}
		}

		if (this.synchronizableId == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);

			this.synchronizableId.toBytes(buffer);
		}

		if (this.endMarker == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);

			this.endMarker.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		String text = super.toString();

		// Each field goes on its own tab-indented line after the superclass text; the link lines
		// appear only when links is non-null, one line per element.
		text = String.valueOf(text) + "\t\taaaSignatureStartMarker: "
				+ this.startMarker + "\n";
		text = String.valueOf(text) + "\t\telementkey1: " + this.elementKey
				+ "\n";
		String result;

		if (this.links != null) {
			text = String.valueOf(text) + "\t\tSingleEncryptedLink["
					+ this.links.length + "]:\n";

			SerializedElement[] elements;
			int count = (elements = this.links).length;

			for (int i = 0; i < count; i++) {
				SerializedElement element = elements[i];

				text = String.valueOf(text) + "\t\t\tvar2: " + element + "\n";
			}
		}

		result = String.valueOf(text) + "\t\tsynchronizableid2: "
				+ this.synchronizableId + "\n";
		result = String.valueOf(result) + "\t\tzzzSignatureEndMarker: "
				+ this.endMarker + "\n";
		return result;
	}
}
