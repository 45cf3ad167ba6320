/*
 * Message of type 0x42 that carries an entity reference, a lock state, links, a property record
 * and start and end signatures. Its visitor hook wraps a root message in an ApprovalRequest. It is
 * built either from values, where the end marker is the same clone as the start, or from a buffer
 * read in exactly the order that toBytes writes.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SyncStateMessage extends AbstractTypedMessage2 implements ElementVisitor {
  private ApprovalRequest executionContext;

  private Signature startMarker;
  private KeyValueBlock entityRef;
  private LockState stateRecord;
  private Link2[] links;

  private AbstractRecord propertyMap;
  private Signature endMarker;

  public SyncStateMessage(KeyValueBlock entityRef, LockState stateRecord, Link2[] links, AbstractRecord propertyMap, Signature startCertificate) {
    this.entityRef = entityRef;
    this.stateRecord = stateRecord;
    this.links = links;
    this.propertyMap = propertyMap;
    this.startMarker = startCertificate.clone();
    this.endMarker = startMarker;
  }

  @Override
  public byte getType() {
    return 0x42;
  }

  @Override
  public final boolean needsReplicationDecider() {
    return true;
  }


  @Override
  public void visit(ItemArrayMessage realRoot) {
    executionContext = new ApprovalRequest(realRoot);
  }

  @Override
  public PartitioningKey getMessageType() {
    return new PartitioningKey(entityRef);
  }

  public SyncStateMessage(ByteBuffer message) {
    // The superclass reads its own part first, so the buffer must be positioned at the start of
    // the whole message, just as toBytes calls super.toBytes first.
    super(message);
    assert(message != null);
    // Each optional field starts with a presence byte: 0 means null, and any other value means the
    // field's bytes follow.
    final byte startMarkerSet = message.get();
    if(startMarkerSet == 0x00) {
      startMarker = null;
    } else {
      startMarker = Signature.read(message);
    }
    final byte scheme1Set = message.get();
    if(scheme1Set == 0x00) {
      entityRef = null;
    } else {
      entityRef = KeyValueBlock.deserialize(message);
    }
    final byte flag2set = message.get();
    if(flag2set == 0x00) {
      stateRecord = null;
    } else {
      stateRecord = LockState.fromBuffer(message);
    }
    final byte linksSet = message.get();
    if(linksSet != 0x00) {
      // The packed link count is rejected before the array is allocated if it is negative or
      // larger than the bytes left. For example, a count of 500 with 40 bytes remaining throws
      // BufferUnderflowException.
      final int count = BinaryCodec.readPackedInt(message);
      if(count < 0 || count > message.remaining()) {
        throw new BufferUnderflowException();
      }
      links = new Link2[count];
      for (int i = 0; i < count; i++) {
        Link2 element = Link2.fromBuffer(message);
        links[i] = element;
      } 
    } else {
      links = null;
    }
    final byte replicateOptionSet = message.get();
    if(replicateOptionSet == 0x00) {
      propertyMap = null;
    } else {
      // The property record goes through the general serializer and is cast to AbstractRecord,
      // while toBytes writes it with the record's own toBytes.
      propertyMap = (AbstractRecord) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(message);
    }
    final byte endMarkerSet = message.get();
    if(endMarkerSet == 0x00) {
      endMarker = null;
    } else {
      endMarker = Signature.read(message);
    }

  }

  @Override
  public void toBytes(ByteBuffer message) {
    // Writes the superclass part, then each field as a presence byte of 0 or 1 followed by its
    // bytes, in the order the buffer constructor reads them; changing either order breaks
    // decoding.
    super.toBytes(message);
    assert(message != null);
    if(startMarker == null) {
      message.put((byte) 0);
    } else {
      message.put((byte) 1);
      startMarker.toBytes(message);
    }
    if(entityRef == null) {
      message.put((byte) 0);
    } else {
      message.put((byte) 1);
      entityRef.toBytes(message);
    }
    if(stateRecord == null) {
      message.put((byte) 0);
    } else {
      message.put((byte) 1);
      stateRecord.toBytes(message);
    }
    // An empty links array is written as present with a count of 0, unlike null, so it reads back
    // as an empty array rather than null.
    if(links != null) {
      message.put((byte) 1);
      BinaryCodec.writePackedInt(links.length, message);
      for (Link2 element : links) {
        element.toBytes(message);
      }
    } else {
      message.put((byte) 0);
    }
    if(propertyMap == null) {
      message.put((byte) 0);
    } else {
      message.put((byte) 1);
      propertyMap.toBytes(message);
    }
    if(endMarker == null) {
      message.put((byte) 0);
    } else {
      message.put((byte) 1);
      endMarker.toBytes(message);
    }

  }

  @Override
  public String toString() {
    String res = super.toString();
    res += "\t\taaaSignatureStartMarker: " + startMarker + "\n";
    res += "\t\tcommitfootprint1: " + entityRef + "\n";
    res += "\t\tflag2: " + stateRecord + "\n";
    if(links != null) {
      res += "\t\tLink[" + links.length + "]:\n";
      for (Link2 element : links) {
        res += "\t\t\tvar2: " + element + "\n";
      }
    }
    res += "\t\tsearchaffect4: " + propertyMap + "\n";
    res += "\t\tzzzSignatureEndMarker: " + endMarker + "\n";
    return res;
  }

}
