/*
 * Wraps an UploadsMessage for sequenced transport. toBytes writes a presence byte and the uploads
 * after the SequencedMessage header, the buffer constructor reverses that through the shared
 * serializer, and process hands the uploads to the target's visit.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class MachineUploadsMessage2 extends SequencedMessage {
	private UploadsMessage machineUploads;


	public MachineUploadsMessage2(UploadsMessage machineUploads) {
		this.machineUploads = machineUploads ;
	}

	@Override
	public void process(Object pivot) {
		// The pivot must implement ItemVisitor3, as HashKeyMessage5 does; any other object fails
		// the cast with a ClassCastException.
		ItemVisitor3 visitor = (ItemVisitor3)pivot;
		visitor.visit(this.machineUploads);
	}

	@Override
	public byte getType() {
		return 49;
	}


	public MachineUploadsMessage2(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		// A zero byte leaves machineUploads null; otherwise the general serializer decodes an
		// object that must be an UploadsMessage.
		if(buf.get() != 0) {
			this.machineUploads = (UploadsMessage)GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
		}
		else {
			this.machineUploads = null;
		}

	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		if(this.machineUploads == null) {
			buf.put((byte)0);
		}
		else {
			buf.put((byte)1);
			this.machineUploads.toBytes(buf);
		}

	}

	@Override
	public String toString() {
		String s = super.toString();
		return s + "\t\tmachineuploads0: " + this.machineUploads + "\n";
	}
}
