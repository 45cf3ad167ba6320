/*
 * Message of type 78 carrying an optional ElementKey, written as a presence byte followed by the
 * key; the buffer constructor and toBytes must keep that layout in step. Progress callbacks are
 * stored in payload, which is not serialized.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementKeyPacket extends BaseMessage implements TransferEventListener {

  private ElementKey elementKey;

  private DeviceInfoMessage payload;

  @Override
  public byte getType() {
    return 78;
  }

  @Override
  public final boolean needsReplicationDecider() {
    return false;
  }

  @Override
  public void onProgress(int seqno, long freeSize, long totalSize, VersionedFileName id, String clientId, String errormessage) {
    // Each callback replaces the previous payload, so only the latest report is kept.
    this.payload = new DeviceInfoMessage(seqno, freeSize, totalSize, id, clientId, errormessage);
  }

  @Override
  public PartitioningKey getMessageType() {
    return PartitioningKey.ZERO;
  }
  
  public ElementKeyPacket(ByteBuffer buffer) {
    super(buffer);
    assert buffer != null;
    byte hasNullValue0 = buffer.get();
    // Only 0 means absent; any other byte reads a key, though toBytes writes just 0 or 1.
    if (hasNullValue0 == 0) {
      elementKey = null;
    } else {
      elementKey = ElementKey.createFromData(buffer);
    }
  }
  
  @Override
  public void toBytes(ByteBuffer buf) {
    super.toBytes(buf);
    assert buf != null;
    if (elementKey == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      elementKey.toBytes(buf);
    }
  }

  @Override
  public String toString() {
    String s1 = super.toString();
    return s1 + "\t\telementkey1: " + elementKey + "\n";
  }
}
