package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Wraps an object and its MessageSerializer as a ByteSerializable, so the object is written into a
 * buffer only when toBytes is called.
 */
class SerializingBufferWriter implements ByteSerializable {
  final MessageSerializer serializer;
  private final Object obj;
  SerializingBufferWriter( MessageSerializer serializer, Object obj ) {
    this.serializer = serializer;
    this.obj = obj;
  }
  
  public void toBytes( final ByteBuffer buffer ) {
    serializer.serialize( obj, buffer );
  }  
}
