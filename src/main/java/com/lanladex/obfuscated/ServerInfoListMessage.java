package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Reply of type 19 to an IndexedRecord: the server information and the current server time;
 * processing hands both to the BatchListener of the call.
 */
public class ServerInfoListMessage extends SequencedMessage {

	private Answer[] servers;
	private long serverTime;

	public ServerInfoListMessage(Answer[] servers, long serverTime) {
		this.servers = servers;
		this.serverTime = serverTime;
	}

	@Override
	public void process(Object os) {
		((BatchListener) os).onBatch(servers, serverTime);
	}

	@Override
	public byte getType() {
		return 19;
	}

	/**
	 * A presence byte with the packed count and the server infos, then the time; must match
	 * toBytes.
	 */
	public ServerInfoListMessage(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		if (buf.get() == 0) {
			this.servers = null;
		} else {
			int length = BinaryCodec.readPackedInt(buf);
			// Each entry takes at least one byte, so a count above the bytes remaining is rejected
			// before the array is allocated.
			if (length < 0 || length > buf.remaining()) {
				throw new BufferUnderflowException();
			}
			this.servers = new Answer[length];
			for (int i = 0; i < length; i++) {
				this.servers[i] = Answer.read(buf);
			}
		}
		this.serverTime = BinaryCodec.readLong(buf);
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		if (servers == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			BinaryCodec.writePackedInt(servers.length, buf);
			for (Answer server : servers) {
				server.toBytes(buf);
			}
		}
		BinaryCodec.writeLong(serverTime, buf);
	}

	@Override
	public String toString() {
		String result = super.toString();
		if (servers != null) {
			result += "\t\tMinimalServerInfo[" + servers.length + "]:\n";
			for (Answer server : servers) {
				result += "\t\t\tvar: " + server + "\n";
			}
		}
		return result + "\t\tlong1: " + serverTime + "\n";
	}
}
