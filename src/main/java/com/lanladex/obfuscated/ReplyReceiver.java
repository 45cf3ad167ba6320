package com.lanladex.obfuscated;

/**
 * Told by a ReplyPacket reply that the answer arrived.
 */
public interface ReplyReceiver extends RemoteErrorListener {
	void onReply();
}
