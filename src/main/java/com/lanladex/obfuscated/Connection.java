/*
 * Contract for an addressed endpoint that writes buffers to other addresses, registers with a
 * network and handles pings.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public interface Connection {

	public byte getCode(SimpleAddress address);

	public void write(ByteBuffer data, SimpleAddress address, byte delay);

	public void register(Network network);

	public void onPing(PingMessage pingMessage);

	public SimpleAddress getAddress();

}
