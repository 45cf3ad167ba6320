/*
 * Message of type 24 carrying four optional ElementKeys, an optional AbstractRecord and optional
 * start and end Signatures; it is routed by a PartitioningKey built from the first key. The buffer
 * constructor reads these fields after the superclass part, and toBytes writes them after the
 * superclass output in the same order: start marker, four keys, record, end marker. Each field is
 * preceded by a presence byte, 0 for null and 1 otherwise. As a ContentHandler it wraps the last
 * received ItemArrayMessage in an ApprovalMessage, which is not serialized.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class KeyedElement3 extends AbstractTypedMessage2 implements ContentHandler {

  private ElementKey elementKey1;
  private ElementKey elementKey2;
  private ElementKey elementKey3;
  private ElementKey elementKey4;

  private AbstractRecord searchAffect;
  private Signature startMarker;
  private Signature endMarker;

  /**
   * Set only by handle; it is neither read nor written by the byte form.
   */
  private ApprovalMessage contentHolder;

  @Override
  public byte getType() {
    return 24;
  }

  @Override
  public final boolean needsReplicationDecider() {
    return true;
  }

  public void handle(ItemArrayMessage msg) {
    contentHolder = new ApprovalMessage(msg);
  }

  @Override
  public PartitioningKey getMessageType() {
    // Built from elementKey1 alone, which may be null when its presence byte was 0.
    return new PartitioningKey(elementKey1);
  }

  public KeyedElement3(final ByteBuffer bin) {
    super(bin);

    assert (bin != null);
 // Any non-zero byte counts as present when reading, while toBytes only writes 1; the field order
 // here must match toBytes exactly.
 if (bin.get() == 0) { //identifier of the start
      startMarker = null;
    } else {
      startMarker = Signature.read(bin);
    }
    if (bin.get() == 0) {
      elementKey1 = null;
    } else {
      elementKey1 = ElementKey.createFromData(bin);
    }

    if (bin.get() == 0) {
      elementKey2 = null;
    } else {
      elementKey2 = ElementKey.createFromData(bin);
    }

    if (bin.get() == 0) {
      elementKey3 = null;
    } else {
      elementKey3 = ElementKey.createFromData(bin);
    }
    if (bin.get() == 0) {
      elementKey4 = null;
    } else {
      elementKey4 = ElementKey.createFromData(bin);
    }


    if (bin.get() == 0) {
      searchAffect = null;


    } else {
      // The record is read back through the general serializer, so what searchAffect.toBytes
      // writes must be a form that serializer can decode.
      searchAffect = (AbstractRecord) GeneralSerializer.INSTANCE.getLanladexSerializer()
          .deserialize(bin);
    }
    if (bin.get() == 0) {  //identifier of the end
      endMarker = null;
    } else {
      endMarker = Signature.read(bin);
    }
  }



  /**
   * {@inheritDoc}
   */
  @Override
  public void toBytes(final ByteBuffer bout) {

    super.toBytes(bout);

    assert (bout != null);

    if (startMarker == null) {
      bout.put((byte) 0x00);
    } else {
      bout.put((byte) 0x01);
      startMarker.toBytes(bout);
    }


    if (elementKey1 == null) {
      bout.put((byte) 0x00);
    } else {
      bout.put((byte) 0x01);
      elementKey1.toBytes(bout);
    }

    if (elementKey2 == null) {
      bout.put((byte) 0x00);
    } else {
      bout.put((byte) 0x01);
      elementKey2.toBytes(bout);
    }

    if (elementKey3 == null) {
      bout.put((byte) 0x00);
    } else {
      bout.put((byte) 0x01);
      elementKey3.toBytes(bout);
    }

    if (elementKey4 == null) {
      bout.put((byte) 0x00);
    } else {
      bout.put((byte) 0x01);
      elementKey4.toBytes(bout);
    }
    if (searchAffect == null) {
      bout.put((byte) 0x00);
    } else {
      bout.put((byte) 0x01);
      searchAffect.toBytes(bout);
    }

  if (endMarker == null) {   //put the signatures of the end
      bout.put((byte) 0x00);
    } else {
      bout.put((byte) 0x01);
      endMarker.toBytes(bout);
  }
}

  @Override
  public String toString() {

    String toString = super.toString();
    // Field labels here are for display only and do not match the field names.
    toString += "\t\t" + "aaaSignatureStartMarker: " + startMarker + "\n";
    toString += "\t\t" + "elementkey1: " + elementKey1 + "\n";
    toString += "\t\t" + "elementkey2: " + elementKey2 + "\n";
    toString += "\t\t" + "elementkey3: " + elementKey3 + "\n";
    toString += "\t\t" + "elementkey4: " + elementKey4 + "\n";
    toString += "\t\t" + "searchaffect5: " + searchAffect + "\n";
    toString += "\t\t" + "zzzSignatureEndMarker: " + endMarker + "\n";
    return (toString);
  }
}
