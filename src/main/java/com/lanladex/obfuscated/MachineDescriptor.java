package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;

import java.nio.ByteBuffer;

/**
 * What this installation knows about the machine it runs on, kept in the settings database: the
 * machine id the server gave it and the contract it belongs to. The id arrives with the server's
 * reply to the machine registration, through the binding of this descriptor. Stored as type 4110
 * (ProtocolMessageRegistry); the layout is our own: the two fields as properties, each present
 * only when set.
 */
public class MachineDescriptor extends SerializableMessage {

	private MachineId machineId;

	private String contractId;

	/** Not stored: a registration pending when the settings are saved is made again. */
	private transient MachineBinding binding;

	/**
	 * The receiver of the registration reply for this machine; created on the first call.
	 */
	synchronized MachineBinding getBinding() {
		if (binding == null) {
			binding = new MachineBinding(this);
		}
		return binding;
	}

	/**
	 * Null until the server has answered a registration of this machine.
	 */
	public synchronized MachineId getMachineId() {
		if (machineId == null && binding != null && binding.isDone() && binding.isSuccess()) {
			machineId = (MachineId) binding.get();
		}
		return machineId;
	}

	/**
	 * Null while this machine belongs to no contract.
	 */
	public String getContractId() {
		return contractId;
	}

	/**
	 * The signature of this machine's requests to the quota server (NodeManager's storage report):
	 * under the machine's element key, signed with the private key its registration gave it, and
	 * unsigned while no registration has answered in this run.
	 */
	public Signature getSignature() {
		return new KeyBundle(new KeyedElement4(getMachineId().getMachineElementKey()), getBinding().getSink());
	}

	@Override
	public short getType() {
		return 4110;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		final int length = super.readBody(buffer);
		final byte propertiesLength = buffer.get();
		for (int i = 0; i < propertiesLength; ++i) {
			final int byteCount = BinaryCodec.readEncodedShort(buffer);
			final int propertyIdentifier = buffer.getInt();
			final int position = buffer.position();
			switch (propertyIdentifier) {
				case -1443801150:
					this.machineId = MachineId.createFromData(buffer);
					break;
				case 624238029:
					this.contractId = BinaryCodec.readUtf8String(buffer);
					break;
				default:
					addEntry(buffer, byteCount, propertyIdentifier, length);
					break;
			}
			checkReadLength(buffer, position, byteCount, propertyIdentifier);
		}
		return length + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		final int position = super.writeBody(buffer);
		byte propertiesCount = 0;
		final int propertyCountPos = reserveByte(buffer);
		MachineId id = getMachineId();
		if (id != null) {
			++propertiesCount;
			final int lengthPos = reserveLength(buffer, -1443801150);
			id.toBytes(buffer);
			patchLength(buffer, lengthPos);
		}
		if (this.contractId != null) {
			++propertiesCount;
			final int lengthPos = reserveLength(buffer, 624238029);
			BinaryCodec.writeUtf8String(this.contractId, buffer);
			patchLength(buffer, lengthPos);
		}
		writeEntries(buffer, propertiesCount, propertyCountPos, position);
		return position + 1;
	}
}
