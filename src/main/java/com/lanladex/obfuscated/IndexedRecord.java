package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Request of type 18 for the server information of the given number of server types; the reply is
 * a ServerInfoListMessage (type 19) that hands the list and the server time to the BatchListener of
 * the call.
 */
public class IndexedRecord extends AbstractRecordType implements BatchListener {

	private int count;

	private ServerInfoListMessage infos;

	public IndexedRecord(int count) {
		super();
		this.count = count;
	}

	public byte getType() {
		return 18;
	}

	public final boolean needsReplicationDecider() {
		return false;
	}

	public void onBatch(Answer[] servers, long serverTime) {
		// The reply is kept in memory only; toBytes writes count alone.
		this.infos = new ServerInfoListMessage(servers, serverTime);
	}

	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public IndexedRecord(ByteBuffer bb) {
		super(bb);
		assert bb != null;
		// count must follow the superclass fields in both directions.
		count = BinaryCodec.readIntPlain(bb);
	}

	public void toBytes(ByteBuffer bb) {
		super.toBytes(bb);
		assert bb != null;
		BinaryCodec.writeInt(count, bb);
	}

	public String toString() {
		String s = super.toString();
		return s + "\t\tint1: " + count + "\n";
	}

}
