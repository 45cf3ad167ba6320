/*
 * Record of type 120 that carries an invitation: an optional verifying key, element key, login
 * string, message text and Message301 user info, and it requests a replication decider. The
 * ByteBuffer constructor and toBytes share one layout, and onElementEvent separately stores a key
 * and country code pair that is not serialized.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class ShareInvitationMessage extends BaseMessage implements
		ElementListener2 {

	private Message301 userInfo;
	private ElementKey elementKey;
	private VerifyingKey publicKey;
	private String email;
	private String message;
	private ElementKeyCountryOperation keyPair;

	/**
	 * Creates a share invitation message.
	 * 
	 * @param userInfo
	 * @param newLink
	 * @param userKey
	 * @param login
	 * @param message
	 */
	public ShareInvitationMessage(final Message301 userInfo,
			final ElementKey newLink,
			final VerifyingKey userKey, final String login,
			final String message) {
		this.userInfo = userInfo;
		elementKey = newLink;
		publicKey = userKey;
		email = login;
		this.message = message;
	}

	@Override
	public byte getType() {
		return 120;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	public void onElementEvent(final ElementKey key, final CountryCode cc) {
		// Each call replaces the earlier pair.
		keyPair = new ElementKeyCountryOperation(key, cc);
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	/**
	 * Reads the message from the given buffer.
	 * 
	 * @param bb
	 *            buffer holding the record
	 */
	public ShareInvitationMessage(final ByteBuffer bb) {
		super(bb);
		assert bb != null;
		// Each field is preceded by a presence byte: zero means null and any other value means the
		// field follows. The order is publicKey, elementKey, email, message, userInfo, which
		// differs from the constructor's parameter order.
		if (bb.get() == 0x0) {
			publicKey = null;
		} else {
			publicKey = VerifyingKey.readVerifyingKey(bb);
		}
		if (bb.get() == 0x0) {
			elementKey = null;
		} else {
			elementKey = ElementKey.createFromData(bb);
		}
		if (bb.get() == 0x0) {
			email = null;
		} else {
			email = BinaryCodec.readUtf16String(bb);
		}
		if (bb.get() == 0x0) {
			message = null;
		} else {
			message = BinaryCodec.readUtf16String(bb);
		}
		if (bb.get() == 0x0) {
			userInfo = null;
		} else {
			userInfo = (Message301) GeneralSerializer.INSTANCE
					.getLanladexSerializer().deserialize(bb);
		}
	}

	@Override
	public void toBytes(final ByteBuffer bb) {
		super.toBytes(bb);
		assert bb != null;
		// Writes flag 1 for present fields in the same order the constructor reads them; for
		// example, with only email null the flags are 1, 1, 0, 1, 1 and no bytes follow the zero.
		if (publicKey == null) {
			bb.put((byte) 0x0);
		} else {
			bb.put((byte) 0x1);
			publicKey.toBytes(bb);
		}
		if (elementKey == null) {
			bb.put((byte) 0x0);
		} else {
			bb.put((byte) 0x1);
			elementKey.toBytes(bb);
		}
		if (email == null) {
			bb.put((byte) 0x0);
		} else {
			bb.put((byte) 0x1);
			BinaryCodec.writeUtf16String(email, bb);
		}
		if (message == null) {
			bb.put((byte) 0x0);
		} else {
			bb.put((byte) 0x1);
			BinaryCodec.writeUtf16String(message, bb);
		}
		if (userInfo == null) {
			bb.put((byte) 0x0);
		} else {
			bb.put((byte) 0x1);
			userInfo.toBytes(bb);
		}
	}

	public Message301 getUserInfo() {
		return userInfo;
	}

	public ElementKey getElementKey() {
		return elementKey;
	}

	public VerifyingKey getPublicKey() {
		return publicKey;
	}

	@Override
	public String toString() {
		String r = super.toString();
		// The labels differ from the field names; for example, email prints as string4.
		r += "\t\tasymmetricpublickey3: " + publicKey + "\n";
		r += "\t\telementkey2: " + elementKey + "\n";
		r += "\t\tstring4: " + email + "\n";
		r += "\t\tstring5: " + message + "\n";
		r += "\t\tuserinfo1: " + userInfo + "\n";
		return r;
	}
}
