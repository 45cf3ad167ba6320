/*
 * An element handler built around a root key. Called with flag true on the root element, it
 * returns the root's child keys; called with flag false, it records the element's key, wrapped in
 * a KeyKey, in a set. The set is serialized as one tagged property of the body: writeBody reserves
 * a count byte and a length, writes the set size as a packed int and then each key, and
 * backpatches both. readBody reads each property's header and tag, rebuilds the set for its own
 * tag, passes any other tag to addEntry, and checks the read length after each property.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class KeyCollectingFilter extends AbstractElementHandler
{
	private ElementKey rootKey;
	private HashSet keys;

	public KeyCollectingFilter(ElementKey rootKey)
	{
		this.rootKey = rootKey;
		keys = new HashSet();
	}

	@Override
	public Collection handleElement(Element2 element, boolean flag)
	{
		if (flag && element.getKey().equals(rootKey))
		{
			ElementKey[] childKeys = ((BaseElement) element).getChildKeys();
			if (childKeys == null)
			{
				return null;
			}
			ArrayList result = new ArrayList();
			// The limit is checked after each add, so up to 101 keys are returned: with 200
			// children, the add at index 100 sees limit 0 and breaks.
			int limit = 100;
			for (int i = 0; i < childKeys.length; ++i)
			{
				result.add(childKeys[i]);
				if (limit-- <= 0)
				{
					break;
				}
			}
			return result;
		}
		else if (!flag)
		{
			// Any element passed with flag false must be a CommentElement, or the cast throws.
			keys.add(new KeyKey(((CommentElement) element).getElementKey()));
			return null;
		}
		return null;
	}

	@Override
	public TargetLockMode getLockMode(Element2 element)
	{
		return TargetLockMode.NONE;
	}

	@Override
	public void rethrow(ElementException exception)
	{
	}

	public HashSet getCollectedKeys()
	{
		return keys;
	}

	@Override
	public short getType()
	{
		return 1421;
	}

	public KeyCollectingFilter()
	{
	}

	@Override
	public int readBody(ByteBuffer buffer)
	{
		int result = super.readBody(buffer);
		int propertyCount = buffer.get();
		for (int i = 0; i < propertyCount; ++i)
		{
			int header = BinaryCodec.readEncodedShort(buffer);
			int tag = buffer.getInt();
			int dataStart = buffer.position();
			switch (tag)
			{
				case -646508472:
                    int size0 = BinaryCodec.readPackedInt(buffer);
                    // Replaces the set made by the constructor rather than adding to it.
                    keys = new HashSet();
                    for (int j = 0; j < size0; ++j)
                    {
                        KeyKey keyKey = KeyKey.createFromData(buffer);
                        keys.add(keyKey);
                    }
				break;
				
				default:
                    addEntry(buffer, header, tag, result);
				break;
			}
			checkReadLength(buffer, dataStart, header, tag);
		}
		return result + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer)
	{
		int count = super.writeBody(buffer);
		byte propertyCount = 0;
		// The reserved position is handed to writeEntries together with the final property count.
		int propertyCountBackpatch = reserveByte(buffer);
		if (keys != null)
		{
			propertyCount++;
			int length = reserveLength(buffer, -646508472);
			BinaryCodec.writePackedInt(keys.size(), buffer);
			int remaining = keys.size();
			for (Iterator iter = keys.iterator(); iter.hasNext();)
			{
				KeyKey k = (KeyKey) iter.next();
				k.toBytes(buffer);
				remaining--;
			}
			// The iteration must have written exactly keys.size() entries, the count already
			// written ahead of them.
			assert remaining == 0;
			patchLength(buffer, length);
		}
		writeEntries(buffer, propertyCount, propertyCountBackpatch, count);
		return count + 1;
	}
}
