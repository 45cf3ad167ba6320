/*
 * Folder key ring that adds three optional keys to its base. The first, link, is an EncryptedKey
 * built under the write key; its presence marks the folder public and lets the holder of a private
 * key unlock it. The second, parentLink, is a WrappedKey built from this node's read key and a
 * parent key, which getCurrentKey unwraps with the read key. The third, publicRef, is a copy of
 * the write key kept while the folder is public. Each base rotation, re-encryption or child change
 * is followed here by rebuilding or checking whichever of these keys exists. readBody and
 * writeBody store each present key as a tagged, length-prefixed entry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.compiler.serialization.InvalidKeyButAlreadyUnlockedException;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.PublicKeyNotFoundRuntimeException;

import java.nio.ByteBuffer;

public class LinkedCryptreeNode extends FolderKeyRing
{
	private EncryptedKey link;
	private CipherKey publicRef;
	private WrappedKey parentLink;

	protected LinkedCryptreeNode(final CipherKey readKey, final CipherKey writeKey)
	{
		super(readKey, writeKey, false);
	}

	public LinkedCryptreeNode(final CipherKey metaKey,
			final CipherKey readKey, final CipherKey parentMetaKey)
	{
		// metaKey goes to the base as its read key and readKey as its write key, so parentLink is
		// built from metaKey and parentMetaKey.
		this(metaKey, readKey);
		parentLink = new WrappedKey(getReadKey(), parentMetaKey);
	}

	@Override
	protected void verifyParentKeys(final CipherKey parentRead, final CryptoNode parent)
			throws CryptreeException
	{
		super.verifyParentKeys(parentRead, parent);
		// Nodes without parentLink skip the extra check; otherwise a key version mismatch against
		// the parent's read key is rethrown as CryptreeException.
		if(parentLink != null)
		{
			try
			{
				parentLink.checkVersions(getReadKey(), parent
						.getReadKey());
			}
			catch(final KeyVersionException e)
			{
				throw new CryptreeException(e);
			}
		}
	}

	@Override
	public void reencrypt(final CipherKey newKey, final CryptoNode parent)
			throws CryptreeException
	{
		try
		{
			super.reencrypt(newKey, parent);
			if(parentLink != null)
			{
				// After the base re-encryption, the stored parent key is unwrapped with this
				// node's read key and must match the parent's current read key; the mismatch label
				// passed is ParentMetaLink.
				final CipherKey oldLink = parentLink
						.unwrap(getReadKey());
				final CipherKey parentNewKey = parent.getReadKey();
				requireKeyMatch(oldLink, parentNewKey,
						"ParentMetaLink");
			}
		}
		catch(final KeyVersionException e)
		{
			throw new CryptreeException(e);
		}
	}

	@Override
	public synchronized void unlockWithLinkKey(final Element2 elem,
			final VersionedPrivateKey k)
			throws ElementUndecryptableException, InvalidKeyButAlreadyUnlockedException
	{
		// Only a node with link set can be unlocked this way; any other node fails as
		// undecryptable.
		if(!isPublicFolder())
		{
			throw new ElementUndecryptableException(elem);
		}
		try
		{
			CipherKey power = link.decrypt(k);
			applyPowerKey(elem, power);
		}
		catch(KeyVersionException e)
		{
			// A version failure while decrypting is also reported as undecryptable, so callers see
			// a single failure type.
			throw new ElementUndecryptableException(elem);
		}
	}

	public synchronized void addIfPublic(final Element2 e)
			throws ElementUndecryptableException, InvalidKeyButAlreadyUnlockedException
	{
		// publicRef is the key handed to applyPowerKey; a node that is not public throws the
		// unchecked PublicKeyNotFoundRuntimeException instead.
		if(isPublic())
		{
			applyPowerKey(e, publicRef);
		}
		else
		{
			throw new PublicKeyNotFoundRuntimeException();
		}
	}

	@Override
	public void rotatePowerKey(final CipherKey powerKey,
			final CryptoNode parent)
	{
		super.rotatePowerKey(powerKey, parent);
		if(isPublicFolder())
		{
			// link is rewrapped under the write key the base rotation just installed.
			link = link.rewrap(getWriteKey());
		}
		if(publicRef != null)
		{
			// Keeps the public copy equal to the new write key; a node that was not public stays
			// non-public.
			publicRef = getWriteKey();
		}
	}

	@Override
	public void visit(final VerifyingKey linkKey)
	{
		// Replaces any existing link, which makes the folder public under the current write key.
		link = new EncryptedKey(linkKey, getWriteKey());
	}

	@Override
	public CipherKey getCurrentKey()
			throws KeyVersionException
	{
		// Returns null when there is no parent link or no read key yet; otherwise unwrapping can
		// throw KeyVersionException.
		return parentLink == null
				? null
				: getReadKey() == null
						? null
						: parentLink.unwrap(getReadKey());
	}

	@Override
	public void addChild(final CipherKey me, final CryptoNode selected)
	{
		super.addChild(me, selected);
		if(parentLink != null)
		{
			// Rebuilt from the newly selected parent's read key only when a parent link already
			// existed, so a node without one stays without one.
			parentLink = new WrappedKey(getReadKey(), selected
					.getReadKey());
		}
	}

	@Override
	public void rotateMetaKey(final CipherKey rotatedKey,
			final CryptoNode dst)
	{
		super.rotateMetaKey(rotatedKey, dst);
		if(parentLink != null)
		{
			parentLink = new WrappedKey(getReadKey(), dst
					.getReadKey());
		}
	}

/**
   * return the value indicating if this is public
   * @return the value indicating if this is public
   **/
