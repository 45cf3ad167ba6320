/*
 * Carries an optional HashKey as a typed message with type code 70, partitioned by that key. It is
 * serialized after the base fields as a presence byte followed by the key. The ByteBuffer
 * constructor reads in the same order that toBytes writes, so the two must change together.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

public class HashKeyMessage6 extends AbstractTypedMessage implements TransferListener {
  private HashKey hashKey;
  private FragmentMessage transferInfo;

  public HashKeyMessage6(HashKey hashKey) {
    this.hashKey = hashKey;
  }

  @Override
  public byte getType() {
    return 70;
  }

  public HashKey getHashKey() {
    return hashKey;
  }

  @Override
  public final boolean needsReplicationDecider() {
    return false;
  }

  public void onProgress(FileState content, int bytesTransferred, boolean isActive) {
    // Each call replaces the previous report with a new fragment message.
    this.transferInfo = new FragmentMessage(content, bytesTransferred, isActive);
  }

  @Override
  public PartitioningKey getMessageType() {
    // A new partitioning key is built on every call, wrapping the hash key even when that key is
    // null.
    return new PartitioningKey(this.hashKey);
  }

  /**
   * The first byte flags whether a hash key follows: 0 means none and the key is null.
   */
  public HashKeyMessage6(ByteBuffer buffer) {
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
