/*
 * Type 24 record holding a hash key and lazily loaded byte data, both of which may be null. The
 * buffer constructor reads them and toBytes writes them after the superclass part, each as a
 * presence byte followed by the value, hash key first. toString lists them in the same order. The
 * hash key supplies the PartitioningKey, and onUpdate replaces the cache with a new
 * ReleaseRequest.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

public class LazyDataRecord extends Node implements UpdateListener2 {

  @Override
  public byte getType() {
    return 24;
  }

  @Override
  public final boolean needsReplicationDecider() {
    return true;
  }

  public void onUpdate() {
    this.cache = new ReleaseRequest();
  }

  private HashKey hashKey;

  private LazyByteData lazyData;

  private ReleaseRequest cache;

  public LazyDataRecord(HashKey hashKey, LazyByteData lazyData) {
    this.hashKey = hashKey;
    this.lazyData = lazyData;
  }

  public HashKey getHashKey() {
    return hashKey;
  }

  public LazyByteData getLazyData() {
    return lazyData;
  }

  @Override
  public PartitioningKey getMessageType() {
    return new PartitioningKey(hashKey);
  }

  public LazyDataRecord(ByteBuffer in) {
    super(in);
    assert in != null;

    // Zero means the field is absent; any other byte means a value follows, although toBytes only
    // ever writes 1.
    if (in.get() == 0) {
      this.hashKey = null;
    } else {
      this.hashKey = HashKey.createFromData(in);
    }

    if (in.get() == 0) {
      this.lazyData = null;
    } else {
      this.lazyData = LazyByteData.readFrom(in);
    }
  }

  @Override
  public void toBytes(ByteBuffer out) {
    super.toBytes(out);
    assert out != null;

    if (this.hashKey == null) {
      out.put((byte) 0);
    } else {
      out.put((byte) 1);
      this.hashKey.toBytes(out);
    }

    if (this.lazyData == null) {
      out.put((byte) 0);
    } else {
      out.put((byte) 1);
      this.lazyData.toBytes(out);
    }
  }

  @Override
  public String toString() {
    String _content;
    _content = super.toString();
    {
      _content += ("\t\thashkey1: " + hashKey + "\n");
    }
    {
      _content += ("\t\tlazyloadingdata2: " + lazyData + "\n");
    }

    return _content;
  }

}
