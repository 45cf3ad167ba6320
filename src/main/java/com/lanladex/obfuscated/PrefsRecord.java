/*
 * Message of type 26 carrying user preferences between start and end signatures, and flagged as
 * needing a replication decider. Its binary form follows the base message's bytes with a presence
 * byte before each field: start signature, preferences, end signature. refresh replaces the change
 * tracker with a new ResponseMessage; the tracker is never serialized.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class PrefsRecord extends BaseMessage implements Refreshable {
	private MachineInfoMessage2 userPreferences;
	private Signature signatureStart;
	private Signature signatureEnd;
	private ResponseMessage changeTracker;

	public PrefsRecord (
			MachineInfoMessage2 userPreferences, 
			Signature signature) {

		this.userPreferences = userPreferences;

		// The given signature is cloned once and that copy serves as both start and end marker; a
		// null signature fails here.
		signatureStart = signature.clone();
		signatureEnd = signatureStart;

	}

	@Override
	public byte getType() {
		return 26;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	@Override
	public void refresh() {
		// Only this method sets the tracker; both constructors leave it null.
		changeTracker = new ResponseMessage();
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public PrefsRecord (ByteBuffer data) {
		super(data);
		assert data != null;
		// Read order mirrors toBytes; the preferences come through the general serializer and are
		// cast, so any other stored type fails with a ClassCastException.
		if (data.get() == 0) signatureStart = null;
		else signatureStart = Signature.read(data);
		if (data.get() == 0) userPreferences = null;
		else userPreferences = (MachineInfoMessage2) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(data);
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
		if (userPreferences == null) data.put((byte) 0);
		else {
			data.put((byte) 1);
			userPreferences.toBytes(data);
		}
		if (signatureEnd == null) data.put((byte) 0);
		else {
			data.put((byte) 1);
			signatureEnd.toBytes(data);
		}
	}

	public MachineInfoMessage2 getUserPreferences() {
		return userPreferences;
	}

	/** The signature with the signer's keys (read, the start one only marks the signed region). */
	public Signature getSignature() {
		return signatureEnd;
	}

	@Override
	public String toString() {
		String text = super.toString();
		text += "\t\taaaSignatureStartMarker: " + signatureStart + "\n";
		text += "\t\tglobaluserpreferences1: " + userPreferences + "\n";
		text += "\t\tzzzSignatureEndMarker: " + signatureEnd + "\n";
		return text;
	}
}
