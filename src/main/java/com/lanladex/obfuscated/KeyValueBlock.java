/*
 * Block of keyed values that either wraps a TransactionRecord or is parsed from a buffer.
 * deserialize parses a versioned layout into parallel arrays and also copies the exact bytes it
 * consumed, so toBytes writes those bytes back unchanged. A block built from a record delegates
 * its key and its serialization to that record. Every count and length read from the buffer is
 * checked against the remaining bytes before an array is allocated.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyValueBlock implements PartitioningKeyHolder {
  private static final Logger log = LoggerFactory.getLogger(KeyValueBlock.class);

  private TransactionRecord source;
  private ElementKey[] keys;
  private ElementKey[] partitionKeys;
  private byte[][] values;
  private ElementLock[] extras;
  private byte[][] signatures;
  private ElementStamp[] metadata;

  /**
   * Set only by readValues; while null, getKey falls back to the source record.
   */
  private ElementKey key;
  private short type;
  private byte[] rawBytes;

  public KeyValueBlock() {
    super();
  }


  public KeyValueBlock(final TransactionRecord r2Record) {
    this.source = r2Record;
  }

  public short getPartitioningKey() {
    return getKey().getPartitioningKey();
  }

  public ElementKey getKey() {
    return key == null ? source.getKey() : key;
  }


  public short getType() {
    return type;
  }


  public ElementKey[] getKeys() {
    return keys;
  }

  public byte[][] getValues() {
    return values;
  }


  public ElementKey[] getPartitionKeys() {
    return partitionKeys;
  }


  public byte[][] getSignatures() {
    return signatures;
  }


  public ElementStamp[] getMetadata() {
    return metadata;
  }


  public ElementLock[] getExtras() {
    return extras;
  }


  /**
   * Reads a block and keeps its raw bytes for writing it again unchanged.
   */
  public static KeyValueBlock deserialize(ByteBuffer buf) {
    // Remembers where the block starts so the consumed span can be copied after parsing.
    int start = buf.position();
    KeyValueBlock res = new KeyValueBlock();
    res.readValues(buf);
    int stop = buf.position();
    res.rawBytes = new byte[stop - start];
    // Rewinds and copies the same span; a block read from position 10 to 58 keeps 48 raw bytes and
    // leaves the buffer at 58 again.
    buf.position(start);
    buf.get(res.rawBytes);
    assert buf.position() == stop;
    return res;
  }

  private void readValues(ByteBuffer inByteBuffer) {
    // Version byte: 4 and 5 share the layout, except that only 5 has a trailing extras section.
    int version = inByteBuffer.get();
    assert version == 4
        || version == 5;
    this.type = inByteBuffer.getShort();
    this.key = ElementKey.createFromData(inByteBuffer);
    // Keys and values are parallel arrays of this length; each value is a 4-byte length followed
    // by that many bytes.
    int klvCount = checkedLength(BinaryCodec.readPackedInt(inByteBuffer), inByteBuffer);
    this.keys = new ElementKey[klvCount];
    this.values = new byte[klvCount][];
    for (int j = 0; j < klvCount; j++) {
      this.keys[j] = ElementKey.createFromData(inByteBuffer);
      values[j] = new byte[checkedLength(inByteBuffer.getInt(), inByteBuffer)];
      inByteBuffer.get(values[j]);
    }
    this.partitionKeys =
        new ElementKey[checkedLength(BinaryCodec.readPackedInt(inByteBuffer), inByteBuffer)];
    for (int j = 0; j < partitionKeys.length; j++) {
      this.partitionKeys[j] = ElementKey.createFromData(inByteBuffer);
    }
    // Metadata stamps and signatures are likewise parallel, one signature per stamp.
    int metaSign = checkedLength(BinaryCodec.readPackedInt(inByteBuffer), inByteBuffer);
    this.metadata = new ElementStamp[metaSign];
    this.signatures = new byte[metaSign][];
    for (int j = 0; j < metaSign; j++) {
      this.metadata[j] = ElementStamp.fromBytes(inByteBuffer);
      int sig = checkedLength(inByteBuffer.getInt(), inByteBuffer);
      this.signatures[j] = new byte[sig];
      inByteBuffer.get(this.signatures[j]);
    }
    // read the extras
    if (version == 5) {
      // The extras count is a plain 4-byte int here, unlike the packed counts above.
      int extrasCount = checkedLength(inByteBuffer.getInt(), inByteBuffer);
      extras = new ElementLock[extrasCount];
      for (int e = 0; e < extras.length; e++) {
        extras[e] = ElementLock.fromBuffer(inByteBuffer);
      }
    } else {
      // Version 4 gets an empty array, so getExtras returns non-null after any successful parse.
      extras = new ElementLock[0];
    }
  }

  private static int checkedLength(int length, ByteBuffer buf) {
    // Rejects negative lengths and lengths beyond the remaining bytes; a count of 1000000 with 20
    // bytes left throws before any allocation.
    if (length < 0 || length > buf.remaining()) {
      throw new BufferUnderflowException();
    }
    return length;
  }

  public void toBytes(ByteBuffer bb) {
    // rawBytes is null only for blocks built from a record, which then serializes itself.
    if (rawBytes == null) this.source.toBytes(bb);
    else bb.put(rawBytes);
  }
}
