package com.lanladex.obfuscated;

import com.lanladex.common.compiler.serialization.InvalidKeyButAlreadyUnlockedException;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Key ring of a socket's root node (KeyedElement7): the power key is wrapped under the socket's
 * secret (in place of a parent's write key) and encrypted to the public key of every user the
 * socket is given to (the creator's is the socket's verifying key); the signing key is kept under
 * the power key. The secret, or a user's private key that the account root keeps for the node,
 * unlocks it; the signing key then signs the node's records.
 */
public class SocketKeyRing extends FolderKeyRing {

	private VerifyingKey owner;
	private HashMap users;
	private byte[] signingKeyData;

	private transient VersionedPrivateKey signingKey;

	public SocketKeyRing() {
	}

	public SocketKeyRing(KeyedElement7 node, Password secret, VerifyingKey verifyingKey, VersionedPrivateKey signingKey) {
		super(secret.getCipher(), node.getCipherKey(), false);
		this.users = new HashMap();
		setOwner(node, verifyingKey, signingKey);
	}

	private void setOwner(KeyedElement7 node, VerifyingKey verifyingKey, VersionedPrivateKey signingKey) {
		this.owner = verifyingKey;
		this.signingKey = signingKey;
		this.signingKeyData = ByteCodecUtil.readRemaining(getWriteKey().encrypt(ByteBuffer.wrap(signingKey.getBytes()), 0));
		grantUser(node.getOwnerKey(), verifyingKey);
	}

	/**
	 * Gives the socket to a user: the power key, encrypted to the user's public key.
	 */
	public void grantUser(ElementKey user, VerifyingKey publicKey) {
		users.put(new KeyKey(user), new EncryptedKey(publicKey, getWriteKey()));
	}

	/**
	 * Also takes the signing key out from under the power key.
	 */
	@Override
	public synchronized void applyPowerKey(Element2 element, CipherKey key)
			throws ElementUndecryptableException, InvalidKeyButAlreadyUnlockedException {
		super.applyPowerKey(element, key);
		if (signingKeyData != null) {
			signingKey = VersionedPrivateKey.fromBuffer(key.decrypt(ByteBuffer.wrap(signingKeyData), 0));
		}
	}

	/**
	 * Unlocks the node with the socket's secret.
	 */
	public synchronized void rekeyFrom(KeyedElement7 node, CipherKey secret) throws ElementUndecryptableException {
		try {
			unlockWithPowerKey(node, secret);
		} catch (InvalidKeyButAlreadyUnlockedException e) {
			assert node.isReadable();
		}
	}

	/**
	 * Unlocks the node with the power key another copy of the ring holds.
	 */
	public synchronized void unlockWith(KeyedElement7 node, CipherKey powerKey)
			throws ElementUndecryptableException, InvalidKeyButAlreadyUnlockedException {
		applyPowerKey(node, powerKey);
	}

	/**
	 * Unlocks the node for a user the socket is given to, with the private key the user's account
	 * root keeps for it.
	 */
	public synchronized void rekeyForUser(KeyedElement7 node, ElementKey user, VersionedPrivateKey key)
			throws ElementUndecryptableException, InvalidKeyButAlreadyUnlockedException {
		EncryptedKey link = (EncryptedKey) users.get(new KeyKey(user));
		if (link == null) {
			throw new ElementUndecryptableException(node);
		}
		try {
			applyPowerKey(node, link.decrypt(key));
		} catch (KeyVersionException e) {
			throw new ElementUndecryptableException(node, e);
		}
	}

	/**
	 * Opens the ring with the old secret, then wraps the power key under the new secret (a new
	 * power key first when asked, given to every user again) and takes the new key pair.
	 */
	public synchronized void changeKey(KeyedElement7 node, CipherKey myKey, CipherKey sharingKey, VerifyingKey verifyingKey,
			VersionedPrivateKey key, boolean newKey) throws ElementUndecryptableException {
		rekeyFrom(node, myKey);
		FixedKeyNode secret = new FixedKeyNode(sharingKey);
		if (newKey) {
			rotatePowerKey(node.getCipherKey(), secret);
			for (Object link : users.values()) {
				((EncryptedKey) link).updateKey(getWriteKey());
			}
		} else {
			addChild(null, secret);
		}
		setOwner(node, verifyingKey, key);
	}

	/**
	 * The signature that proves write access to the node; null when the signing key is not known.
	 */
	public KeyBundle getContext(KeyedElement7 node) throws ElementUndecryptableException {
		if (getWriteKey() == null) {
			throw new ElementUndecryptableException(node);
		}
		return signingKey == null ? null : new KeyBundle(node, signingKey);
	}

	public CipherKey getPowerKey() {
		return getWriteKey();
	}

	public VerifyingKey getOwner() {
		return owner;
	}

	public Collection getSocketKeys() {
		return users.keySet();
	}

	public boolean hasAccess(ElementKey user) {
		return users.containsKey(new KeyKey(user));
	}

	@Override
	public short getType() {
		return 56;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int level = super.readBody(buffer);
		byte count = buffer.get();
		for (int i = 0; i < count; i++) {
			int length = BinaryCodec.readEncodedShort(buffer);
			int tag = buffer.getInt();
			int start = buffer.position();
			switch (tag) {
			case 106164915:
				owner = VerifyingKey.readVerifyingKey(buffer);
				break;
			case 111578632:
				int size = BinaryCodec.readPackedInt(buffer);
				users = new HashMap();
				for (int j = 0; j < size; j++) {
					KeyKey user = KeyKey.createFromData(buffer);
					users.put(user, EncryptedKey.read(buffer));
				}
				break;
			case -855587046:
				signingKeyData = new byte[buffer.getShort()];
				buffer.get(signingKeyData);
				break;
			default:
				addEntry(buffer, length, tag, level);
			}
			checkReadLength(buffer, start, length, tag);
		}
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int level = super.writeBody(buffer);
		byte count = 0;
		int position = reserveByte(buffer);
		if (owner != null) {
			count++;
			int lengthPosition = reserveLength(buffer, 106164915);
			owner.toBytes(buffer);
			patchLength(buffer, lengthPosition);
		}
		if (users != null) {
			count++;
			int lengthPosition = reserveLength(buffer, 111578632);
			BinaryCodec.writePackedInt(users.size(), buffer);
			for (Object entry : users.entrySet()) {
				((KeyKey) ((Map.Entry) entry).getKey()).toBytes(buffer);
				((EncryptedKey) ((Map.Entry) entry).getValue()).toBytes(buffer);
			}
			patchLength(buffer, lengthPosition);
		}
		if (signingKeyData != null) {
			count++;
			int lengthPosition = reserveLength(buffer, -855587046);
			buffer.putShort((short) signingKeyData.length);
			buffer.put(signingKeyData);
			patchLength(buffer, lengthPosition);
		}
		writeEntries(buffer, count, position, level);
		return level + 1;
	}
}
