package com.lanladex.standin;

import com.lanladex.obfuscated.TaggedRecord2;

import java.nio.ByteBuffer;

/**
 * Stand-in for the client's servers (not the real service): one server type of the stand-in. It
 * reads the requests of its type with the client's own factory for that type and answers each
 * through the exchange.
 */
public interface ServerHandler {

	/** Reads one request body (in clear) with the factory of this server type. */
	TaggedRecord2 decode(ByteBuffer body);

	/** Answers the request of the exchange (reply, or fail with the error the client gets). */
	void handle(Exchange exchange) throws Exception;
}
