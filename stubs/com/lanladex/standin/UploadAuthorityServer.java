package com.lanladex.standin;

import com.lanladex.obfuscated.HashKeyMessage3;
import com.lanladex.obfuscated.NetworkAddress;
import com.lanladex.obfuscated.PeerLink;
import com.lanladex.obfuscated.RecordCodec;
import com.lanladex.obfuscated.TaggedRecord2;
import com.lanladex.obfuscated.UploadPermissionMessage2;
import com.lanladex.rmi.exception.SerializableException;

import java.nio.ByteBuffer;

/**
 * Stand-in for the client's servers (not the real service): the UPLOADAUTHORITY server. It reads
 * the requests with RecordCodec, the client's factory for this server type, and answers an upload
 * permission request (2) with the permission (3) that the fragment store issues for the fragments
 * named, each to be sent to the store or to a trading machine (TradingNodes.place).
 */
public class UploadAuthorityServer implements ServerHandler {

	private final FragmentStore store;
	private final TradingNodes trading;

	public UploadAuthorityServer(FragmentStore store, TradingNodes trading) {
		this.store = store;
		this.trading = trading;
	}

	public TaggedRecord2 decode(ByteBuffer body) {
		return RecordCodec.decode(body);
	}

	public void handle(Exchange exchange) throws Exception {
		TaggedRecord2 request = exchange.getRequest();
		if (request instanceof HashKeyMessage3) {
			HashKeyMessage3 ask = (HashKeyMessage3) request;
			NetworkAddress owner = ask.getAddress() != null ? ask.getAddress() : PeerLink.createDefault();
			exchange.reply(new UploadPermissionMessage2(null, store.grant(owner, ask.getHashKey(), ask.getReducedKeys(),
					trading.place(owner, ask.getHashKey(), ask.getReducedKeys()))));
		} else {
			exchange.fail(new SerializableException("The stand-in's UPLOADAUTHORITY server does not take message " + request.getType()));
		}
	}
}
