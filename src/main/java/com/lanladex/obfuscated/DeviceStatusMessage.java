/*
 * Record type 2901 whose body is a field list: a count byte, then for each field an encoded
 * length, an int tag and the value. readBody accepts fields in any order and hands unknown tags to
 * addEntry. writeBody writes timestamp, weight and priority, then label only when it is non-null.
 * Both methods return the superclass version plus one.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class DeviceStatusMessage extends FlaggedRecord
{

	private int priority = 0;

	private float weight;

	long timestamp = 0;

	String label = "not set";

	@Override
	public short getType()
	{
		return 2901;
	}

	@Override
	public int readBody( ByteBuffer buffer )
	{
		int version = super.readBody( buffer );
		byte fieldCount = buffer.get();
		for ( int i = 0; i < fieldCount; i++ )
		{
			int fieldLength = BinaryCodec.readEncodedShort( buffer );
			int fld = buffer.getInt();
			// The start position is taken after the tag, so checkReadLength can compare the bytes
			// the value consumed with fieldLength.
			int fieldStart = buffer.position();
			switch ( fld )
			{
				case -401007680:
					weight = BinaryCodec.readFloat( buffer );
					break;
				case -266666762:
					label = BinaryCodec.readUtf16String( buffer );
					break;
				case 3076014:
					timestamp = BinaryCodec.readLong( buffer );
					break;
				case 508302610:
					priority = BinaryCodec.readIntPlain( buffer );
					break;
				// Unknown tags are kept through addEntry together with their length and the
				// version.
				default:
					addEntry( buffer, fieldLength, fld, version );
			}

			checkReadLength( buffer, fieldStart, fieldLength, fld );
		}

		return version + 1;
	}

	@Override
	public int writeBody( ByteBuffer buffer )
	{
		int version = super.writeBody( buffer );
		byte len = 0;
		// Holds a slot for the field count; its position goes to writeEntries together with the
		// final count.
		int countPos = reserveByte( buffer );
		// Starts at 1 for the timestamp field, and each later field adds one, giving 3 without a
		// label and 4 with one.
		int fieldCount = len + 1;
		// Each field is bracketed by reserveLength with its tag and patchLength with the returned
		// position, matching the length-tag-value layout that readBody reads.
		int lengthPos = reserveLength( buffer, 3076014 );
		BinaryCodec.writeLong( timestamp, buffer );
		patchLength( buffer, lengthPos );
		fieldCount++;
		lengthPos = reserveLength( buffer, -401007680 );
		BinaryCodec.writeFloat( weight, buffer );
		patchLength( buffer, lengthPos );
		fieldCount++;
		lengthPos = reserveLength( buffer, 508302610 );
		BinaryCodec.writeInt( priority, buffer );
		patchLength( buffer, lengthPos );
		// A null label is left out, so a reader keeps its default of "not set".
		if ( label != null )
		{
			fieldCount++;
			lengthPos = reserveLength( buffer, -266666762 );
			BinaryCodec.writeUtf16String( label, buffer );
			patchLength( buffer, lengthPos );
		}

		writeEntries( buffer, (byte) fieldCount, countPos, version );
		return version + 1;
	}

}
