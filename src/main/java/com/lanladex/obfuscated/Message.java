package com.lanladex.obfuscated;

/**
 * A network channel: sends encoded records to an address and queues sendables for sending.
 */
public interface Message {

	void sendEncoded(NetworkAddress address, TaggedRecord2 record);

	void enqueue(Sendable sendable);
}
