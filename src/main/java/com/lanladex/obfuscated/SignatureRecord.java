/*
 * Message holding a title, an optional string array, three more optional strings, and start and
 * end Signature markers, serialized after the BaseMessage fields. toBytes and the ByteBuffer
 * constructor use the same order (start marker, title, values, subject, issuer, comment, end
 * marker), each behind a presence byte where 0 means null. It returns false from
 * needsReplicationDecider and uses PartitioningKey.ZERO as its message type. onReply only replaces
 * transientState, which is never serialized.
 */
package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SignatureRecord extends BaseMessage implements ReplyReceiver {
	private String title;
	private String[] values;
	private String subject;
	private String issuer;
	private String comment;
	private Signature startMarker;

	private Signature endMarker;
	/**
	 * Neither written by toBytes nor read by the buffer constructor, so it is always null after
	 * deserialization until onReply runs.
	 */
	private ReplyPacket transientState;

	public SignatureRecord(String title, String[] values, String subject, String comment, String email, Signature startMarker) {

		this.title = title;
		this.values = values;
		this.subject = subject;
		this.issuer = comment;
		this.comment = email;

		// The start marker is cloned and the end marker refers to that same clone; a null
		// startMarker throws NullPointerException here.
		this.startMarker = startMarker.clone();
		this.endMarker = this.startMarker;
	}

	@Override
	public byte getType() {
		return 126;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void onReply() {
		transientState = new ReplyPacket();
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public SignatureRecord(ByteBuffer b) {

		super(b);

		assert (b != null);

		// Any nonzero presence byte, not only 1, counts as present.
		if (b.get() == 0) {
			this.startMarker = null;
		} else {
			Signature sig = Signature.read(b);
			this.startMarker = sig;
		}
		if (b.get() == 0) {
			this.title = null;
		} else {
			String str = BinaryCodec.readUtf16String(b);
			this.title = str;
		}
		if (b.get() == 0) {
			this.values = null;
		} else {
			int len = BinaryCodec.readPackedInt(b);
			// Rejects a negative count or one larger than the remaining bytes before allocating
			// the array.
			if (len < 0 || len > b.remaining()) {
				throw new BufferUnderflowException();
			}
			this.values = new String[len];
			for (int i = 0; i < len; i++) {

				String value = BinaryCodec.readUtf16String(b);
				values[i] = value;
			}
		}
		if (b.get() == 0) {
			this.subject = null;
		} else {
			String str = BinaryCodec.readUtf16String(b);
			this.subject = str;
		}
		if (b.get() == 0) {
			this.issuer = null;
		} else {
			String str = BinaryCodec.readUtf16String(b);
			this.issuer = str;
		}
		if (b.get() == 0) {
			this.comment = null;
		} else {
			String str = BinaryCodec.readUtf16String(b);
			this.comment = str;
		}
		if (b.get() == 0) {
			this.endMarker = null;
		} else {
			Signature sig = Signature.read(b);
			this.endMarker = sig;
		}
	}

	@Override
	public void toBytes(ByteBuffer b) {

		super.toBytes(b);

		assert (b != null);

		// A null field writes only a 0 byte; a present one writes 1 and then the value, matching
		// the reader's order.
		if (startMarker == null) {
			b.put((byte) 0);
		} else {
			b.put((byte) 1);
			startMarker.toBytes(b);
		}
		if (title == null) {
			b.put((byte) 0);
		} else {
			b.put((byte) 1);
			BinaryCodec.writeUtf16String(title, b);
		}
		// An empty array still writes 1 and a count of 0, so it reads back as empty, not null.
		if (values != null) {
			b.put((byte) 1);
			BinaryCodec.writePackedInt(values.length, b);
			for (String val : values) {
				BinaryCodec.writeUtf16String(val, b);
			}
		} else {
			b.put((byte) 0);
		}
		if (subject == null) {
			b.put((byte) 0);
		} else {
			b.put((byte) 1);
			BinaryCodec.writeUtf16String(subject, b);
		}
		if (issuer == null) {
			b.put((byte) 0);
		} else {
			b.put((byte) 1);
			BinaryCodec.writeUtf16String(issuer, b);
		}
		if (comment == null) {
			b.put((byte) 0);
		} else {
			b.put((byte) 1);
			BinaryCodec.writeUtf16String(comment, b);
		}
		if (endMarker == null) {
			b.put((byte) 0);
		} else {
			b.put((byte) 1);
			endMarker.toBytes(b);
		}
	}

	@Override
	public String toString() {

		String str = super.toString();

		// A null values array is omitted from the output, while other null fields print as "null".
		str = (str + ("\t\taaaSignatureStartMarker: " + startMarker + "\n"));
		str = (str + ("\t\tstring1: " + title + "\n"));
		if (values != null) {

			str = (str + ("\t\tString[" + values.length + "]:\n"));

			for (String value : values) {
				str = (str + ("\t\t\tvar2: " + value + "\n"));
			}
		}
		str = (str + ("\t\tstring3: " + subject + "\n"));
		str = (str + ("\t\tstring4: " + issuer + "\n"));
		str = (str + ("\t\tstring5: " + comment + "\n"));
		str = (str + ("\t\tzzzSignatureEndMarker: " + endMarker + "\n"));

		return str;
	}

}
