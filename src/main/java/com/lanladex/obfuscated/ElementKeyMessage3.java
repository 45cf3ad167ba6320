/*
 * Carries an optional element key after the base message fields, written as a presence byte, 0 or
 * 1, followed by the key's own bytes when present. A QuotaInfo given to setSource is kept, wrapped
 * in a UserQuotaMessage2, in memory only, so a message read back from a buffer has no payload.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementKeyMessage3 extends BaseMessage implements QuotaInfoConsumer
{
	private ElementKey elementKey;
	private UserQuotaMessage2 payload;
	@Override
	public final boolean needsReplicationDecider()
	{
		return false;
	}

	public void setSource(QuotaInfo value)
	{
		this.payload = new UserQuotaMessage2(value);
	}

	@Override
	public PartitioningKey getMessageType()
	{
		return PartitioningKey.ZERO;
	}

	@Override
	public byte getType()
	{
		return 'H';
	}

	public ElementKeyMessage3(ByteBuffer buffer)
	{
		super(buffer);
		assert buffer != null;
		// Any nonzero byte counts as present, though toBytes writes only 1.
		boolean present = buffer.get() == 0 ? false : true;
		elementKey = present ? ElementKey.createFromData(buffer) : null;
	}

	@Override
	public void toBytes(ByteBuffer buffer)
	{
		super.toBytes(buffer);
		assert buffer != null;
        if (elementKey == null)
        {
        	buffer.put((byte)0);
        }
        else
        {
        	buffer.put((byte)1);
            elementKey.toBytes(buffer);
        }
	}

	@Override
	public String toString()
	{
		String result = super.toString();
		result += "\t\telementkey1: " + elementKey + "\n";
		return result;
	}
}
