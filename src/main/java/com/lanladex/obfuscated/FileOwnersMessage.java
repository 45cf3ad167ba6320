/*
 * Type 12 message with four optional parts: a start signature, an array of ElementKeyBinding
 * owners, a hash key and an end signature. Each part is preceded by a presence byte. The buffer
 * constructor, toBytes and toString all handle the parts in that order, after the superclass part.
 * onConnectionLost replaces the cache with a new ControlMessage2.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class FileOwnersMessage extends AbstractTypedMessage implements ConnectionLostListener {

  @Override
  public byte getType() {
    return 12;
  }

  @Override
  public final boolean needsReplicationDecider() {
    return true;
  }

  public void onConnectionLost() {
    this.cache = new ControlMessage2();
  }

  private HashKey hashKey;

  private ElementKeyBinding[] fileOwners;

  private Signature startMarker;

  private Signature endMarker;

  private ControlMessage2 cache;

  @Override
  public PartitioningKey getMessageType() {
    // Built from hashKey, which may be null when the message was read with a zero presence byte.
    return new PartitioningKey(hashKey);
  }

  public FileOwnersMessage(ByteBuffer in) {
    super(in);
    assert in != null;

    // A zero presence byte means null. toBytes writes 1 for a present part, but any non-zero byte
    // is read as present.
    if (in.get() == 0) {
      this.startMarker = null;
    } else {
      this.startMarker = Signature.read(in);
    }

    if (in.get() != 0) {
      int sizeOfArray1 = BinaryCodec.readPackedInt(in);
      // A negative count, or one larger than the remaining bytes, throws BufferUnderflowException
      // before any allocation; for example, a count of 1000 with 200 bytes left fails here.
      if (sizeOfArray1 < 0 || sizeOfArray1 > in.remaining()) {
        throw new BufferUnderflowException();
      }
      this.fileOwners = new ElementKeyBinding[sizeOfArray1];
      for (int i = 0; i < sizeOfArray1; i++) { // loop through fileOwners
        ElementKeyBinding readValue = ElementKeyBinding.fromBuffer(in);
        this.fileOwners[i] = readValue;
      }
    } else {
      this.fileOwners = null;
    }

    if (in.get() == 0) {
      this.hashKey = null;
    } else {
      this.hashKey = HashKey.createFromData(in);
    }

    if (in.get() == 0) {
      this.endMarker = null;
    } else {
      this.endMarker = Signature.read(in);
    }
  }

  @Override
  public void toBytes(ByteBuffer out) {
    super.toBytes(out);
    assert out != null;

    if (this.startMarker == null) {
      out.put((byte) 0);
    } else {
      out.put((byte) 1);
      this.startMarker.toBytes(out);
    }

    if (this.fileOwners == null) {
      out.put((byte) 0);
    } else {
      out.put((byte) 1);
      // The length is written as a packed int to match readPackedInt on the reading side.
      BinaryCodec.writePackedInt(this.fileOwners.length, out);
      for (ElementKeyBinding owner : this.fileOwners) {
        owner.toBytes(out);
      }
    }

    if (this.hashKey == null) {
      out.put((byte) 0);
    } else {
      out.put((byte) 1);
      this.hashKey.toBytes(out);
    }

    if (this.endMarker == null) {
      out.put((byte) 0);
    } else {
      out.put((byte) 1);
      this.endMarker.toBytes(out);
    }
  }

  @Override
  public String toString() {
    String _content;
    _content = super.toString();
    {
      _content += ("\t\taaaSignatureStartMarker: " + startMarker + "\n");
    }
    if (this.fileOwners != null) {
      _content += ("\t\tFileOwner" + "[" + this.fileOwners.length + "]" + ":" + "\n");
      for (ElementKeyBinding owner : fileOwners) {
        _content += ("\t\t\tvar2: " + owner + "\n");
      }
    }

    {
      _content += ("\t\thashkey1: " + hashKey + "\n");
    }
    {
      _content += ("\t\tzzzSignatureEndMarker: " + endMarker + "\n");
    }

    return _content;
  }

}
