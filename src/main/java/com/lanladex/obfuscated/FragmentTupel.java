/*
 * Holds one fragment's five-byte key, an optional storage node id and an optional network address,
 * with their presence and state packed into one flags byte. The mutators keep the flag bits in
 * step with the fields, and isChangedFrom and needsUpdate read only those bits. writeTo writes the
 * flags, then the key, then a node id or address, then an optional trailing address. readTuple
 * looks at the flags byte to decide which of these fields to read back. The short number travels
 * only through writeWithNumber and readWithNumber.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.data.NodeId;
import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;

/**
 * Fragment data:<br>
 * <pre>
 * flags
 * key
 * [address or storage node id]
 * [address]         // only if the update flag is written
 * [number]          // only with writeWithNumber
 * </pre>
 */
public class FragmentTupel implements Cloneable {

  private NetworkAddress address;
  private FiveByteKey key;
  private NodeId storageNodeId;

  /**
   * Tuples read from bytes start at -1 until setNumber or readWithNumber supplies a number, and
   * writeWithNumber asserts that it has been set.
   */
  private short number;
  
  /**
   * Bit 2 means a storage node is set, bit 4 is the address flag, bit 16 means the address is
   * non-null, and 64 or -128 mean deleted. With bit 8 set, writeTo puts the address where the node
   * id would go.
   */
  private byte flags;
  
  public FragmentTupel(FiveByteKey k, short number) {
    assert k != null;
    // Bit 32 alone makes the written flags byte non-zero, so readTuple does not take the tuple for
    // a null one; once 32 is masked off, the switch reaches case 0 and reads only the key.
    flags = 32;
    this.number = number;
    this.key = k;
  }

  /**
   * Creates a FragmentTupel from serialized data
   */
  private FragmentTupel(byte flags, FiveByteKey key, NodeId storageNodeId,
      NetworkAddress address) {
    this.number = -1;
    
    this.flags = flags;
    this.key = key;
    this.storageNodeId = storageNodeId;
    this.address = address;
  }
  
  public void setNumber(short number) {
    this.number = number;
  }
  
  public void assignNode(NetworkAddress address, NodeId storageNodeId) {
    // Asserted to be called only while bit 8 is clear.
    assert lacksFlag((byte) 8);
    this.storageNodeId = storageNodeId;
    // Bit 2 follows whether an id was given; a null id clears it, so hasStorageNode then returns
    // false.
    flags = Utils.withFlag(flags, (byte) 2, storageNodeId != null);
    flags |= 32;
    this.address = address;
    
    // writeTo uses bit 16 to decide whether to append the address after the other fields.
    flags = Utils.withFlag(flags, (byte) 16, address != null);
  }
  
  public boolean hasStorageNode() {
    return (flags & 2) != 0;
  }

  public void setAddress(NetworkAddress address, boolean needsUpdate) {
    // Bit 4 takes the needsUpdate value and bit 32 is forced on; bit 16 is then recomputed from
    // the address.
    flags = (byte) (Utils.withFlag(flags, (byte) 4, needsUpdate) | 32);
    this.address = address;
    flags = Utils.withFlag(flags, (byte) 16, address != null);
  }
  
  /**
   * @return whether this tupel differs from the other one
   */
  public boolean isChangedFrom(FragmentTupel otherTupel) {
    // Checks run in order. First, this tuple has bit 4 and the other lacks it. Next, this tuple
    // has a storage node, which counts as a change unless the other has an equal id. Otherwise,
    // only a difference in deleted state counts. Address values are never compared, and the other
    // having bit 4 while this lacks it is not a change by itself.
    if(hasAddressFlag() && !otherTupel.hasAddressFlag())
      return true;
    if(hasStorageNode()) {
      if(otherTupel.hasStorageNode() && otherTupel.getStorageNodeId().equals(getStorageNodeId()))
        return false;
      else
        return true;
    }
    if(otherTupel.isDeleted() != isDeleted())
      return true;
    return false;
  }

  public void applyDiff(FragmentTupel otherTupel) {
    assert lacksFlag((byte) 8);
    assert getKey().equals(otherTupel.getKey());
    // Node and address are copied only when the other tuple has a storage node; assignNode
    // recomputes bits 2 and 16.
    if(otherTupel.hasStorageNode())
      assignNode(otherTupel.getAddress(), otherTupel.getStorageNodeId());
    if(otherTupel.hasAddressFlag() && !hasAddressFlag())
      setAddress(otherTupel.getAddress(), true); // NOT FALSE!
    if(otherTupel.isDeleted() != isDeleted())
      setDeleted(otherTupel.isDeleted());
  }

  public boolean hasAddressFlag() {
    return (flags & 4) != 0;
  }

  public short getNumber() {
    return number;
  }

  public FiveByteKey getKey() {
    return key;
  }

  public PartialKey toPartialKey(HashKey fullKey) {
    return new PartialKey(key, fullKey);
  }
  
  public NodeId getStorageNodeId() {
    return storageNodeId;
  }
  
  public NodeId getStorageNodeIdOrDummy() {
    // When bit 2 is set but the id is null, a dummy node is built from the address bytes, so the
    // address must be non-null in that case; without bit 2 the result is NULL_ID.
    if(hasStorageNode()) {
      NodeId id = getStorageNodeId();
      return id != null ? id : 
          NodeId.createDummyStorageNode(getAddress().getBytes(), false);
    }  else {
      return NodeId.NULL_ID;
    }
  }
  
  public boolean needsUpdate() {
    // Example: a tuple from the public constructor has flags 32, with neither bit 2 nor bit 4, so
    // it needs an update.
    return (! hasStorageNode() && ! hasAddressFlag()) || isDeleted();
  }

