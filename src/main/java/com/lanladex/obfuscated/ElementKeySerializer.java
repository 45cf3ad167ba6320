/*
 * Converts element keys to and from bytes. fromBytes decodes a key that starts at an offset in an
 * array, and toBytes and keyToBytes encode one into a new fixed-size array.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementKeySerializer implements ByteSerializer {

  /**
   * {@inheritDoc}
   */
  public ElementKey fromBytes(byte[] keyBytes, int index) {
    return ElementKey.createFromData(ByteBuffer.wrap(keyBytes, index, keyBytes.length - index));
  }

  public byte[] keyToBytes(ElementKey key) {
    // Nine bytes must fit the whole key. The full backing array is returned, so the result is
    // always nine bytes long.
    ByteBuffer byteBuffer = ByteBuffer.allocate(9);
    key.toBytes(byteBuffer);
    return byteBuffer.array();
  }

  public byte[] toBytes(Object o) {
    return keyToBytes((ElementKey) o);
  }

}
