package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class ByteBufferRecord extends RmiMessage {

  public ByteBufferRecord() {
  }

  public ByteBufferRecord(ByteBuffer p_buffer) {
    super(p_buffer);
  }

  @Override
  public void toBytes(ByteBuffer p_buffer) {
    super.toBytes(p_buffer);
  }

  @Override
  public final SequencedMessage createFromBytes(ByteBuffer p_buffer) {
    // Deserialization is delegated to the shared factory, which must yield a SequencedMessage or the cast
    // fails.
    return (SequencedMessage) ItemFactory.deserialize(p_buffer);
  }

  @Override
  public byte getRawType() {
    return ItemFactory.SEARCH_SERVER_TYPE;
  }
}