  public NetworkAddress getAddress() {
    return address;
  }
  
  @Override
  public String toString() {
    return "Tupel[number=" + number
    + ", flags=" + flags
    + ", storageNodeId=" + storageNodeId
    + ", addr=" + address
    + ", key: " + getKey() + "]";
  }

  /**
   * Object.clone makes a shallow copy, so the key, node id and address objects are shared with the
   * copy.
   */
  public FragmentTupel clone() {
    try {
      return (FragmentTupel) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new ApplicationRuntimeException(e);
    }
  }

  public void toBytes(ByteBuffer buffer) {
    writeTo(buffer, true);
  }

  public void writeTo(ByteBuffer buffer, boolean writeUpdateFlag) {
    // Bit 16 goes on the wire only if the caller asks for it and an address exists, and it tells
    // readTuple that an address follows. Example: with flags 50 (32+16+2), toBytes writes 50, the
    // key, the node id and the address, while writeTo with false writes 34, the key and the node
    // id.
    boolean writeNow = writeUpdateFlag && hasFlag((byte) 16);
    buffer.put(Utils.withFlag(flags, (byte) 16, writeNow));
    key.toBytes(buffer);
    
    // With bit 8 the address fills the middle slot; otherwise that slot holds the node id only
    // when bit 2 is set.
    if(hasFlag((byte) 8)) {
      address.toBytes(buffer);
    } else {
      if(hasStorageNode()) {
        assert lacksFlag((byte) 8);
        storageNodeId.toBytes(buffer);
      }
    }
    
    if (writeNow) {
      address.toBytes(buffer);
    }
  }

  public boolean lacksFlag(byte flag) {
    return !Utils.hasFlags(flags, flag);
  }

  public boolean hasFlag(byte flag) {
    return Utils.hasFlags(flags, flag);
  }

  public boolean isDeleted() {
    // Either bit counts as deleted, but setDeleted only sets or clears bit 64.
    return hasFlag((byte) 64) || hasFlag((byte) -128);
  }

  public void setDeleted(boolean isDeleted) {
    flags = Utils.withFlag(flags, (byte) 64, isDeleted);
  }
  
  public void writeWithNumber(ByteBuffer buffer) {
    assert number != -1;
    // Bit 16 is withheld, so no trailing address is written before the number.
    writeTo(buffer, false);
    buffer.putShort(number);
  }

  
  public static void writeNullable(FragmentTupel tuple, ByteBuffer buffer, boolean writeUpdateFlag) {
    // A null tuple is written as a single zero byte, which readTuple turns back into null.
    if (tuple == null) {
      buffer.put((byte) 0);
    } else {
      tuple.writeTo(buffer, writeUpdateFlag);
    }
  }
  
  public static FragmentTupel readFrom(ByteBuffer buffer) {
    return readTuple(buffer, false);
  }

  public static FragmentTupel readTuple(ByteBuffer buffer, boolean withWriteIndexOnly) {
    byte flags = buffer.get();
    byte mainFlags;
    if(withWriteIndexOnly) {
      // Dropping bit 16 keeps the dispatch from reading a trailing address, even if one was
      // written.
      mainFlags = Utils.withFlag(flags, (byte) 16, false);
    } else {
      mainFlags = flags;
    }
    if(mainFlags == 0) {
      return null;
    }
    
    // The dispatch ignores bits 32, 64 and -128, but the tuple keeps them in its flags. Example:
    // flags 54 (32+16+4+2) reduces to 22, so the key, a node id and an address are read.
    switch (
        Utils.withFlagInt(
        Utils.withFlagInt(
        Utils.withFlag(mainFlags, (byte) 32, false), 
        64, false), 
        -128, false)) {
    case 0:
      return new FragmentTupel(mainFlags, FiveByteKey.readFrom(buffer), null, null);
    case 2:
    case 6:
      return new FragmentTupel(mainFlags, FiveByteKey.readFrom(buffer), NodeId
          .createFromData(buffer), null);
    case 4:
      return new FragmentTupel(mainFlags, FiveByteKey.readFrom(buffer), null, null);
    case 10:
    case 12:
    case 14:
      return new FragmentTupel(mainFlags, FiveByteKey.readFrom(buffer), null,
          NetworkAddress.readAddress(buffer));
    case 18:
    case 22:
      return new FragmentTupel(mainFlags, FiveByteKey.readFrom(buffer), NodeId
          .createFromData(buffer), NetworkAddress.readAddress(buffer));
    case 16:
    case 20:
      return new FragmentTupel(mainFlags, FiveByteKey.readFrom(buffer), null,
          NetworkAddress.readAddress(buffer));
    // Any other combination, for example bits 8 and 16 together (24), throws with the flags value
    // appended to the message.
    default:
      throw new ApplicationRuntimeException(LocalizedMessages.getString("FragmentTupel.0") + mainFlags); //$NON-NLS-1$
    }
  }
  
  public static FragmentTupel readWithNumber(ByteBuffer buffer) {
    FragmentTupel tupel = readFrom(buffer);
    if(tupel == null)
      return null;
    // The number follows the tuple bytes; a null tuple has no number after it, so nothing more is
    // read.
    tupel.setNumber(buffer.getShort());
    return tupel;
  }
  
  /**
   * Hashing uses only the number and the key, matching equals; flags, node id and address play no
   * part in either.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + number;
    result = prime * result + ((key == null) ? 0 : key.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    FragmentTupel other = (FragmentTupel) obj;
    if(other.number == number && other.key.equals(key))
      return true;
    return false;
  }
}
