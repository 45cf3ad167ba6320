package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

/**
 * Signed request of type 94 carrying a relation message; the reply is a RelationMessage (type 95)
 * that hands the resulting ChangeEvent to the ChangeListener4 of the call.
 */
public class UpdateHints extends BaseMessage implements ChangeListener4 {
	private Message314 message;
	private Signature signatureStart;
	private Signature signatureEnd;
	private RelationMessage reply;

	public UpdateHints(Message314 message, Signature signature) {
		this.message = message;
		// Start and end markers share one cloned instance, so the caller's signature is not
		// aliased.
		signatureStart = signature.clone();
		signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 94;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	public void onChange(ChangeEvent changeEvent) {
		reply = new RelationMessage(changeEvent);
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public UpdateHints(ByteBuffer data) {
		super(data);
		assert data != null;
		// Each field is preceded by a presence byte: 0 means null, anything else means the value
		// follows. The read order must match toBytes: start marker, message, end marker.
		if (data.get() == 0) signatureStart = null;
		else signatureStart = Signature.read(data);
		if (data.get() == 0) message = null;
		else message = (Message314) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(data);
		if (data.get() == 0) signatureEnd = null;
		else signatureEnd = Signature.read(data);
	}

	@Override
	public void toBytes(ByteBuffer data) {
		super.toBytes(data);
		assert data != null;
		if (signatureStart == null) data.put((byte) 0);
		else {
			data.put((byte) 1);
			signatureStart.toBytes(data);
		}
		if (message == null) data.put((byte) 0);
		else {
			data.put((byte) 1);
			message.toBytes(data);
		}
		if (signatureEnd == null) data.put((byte) 0);
		else {
			data.put((byte) 1);
			signatureEnd.toBytes(data);
		}
	}

	@Override
	public String toString() {
		String text = super.toString();
		text += "\t\taaaSignatureStartMarker: " + signatureStart + "\n";
		text += "\t\tmessage: " + message + "\n";
		text += "\t\tzzzSignatureEndMarker: " + signatureEnd + "\n";
		return text;
	}
}
