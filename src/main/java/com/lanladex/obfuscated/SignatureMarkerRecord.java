/*
 * A record of type 20 that carries an optional start and end Signature, uses the single
 * PartitioningKey.ZERO and asks for a replication decider. toBytes writes the parent's fields,
 * then for each marker a presence byte followed by the marker's bytes when it is present. The
 * buffer constructor reads them back in the same order, start before end.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SignatureMarkerRecord extends Node implements Handler2 {

  private Signature startMarker;
  private Signature endMarker;
  private MachineUploadsMessage signature;

  @Override
  public byte getType() {
    return 20;
  }

  @Override
  public final boolean needsReplicationDecider() {
    return true;
  }

  public void handle( UploadsMessage message ) {
    this.signature = new MachineUploadsMessage( message );
  }

  @Override
  public PartitioningKey getMessageType() {
    return PartitioningKey.ZERO;
  }

  public SignatureMarkerRecord( ByteBuffer buffer ) {
    super( buffer );
    assert buffer != null;
    // A zero flag stands for a null marker and any other value means Signature.read follows, so
    // swapping the start and end blocks here or in toBytes would shift every later byte.
    byte nullFlagsignatureStartMarker = buffer.get();
    if( nullFlagsignatureStartMarker == 0 ) {
      startMarker = null;
    } else {
      startMarker = Signature.read( buffer );
    }
    byte nullFlagsignatureEndMarker = buffer.get();
    if( nullFlagsignatureEndMarker == 0 ) {
      endMarker = null;
    } else {
      endMarker = Signature.read( buffer );
    }
  }

  @Override
  public void toBytes( final ByteBuffer buffer ) {
    super.toBytes( buffer );
    assert buffer != null;
    if( startMarker == null ) {
      buffer.put( (byte) 0 );
    } else {
      buffer.put( (byte) 1 );
      startMarker.toBytes( buffer );
    }
    if( endMarker == null ) {
      buffer.put( (byte) 0 );
    } else {
      buffer.put( (byte) 1 );
      endMarker.toBytes( buffer );
    }
  }

  @Override
  public String toString() {
    String superString = super.toString();
    StringBuilder sb = new StringBuilder( superString );
    sb.append( "\t\taaaSignatureStartMarker: " ).append( this.startMarker ).append( "\n" );
    sb.append( "\t\tzzzSignatureEndMarker: " ).append( this.endMarker ).append( "\n" );
    return sb.toString();
  }
}
