/*
 * A share address that writes itself in one of several layouts chosen by a wire code. It becomes
 * confirmed once a ping response resets its local and remote addresses. register must supply the
 * Network before write is called with code 2, because that case sends a notification through it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;

public class ConfirmableShare extends HostNameAddress implements Connection {
	private transient boolean confirmed = false;
	private transient Network callback;

	public ConfirmableShare(final SimpleAddress address, final byte type) {
		super(address, address, type);
		// Only types 2, 3 and 5 are allowed; 6 is derived in getCode, never stored.
		assert type == 3
				|| type == 2
				|| type == 5;
	}

	public byte getCode(final SimpleAddress nodeID) {
		// Type 5 becomes code 6 only for the node whose ID matches this share's address; the same
		// share seen from any other node keeps code 5.
		if (getType() == 5 && nodeID.sameAddress(getAddress())) {
			return 6;
		}
		return getType();
	}

	public void write(final ByteBuffer buf, final SimpleAddress destination, final byte ref) {
		switch (ref) {
		case 2:
			notifyChange(destination);
			getAddress().toBytes(buf);
			break;
		case 3:
		case 6:
			getRemoteAddress().toBytes(buf);
			getAddress().toBytes(buf);
			break;
		case 5:
			getAddress().toBytes(buf);
			break;
		default:
			// Codes other than 2, 3, 5 and 6 fail before any byte is written.
			throw new ApplicationRuntimeException("?:" + ref);
		}
	}

	private void notifyChange(final SimpleAddress location) {
		callback.send(new DefaultRequest(location,
				(byte) 64));

	}

	public void register(final Network callback2) {
		callback = callback2;
	}

	public void onPing(final PingMessage response) {
		setAddress(response.getPingTarget());
		setElement(response.getPingSource());
		confirmed = true;
	}

	@Override
	public String toString() {
		if (confirmed) {
			return super.toString() + "(confirmed)";
		} else {
			return super.toString();
		}
	}
}
