/*
 * Collects file elements that can be deleted now. handle records the access info and key of each
 * such element, and visit turns each collected key into an ElementRef loaded from an EntryStore.
 * readBody and writeBody exchange the links list and the element-ref map as length-tagged
 * properties, and the key set itself is not serialized.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class ElementCollection extends AbstractRequestHandler
{

	private ArrayList<Link2>                links;
	private HashSet<KeyKey>                 keys;
	private HashMap<ElementKey, ElementRef> elementRefs;

	/**
	 * Only this constructor creates the collections; after the no-argument one all three fields
	 * are null until readBody fills links and elementRefs.
	 */
	public ElementCollection(boolean read)
	{
		links = new ArrayList<>();
		keys = new HashSet<>();
		elementRefs = new HashMap<>();
	}

	@Override
	public void handle(FileElement elem, boolean recursive)
	{
		if(elem.isDeletableNow(recursive))
		{
			// keys is a set but links is a list, so an element handled twice adds one key and two
			// links.
			links.add(elem.getAccessInfoFor());
			keys.add(elem.getKeyKey());
		}

	}

	@Override
	public void visit(EntryStore store)
	{
		Iterator elemKeys = keys.iterator();
		while(elemKeys.hasNext())
		{
			KeyKey next = (KeyKey) elemKeys.next();
			FolderNode loadedNode = (FolderNode) store.getEntryByKey(next);
			ElementRef accessKey = new ElementRef(store, loadedNode);
			// Refs are keyed by the element part of each KeyKey, so keys sharing an element keep
			// only one entry.
			elementRefs.put(next.elem, accessKey);
		}
	}

	@Override
	public short getType()
	{
		return 1406;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int readBody(ByteBuffer source)
	{

		final int tBase = super.readBody(source);
		final byte propCount = source.get();
		for(int i = 0; i < propCount; i++)
		{
			final int tProp = BinaryCodec.readEncodedShort(source);
			final int pos = source.getInt();
			final int tPos = source.position();
			switch(pos)
			{
				case 445333603:
					// Reading replaces the whole list. The count is a packed int, so a count of 3
					// is the single byte -4.
					final int tu = BinaryCodec.readPackedInt(source);
					links = new ArrayList<Link2>();

					for(int j = 0; j < tu; j++)
					{
						Link2 fromBytes = Link2.fromBuffer(source);
						links.add(fromBytes);
					}
					break;
				case 3440774:
					final int size = BinaryCodec.readPackedInt(source);
					elementRefs = new HashMap<ElementKey, ElementRef>();

					for(int j = 0; j < size; j++)
					{
						ElementKey current_k = ElementKey.createFromData(source);

						ElementRef value = (ElementRef) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(source);

						this.elementRefs.put(current_k, value);
					}
					break;

				default:
					addEntry(source, tProp, pos, tBase);
					break;
			}
			checkReadLength(source, tPos, tProp, pos);
		}
		return tBase + 1;

	}

	@Override
	public int writeBody(ByteBuffer output)
	{
		final int tBase = super.writeBody(output);

		byte count = 0;
		// position of the property count
		final int countPos = reserveByte(output);

		if(links != null)
		{

			count++;

			int pos = reserveLength(output, 445333603);

			int tu = links.size();

			BinaryCodec.writePackedInt(tu, output);

			Iterator<Link2> it = links.iterator();
			while(it.hasNext())
			{
				Link2 node = it.next();
				node.toBytes(output);
				tu--;
			}
			// Counting down to zero checks that the iterator gave exactly as many entries as the
			// size written before them.
			assert tu == 0;
			patchLength(output, pos);

		}

		// A null collection is left out entirely instead of being written as zero entries.
		if(elementRefs != null)
		{

			count++;

			int pos = reserveLength(output, 3440774);

			int size = elementRefs.size();

			BinaryCodec.writePackedInt(size, output);

			Iterator<Map.Entry<ElementKey, ElementRef>> it = elementRefs.entrySet().iterator();
			while(it.hasNext())
			{

				Map.Entry<ElementKey, ElementRef> me = it.next();
				ElementKey key = me.getKey();
				ElementRef value = me.getValue();
				key.toBytes(output);
				value.toBytes(output);
				size--;
			}
			assert size == 0;
			patchLength(output, pos);

		}
		// write the property count
		writeEntries(output, count, countPos, tBase);

		return tBase + 1;
	}

	public ElementCollection()
	{
	}
}
