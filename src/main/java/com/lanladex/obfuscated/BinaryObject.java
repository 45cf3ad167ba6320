package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Object with a binary representation.
 */
public interface BinaryObject {

  /**
   * @return the 16-bit type of the object
   */
  public short getType();

  /**
   * Reads this object's fields from bb, the counterpart of toBytes.
   */
  public void readValues(final ByteBuffer bb);

  /** 
   * Serialize to a byte buffer.
   */
public void toBytes(final ByteBuffer buffer);
}
