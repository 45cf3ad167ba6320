package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * Image sub-element of an element (a thumbnail or preview): the image bytes under a key of the
 * given image type, with the key of the user who stored it. Never changed once written.
 */
public class ImageSource extends ResourceNode
{
	private byte[] data;
	private ElementKey userKey;

	/**
	 * The user key comes from the session's current user at creation.
	 */
	public ImageSource(final BaseElement context, final byte[] data, final byte type)
	{
		super(context, type);
		this.data = data;
		this.userKey = context.getShareGroup().getOwner().getKey();
	}

	/**
	 * Copy used by withContext; it shares the image bytes with the source element.
	 */
	private ImageSource(final BaseElement context, ImageSource elem)
	{
		super(context, elem.getElementType());
		this.data = elem.data;
		this.userKey = elem.userKey;
	}

	public byte[] getData()
	{
		return data;
	}

	public ElementKey getUserKey()
	{
		return userKey;
	}

	@Override
	public ResourceNode withContext(BaseElement newContext)
	{
		ImageSource copy = new ImageSource(newContext, this);
		// The parent's key is swapped so it points at the copy.
		newContext.replaceChildKey(getKey(), copy.getKey());
		return copy;
	}

	@Override
	public short getType()
	{
		return 12;
	}

	public ImageSource()
	{
	}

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
				case 3076010:
					data = new byte[BinaryCodec.readPackedInt(source)];
					source.get(data);
					break;
				case -147152236:
					userKey = ElementKey.createFromData(source);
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
	public int parseExtra(ByteBuffer offset, ByteBuffer dataBuffer)
	{
		final int tBase = super.parseExtra(offset, dataBuffer);

		byte dataCount = 0;
		final int countPos = reserveByte(offset);
		final int dataCountPos = reserveFieldCount(dataBuffer);

		if(data != null)
		{
			dataCount++;
			int dpos = reserveLength(dataBuffer, 3076010);
			BinaryCodec.writePackedInt(data.length, dataBuffer);
			dataBuffer.put(data);
			patchLength(dataBuffer, dpos);
		}
		if(userKey != null)
		{
			dataCount++;
			int dpos = reserveLength(dataBuffer, -147152236);
			userKey.toBytes(dataBuffer);
			patchLength(dataBuffer, dpos);
		}

		writeEntries(offset, (byte) 0, countPos, tBase);
		writeField(dataBuffer, dataCount, dataCountPos, tBase);

		return tBase + 1;
	}
}
