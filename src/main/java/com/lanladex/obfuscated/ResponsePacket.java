/*
 * Type -50 reference-node packet that adds one boolean flag to its share key header. The buffer
 * constructor reads the flag and toBytes writes it right after the superclass part, so both must
 * keep that order. toString appends the flag on its own line.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ResponsePacket extends ReferenceNode {

  @Override
  public byte getType() {
    return -50;
  }

  private boolean contains;

  public boolean getContains() {
    return contains;
  }

  public ResponsePacket(boolean contains, MessageHeader shareKey) {
    super(shareKey);
    this.contains = contains;
  }

  /** reads the object from the provided byte buffer */
  public ResponsePacket(ByteBuffer in) {
    super(in);
    assert in != null;

    this.contains = BinaryCodec.readBoolean(in);
  }

  /** moves the object to a byte buffer */
  @Override
  public void toBytes(ByteBuffer out) {
    super.toBytes(out);
    assert out != null;

    BinaryCodec.writeBoolean(this.contains, out);
  }

  @Override
  public String toString() {
    String _content;
    _content = super.toString();
    {
      _content += ("\t\tcontains: " + contains + "\n");
    }

    return _content;
  }

}
