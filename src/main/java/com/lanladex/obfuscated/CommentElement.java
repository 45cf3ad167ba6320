/*
 * A comment resource node holding text, author name, author key, a server timestamp and optional
 * extra data. withContext moves a comment into another context through the private copy
 * constructor. readBody and parseExtra read and write the fields as properties, each with its
 * length and field id.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementException;

import java.nio.ByteBuffer;

public class CommentElement extends ResourceNode
{
	private String content;
	private long timeStamp;
	private ElementKey elementKey;
	private String author;
	private KeyBlob2 extraData;

	public CommentElement(final BaseElement context, final String content)
	{
		super(context, (byte) 23);
		this.content = content;
		// The author key and name are taken from the share group owner when the comment is
		// created.
		UserElement author = context.getShareGroup().getOwner();
		this.elementKey = author.getKey();
		this.author = author.getOwnerIdentity().getName();
		this.timeStamp = ServerClock.currentServerMillis();
	}

	private CommentElement(final BaseElement context, CommentElement elem)
	{
		super(context, (byte) 23);
		this.elementKey = elem.elementKey;
		this.author = elem.author;
		this.timeStamp = elem.timeStamp;
		this.content = elem.content;
		this.extraData = elem.extraData;
	}

	public ElementKey getElementKey()
	{
		return elementKey;
	}

	public String getAuthor()
	{
		return author;
	}

	public String getContent()
	{
		return content;
	}

	public long getTimeStamp()
	{
		return timeStamp;
	}

	@Override
	public ResourceNode withContext(BaseElement newContext)
	{
		// The new context's child entry for this comment's key is switched to the copy's key.
		CommentElement wmElem = new CommentElement(newContext, this);
		newContext.replaceChildKey(getKey(), wmElem.getKey());
		return wmElem;
	}

	@Override
	public BaseElement getView()
	{
		return (BaseElement) super.getView();
	}

	@Override
	public ElementEvent createEvent()
	{
		try
		{
			// getView throws ElementException undeclared; this lets it be caught
			if (false) {
				throw (ElementException) null;
			}

			return new ElementEvent(getView(), this,
					EEventType.COMMENT_CHANGED);

		}
		catch(ElementException e)
		{
			// An ElementException from getView yields no event instead of an exception, so callers
			// must handle null.
			return null;
		}
	}

	@Override
	public short getType()
	{
		return 11;
	}


	@Override
	public int readBody(ByteBuffer source)
	{
		final int tBase = super.readBody(source);
		// read number of properties
		final byte propCount = source.get();
		// loop over properties
		for(int i = 0; i < propCount; i++)
		{
			// read property size
			final int tProp = BinaryCodec.readEncodedShort(source);
			// read field-id
			final int pos = source.getInt();
			// Each property starts with a size from readEncodedShort and then a field id.
			// Non-negative shorts are taken as they are, and a negative l means ((-l + 1) << 8) -
			// 1, so -1 means 511. tPos lets checkReadLength compare the bytes consumed with that
			// size.
			final int tPos = source.position();
			switch(pos)
			{
				case 1815000435:
					extraData = KeyBlob2.fromBuffer(source);

					break;
				case 1475581140:
					elementKey = ElementKey.createFromData(source);

					break;
				case -1501539658:
					author = BinaryCodec.readUtf16String(source);

					break;
				case 951530617:
					content = BinaryCodec.readUtf16String(source);

					break;
				case 25573622:
					timeStamp = BinaryCodec.readLong(source);

					break;


				default:
					// Unknown field ids go to addEntry instead of failing.
					addEntry(source, tProp, pos, tBase);
					break;
			}
			checkReadLength(source, tPos, tProp, pos);
		}
		return tBase + 1;
	}

	@Override
	public int parseExtra(ByteBuffer offset, ByteBuffer dataBuffer)
	{
		final int tBase = super.parseExtra(offset, dataBuffer);

		byte count = 0;
		byte dataCount = 0;
		// positions of the property counts
		final int countPos = reserveByte(offset);
		// The counts are known only after every field is checked, so a slot is reserved in each
		// buffer now; writeEntries and writeField fill the slots at the end.
		final int dataCountPos = reserveFieldCount(dataBuffer);

		if(extraData != null)
		{

			count++;

			// Extra data goes to the offset buffer; every other field goes to dataBuffer.
			int pos = reserveLength(offset, 1815000435);

			extraData.toBytes(offset);

			patchLength(offset, pos);

		}

		if(elementKey != null)
		{
			dataCount++;

			int dpos = reserveLength(dataBuffer, 1475581140);

			elementKey.toBytes(dataBuffer);
			patchLength(dataBuffer, dpos);

		}
		if(author != null)
		{
			dataCount++;

			int dpos = reserveLength(dataBuffer, -1501539658);

			BinaryCodec.writeUtf16String(author, dataBuffer);
			patchLength(dataBuffer, dpos);

		}
		if(content != null)
		{
			dataCount++;

			int dpos = reserveLength(dataBuffer, 951530617);

			BinaryCodec.writeUtf16String(content, dataBuffer);
			patchLength(dataBuffer, dpos);

		}
		// The timestamp is a primitive and is written every time, so dataBuffer always holds at
		// least one property.
		dataCount++;

		int dpos = reserveLength(dataBuffer, 25573622);

		BinaryCodec.writeLong(timeStamp, dataBuffer);
		patchLength(dataBuffer, dpos);

		// write the property counts
		writeEntries(offset, count, countPos, tBase);
		writeField(dataBuffer, dataCount, dataCountPos, tBase);

		return tBase + 1;
	}

	public CommentElement()
	{
	}
}