@Override
public boolean isPublicFolder()
{
	// Public-folder state depends on link alone, so clearKeys also makes the folder non-public.
	return link != null;
}

	@Override
	public EncryptedKey getKeyRing()
	{
		return link;
	}

	/**
	 * Same effect as visit, but returns the new link.
	 */
	public EncryptedKey setKeyRing(VerifyingKey verifyingLinkKey)
	{
		link = new EncryptedKey(verifyingLinkKey,
				getWriteKey());
		return link;
	}

	@Override
	public void clearKeys()
	{
		link = null;
	}

public boolean isPublic()
{
	return publicRef != null;
}

 public void setPublic(final boolean value)
{
	// setPublic(true) copies the current write key, so the write key must exist before the call;
	// rotatePowerKey keeps the copy current afterwards.
	assert getWriteKey() != null;
	if(!value)
	{
		publicRef = null;
	}
	else
	{
		publicRef = getWriteKey();
	}
}

	@Override
	public short getType()
	{
		return 53;
	}

	public LinkedCryptreeNode()
	{
	}

	@Override
	public int readBody(final ByteBuffer buf)
	{
		final int off = super.readBody(buf);
		final byte entries = buf.get();
		for(int i = 0; i < entries; i++)
		{
			final int entryLength = BinaryCodec.readEncodedShort(buf);
			final int entryType = buf.getInt();
			final int start = buf.position();
			switch(entryType)
			{
			case 1062621103:
				link = EncryptedKey.read(buf);
				break;
			case -264423066:
				parentLink = WrappedKey.read(buf);
				break;
			case -1858595439:
				publicRef = CipherKey.deserialize(buf);
				break;
			default:
				addEntry(buf, entryLength, entryType, off);
				break;
			}
			checkReadLength(buf, start, entryLength, entryType);
		}
		return off + 1;
	}

	@Override
	public int writeBody(final ByteBuffer buf)
	{
		final int off = super.writeBody(buf);
		byte entries = 0;
		// Only keys that are present get an entry, and the reserved count is patched at the end; a
		// missing key is left out and stays null when read back.
		final int start = reserveByte(buf);
		if(link != null)
		{
			entries += 1;
			final int lenPos = reserveLength(buf, 1062621103);
			link.toBytes(buf);
			patchLength(buf, lenPos);
		}
		if(parentLink != null)
		{
			entries += 1;
			final int lenPos = reserveLength(buf, -264423066);
			parentLink.toBytes(buf);
			patchLength(buf, lenPos);
		}
		if(publicRef != null)
		{
			entries += 1;
			final int lenPos = reserveLength(buf, -1858595439);
			publicRef.toBytes(buf);
			patchLength(buf, lenPos);
		}
		writeEntries(buf, entries, start, off);
		return off + 1;
	}
}
