/*
 * Record type 32 that carries an optional byte array, a double, an int and an optional string
 * after the superclass's fields. The buffer constructor and toBytes handle these fields in the
 * same order, so changing one means changing the other to match. handleMachine replaces
 * currentKeys with a new KeyPairMessage built from the given keys and machine id.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class BinaryPayloadMessage extends AbstractRecordType implements MachineListener
{

	private byte[] payload;

	private String text;

	private int count;

	private double amount;

	private KeyPairMessage currentKeys;

	@Override
	public byte getType()
	{
		return 32;
	}

	@Override
	public final boolean needsReplicationDecider()
	{
		return false;
	}

	public void handleMachine( EncryptedKey signKey, VerifyingKey verifyKey, MachineId machineId )
	{
		currentKeys = new KeyPairMessage( signKey, verifyKey, machineId );
	}

	@Override
	public PartitioningKey getMessageType()
	{
		return PartitioningKey.ZERO;
	}

	public BinaryPayloadMessage( ByteBuffer buffer )
	{
		super( buffer );
		assert buffer != null;
		// Each optional field is preceded by a presence byte: 0 means null, and any other value
		// means the data follows.
		byte flag = buffer.get();
		if ( flag == 0 )
			payload = null;

		else
		{
			int length = BinaryCodec.readPackedInt( buffer );
			// The length is checked before allocating. For example, a length of 10 with 6 bytes
			// remaining throws, so a corrupt length cannot allocate an array larger than the
			// input.
			if ( length < 0 || length > buffer.remaining() )
				throw new BufferUnderflowException();
			payload = new byte[length];
			buffer.get( payload );
		}

		// The double comes first, then the plain int, then the flagged string, matching the order
		// in toBytes.
		amount = BinaryCodec.readDouble( buffer );
		count = BinaryCodec.readIntPlain( buffer );
		flag = buffer.get();
		if ( flag == 0 )
			text = null;

		else
			text = BinaryCodec.readUtf16String( buffer );

	}

	@Override
	public void toBytes( ByteBuffer buffer )
	{
		super.toBytes( buffer );
		assert buffer != null;
		// Only 0 or 1 is ever written as the presence byte, though the reader accepts any non-zero
		// value.
		if ( payload == null )
			buffer.put( (byte) 0 );
		else
		{
			buffer.put( (byte) 1 );
			BinaryCodec.writePackedInt( payload.length, buffer );
			buffer.put( payload );
		}

		BinaryCodec.writeDouble( amount, buffer );
		BinaryCodec.writeInt( count, buffer );
		if ( text == null )
			buffer.put( (byte) 0 );
		else
		{
			buffer.put( (byte) 1 );
			BinaryCodec.writeUtf16String( text, buffer );
		}

	}

	@Override
	public String toString()
	{
		String result = super.toString();
		// Concatenating the array prints its identity, not its bytes.
		result += "\t\tbyte1: " + payload + "\n";
		result += "\t\tdouble4: " + amount + "\n";
		result += "\t\tint3: " + count + "\n";
		result += "\t\tstring2: " + text + "\n";
		return result;
	}
}
