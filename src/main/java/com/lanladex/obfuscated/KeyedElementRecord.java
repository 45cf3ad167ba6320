/*
 * A message record of type 64 that carries one optional ElementKey, is partitioned by that key and
 * needs no replication decider. The buffer constructor and toBytes must agree on the layout: the
 * parent's fields, then one presence byte, then the key's own bytes when that byte is not zero.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class KeyedElementRecord extends AbstractTypedMessage2 implements ProgressListener5 {

  private ElementKey elementKey;
  private IntEntry lengthValue;


  public KeyedElementRecord( ElementKey elementKey ) {
    this.elementKey = elementKey;
  }

  @Override
  public byte getType() {
    return 64;
  }

  @Override
  public final boolean needsReplicationDecider() {
    return false;
  }

  public void onProgress( int progress ) {
    lengthValue = new IntEntry( progress );
  }

  @Override
  public PartitioningKey getMessageType() {
    return new PartitioningKey( elementKey );
  }

  public KeyedElementRecord( ByteBuffer buffer ) {
    super( buffer );
    assert buffer != null;
    // Any nonzero flag means a key follows; toBytes writes 1 before a key and 0 for a null key.
    byte nullFlagelementkey = buffer.get();
    if( nullFlagelementkey == 0 ) {
      elementKey = null;
    } else {
      elementKey = ElementKey.createFromData( buffer );
    }



  }

  @Override
  public void toBytes( final ByteBuffer buffer ) {
    super.toBytes( buffer );
    assert buffer != null;

    if( elementKey == null ) {
      buffer.put( (byte) 0 );
    } else {
      buffer.put( (byte) 1 );
      elementKey.toBytes( buffer );
    }



  }

  public ElementKey getElementKey() {
    return elementKey;
  }

  @Override
  public String toString() {
    String superString = super.toString();
    StringBuilder sb = new StringBuilder( superString );
    sb.append( "\t\telementkey1: " ).append( this.elementKey ).append( "\n" );
    return sb.toString();
  }

}
