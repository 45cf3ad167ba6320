package com.lanladex.obfuscated;

import com.lanladex.common.compiler.serialization.InvalidKeyButAlreadyUnlockedException;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashSet;

/**
 * Key ring of a socket's root node (KeyedElement7): the power key is wrapped under the socket's
 * secret (in place of a parent's write key) and encrypted to the socket's verifying key, so the
 * secret or the matching signing key, which the account root keeps for the node, unlocks it. The
 * signing key, once known, signs the node's records. The users the socket is given to are kept by
 * their full keys.
 */
public class SocketKeyRing extends FolderKeyRing {

	private VerifyingKey owner;
	private EncryptedKey ownerLink;
	private HashSet users;

	private transient VersionedPrivateKey signingKey;

	public SocketKeyRing() {
	}

	public SocketKeyRing(KeyedElement7 node, Password secret, VerifyingKey verifyingKey, VersionedPrivateKey signingKey) {
		super(secret.getCipher(), node.getCipherKey(), false);
		this.owner = verifyingKey;
		this.signingKey = signingKey;
		this.ownerLink = new EncryptedKey(verifyingKey, getWriteKey());
		this.users = new HashSet();
		users.add(new KeyKey(node.getOwnerKey()));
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
	 * Unlocks the node for a user the socket is given to, with the signing key the user's account
	 * root keeps for it; that key then signs the node's records.
	 */
	public synchronized void rekeyForUser(KeyedElement7 node, ElementKey user, VersionedPrivateKey key)
			throws ElementUndecryptableException, InvalidKeyButAlreadyUnlockedException {
		if (!hasAccess(user)) {
			throw new ElementUndecryptableException(node);
		}
		try {
			CipherKey powerKey = ownerLink.decrypt(key);
			signingKey = key;
			applyPowerKey(node, powerKey);
		} catch (KeyVersionException e) {
			throw new ElementUndecryptableException(node, e);
		}
	}

	/**
	 * Opens the ring with the old secret, then wraps the power key under the new secret (a new
	 * power key first when asked) and takes the new key pair.
	 */
	public synchronized void changeKey(KeyedElement7 node, CipherKey myKey, CipherKey sharingKey, VerifyingKey verifyingKey,
			VersionedPrivateKey key, boolean newKey) throws ElementUndecryptableException {
		rekeyFrom(node, myKey);
		FixedKeyNode secret = new FixedKeyNode(sharingKey);
		if (newKey) {
			rotatePowerKey(node.getCipherKey(), secret);
		} else {
			addChild(null, secret);
		}
		owner = verifyingKey;
		signingKey = key;
		ownerLink = new EncryptedKey(verifyingKey, getWriteKey());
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

	public CipherKey getCurrentKey2() {
		return getWriteKey();
	}

	public VerifyingKey getOwner() {
		return owner;
	}

	public Collection getSocketKeys() {
		return users;
	}

	public boolean hasAccess(ElementKey user) {
		return users.contains(new KeyKey(user));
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
			case 17401165:
				ownerLink = EncryptedKey.read(buffer);
				break;
			case 111578632:
				int size = BinaryCodec.readPackedInt(buffer);
				users = new HashSet();
				for (int j = 0; j < size; j++) {
					users.add(KeyKey.createFromData(buffer));
				}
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
		if (ownerLink != null) {
			count++;
			int lengthPosition = reserveLength(buffer, 17401165);
			ownerLink.toBytes(buffer);
			patchLength(buffer, lengthPosition);
		}
		if (users != null) {
			count++;
			int lengthPosition = reserveLength(buffer, 111578632);
			BinaryCodec.writePackedInt(users.size(), buffer);
			for (Object user : users) {
				((KeyKey) user).toBytes(buffer);
			}
			patchLength(buffer, lengthPosition);
		}
		writeEntries(buffer, count, position, level);
		return level + 1;
	}
}
