package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

/**
 * Request of type 76 for a reservation; the reply is a ReplicationStatusMessage (type 77) that hands
 * its two flags to the ResizeCallback of the call.
 */
public class HashKeyMessage4 extends AbstractTypedMessage implements ResizeCallback {
  private HashKey hashKey;
  private ReplicationStatusMessage status;

  public HashKeyMessage4(HashKey hashKey) {
    this.hashKey = hashKey;
  }

  @Override
  public byte getType() {
    return 76;
  }

  @Override
  public final boolean needsReplicationDecider() {
    return false;
  }

  public void update(boolean first, boolean second) {
    this.status = new ReplicationStatusMessage(first, second);
  }

  public HashKey getHashKey() {
    return this.hashKey;
  }

  @Override
  public PartitioningKey getMessageType() {
    return new PartitioningKey(this.hashKey);
  }

  /**
   * The first byte flags whether a hash key follows: 0 means none and the key is null.
   */
  public HashKeyMessage4(ByteBuffer buffer) {
    super(buffer);
    assert buffer != null;
    if (buffer.get() == 0) {
      this.hashKey = null;
    } else {
      this.hashKey = HashKey.createFromData(buffer);
    }
  }

  @Override
  public void toBytes(ByteBuffer buffer) {
    super.toBytes(buffer);
    assert buffer != null;
    if (this.hashKey == null) {
      buffer.put((byte) 0);
    } else {
      buffer.put((byte) 1);
      this.hashKey.toBytes(buffer);
    }
  }

  @Override
  public String toString() {
    String answer = super.toString();
    answer =
        answer
            + "\t\thashkey1: "
            + this.hashKey
            + "\n";
    return answer;
  }

}
