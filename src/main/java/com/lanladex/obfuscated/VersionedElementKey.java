/*
 * Pairs an ElementKey with a counter and serializes both after a version byte of 1, while withKey
 * makes a copy for a new key with the counter one higher.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class VersionedElementKey
{
  ElementKey user;
  private int number;
  
  public VersionedElementKey(ElementKey user)
  {
    this(user, 0);
  }
  
  public VersionedElementKey(ElementKey index, int number)
  {
    user = index;
    this.number = number;
  }
  
  public VersionedElementKey(ByteBuffer buffer) {
    byte version = buffer.get();
    assert (version == 1);
    user = ElementKey.createFromData(buffer);
    number = buffer.getInt();
  }
  
  public VersionedElementKey withKey(ElementKey index) {
    return new VersionedElementKey(index, number + 1);
  }
  
  public byte[] toBytes() {
    // The 14-byte buffer holds 1 version byte and 4 counter bytes, leaving 9 for the key, and flip
    // limits the result to the bytes actually written.
    ByteBuffer buffer = ByteBuffer.allocate(14);
    buffer.put((byte)1);
    user.toBytes(buffer);
    buffer.putInt(number);
    buffer.flip();
    return BinaryCodec.remainingBytes(buffer);
  }
}
