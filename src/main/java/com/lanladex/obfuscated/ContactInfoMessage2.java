/*
 * Holds a contact-info message made of a contact array, an email identity, a label, a description,
 * and start and end signature markers. It is built either from values or by decoding a ByteBuffer.
 * toBytes writes these fields after the base class's own data, and the buffer constructor reads
 * them after super has consumed that data, so the two methods must stay in step. Every instance
 * reports PartitioningKey.ZERO as its message type and always needs a replication decider.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Each optional field is written as a 0/1 presence byte then its value; read and write order must
 * match.
 */
public class ContactInfoMessage2 extends BaseMessage implements
		CompletionListener2 {

	/**
	 * Any of these fields may be null after decoding, because each one is only read when its
	 * presence byte is set.
	 */
	private Identity[] contacts;
	private EmailIdentity emailInfo;
	private String label;
	private String description;
	private Signature startMarker;
	private Signature endMarker;

	/**
	 * Stays null until onFinished runs, and it is neither written by toBytes nor read by the
	 * buffer constructor.
	 */
	private ActionMessage2 cache;

	/**
	 * The array and strings are stored as given, without copying, so later changes the caller
	 * makes to the array show up in this message. signaturestartmarker must not be null, because
	 * clone is called on it.
	 */
	public ContactInfoMessage2(Identity[] contactinfo,
			EmailIdentity emailinfo, String label, String description,
			Signature signaturestartmarker) {
		this.contacts = contactinfo;
		this.emailInfo = emailinfo;
		this.label = label;
		this.description = description;
		// The start marker is cloned and the end marker shares that clone, so both refer to one
		// object until read from bytes.
		this.startMarker = signaturestartmarker.clone();
		this.endMarker = this.startMarker;
	}

	@Override
	public byte getType() {
		return 0x58;
	}

	@Override
	public final boolean needsReplicationDecider() {

		return true;
	}

	public void onFinished() {

		// The cache is created only once onFinished is called.
		cache = new ActionMessage2();

	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public ContactInfoMessage2(ByteBuffer byteBuffer) {
		super(byteBuffer);
		assert byteBuffer != null;

		// Field order: start marker, contacts, email, label, description, end marker; toBytes
		// writes the same order.
		int i = byteBuffer.get();
		// Any nonzero presence byte counts as present, although toBytes only ever writes 1.
		if (i == 0)
			this.startMarker = null;
		else
			this.startMarker = Signature.read(byteBuffer);

		i = byteBuffer.get();
		if (i == 0)
			this.contacts = null;
		else {
			// Contact count is packed; an empty array (count 0) stays distinct from null.
			int i1 = BinaryCodec.readPackedInt(byteBuffer);
			// A count of 3, for example, reads three Identity records back to back, each starting
			// where the previous one ended.
			this.contacts = new Identity[i1];
			for (int i2 = 0; i2 < i1; i2++) {
				Identity contactInfo = Identity
						.fromBuffer(byteBuffer);
				this.contacts[i2] = contactInfo;
			}
		}

		i = byteBuffer.get();
		if (i == 0)
			this.emailInfo = null;
		else
			this.emailInfo = EmailIdentity
					.fromBytes(byteBuffer);

		i = byteBuffer.get();
		if (i == 0)
			this.label = null;
		else
			this.label = BinaryCodec
					.readUtf16String(byteBuffer);

		i = byteBuffer.get();
		if (i == 0)
			this.description = null;
		else
			this.description = BinaryCodec
					.readUtf16String(byteBuffer);

		i = byteBuffer.get();
		if (i == 0)
			this.endMarker = null;
		else
			this.endMarker = Signature.read(byteBuffer);

	}

	@Override
	public void toBytes(ByteBuffer byteBuffer) {
		super.toBytes(byteBuffer);
		assert byteBuffer != null;

		// A null start marker can only arise from decoding, and it is written as a single 0 byte
		// with no value after it.
		if (this.startMarker == null)
			byteBuffer.put((byte) 0);
		else {
			byteBuffer.put((byte) 1);
			this.startMarker.toBytes(byteBuffer);
		}

		// The test is inverted compared with the other fields, but it writes the same layout: 1,
		// the packed length, then each contact in array order. A null element in the array would
		// fail at contact.toBytes.
		if (this.contacts != null) {
			byteBuffer.put((byte) 1);
			BinaryCodec.writePackedInt(this.contacts.length,
					byteBuffer);

			Identity[] arrayContactInfo;
			int i = (arrayContactInfo = this.contacts).length;
			for (int j = 0; j < i; j++) {
				Identity contact = arrayContactInfo[j];
				contact.toBytes(byteBuffer);
			}
		} else
			byteBuffer.put((byte) 0);

		if (this.emailInfo == null)
			byteBuffer.put((byte) 0);
		else {
			byteBuffer.put((byte) 1);
			this.emailInfo.toBytes(byteBuffer);
		}

		if (this.label == null)
			byteBuffer.put((byte) 0);
		else {
			byteBuffer.put((byte) 1);
			BinaryCodec.writeUtf16String(this.label, byteBuffer);
		}

		if (this.description == null)
			byteBuffer.put((byte) 0);
		else {
			byteBuffer.put((byte) 1);
			BinaryCodec.writeUtf16String(this.description,
					byteBuffer);
		}

		if (this.endMarker == null)
			byteBuffer.put((byte) 0);
		else {
			byteBuffer.put((byte) 1);
			this.endMarker.toBytes(byteBuffer);
		}

	}

	@Override
	public String toString() {
		String string = super.toString();

		// Field names here are display labels for debugging only.
		string = String.valueOf(string) + "\t\t"
				+ "aaaSignatureStartMarker" + ": "
				+ this.startMarker + "\n";

		// Null contacts are left out of the text entirely rather than printed as null, unlike the
		// other fields.
		if (this.contacts != null) {
			string = String.valueOf(string) + "\t\t"
					+ "ContactInfo" + "["
					+ this.contacts.length + "]:\n";

			Identity[] arrayContactInfo;
			int i = (arrayContactInfo = this.contacts).length;
			for (int j = 0; j < i; j++) {
				Identity contact = arrayContactInfo[j];
				string = String.valueOf(string) + "\t\t\t"
						+ "var2" + ": " + contact
						+ "\n";
			}
		}

		string = String.valueOf(string)
				+ "\t\t" + "emailinfo2" + ": "
				+ this.emailInfo + "\n";

		string = String.valueOf(string)
				+ "\t\t" + "string3" + ": "
				+ this.label + "\n";

		string = String.valueOf(string)
				+ "\t\t" + "string4" + ": "
				+ this.description + "\n";

		string = String.valueOf(string) + "\t\t"
				+ "zzzSignatureEndMarker" + ": " + this.endMarker
				+ "\n";

		return string;
	}

}
