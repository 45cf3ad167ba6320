/*
 * Carries an optional array of network addresses as a wire message and hands it to a batch
 * listener. The ByteBuffer constructor and toBytes mirror each other: after the SequencedMessage
 * fields come a presence byte, then a packed count and each address in order.
 */
package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class AddressListInstruction extends SequencedMessage {

	private NetworkAddress[] addresses;

	public AddressListInstruction(NetworkAddress[] addresses) {

		this.addresses = addresses;
	}

	/**
	 * The argument must be an ElementBatchListener or the cast throws ClassCastException; a null
	 * address array is passed on unchanged.
	 */
	@Override
	public void process(Object something) {

		ElementBatchListener batchListener = (ElementBatchListener) something;
		batchListener.onBatch(addresses);
	}

	@Override
	public byte getType() {
		return 21;
	}

	public AddressListInstruction(ByteBuffer b) {

		super(b);

		assert (b != null);

		if (b.get() == 0) {
			addresses = null;
		} else {
			int len = BinaryCodec.readPackedInt(b);
			// Rejects a negative count or one larger than the bytes left before allocating, so a
			// corrupt length cannot create an oversized array.
			if (len < 0 || len > b.remaining()) {
				throw new BufferUnderflowException();
			}
			addresses = new NetworkAddress[len];
			for (int i = 0; i < len; i++) {

				NetworkAddress address = NetworkAddress.readAddress(b);
				addresses[i] = address;
			}
		}
	}

	@Override
	public void toBytes(ByteBuffer bb) {

		super.toBytes(bb);

		assert (bb != null);

		// A null array writes only a 0 byte; an empty one writes 1 and a count of 0, so it reads
		// back as empty rather than null.
		if (addresses != null) {

			bb.put((byte) 1);

			BinaryCodec.writePackedInt(addresses.length, bb);

			for (NetworkAddress a : addresses) {
				a.toBytes(bb);
			}
		} else {
			bb.put((byte) 0);
		}
	}

	@Override
	public String toString() {

		String str = super.toString();

		if (addresses != null) {

			str = (str + ("\t\tAddress[" + addresses.length + "]:\n"));

			for (NetworkAddress address : addresses) {
				str = (str + ("\t\t\tvar2: " + address + "\n"));
			}
		}

		return str;
	}

}
