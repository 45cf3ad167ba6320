/*
 * Serializes an object into an internal buffer that grows until it fits, then writes those bytes
 * out encrypted with the given key and field ids.
 */
package com.lanladex.obfuscated;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class SerializationBuffer implements ByteSerializable
{
	private ByteBuffer buffer;
	private CipherKey key;
	private int[] fieldIds;
	
	public SerializationBuffer(CipherKey key)
	{
		this.key = key;
		buffer = ByteBuffer.allocate(500);
	}
	
	public void serializeWithFields(ByteSerializable writable, int ... fieldIds)
	{
		this.fieldIds = fieldIds;
		buffer.clear();
		boolean done = false;
	    while (!done)
		{

		    try
    		{
		        writable.toBytes(buffer);
    		    buffer.flip();
    			done = true;
    		}
    		catch(BufferOverflowException e)
    		{
    			// On overflow the buffer becomes three times larger and serialization restarts
    			// from empty: 500, then 1500, then 4500 bytes.
    			buffer = ByteBuffer.allocate(buffer.capacity() * 3);
    		}
    
		}
	}
	
	

    @Override
    public void toBytes(ByteBuffer buffer)
    {
        // The slice covers exactly the bytes flipped in by serializeWithFields, which must have
        // run first.
        key.encryptInPlace(this.buffer.slice(), buffer, fieldIds);
    }
}
