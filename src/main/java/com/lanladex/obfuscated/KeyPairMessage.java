package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;

import java.nio.ByteBuffer;

/**
 * Carries a key pair and a machine identifier.
 * <p>publicAsymKey: Public key - null if omitted</p>
 * <p>privateAsymKey: Encrypted private key - null if omitted</p>
 * <p>machineId: Identifier of machine or null</p>
 * <p>Structure: [tag(1) asymkey(*)] [tag(1) privatekey(*)] [tag(1) machineId(*)]</p>
 */
public class KeyPairMessage extends SequencedMessage {
	/**
	 * Message with key pair.
	 * @param privateKey the private key - null if omitted
	 * @param publicKey the public key - null if omitted
	 * @param machineId the machine ID - null if omitted
	 */
	public KeyPairMessage(EncryptedKey privateKey, VerifyingKey publicKey, MachineId machineId) {
		this.encryptedPrivateKey = privateKey;
		this.asymmetricPublicKey = publicKey;
		this.machineId = machineId;
	}

	/** {@inheritDoc} */
	public void process(Object target) {
		((MachineListener) target).handleMachine(this.encryptedPrivateKey, this.asymmetricPublicKey, this.machineId);
	}

	/** {@inheritDoc} */
	@Override
	public byte getType() {
		return KeyPairMessageType;
	}

	/**
	 * {@inheritDoc}
	 */
	public KeyPairMessage(ByteBuffer buffer) {
		// Must read in the same order toBytes writes: public key, private key, machine id.
		super(buffer);
		assert (buffer != null);

		// Any nonzero flag means present.
		if (buffer.get() == 0)
			this.asymmetricPublicKey = null;
		else
			this.asymmetricPublicKey = VerifyingKey.readVerifyingKey(buffer);

		if (buffer.get() == 0)
			this.encryptedPrivateKey = null;
		else
			this.encryptedPrivateKey = EncryptedKey.read(buffer);

		if (buffer.get() == 0)
			this.machineId = null;
		else
			this.machineId = MachineId.createFromData(buffer);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void toBytes(ByteBuffer buffer) {
		// The order of writes is fixed to match the ByteBuffer constructor; reordering breaks
		// decoding.
		super.toBytes(buffer);
		assert (buffer != null);

		if (this.asymmetricPublicKey == null)
			buffer.put((byte) 0);
		else {
			buffer.put((byte) 1);
			this.asymmetricPublicKey.toBytes(buffer);
		}

		if (this.encryptedPrivateKey == null)
			buffer.put((byte) 0);
		else {
			buffer.put((byte) 1);
			this.encryptedPrivateKey.toBytes(buffer);
		}

		if (this.machineId == null)
			buffer.put((byte) 0);
		else {
			buffer.put((byte) 1);
			this.machineId.toBytes(buffer);
		}

	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		String ret = super.toString();
		ret += "\t\tasymmetricpublickey1: " + asymmetricPublicKey + "\n";
		ret += "\t\tencryptedprivatekey0: " + encryptedPrivateKey + "\n";
		ret += "\t\tmachineid2: " + machineId + "\n";

		return ret;
	}

	/** The public key, or null. */
	private VerifyingKey asymmetricPublicKey;
	/** The private asymmetric key, or null. */
	private EncryptedKey encryptedPrivateKey;

	/** The Identifier of the Machine. */
	private MachineId machineId;

	/** The Type of the Msg. */
	static final public byte KeyPairMessageType = (byte) 0x21;
}
