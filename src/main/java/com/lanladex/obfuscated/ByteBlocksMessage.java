/*
 * Carries a message number, an optional array of byte blocks and a flag, and process passes all
 * three to a DataListener. The buffer constructor and toBytes must keep the same field order. That
 * order is the superclass data, the flag, a presence byte, the packed block count, then each
 * block's packed length and bytes, and last the number.
 */
package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ByteBlocksMessage extends SequencedMessage {

	private int number;
	private byte[][] blocks;
	private boolean enabled;

	public ByteBlocksMessage( int aNumber , byte[][] aBlocks , boolean b )	{
		this.number = aNumber;
		this.blocks = aBlocks;
		this.enabled = b;
	}

	@Override
	public void process( Object handler ) {
		( ( DataListener ) handler ).receiveChunk( number , blocks , enabled );
	}

	@Override
	public byte getType() {
		return 9;
	}

	public ByteBlocksMessage( final ByteBuffer buffer ) {
		super( buffer );

		assert buffer != null;

		this.enabled = BinaryCodec.readBoolean( buffer );

		// presence flag, then the block count and each length-prefixed block
		if ( buffer.get() == 0 ) {
			this.blocks = null;
		} else {
			// The block count is checked against the remaining bytes as well as each block length,
			// so a corrupt count throws before a large outer array is allocated.
			blocks = new byte[ checkedLength( BinaryCodec.readPackedInt( buffer ) , buffer ) ][];
			for ( int i = 0 ; i < this.blocks.length ; i++ ) {
				blocks[ i ] = new byte[ checkedLength( BinaryCodec.readPackedInt( buffer ) , buffer ) ];
				buffer.get( blocks[ i ] );
			}
		}

		this.number = BinaryCodec.readIntPlain( buffer );
	}

	/**
	 * A negative length, or one larger than the bytes left, throws BufferUnderflowException before
	 * any allocation. For example, a length of 500 with 200 bytes remaining throws.
	 */
	private static int checkedLength( final int length , final ByteBuffer buffer ) {
		if ( length < 0 || length > buffer.remaining() ) {
			throw new BufferUnderflowException();
		}
		return length;
	}


	@Override
	public void toBytes( final ByteBuffer buffer ) {
		super.toBytes( buffer );

		assert buffer != null;

		BinaryCodec.writeBoolean( this.enabled , buffer );

		if ( this.blocks == null ) {
			buffer.put( ( byte ) 0 );
		} else {
			buffer.put( ( byte ) 1 );
			BinaryCodec.writePackedInt( this.blocks.length , buffer );
			for ( byte[] variable : this.blocks ) {
				BinaryCodec.writePackedInt( variable.length , buffer );
				buffer.put( variable );
			}
		}

		// The number goes last and is written with writeInt, matched by readIntPlain in the buffer
		// constructor, so both must change together.
		BinaryCodec.writeInt( this.number , buffer );
	}

	@Override
	public String toString() {
		String result;
		result = super.toString();

		result += "\t\tboolean2: " + this.enabled + "\n";

		if ( this.blocks != null ) {
			result += "\t\tbyte[][" + this.blocks.length + "]:\n";
			for ( byte[] variable : this.blocks ) {
				result += "\t\t\tvar2: " + variable + "\n";
			}
		}

		result += "\t\tint0: " + this.number + "\n";

		return result;
	}


}
