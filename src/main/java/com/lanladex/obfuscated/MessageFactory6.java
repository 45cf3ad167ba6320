package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The general message parser, asked by each server's decoder for the type codes that decoder does
 * not list. Errors of a call do not come this way: they arrive as special-type packets and are
 * read by SerializableException.createFromData (see DispatchJob).
 */
public class MessageFactory6 {

	private static final Logger log = LoggerFactory.getLogger(MessageFactory6.class);

	/**
	 * No message is shared by all servers, so no code is known here: the code is logged and null
	 * is returned, which the server's decoder passes straight back to its caller. The buffer is
	 * left at the type code.
	 */
	public static TaggedRecord2 parseMessage(ByteBuffer buffer) {
		byte type = TaggedRecord2.peekType(buffer);
		log.warn("Unknown message type: " + type);
		return null;
	}
}
