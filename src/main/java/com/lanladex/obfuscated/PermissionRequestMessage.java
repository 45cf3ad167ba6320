/*
 * Message of type 36 that carries an optional address, a flag, an optional hash key and an
 * optional array of five-byte keys. Its partitioning key is built from the hash key, and it
 * requires a replication decider. handle stores the reply as an UploadPermissionMessage that is
 * never encoded. The buffer constructor and toBytes handle the fields in the same order, with each
 * optional value behind a one-byte presence marker.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PermissionRequestMessage extends AbstractTypedMessage implements
		EventSink {

	private NetworkAddress address;

	private boolean flag;

	private HashKey hashKey;

	private FiveByteKey[] keys;

	private UploadPermissionMessage permissionMessage;

	public byte getType() {
		return 36;
	}

	public final boolean needsReplicationDecider() {
		return true;
	}

	@Override
	public PartitioningKey getMessageType() {
		return new PartitioningKey(hashKey);
	}

	public void handle(UploadPermission permission) {
		permissionMessage = new UploadPermissionMessage(permission);
	}

	public PermissionRequestMessage(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;

		{
			if (buffer.get() == 0) {
				address = null;
			} else {
				address = NetworkAddress.readAddress(buffer);
			}
			flag = BinaryCodec.readBoolean(buffer);
			if (buffer.get() == 0) {
				hashKey = null;
			} else {
				hashKey = HashKey.createFromData(buffer);
			}
			// A nonzero marker is followed by a packed count. The count is checked against the
			// remaining bytes before the array is allocated, so a corrupt count fails with
			// BufferUnderflowException.
			if (buffer.get() != 0) {
				int size = BinaryCodec.readPackedInt(buffer);
				if (size < 0 || size > buffer.remaining()) {
					throw new BufferUnderflowException();
				}
				keys = new FiveByteKey[size];
				for (int i = 0; i < size; i++) {
					FiveByteKey aKeys = FiveByteKey.readFrom(buffer);
					keys[i] = aKeys;
				}
			} else {
				keys = null;
			}
		}

	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;

		{
			if (address == null) {
				buffer.put((byte) 0);
			} else {
				buffer.put((byte) 1);
				address.toBytes(buffer);
			}
			BinaryCodec.writeBoolean(flag, buffer);
			if (hashKey == null) {
				buffer.put((byte) 0);
			} else {
				buffer.put((byte) 1);
				hashKey.toBytes(buffer);
			}
			// A null array writes one 0 byte; an empty array writes 1 and a count of 0, so the two
			// decode back as different values.
			if (keys != null) {
				buffer.put((byte) 1);
				BinaryCodec.writePackedInt(keys.length, buffer);
				for (FiveByteKey key : keys) {
					key.toBytes(buffer);
				}
			} else {
				buffer.put((byte) 0);
			}
		}

	}

	/**
	 * The printed labels differ from the field names, and the key list is printed only when keys
	 * is non-null.
	 */
	public String toString() {
		String s = super.toString();
		{
			s += "\t\taddress1: " + address + "\n";
			s += "\t\tboolean4: " + flag + "\n";
			s += "\t\thashkey2: " + hashKey + "\n";
			if (keys != null) {
				s += "\t\tReducedHashKey[" + keys.length + "]:\n";
				for (FiveByteKey key : keys) {
					s += "\t\t\tvar2: " + key + "\n";
				}
			}
		}
		return s;
	}
	
}
