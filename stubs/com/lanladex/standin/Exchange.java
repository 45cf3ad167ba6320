package com.lanladex.standin;

import com.lanladex.obfuscated.TaggedRecord2;
import com.lanladex.rmi.exception.SerializableException;

import java.io.IOException;

/**
 * Stand-in for the client's servers (not the real service): one request as a connection of the
 * stand-in read it, and the way back to the client for its reply.
 */
public class Exchange {

	private final StandInConnection connection;
	private final byte serverType;
	private final short sequence;
	private final TaggedRecord2 request;
	private final boolean wanted;
	private boolean answered;

	Exchange(StandInConnection connection, byte serverType, short sequence, TaggedRecord2 request, boolean wanted) {
		this.wanted = wanted;
		this.connection = connection;
		this.serverType = serverType;
		this.sequence = sequence;
		this.request = request;
	}

	public TaggedRecord2 getRequest() {
		return request;
	}

	public StandInConnection getConnection() {
		return connection;
	}

	public StandInState getState() {
		return connection.getStandIn();
	}

	public boolean isAnswered() {
		return answered;
	}

	/**
	 * Sends the one and final reply; nothing when the client waits for none (its request came
	 * without the final-packet flag, as DispatchJobs without a handler do).
	 */
	public void reply(TaggedRecord2 reply) throws IOException {
		replyPart(reply, true);
	}

	/** Sends a part of a reply; the client hands every part to the call, the final one ends it. */
	public void replyPart(TaggedRecord2 reply, boolean last) throws IOException {
		if (!wanted) {
			return;
		}
		connection.sendReply(serverType, sequence, reply, last);
		answered |= last;
	}

	/** Sends the error reply (message type -7) the client reads as a SerializableException. */
	public void fail(SerializableException error) throws IOException {
		if (!wanted) {
			return;
		}
		connection.sendError(serverType, sequence, error);
		answered = true;
	}
}
