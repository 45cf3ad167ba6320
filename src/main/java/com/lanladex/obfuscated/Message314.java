/*
 * Type 314 message relating two identities: the sending user, the other side's key, an optional
 * buddy key, a text and an ERelationStatus. readBody accepts attributes in any order, matched by
 * int tag, and passes unknown tags to addEntry. writeBody writes only non-null fields, each with
 * its tag and a patched length, and writeEntries then fills in the count. The no-argument
 * constructor leaves every field null for readBody to fill.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.identity.relation.ERelationStatus;

import java.nio.ByteBuffer;

public class Message314 extends SerializableMessage {

  public ElementKey getOtherKey() {
    return this.otherKey;
  }

  public String getMessage() {
    return message;
  }

  /** The side that sends the status. */
  public ElementKey getUser() {
    return user;
  }

  /** The sender's side key (his link for the other side), or null. */
  public ElementKey getBuddyKey() {
    return buddyKey;
  }

  public ERelationStatus getStatus() {
    return status;
  }

  @Override
  public short getType() {
    return (short) 314;
  }

  private ElementKey buddyKey;
  private ElementKey user;
  private ElementKey otherKey;
  private String message;
  private ERelationStatus status;

  /**
   * Assertions, which are active only when assertions are enabled, require several conditions. The
   * user and other keys must be identity types. The buddy key must be null or of type 6 or 66. The
   * status must not be UNDECIDED, and it must be WANTS exactly when this object is a
   * RelationWantsRequest.
   */
  public Message314(ElementKey user, ElementKey buddyKey, ElementKey otherKey,
      String message, ERelationStatus status) {
    assert user.isIdentityType();
    assert otherKey.isIdentityType();
    assert (buddyKey == null) || buddyKey.isOfTypes(
        (byte) 6, (byte) 66);
    this.user = user;
    this.buddyKey = buddyKey;
    this.message = message;
    this.otherKey = otherKey;
    this.status = status;
    assert status != ERelationStatus.UNDECIDED;
    assert (status == ERelationStatus.WANTS) == (this instanceof RelationWantsRequest);
  }

  public Message314() {

  }

  @Override
  public int readBody(ByteBuffer in) {
    int minorVersion = super.readBody(in);
    final int numAttributes = in.get();
    for (int i = 0; i < numAttributes; i++) {
      int size = BinaryCodec.readEncodedShort(in);
      final int tag = in.getInt();
      final int pos = in.position();
      // Because tags may arrive in any order, this switch does not need to follow writeBody's
      // order of status, buddy key, message, other key, user.
      switch (tag) {
        case 3599307:
          this.user = ElementKey.createFromData(in);
          break;
        case 164916806:
          this.buddyKey = ElementKey.createFromData(in);
          break;
        case -1171161061:
          this.otherKey = ElementKey.createFromData(in);
          break;
        case 954925063:
          this.message = BinaryCodec.readUtf16String(in);
          break;
        case -1986887892:
          this.status = ERelationStatus.createFromData(in);
          break;
        default:
          super.addEntry(in, size, tag, minorVersion);
      }
      // Called for every attribute, known or not, with its start position, declared size and tag.
      super.checkReadLength(in, pos, size, tag);
    }
    return minorVersion + 1;
  }

  @Override
  public int writeBody(ByteBuffer out) {
    int writePos = super.writeBody(out);
    byte numAttributes = 0;
    int countPos = super.reserveByte(out);
    // A null field is neither written nor counted; for example, with no buddy key and no message
    // the count is 3.
    if (this.status != null) {
      numAttributes++;
      int posLength = super.reserveLength(out,
          -1986887892);
      this.status.toBytes(out);
      super.patchLength(out, posLength);
    }
    if (this.buddyKey != null) {
      numAttributes++;
      int posLength = super.reserveLength(out, 164916806);
      this.buddyKey.toBytes(out);
      super.patchLength(out, posLength);
    }
    if (this.message != null) {
      numAttributes++;
      int posLength = super.reserveLength(out, 954925063);
      BinaryCodec.writeUtf16String(this.message, out);
      super.patchLength(out, posLength);
    }
    if (this.otherKey != null) {
      numAttributes++;
      int posLength = super.reserveLength(out, -1171161061);
      this.otherKey.toBytes(out);
      super.patchLength(out, posLength);
    }
    if (this.user != null) {
      numAttributes++;
      int posLength = super.reserveLength(out, 3599307);
      this.user.toBytes(out);
      super.patchLength(out, posLength);
    }
    super.writeEntries(out, numAttributes, countPos, writePos);
    return writePos + 1;
  }

}
