/*
 * A message holding an element key and four strings, any of which may be null. After the base
 * fields, toBytes writes one presence byte per field, 0 for null or 1 followed by the value, in
 * the fixed order key, A, B, C, D. The ByteBuffer constructor reads them back in that same order.
 * It reports PartitioningKey.ZERO, needs no replication decider, and acts as a Finishable.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementKeyStringsElement extends BaseMessage implements Finishable
{
	private ElementKey elementKey;
	private String stringA;
	private String stringB;
	private String stringC;
	private String stringD;
	private SubElementInitializer subElement;

	public ElementKeyStringsElement(ElementKey elementKey, String stringA, String stringB, String stringC, String stringD)
	{
		this.elementKey = elementKey;
		this.stringA = stringA;
		this.stringB = stringB;
		this.stringC = stringC;
		this.stringD = stringD;
	}

	@Override
	public byte getType()
	{
		return 102;
	}

	@Override
	public final boolean needsReplicationDecider()
	{
		return false;
	}

	public void onFinish()
	{
		// Called by SubElementInitializer.process when this object is the visitor. Each call
		// creates a fresh instance.
		this.subElement = new SubElementInitializer();
	}

	@Override
	public PartitioningKey getMessageType()
	{
		return PartitioningKey.ZERO;
	}

	public ElementKeyStringsElement(ByteBuffer reader)
	{
		super(reader);
		assert reader != null;
		// Any non-zero presence byte counts as present, while toBytes writes only 0 or 1.
		// Reordering these reads would misalign every later field.
		if (0 == reader.get())
		{
			this.elementKey = null;
		} else
		{
			this.elementKey = ElementKey.createFromData(reader);
		}
		if (0 == reader.get())
		{
			this.stringA = null;
		} else
		{
			this.stringA = BinaryCodec.readUtf16String(reader);
		}
		if (0 == reader.get())
		{
			this.stringB = null;
		} else
		{
			this.stringB = BinaryCodec.readUtf16String(reader);
		}
		if (0 == reader.get())
		{
			this.stringC = null;
		} else
		{
			this.stringC = BinaryCodec.readUtf16String(reader);
		}
		if (0 == reader.get())
		{
			this.stringD = null;
		} else
		{
			this.stringD = BinaryCodec.readUtf16String(reader);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer)
	{
		super.toBytes(buffer);
		assert buffer != null;
		// A null field costs a single byte, and the presence byte lets the reader restore null
		// instead of some empty value.
		if (null == this.elementKey)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			this.elementKey.toBytes(buffer);
		}
		if (null == this.stringA)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			BinaryCodec.writeUtf16String(this.stringA, buffer);
		}
		if (null == this.stringB)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			BinaryCodec.writeUtf16String(this.stringB, buffer);
		}
		if (null == this.stringC)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			BinaryCodec.writeUtf16String(this.stringC, buffer);
		}
		if (null == this.stringD)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			BinaryCodec.writeUtf16String(this.stringD, buffer);
		}
	}

	@Override
	public String toString()
	{
		String result = super.toString();
		// The labels number the fields from 1, in serialization order.
		result = new StringBuilder(String.valueOf(result)).append("\t\telementkey1").append(": ").append(this.elementKey).append("\n").toString();
		result = new StringBuilder(String.valueOf(result)).append("\t\tstring2").append(": ").append(this.stringA).append("\n").toString();
		result = new StringBuilder(String.valueOf(result)).append("\t\tstring3").append(": ").append(this.stringB).append("\n").toString();
		result = new StringBuilder(String.valueOf(result)).append("\t\tstring4").append(": ").append(this.stringC).append("\n").toString();
		result = new StringBuilder(String.valueOf(result)).append("\t\tstring5").append(": ").append(this.stringD).append("\n").toString();
		return result;
	}
}
