/*
 * Message of type 52 carrying an optional HashKey, written as a presence byte followed by the key,
 * and partitioned by that key. The fragment payload from setFragments is held in memory only:
 * neither toBytes nor the ByteBuffer constructor touches it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

public class HashKeyPacket3 extends AbstractTypedMessage implements FragmentConsumer {

	private HashKey hashKey;
	private FragmentArrayRecord payload;

	@Override
	public byte getType() {
		return 52;
	}

	public void setFragments(FileState thumbnail) {
		this.payload = new FragmentArrayRecord(thumbnail);
	}
	
	@Override
	public PartitioningKey getMessageType() {
		return new PartitioningKey(hashKey);
	}



	public HashKeyPacket3(ByteBuffer b) {
		super(b);

		assert(b != null);

		// Any nonzero byte counts as present.
		boolean read4 = (b.get()==0?false:true);
		if(read4) {
			hashKey = HashKey.createFromData(b);
		}
		else
			hashKey = null;
	}

	@Override
	public void toBytes(ByteBuffer b) {
		super.toBytes(b);

		assert(b != null);

		if(hashKey == null) {
			b.put((byte) 0);
		}
		else {
			b.put((byte) 1);
			hashKey.toBytes(b);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();

		s += ("\t\thashkey1: " + hashKey + "\n");

		return s;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}	

}
