package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Base class for objects that have a tag and can be serialized
 * to and from ByteBuffer.
 * 
 */
public class TaggedRecord2 implements ByteSerializable
{
	/**
	 * Default constructor. Creates an initialized, empty object.
	 */
	public TaggedRecord2()
	{
	}

	/**
	 * Constructor that creates an object from a serialized form, using
	 * a ByteBuffer.
	 * 
	 * @param source the ByteBuffer containing the serialized form
	 */
	public TaggedRecord2(ByteBuffer source)
	{
		assert source != null;
		// The first byte is the type tag, read before any subclass field.
		byte type = source.get();
		checkType(type);
	}

	/**
	 * Check that the passed type is a valid type for the class.
	 * 
	 * @param type the type to check
	 */
	protected void checkType(byte type) {
		// Checked only when assertions are enabled; otherwise a wrong tag is accepted silently.
		assert type == getType() : "Found " + type + ", expected: " + getType();
	}

	/**
	 * Return the unique tag associated with this object type.
	 * 
	 * @return the tag
	 */
	public byte getType()
	{
		// Subclasses override this with their own tag, and the base class returns 0.
		return 0;
	}

	/**
	 * Look at the type of the next object without
	 * removing it from the ByteBuffer.
	 * @param source the ByteBuffer to read from
	 * @return the type byte at the current position
	 */
	public static byte peekType(ByteBuffer source) {
		// Absolute get leaves the buffer position unchanged.
		return source.get(source.position());
	}
	
	/**
	 * Serialize the object to the ByteBuffer destination.
	 * 
	 * @param destination the ByteBuffer to write to
	 */
	public void toBytes(ByteBuffer destination)
	{
		assert destination != null;
		destination.put(getType());
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName()+" (type "+getType()+")\n";
	}

	public byte[] toByteArray(AdaptiveByteBufferWriter buffer) {
		ByteBuffer rv = buffer.serialize(this);
		// Flip switches the written buffer to reading, so remaining equals the serialized length.
		rv.flip();
		byte[] result = new byte[rv.remaining()];
		rv.get(result);
		return result;
	}
}
