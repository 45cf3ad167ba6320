/*
 * Message of type 6 carrying a start signature, a hash key, an array of job-owner bindings and an
 * end signature, read from and written to a ByteBuffer. Each field is preceded by one presence
 * byte, 0 for null and 1 when written, and the constructor reads the fields in exactly the order
 * toBytes writes them, after the superclass handles its own part. The hash key also serves as the
 * partitioning key returned by getMessageType.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class JobOwnersMessage extends AbstractTypedMessage implements StopListener{
	private Signature startMarker;
	private HashKey hashKey;
	private ElementKeyBinding[] jobOwners;
	private Signature endMarker;
	private BufferElement state;
	
	@Override
	public byte getType() {
		return 6;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}
	
	public void onStop() {
		// Discards any previous state by replacing it with a fresh BufferElement.
		state = new BufferElement();
	}

	@Override
	public PartitioningKey getMessageType() {
		// Built from hashKey as decoded, which is null when its presence byte was 0.
		return new PartitioningKey(hashKey);
	}
	
	/**
	 * @param b
	 *            The bytebuffer of the received data.
	 */
	public JobOwnersMessage(final ByteBuffer b) {
		super(b);
		assert b != null;

		// Any nonzero presence byte counts as present, although toBytes only ever writes 1.
		if (b.get() == 0) {
			startMarker = null;
		} else

		{
			startMarker = Signature.read(b);
		}
		if (b.get() == 0) {
			hashKey = null;
		} else

		{
			hashKey = HashKey.createFromData(b);
		}
		if (b.get() == 0) {
			jobOwners = null;
		} else

		{
			final int varjobOwnersSize = BinaryCodec.readPackedInt(b);
			// A negative count, or one larger than the bytes left, is rejected before allocating,
			// so a corrupt count cannot create a huge array; e.g. a count of 5000 with 40 bytes
			// remaining throws.
			if (varjobOwnersSize < 0 || varjobOwnersSize > b.remaining()) {
				throw new BufferUnderflowException();
			}

			jobOwners = new ElementKeyBinding[varjobOwnersSize];
			for (int varjobOwnersindex = 0; varjobOwnersindex < varjobOwnersSize; varjobOwnersindex++) {
				final ElementKeyBinding element = ElementKeyBinding.fromBuffer(b);

				jobOwners[varjobOwnersindex] = element;
			}
		}
		if (b.get() == 0) {
			endMarker = null;
		} else

		{
			endMarker = Signature.read(b);
		}
	}

	@Override
	public void toBytes(final ByteBuffer b) {
		super.toBytes(b);
		assert b != null;

		if (startMarker == null) {
			b.put((byte) 0);
		} else {
			b.put((byte) 1);
			startMarker.toBytes(b);
		}
		if (hashKey == null) {
			b.put((byte) 0);
		} else {
			b.put((byte) 1);
			hashKey.toBytes(b);
		}
		if (jobOwners == null) {
			b.put((byte) 0);
		} else {
			b.put((byte) 1);
			// The packed element count comes before the elements, matching the read order in the
			// constructor.
			BinaryCodec.writePackedInt(jobOwners.length, b);
			for (final ElementKeyBinding info : jobOwners) {
				info.toBytes(b);
			}
		}
		if (endMarker == null) {
			b.put((byte) 0);
		} else {
			b.put((byte) 1);
			endMarker.toBytes(b);
		}
	}

	@Override
	public String toString() {
		String mystring = super.toString();

		mystring += "\t\taaaSignatureStartMarker: " + startMarker + "\n";
		mystring += "\t\thashkey1: " + hashKey + "\n";
		if (jobOwners != null) {
			mystring += "\t\tJobOwner[" + jobOwners.length + "]:\n";
			for (final ElementKeyBinding info : jobOwners) {
				mystring += "\t\t\tvar2: " + info + "\n";
			}
		}
		mystring += "\t\tzzzSignatureEndMarker: " + endMarker + "\n";

		return mystring;
	}

}
