package com.lanladex.standin;

import com.lanladex.common.data.HashKey;
import com.lanladex.obfuscated.BooleanValueMessage;
import com.lanladex.obfuscated.FileState;
import com.lanladex.obfuscated.FragmentArrayMessage;
import com.lanladex.obfuscated.FragmentMessage;
import com.lanladex.obfuscated.HashKeyMessage4;
import com.lanladex.obfuscated.HashKeyMessage5;
import com.lanladex.obfuscated.HashKeyMessage6;
import com.lanladex.obfuscated.HashKeyRecordMessage;
import com.lanladex.obfuscated.KeyListMessage;
import com.lanladex.obfuscated.ListUpdateMessage;
import com.lanladex.obfuscated.MachineUploadsMessage2;
import com.lanladex.obfuscated.MessageDecoder;
import com.lanladex.obfuscated.NetworkAddress;
import com.lanladex.obfuscated.PeerLink;
import com.lanladex.obfuscated.PermissionUploadPacket;
import com.lanladex.obfuscated.ReplicationStatusMessage;
import com.lanladex.obfuscated.TaggedRecord2;
import com.lanladex.obfuscated.UploadsMessage;
import com.lanladex.rmi.exception.SerializableException;

import java.nio.ByteBuffer;

/**
 * Stand-in for the client's servers (not the real service): the LIST server, which keeps the
 * fragment list of each large file (FragmentLists). It reads the requests with MessageDecoder,
 * the client's factory for this server type, and answers: the list of a file (56 -> 57), the
 * upload still to do for a file (70 -> 71: its list, the count of fragments missing, and that the
 * servers take them), the upload permission when the UPLOADAUTHORITY server failed (74 -> 75),
 * an upload's changes to a list (58 -> 59), this machine's unfinished uploads (48 -> 49) and
 * whether the servers hold a file's content (76 -> 77: a small file's at the CONTENT server, a
 * large file's fragments in its list; always downloadable once its list is complete).
 */
public class ListServer implements ServerHandler {

	private final FragmentLists lists;
	private final FragmentStore store;
	private final TradingNodes trading;
	private final ContentServer content;

	public ListServer(FragmentLists lists, FragmentStore store, TradingNodes trading, ContentServer content) {
		this.lists = lists;
		this.store = store;
		this.trading = trading;
		this.content = content;
	}

	public TaggedRecord2 decode(ByteBuffer body) {
		return MessageDecoder.decode(body);
	}

	public void handle(Exchange exchange) throws Exception {
		TaggedRecord2 request = exchange.getRequest();
		if (request instanceof KeyListMessage) {
			exchange.reply(new FragmentArrayMessage(lists.get(((KeyListMessage) request).getHashKey())));
		} else if (request instanceof HashKeyMessage6) {
			HashKeyMessage6 ask = (HashKeyMessage6) request;
			exchange.reply(new FragmentMessage(lists.get(ask.getHashKey()), lists.missing(ask.getHashKey()), true));
		} else if (request instanceof ListUpdateMessage) {
			ListUpdateMessage update = (ListUpdateMessage) request;
			exchange.reply(new BooleanValueMessage(lists.apply(update.getHashKey(), update.getListUpdate())));
		} else if (request instanceof HashKeyRecordMessage) {
			// the upload permission asked here when the UPLOADAUTHORITY server failed
			HashKeyRecordMessage ask = (HashKeyRecordMessage) request;
			NetworkAddress owner = ask.getAddress() != null ? ask.getAddress() : PeerLink.createDefault();
			exchange.reply(new PermissionUploadPacket(null, store.grant(owner, ask.getHashKey(), ask.getReducedHashKeys(),
					trading.place(owner, ask.getHashKey(), ask.getReducedHashKeys()))));
		} else if (request instanceof HashKeyMessage5) {
			// this machine's unfinished uploads: the stand-in keeps no record of which machine
			// uploads a file, so it names none (the client reads no list as nothing to resume)
			exchange.reply(new MachineUploadsMessage2((UploadsMessage) null));
		} else if (request instanceof HashKeyMessage4) {
			// the content's status a file's opening waits for (FileContent.update: always
			// downloadable, held by the servers; not held, the client uploads it if it has it)
			HashKey file = ((HashKeyMessage4) request).getHashKey();
			FileState list = lists.get(file);
			boolean listed = list.getServerFragments() + list.getNodeFragments() > 0;
			boolean small = content.holds(file);
			exchange.reply(new ReplicationStatusMessage(small || listed && lists.missing(file) == 0, small || listed));
		} else {
			exchange.fail(new SerializableException("The stand-in's LIST server does not take message " + request.getType()));
		}
	}
}
