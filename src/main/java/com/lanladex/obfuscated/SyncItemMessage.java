package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * Signed request of type 82 carrying an address, two element keys, a type, a title and a
 * description; the reply is a StringMessage (type 83) that hands its text to the ActionHandler2 of
 * the call.
 */
public class SyncItemMessage extends BaseMessage implements ActionHandler2 {
	private String email;
	private ElementKey tmpKey;
	private ElementKey key;
	private String itemType;
	private String title;
	private String description;
	private Signature startMarker;
	private Signature endMarker;
	private StringMessage reply;

	public SyncItemMessage(String email, ElementKey tmpKey, ElementKey key, String itemType, String title, String description, Signature signature) {
		this.email = email;
		this.tmpKey = tmpKey;
		this.key = key;
		this.itemType = itemType;
		this.title = title;
		this.description = description;
		// Start and end markers share one cloned instance, so the caller's signature is not
		// aliased.
		this.startMarker = signature.clone();
		this.endMarker = this.startMarker;
	}

	@Override
	public byte getType() {
		return 82;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	public void handleText(String message) {
		this.reply = new StringMessage(message);
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	/**
	 * Each field is preceded by a presence byte: 0 means null, anything else means the value
	 * follows. The read order must match toBytes: startMarker, email, tmpKey, key, itemType, title, description, endMarker.
	 */
	public SyncItemMessage(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		if (buf.get() == 0) {
			this.startMarker = null;
		} else {
			this.startMarker = Signature.read(buf);
		}
		if (buf.get() == 0) {
			this.email = null;
		} else {
			this.email = BinaryCodec.readUtf16String(buf);
		}
		if (buf.get() == 0) {
			this.tmpKey = null;
		} else {
			this.tmpKey = ElementKey.createFromData(buf);
		}
		if (buf.get() == 0) {
			this.key = null;
		} else {
			this.key = ElementKey.createFromData(buf);
		}
		if (buf.get() == 0) {
			this.itemType = null;
		} else {
			this.itemType = BinaryCodec.readUtf16String(buf);
		}
		if (buf.get() == 0) {
			this.title = null;
		} else {
			this.title = BinaryCodec.readUtf16String(buf);
		}
		if (buf.get() == 0) {
			this.description = null;
		} else {
			this.description = BinaryCodec.readUtf16String(buf);
		}
		if (buf.get() == 0) {
			this.endMarker = null;
		} else {
			this.endMarker = Signature.read(buf);
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		if (this.startMarker == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			this.startMarker.toBytes(buf);
		}
		if (this.email == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			BinaryCodec.writeUtf16String(this.email, buf);
		}
		if (this.tmpKey == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			this.tmpKey.toBytes(buf);
		}
		if (this.key == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			this.key.toBytes(buf);
		}
		if (this.itemType == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			BinaryCodec.writeUtf16String(this.itemType, buf);
		}
		if (this.title == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			BinaryCodec.writeUtf16String(this.title, buf);
		}
		if (this.description == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			BinaryCodec.writeUtf16String(this.description, buf);
		}
		if (this.endMarker == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			this.endMarker.toBytes(buf);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\taaaSignatureStartMarker: " + this.startMarker + "\n";
		s += "\t\temail: " + this.email + "\n";
		s += "\t\ttmpkey: " + this.tmpKey + "\n";
		s += "\t\tkey: " + this.key + "\n";
		s += "\t\titemtype: " + this.itemType + "\n";
		s += "\t\ttitle: " + this.title + "\n";
		s += "\t\tdescription: " + this.description + "\n";
		s += "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
		return s;
	}
}
