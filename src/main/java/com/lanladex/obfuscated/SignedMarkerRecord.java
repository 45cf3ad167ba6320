/*
 * A message that carries an optional node id between an optional start signature and an optional
 * end signature. The buffer constructor and toBytes mirror each other: after the base fields, each
 * value is preceded by a presence byte, 0 for null or 1 followed by its encoded form. The order is
 * start signature, node id, end signature.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

import java.nio.ByteBuffer;

public class SignedMarkerRecord extends BaseMessage implements RefreshListener {

  private NodeId nodeId;

  @Override
  public byte getType() {
    return 0x10;
  }

  @Override
  public final boolean needsReplicationDecider() {
    return true;
  }

  public void refresh() {
    this.pendingState = new FlushMessage2();
  }

  @Override
  public PartitioningKey getMessageType() {
    return PartitioningKey.ZERO;
  }

  private Signature signatureStart;

  private Signature signatureEnd;

  /**
   * pendingState is neither serialized nor printed. Only refresh sets it, each time to a new
   * FlushMessage2.
   */
  private FlushMessage2 pendingState;

  /**
   * Constructor for reading an item from a byte buffer.
   *
   * @param buffer
   *          the buffer containing the item
   */
  public SignedMarkerRecord(ByteBuffer buffer) {
    super(buffer);
    assert (buffer != null);
    // Any nonzero presence byte counts as present, although toBytes only ever writes 1.
    if (buffer.get() == 0)
      this.signatureStart = null;
    else
      this.signatureStart = Signature.read(buffer);
    if (buffer.get() == 0)
      this.nodeId = null;
    else
      this.nodeId = NodeId.createFromData(buffer);
    if (buffer.get() == 0)
      this.signatureEnd = null;
    else
      this.signatureEnd = Signature.read(buffer);
  }

  /**
   * Writes this record to a ByteBuffer.
   *
   * @param buffer
   *          the buffer to write to.
   */
  @Override
  public void toBytes(ByteBuffer buffer) {
    // The base fields are written first, matching the constructor, which lets super(buffer) read
    // them before the presence bytes. Changing the order of the three values breaks reading.
    super.toBytes(buffer);
    assert (buffer != null);
    if (this.signatureStart == null)
      buffer.put((byte) 0);
    else {
      buffer.put((byte) 1);
      this.signatureStart.toBytes(buffer);
    }
    if (this.nodeId == null)
      buffer.put((byte) 0);
    else {
      buffer.put((byte) 1);
      this.nodeId.toBytes(buffer);
    }
    if (this.signatureEnd == null)
      buffer.put((byte) 0);
    else {
      buffer.put((byte) 1);
      this.signatureEnd.toBytes(buffer);
    }
  }

  @Override
  public String toString() {
    String s = super.toString();
    s += "\t\taaaSignatureStartMarker: " + this.signatureStart + "\n";
    s += "\t\tnodeid1: " + this.nodeId + "\n";
    return s + "\t\tzzzSignatureEndMarker: " + this.signatureEnd + "\n";
  }

}
