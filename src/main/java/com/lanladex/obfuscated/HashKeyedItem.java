package com.lanladex.obfuscated;

/**
 * Receives the flag of a BooleanPacket reply.
 */
public interface HashKeyedItem extends RemoteErrorListener {
	void initTicket(boolean ticket);
}
