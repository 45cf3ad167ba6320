package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ActionArrayMessage
	extends SequencedMessage
{

	private DataRecord2[] actions;

	public ActionArrayMessage(DataRecord2[] actions)
	{
		this.actions = actions;
	}

	@Override
	public void process(Object os)
	{
		((ItemBatchListener)os).receiveItems(actions);
	}

	@Override
	public byte getType()
	{
		return 7;
	}

	public ActionArrayMessage(ByteBuffer buf)
	{
		super(buf);
		assert buf != null;
		if (buf.get() == 0)
		{
			this.actions = null;
		}
		else
		{
			int length = BinaryCodec.readPackedInt(buf);
			if (length < 0 || length > buf.remaining())
			{
				throw new BufferUnderflowException();
			}
			this.actions = new DataRecord2[length];
			for (int i = 0; i < length; i++)
			{
				this.actions[i] = DataRecord2.read(buf);
			}
		}
	}

	@Override
	public void toBytes(ByteBuffer buf)
	{
		super.toBytes(buf);
		assert buf != null;
		if (actions == null)
		{
			buf.put((byte)0);
		}
		else
		{
			buf.put((byte)1);
			BinaryCodec.writePackedInt(actions.length, buf);
			DataRecord2[] arr$ = actions;
			int len$ = arr$.length;
			for (int i$ = 0; i$ < len$; i$++)
			{
				DataRecord2 var = arr$[i$];
				var.toBytes(buf);
			}
		}
	}

	@Override
	public String toString()
	{
		String result = super.toString();
		if (actions == null)
		{
			return result;
		}
		else
		{
			result = String.valueOf(result) + "\t\tAction[" + actions.length + "]:\n";
			DataRecord2[] arr$ = actions;
			int len$ = arr$.length;
			for (int i$ = 0; i$ < len$; i$++)
			{
				DataRecord2 var = arr$[i$];
				result = String.valueOf(result) + "\t\t\tvar2: " + var + '\n';
			}
			return result;
		}
	}
}
