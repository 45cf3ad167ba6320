/*
 * Remote operation that carries optional raw bytes and an optional HashKey, read from and written
 * to a ByteBuffer after the superclass header. Each optional field is preceded by a presence byte,
 * which is written as 0 or 1 and read as present when nonzero. Bytes passed to writeBytes are kept
 * with their address but are not serialized.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.exception.NotPossibleException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class HashKeyMessage extends RemoteOperation implements ByteSink {
	private HashKey hashKey;
	private byte[] data;
	private AddressedBytesRecord cipher;

	@Override
	public boolean needsReplicationDecider() {
		return false;
	}

	@Override
	public byte getType() {
		return 0;
	}

	@Override
	public void writeBytes(SimpleAddress address, byte[] data) {
		this.cipher = new AddressedBytesRecord(address, data);
	}

	@Override
	public PartitioningKey getMessageType() {
		throw new NotPossibleException();
	}

	public HashKeyMessage(ByteBuffer head) {
		super(head);
		assert head != null;
		if (head.get() == 0) {
			this.data = null;
		} else {
			int n = BinaryCodec.readPackedInt(head);
			// Negative lengths, and lengths beyond what is left in the buffer, are rejected before
			// allocating. For example, a declared 500 with 20 bytes remaining throws.
			if (n < 0 || n > head.remaining()) {
				throw new BufferUnderflowException();
			}
			this.data = new byte[n];
			head.get(this.data);
		}
		if (head.get() == 0) {
			this.hashKey = null;
		} else
			this.hashKey = HashKey.createFromData(head);
	}

	@Override
	public void toBytes(ByteBuffer body) {
		super.toBytes(body);
		assert body != null;
		if (this.data == null) {
			body.put((byte) 0);
		} else {
			// Mirrors the constructor. For 3 bytes of data this writes 1, the packed length 3,
			// then the 3 bytes.
			body.put((byte) 1);
			BinaryCodec.writePackedInt(this.data.length, body);
			body.put(data);
		}
		if (this.hashKey == null) {
			body.put((byte) 0);
		} else {
			body.put((byte) 1);
			hashKey.toBytes(body);
		}

	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\tbyte2: " + data + "\n";
		result += "\t\thashkey1: " + hashKey + "\n";
		return result;
	}
}
