/*
 * Converts BinaryObject messages to and from bytes. Writing goes through an adaptive buffer writer
 * created with 4096, and the result is flipped and copied out. Reading peeks the leading short
 * type, asks ObjectFactory for an instance of that type and lets it read its own values.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class MessageSerializer implements ObjectSerializer, ByteSerializer {

  private AdaptiveByteBufferWriter bufferPool = new AdaptiveByteBufferWriter(4096);

  @Override
  public boolean isSerializable(Object item) {
    return (item instanceof BinaryObject);
  }

  @Override
  public void serialize(Object item, ByteBuffer buffer) {
    int pos = buffer.position();
    BinaryObject msg = (BinaryObject) item;
    msg.toBytes(buffer);
    // The written message must start with its short type at the starting position, because
    // deserialize relies on that to choose the class.
    assert buffer.getShort(pos) == msg.getType();
  }

  @Override
  public BinaryObject deserialize(ByteBuffer buffer) {
    // the type is peeked without moving the buffer position
    BinaryObject res = ObjectFactory.create(buffer.getShort(buffer.position()));
    res.readValues(buffer);
    return res;
  }

  public BinaryObject fromByteArray(byte[] data) {
    return (data == null) ? null : deserialize(ByteBuffer.wrap(data));
  }

  public BinaryObject fromByteRange(byte[] data, int off, int len) {
    return (data == null) ? null : deserialize(ByteBuffer.wrap(data, off, len));
  }

  public byte[] serialize(Object obj) {
    ByteBuffer bb = serializeToBuffer(obj);
    byte[] result = new byte[bb.remaining()];
    bb.get(result);
    return result;
  }

  public ByteBuffer serializeToBuffer(Object obj) {
    ByteBuffer buffer = bufferPool.serialize(new SerializingBufferWriter(this, obj));
    // Flip makes the written bytes the readable range, from 0 to the end of the data, which
    // serialize then copies into an exact-size array.
    buffer.flip();
    return buffer;
  }

  public BinaryObject fromBytes(byte[] data, int offset) {
    return fromByteRange(data, offset, data.length - offset);
  }

  public byte[] serializeMessage(BinaryObject msg) {
    return serialize(msg);
  }

  public byte[] toBytes(Object obj) {
    return serializeMessage((BinaryObject) obj);
  }

}
