// Reply of type 65 to a SignatureMessage2 (MessageDecoder): carries a capacity range, a use depth and key tables; processing hands them to the PayloadHolder it is given. Layout of our own: the range (presence byte, general serializer), the depth as an int, then the tables (presence byte, packed count, each table).
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class InitializeMessage extends SequencedMessage {

	private ShortRange capacity;

	private int maxUseDepth;

	private KeyTable[] usage;

	public InitializeMessage(ShortRange capacity, int maxUseDepth, KeyTable[] usage) {
		this.capacity = capacity;
		this.maxUseDepth = maxUseDepth;
		this.usage = usage;
	}

	public InitializeMessage(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		capacity = buffer.get() == 0 ? null
				: (ShortRange) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
		maxUseDepth = BinaryCodec.readIntPlain(buffer);
		if (buffer.get() != 0) {
			int count = BinaryCodec.readPackedInt(buffer);
			// A count larger than the bytes left must be corrupt; checked before allocating.
			if (count < 0 || count > buffer.remaining()) {
				throw new BufferUnderflowException();
			}
			usage = new KeyTable[count];
			for (int i = 0; i < count; i++) {
				usage[i] = KeyTable.fromBuffer(buffer);
			}
		} else {
			usage = null;
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		if (capacity == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			capacity.toBytes(buffer);
		}
		BinaryCodec.writeInt(maxUseDepth, buffer);
		if (usage != null) {
			buffer.put((byte) 1);
			BinaryCodec.writePackedInt(usage.length, buffer);
			for (KeyTable table : usage) {
				table.toBytes(buffer);
			}
		} else {
			buffer.put((byte) 0);
		}
	}

	/**
	 * The target must be a PayloadHolder, otherwise the cast throws ClassCastException.
	 */
	@Override
	public void process(Object target) {
		((PayloadHolder) target).setPayload(capacity, maxUseDepth, usage);
	}

	@Override
	public byte getType() {
		return 65;
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tcapacity: " + capacity + "\n\t\tmaxUseDepth: " + maxUseDepth + "\n\t\tusage: "
				+ (usage == null ? "null" : Integer.toString(usage.length)) + "\n";
	}
}
