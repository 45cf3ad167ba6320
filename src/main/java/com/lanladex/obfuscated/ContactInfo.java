/*
 * Holds a user's profile record and converts it to and from a tagged binary body. Reading takes a
 * field count byte, then for each field an encoded length and an int id. Known ids are decoded and
 * unknown ids go to addEntry, and checkReadLength then checks the bytes used against the declared
 * length. Writing reserves the count byte and wraps each field in a reserved length that is
 * patched afterwards; writeEntries records the count. The enabled flag and status are always
 * written, the other fields only when non-null, and ordering goes by key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;

/**
 * User information known to the app.
 * 
 */
public class ContactInfo extends SerializableMessage implements Cloneable, Comparable {

  /**
   * Only carried through readBody and writeBody; no getter exposes it.
   */
  private String localName;

  /**
   * Name of the user
   */
  private VersionedFileName name;

  /** The key for this contact, used for comparison */
  private ElementKey key;

  /** Status of the user */
  private byte status;

  /**
   * Profile attributes, including the e-mail
   */
  private ContactSet attributes;

  /** Whether this user is enabled */
  private boolean enabled;

  private ProductKey avatar;

  private String displayName;

  @Override
  public short getType() {
    return 0x141;
  }

  /**
   * Takes the identifier of the profile entry with type byte 1, giving null when there is no
   * profile or no such entry.
   */
  public String getEmail() {
    ContactSet profile = getProfile();
    Identity nt = profile == null ? null : profile.getByType((byte) 1);
    return nt == null ? null : nt.getIdentifier();
  }

  public VersionedFileName getName() {
    return name;
  }

  public ElementKey getKey() {
    return key;
  }

  public ContactSet getProfile() {
    return attributes;
  }

  public ProductKey getIdentity() {
    return avatar;
  }

  public String getDisplayName() {
    return displayName;
  }

  @Override
  public ContactInfo clone() {
    // Object.clone makes a shallow copy, so the clone shares the profile, name, key and avatar
    // objects with this instance; the checked exception is wrapped in ApplicationRuntimeException.
    try {
      return (ContactInfo) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new ApplicationRuntimeException(e);
    }
  }

  @Override
  public String toString() {
    String result = "Name: " + getName();
    result += "\tEmail: " + getEmail();
    return result;
  }

  /**
   * Compares two users by their keys.
   */
  public int compareToContact(ContactInfo o) {
    return key.compareTo(o.key);
  }

  @Override
  public int readBody(ByteBuffer in) {
    int lengthPos = super.readBody(in);
    // One signed byte holds the number of fields that follow; zero or a negative value runs no
    // iteration.
    int fieldList = in.get();

    for (int upper = 0; upper < fieldList; upper++) {
      int dataLength = BinaryCodec.readEncodedShort(in);
      int dataId = in.getInt();
      // Start of the field's content, kept so checkReadLength can compare it with the position
      // after decoding.
      int contentPos = in.position();
      switch (dataId) {
      case 1071138350: {
        enabled = BinaryCodec.readBoolean(in);
        break;
      }
      case -567451565: {
        attributes = ContactSet.fromBytes(in);
        break;
      }
      case -566947566: {
        avatar = ProductKey.readFrom(in);
        break;
      }
      case -1205395306: {
        localName = BinaryCodec.readUtf16String(in);
        break;
      }
      case -147152236: {
        key = ElementKey.createFromData(in);
        break;
      }
      case 3373707: {
        name = VersionedFileName.fromBuffer(in);
        break;
      }
      case 780817917: {
        displayName = BinaryCodec.readUtf16String(in);
        break;
      }
      case -1613589672: {
        status = BinaryCodec.readByte(in);
        break;
      }
      default: {
        // A field with an unrecognised id goes to addEntry with its declared length, id and the
        // body start.
        addEntry(in, dataLength, dataId, lengthPos);
        break;
      }
      }
      checkReadLength(in, contentPos, dataLength, dataId);
    }
    return lengthPos + 1;
  }

  @Override
  public int writeBody(ByteBuffer out) {
    int entryHook = super.writeBody(out);
    int sizeHook;
    int fieldHook;
    byte numFields = 0;

    // The field count is only known after the optional fields are checked, so one byte is reserved
    // here and writeEntries fills it in at the end.
    sizeHook = reserveByte(out);
    // Each reserveLength and patchLength pair brackets one field, so its length is written once
    // its content has been written.
    fieldHook = reserveLength(out, 1071138350);
    numFields++;
    BinaryCodec.writeBoolean(enabled, out);
    patchLength(out, fieldHook);
    if (attributes != null) {
      numFields++;
      fieldHook = reserveLength(out, -567451565);
      attributes.toBytes(out);
      patchLength(out, fieldHook);
    }
    if (avatar != null) {
      numFields++;
      fieldHook = reserveLength(out, -566947566);
      avatar.toBytes(out);
      patchLength(out, fieldHook);
    }
    if (displayName != null) {
      numFields++;
      fieldHook = reserveLength(out, 780817917);
      BinaryCodec.writeUtf16String(displayName, out);
      patchLength(out, fieldHook);
    }
    numFields++;
    fieldHook = reserveLength(out, -1613589672);
    BinaryCodec.writeByte(status, out);
    patchLength(out, fieldHook);
    if (localName != null) {
      numFields++;
      fieldHook = reserveLength(out, -1205395306);
      BinaryCodec.writeUtf16String(localName, out);
      patchLength(out, fieldHook);
    }
    if (name != null) {
      numFields++;
      fieldHook = reserveLength(out, 3373707);
      name.toBytes(out);
      patchLength(out, fieldHook);
    }
    if (key != null) {
      numFields++;
      fieldHook = reserveLength(out, -147152236);
      key.toBytes(out);
      patchLength(out, fieldHook);
    }

    writeEntries(out, numFields, sizeHook, entryHook);
    // Returns entryHook + 1, mirroring readBody's lengthPos + 1.
    return entryHook + 1;
  }

  /**
   * Raw Comparable: an argument that is not a ContactInfo raises ClassCastException in the cast.
   */
  public int compareTo(Object obj) {
    return compareToContact((ContactInfo) obj);
  }
}
