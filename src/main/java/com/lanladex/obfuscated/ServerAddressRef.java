// Reply of type 1 to a ServerTypeRecord (ManagementMessageFactory): carries the endpoints of the server asked for; processing hands them to the RecordMarker it is given. Layout of our own: a presence byte, then the endpoints as they write themselves.
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ServerAddressRef extends SequencedMessage {

	private ServerEndpoints addresses;

	public ServerAddressRef(ServerEndpoints addresses) {
		this.addresses = addresses;
	}

	public ServerAddressRef(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		addresses = buffer.get() == 0 ? null : new ServerEndpoints(buffer);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		if (addresses == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			addresses.toBytes(buffer);
		}
	}

	public ServerEndpoints getAddresses() {
		return addresses;
	}

	/**
	 * The target must be a RecordMarker, otherwise the cast throws ClassCastException.
	 */
	@Override
	public void process(Object target) {
		((RecordMarker) target).setAddress(addresses);
	}

	@Override
	public byte getType() {
		return 1;
	}

	@Override
	public String toString() {
		return super.toString() + "\t\taddresses: " + addresses + "\n";
	}
}
