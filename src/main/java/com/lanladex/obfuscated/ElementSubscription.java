/*
 * Gathers state during a walk over a folder's element tree. handleElement reads the public flag
 * and publish time of the folder under key, then asks for additionalKey. On that folder, a changed
 * public state installs a request handler and asks for the keys array, while an unchanged public
 * state builds an ElementPathMessage. getHandler and applyTimestamp use the gathered state, and
 * readBody and writeBody carry both handlers.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.meta.exception.ElementException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects the elements below a folder and the handler to apply to them.
 */
public class ElementSubscription extends AbstractElementHandler
{
	private final static Logger log = LoggerFactory.getLogger(ElementSubscription.class);
	private ElementKey key;

	private ElementKey additionalKey;

	private ElementKey[] keys;

	private ElementPathMessage publicHandler;

	/**
	 * Publish time read from the first folder, or 0 when it was not public; while it is 0,
	 * applyTimestamp does nothing.
	 */
	private long lastSeen;

	private AbstractRequestHandler privateHandler;

	private boolean publicFlag;

	public ElementSubscription(final ElementKey key, final ElementKey additionalKey, final ElementKey[] keys)
	{
		super();
		this.key = key;
		this.additionalKey = additionalKey;
		this.keys = keys;
	}

	/**
	 * Returns the keys of the elements that are needed next for the given element.
	 */
	@Override
	public Collection handleElement(final Element2 element, final boolean deletion)
	{
		try
		{
			if (element.getKey().equals(key))
			{
				final FolderNode folder = (FolderNode) element;
				publicFlag = folder.isPublic();
				lastSeen = publicFlag ? folder.getPublishTimeIn(folder.getEntryStore()) : 0;
				final ArrayList list = new ArrayList();
				list.add(additionalKey);
				return list;
			}
			else if (deletion)
			{
				return null;
			}
			else if (element.getKey().equals(additionalKey))
			{
				final FolderNode folder = (FolderNode) element;
				final boolean nowPublic = folder.isPublic();
				// For example, recorded false and now true selects an ElementCollection, and
				// recorded true and now false selects a GrantList; either way every entry of keys
				// is asked for again.
				if (publicFlag != nowPublic)
				{
					// public status changed, restart
					privateHandler = nowPublic ? (AbstractRequestHandler) new ElementCollection(true) : new GrantList(true);
					final ArrayList list = new ArrayList(keys.length);
					for (final ElementKey k : keys)
					{
						list.add(k);
					}
					return list;
				}
				else
				{
					if (nowPublic)
					{
						// A zero publish time is replaced by the current server time so that
						// applyTimestamp has a value to set.
						lastSeen = lastSeen != 0 ? lastSeen : ServerClock.currentServerMillis();
						if (keys.length > 0)
						{
							publicHandler = new ElementPathMessage(folder, keys);
						}
					}

				}
			}
			else
			{
				// Files go to the request handler chosen on a public state change; folders other
				// than a public root return their group keys so the walk continues below them.
				if (element instanceof FileElement)
				{
					// then delegate to the handler
					privateHandler.handle((FileElement) element, true);
				}
				else if (element instanceof FolderNode)
				{
					if (((FolderNode) element).isPublicRoot())
					{
						return null;
					}
					return ((FolderNode) element).getKeySet().getKeys(ElementTypeCodes.GROUP_C);
				}
			}
		}
		catch (final ElementException e)
		{
			// On an ElementException the error is logged and null is returned, so nothing more is
			// asked for from this element.
			log.error("getAdditionals", e);
		}
		return null;
	}

	/**
	 * always throws the exception up
	 */
	@Override
	public void rethrow(final ElementException e) throws ElementException
	{
		throw e;
	}

	@Override
	public TargetLockMode getLockMode(Element2 element)
	{
		return TargetLockMode.NONE;
	}

	/**
	 * Sets the timestamp on the elements of all keys below the given key, if one is known.
	 */
	public void applyTimestamp(final ElementKey key, final ElementBranch branch)
	{
		// Each element is looked up by a KeyKey pairing the given key with one entry of keys.
		if (lastSeen != 0)
		{
			for (final ElementKey k : keys)
			{
				((BaseElement) branch.getEntryByKey(new KeyKey(key, k))).setModificationTime(lastSeen);
			}
		}
	}

	public AbstractRecord getHandler()
	{
		return privateHandler == null ? (AbstractRecord) publicHandler : privateHandler;
	}

	@Override
	public short getType()
	{
		return 1420;
	}

	/**
	 * Empty constructor for deserialization.
	 */
	public ElementSubscription()
	{
	}

	@Override
	public int readBody(final ByteBuffer buf)
	{
		final int l = super.readBody(buf);
		// After the superclass part the body holds a count byte, then, per property, an encoded
		// short length, an int id and the value; unknown ids go to addEntry.
		final byte amountProperties = buf.get();
		for (int i = 0; i < amountProperties; i++)
		{
			final int fieldLength = BinaryCodec.readEncodedShort(buf);
			final int property = buf.getInt();
			final int rem = buf.position();
			switch (property)
			{

				case -1420601579:
					this.privateHandler = (AbstractRequestHandler) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(
							buf);
					break;
				case -1019121752:
					this.publicHandler = (ElementPathMessage) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
					break;

				default:
					addEntry(buf, fieldLength, property, l);
			}
			checkReadLength(buf, rem, fieldLength, property);
		}
		return l + 1;
	}

	@Override
	public int writeBody(final ByteBuffer buf)
	{
		final int position = super.writeBody(buf);
		byte amountProperties = 0;
		// writeEntries fills the reserved count byte once the number written is known; each
		// handler's length is reserved before its bytes and patched after them.
		final int amountpos = reserveByte(buf);
		int bufferPos = 0;
		if (privateHandler != null)
		{
			amountProperties++;
			bufferPos = reserveLength(buf, -1420601579);
			privateHandler.toBytes(buf);
			patchLength(buf, bufferPos);
		}
		if (publicHandler != null)
		{
			amountProperties++;
			bufferPos = reserveLength(buf, -1019121752);
			publicHandler.toBytes(buf);
			patchLength(buf, bufferPos);
		}
		writeEntries(buf, amountProperties, amountpos, position);
		return position + 1;
	}
}
