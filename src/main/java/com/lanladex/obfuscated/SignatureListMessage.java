// Request of type 30 (MessageDecoder): a list of signatures; its reply, HashKeyMessage2 (type 31), hands back a hash key through onHashKeyEvent. Layout of our own: a presence byte, a packed count, then the signatures.
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SignatureListMessage extends AbstractTypedMessage implements HashKeyListener {

	private Signature[] signatures;

	private HashKeyMessage2 result;

	public SignatureListMessage(Signature[] signatures) {
		this.signatures = signatures;
	}

	@Override
	public byte getType() {
		return (byte) 30;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	public void onHashKeyEvent(HashKey key, boolean withInterval) {
		this.result = new HashKeyMessage2(key, withInterval);
	}

	public HashKeyMessage2 getResult() {
		return result;
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public SignatureListMessage(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		if (buf.get() != 0) {
			int count = BinaryCodec.readPackedInt(buf);
			// A count larger than the bytes left must be corrupt; checked before allocating.
			if (count < 0 || count > buf.remaining()) {
				throw new BufferUnderflowException();
			}
			this.signatures = new Signature[count];
			for (int i = 0; i < count; i++) {
				this.signatures[i] = Signature.read(buf);
			}
		} else {
			this.signatures = null;
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		if (this.signatures != null) {
			buf.put((byte) 1);
			BinaryCodec.writePackedInt(this.signatures.length, buf);
			for (Signature signature : this.signatures) {
				signature.toBytes(buf);
			}
		} else {
			buf.put((byte) 0);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tsignatures: " + (signatures == null ? "null" : Integer.toString(signatures.length)) + "\n";
	}
}
