/*
 * Message of type 86 carrying an optional CredentialsRecord, written as a presence byte followed
 * by the serialized record. handle builds an ImportAnswer from the given record and keeps it in
 * response.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class ImportRequest extends BaseMessage implements BaseHandler {
	private CredentialsRecord importBlock;

	private ImportAnswer response;

	@Override
	public byte getType() {
		return 86;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void handle(StringMapRecord at) {
		response= new ImportAnswer(at);

	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public ImportRequest(ByteBuffer from) {
		super(from);
		assert (from != null);
		{
			// A zero byte means no record; any other value means a record follows, read through
			// the shared serializer.
			if (from.get() == 0) {
				importBlock= null;
			} else {
				importBlock= (CredentialsRecord)GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(from);
			}

		}

	}

	@Override
	public void toBytes(ByteBuffer to) {
		super.toBytes(to);
		assert (to != null);
		{
			// Writes 0 for a missing record, otherwise 1 followed by the record, matching the
			// order the constructor reads.
			if (importBlock == null) {
				to.put((byte)0);
			} else {
				to.put((byte)1);
				importBlock.toBytes(to);
			}

		}
	}

	@Override
	public String toString() {
		String s= super.toString();
		s += "\t\timportrequest1: " + importBlock + "\n";
		return s;
	}
}
