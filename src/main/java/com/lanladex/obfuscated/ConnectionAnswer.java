/*
 * Carries a connection answer: a target address, the first source address set, an optional relay,
 * a port and an id. toBytes writes the superclass data first, then the port and id, then each
 * address behind a presence byte. The ByteBuffer constructor reads the same layout back in the
 * same order. toString lists each field on its own indented line.
 */
package com.lanladex.obfuscated;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public class ConnectionAnswer extends TaggedRecord2
{
	private SimpleAddress target;

	private SimpleAddress source;

	private int answerTargetPort;

	private SimpleAddress relay;

	private int id;

	/**
	 * The given address becomes the target; source stays null until setSource is called.
	 */
	public ConnectionAnswer(SimpleAddress src)
	{
		this.target = src;
	}

	public void setAnswerTargetPort(int port)
	{
		answerTargetPort = port;
	}

	/**
	 * Only the first source set is kept; later calls are ignored.
	 */
	public void setSource(InetSocketAddress inetSocketAddress)
	{
		if (source == null)
		{
			source = new SimpleAddress(inetSocketAddress);
		}
	}

	public byte getType()
	{
		return 80;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public SimpleAddress getRelay()
	{
		return relay;
	}

	public void setRelay(SimpleAddress relay)
	{
		this.relay = relay;
	}

	public int getAnswerTargetPort()
	{
		return answerTargetPort;
	}

	public SimpleAddress getSource()
	{
		return source;
	}

	public SimpleAddress getTarget()
	{
		return target;
	}

	/**
	 * The field order must match toBytes: port, id, then relay, source and target, each preceded
	 * by a presence byte where 0 means null.
	 */
	public ConnectionAnswer(ByteBuffer b)
	{
		// The superclass fields come first in the stream, so they must be consumed before the port
		// is read.
		super(b);
		assert (b != null);
		answerTargetPort = BinaryCodec.readIntPlain(b);
		id = BinaryCodec.readIntPlain(b);
		if (b.get() == 0)
		{
			relay = null;
		} else
		{
			relay = SimpleAddress.read(b);
		}
		if (b.get() == 0)
		{
			source = null;
		} else
		{
			source = SimpleAddress.read(b);
		}
		if (b.get() == 0)
		{
			target = null;
		} else
		{
			target = SimpleAddress.read(b);
		}
	}

	public void toBytes(ByteBuffer buffer)
	{
		// Superclass data is written first, matching the super(b) call in the reading constructor.
		super.toBytes(buffer);
		assert (buffer != null);
		BinaryCodec.writeInt(answerTargetPort, buffer);
		BinaryCodec.writeInt(id, buffer);
		// A presence byte of 1 is followed by the address. For example, a null relay with a source
		// and target set writes 0, then 1 and the source, then 1 and the target.
		if (relay == null)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			relay.toBytes(buffer);
		}
		if (source == null)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			source.toBytes(buffer);
		}
		if (target == null)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			target.toBytes(buffer);
		}
	}

	public String toString()
	{
		// Field lines are appended after the superclass text, each with two leading tabs.
		String mainString = super.toString();
		mainString = mainString + "\t\tanswerTargetPort: " + answerTargetPort + "\n";
		mainString = mainString + "\t\tid: " + id + "\n";
		mainString = mainString + "\t\trelay: " + relay + "\n";
		mainString = mainString + "\t\tsource: " + source + "\n";
		mainString = mainString + "\t\ttarget: " + target + "\n";
		return mainString;
	}

}
