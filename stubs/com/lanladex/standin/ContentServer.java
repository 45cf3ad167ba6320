package com.lanladex.standin;

import com.lanladex.common.data.HashKey;
import com.lanladex.obfuscated.ByteArrayMessage;
import com.lanladex.obfuscated.ElementFactory2;
import com.lanladex.obfuscated.HashKeyMessageV2;
import com.lanladex.obfuscated.HashKeyNode;
import com.lanladex.obfuscated.LazyDataRecord;
import com.lanladex.obfuscated.MachineUploadsMessage3;
import com.lanladex.obfuscated.ReleaseRequest;
import com.lanladex.obfuscated.TaggedRecord2;
import com.lanladex.obfuscated.UploadsMessage;
import com.lanladex.rmi.exception.SerializableException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the client's servers (not the real service): the CONTENT server, which keeps the
 * small files' content (under 300,000 bytes, as the client encrypted it) by its hash key. It reads
 * the requests with ElementFactory2, the client's factory for this server type: an upload (24,
 * SmallUpload through UploadManager) is stored and acknowledged (25), a download (4) answers the
 * content stored under its key (5). It keeps no list of uploads it waits for from a machine: the
 * META server's approval asks for a file's content at once, so the list a starting client asks
 * for (30, UploadManager.fetchContentUploads) is answered empty (31).
 */
public class ContentServer implements ServerHandler {

	private final Map<HashKey, byte[]> contents = new HashMap<>();

	/** Whether content is stored under the key (the LIST server's answer to 76 reads it). */
	public boolean holds(HashKey key) {
		synchronized (contents) {
			return contents.containsKey(key);
		}
	}

	public TaggedRecord2 decode(ByteBuffer body) {
		return ElementFactory2.deserializeElement(body);
	}

	public void handle(Exchange exchange) throws Exception {
		TaggedRecord2 request = exchange.getRequest();
		if (request instanceof LazyDataRecord) {
			LazyDataRecord upload = (LazyDataRecord) request;
			synchronized (contents) {
				contents.put(upload.getHashKey(), upload.getLazyData().getData());
			}
			exchange.reply(new ReleaseRequest());
		} else if (request instanceof HashKeyNode) {
			HashKey key = ((HashKeyNode) request).getHashKey();
			byte[] data;
			synchronized (contents) {
				data = contents.get(key);
			}
			if (data == null) {
				exchange.fail(new SerializableException("The stand-in's CONTENT server holds no content under " + key));
			} else {
				exchange.reply(new ByteArrayMessage(data));
			}
		} else if (request instanceof HashKeyMessageV2) {
			exchange.reply(new MachineUploadsMessage3(new UploadsMessage(new ArrayList())));
		} else {
			exchange.fail(new SerializableException("The stand-in's CONTENT server does not take message " + request.getType()));
		}
	}
}
