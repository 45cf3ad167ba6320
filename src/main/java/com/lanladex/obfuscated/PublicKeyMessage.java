/*
 * Message of type 5 that carries one VerifyingKey, possibly null, and hands it to an ItemHandler
 * in process. After the SequencedMessage header, a byte of 0 means no key, and otherwise a 1 is
 * followed by the key. Reading and writing must keep this layout.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class PublicKeyMessage extends SequencedMessage {
	
	private VerifyingKey publicKey;


	public PublicKeyMessage(VerifyingKey publicKey) {
		super();
		this.publicKey = publicKey;
	}
	
	public void process(Object target) {
		((ItemHandler)target).handleEvent(publicKey);
	}
	
	public byte getType() {
		return 5;
	}

	public PublicKeyMessage(ByteBuffer buffer) {
		super(buffer);
		
		assert buffer != null;
		
		if (buffer.get() == 0)
			publicKey = null;
		else
			publicKey = VerifyingKey.readVerifyingKey(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		
		assert buffer != null;
		
		if (publicKey == null)
			buffer.put((byte)0);
		else {
			buffer.put((byte)1);
			publicKey.toBytes(buffer);
		}
	}

	public String toString() {
		String result = super.toString();
		result = result + "\t\tasymmetricpublickey0: " + publicKey + "\n";
		return result;
	}

}
