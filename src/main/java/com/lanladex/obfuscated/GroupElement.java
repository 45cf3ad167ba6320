/*
 * Message of type 303 describing a group by owner, parent and child ElementKeys plus its name,
 * held both as a UserName and as a plain String. The constructor derives the string from the
 * UserName. After readBody either form may be missing, so getName falls back to parsing the
 * string. Each non-null field is written as its own tagged entry. readBody matches entries by id,
 * so their order on the wire does not matter.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.InvalidFileNameException;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Element describing a group.
 * 
 */
public class GroupElement extends SerializableMessage {

  private static final Logger log = LoggerFactory.getLogger(GroupElement.class);

  /**
   * Name der Gruppe (body-Feld)
   */
  private String name;

  private UserName groupName;

  private ElementKey ownerKey; // body-Feld
  private ElementKey parentKey;// body-Feld
  private ElementKey childKey; // body-Feld


  public GroupElement(final ElementKey groupadmin, final ElementKey parentGroupKey,
      final ElementKey groupKey, final UserName groupName) {

    super();

    // The assert only runs with assertions enabled; otherwise a null groupName fails with
    // NullPointerException on the getName call below.
    assert (groupName != null);

    ownerKey = groupadmin;

    parentKey = parentGroupKey;

    this.groupName = groupName;
    name = groupName.getName();

    childKey = groupKey;
  }


  /**
   * Get the name of this Group. If only the plain name is known, it is parsed; if that fails,
   * {@link SafeFileName#NOT_FOUND} is returned.
   * 
   * @return a FileName containing the group name
   */
  public FileName getName() {
    // Reached when no UserName entry was read; a string that FileName.intern rejects is logged and
    // mapped to NOT_FOUND instead of propagating.
    if (groupName == null)
      try {
        return FileName.intern(name);
      } catch (final InvalidFileNameException e) {
        log.error("getName", e);
        return SafeFileName.NOT_FOUND;
      }
    else
      return groupName;
  }

  /**
   * Returns the owner key, the constructor's groupadmin argument, not childKey.
   */
  public ElementKey getKey() {
    return ownerKey;
  }

  public ElementKey getParentKey() {
    return parentKey;
  }

  @Override
  public short getType() {
    return 303;
  }

  @Override
  public String toString() {
    // Only the plain name is shown; the keys and the UserName are left out.
    String toString = "Group:\n\n";
    toString += "\tName: " + name;

    return toString;
  }

  public GroupElement() {
  }

  @Override
  public int readBody(ByteBuffer bin) {

    int tag = super.readBody(bin);

    // The entry count is a signed byte, matching the single byte reserved in writeBody.
    byte entries = bin.get();

    for (int i = 0; i < entries; i++) {

      int tagInt = BinaryCodec.readEncodedShort(bin);

      int id = bin.getInt();
      int bpos = bin.position();

      switch (id) {

        case 506342240:
          ownerKey = ElementKey.createFromData(bin);
          break;
        case -2077292496:
          parentKey = ElementKey.createFromData(bin);
          break;
        case 142057274:
          childKey = ElementKey.createFromData(bin);
          break;
        case 98496370:
          groupName = UserName.readUserName(bin);
          break;
        case 3373707:
          name = BinaryCodec.readUtf16String(bin);
          break;
        // Unknown ids are handed to addEntry with their tags instead of being dropped.
        default:
          addEntry(bin, tagInt, id, tag);
          break;
      }
      checkReadLength(bin, bpos, tagInt, id);

    }

    return (tag + 1);
  }

  @Override
  public int writeBody(ByteBuffer bout) {
    byte entries = 0;

    int tag = super.writeBody(bout);

    int tBpos = reserveByte(bout);

    // Fields are written in a different order than readBody lists its cases; this works only
    // because readBody dispatches on each entry's id.
    if (parentKey != null) {
      ++entries;
      int bpos = reserveLength(bout, -2077292496);
      parentKey.toBytes(bout);
      patchLength(bout, bpos);
    }

    if (childKey != null) {
      entries++;
      int bpos = reserveLength(bout, 142057274);
      childKey.toBytes(bout);
      patchLength(bout, bpos);
    }

    if (groupName != null) {
      entries++;
      int bpos = reserveLength(bout, 98496370);
      groupName.toBytes(bout);
      patchLength(bout, bpos);
    }
    if (ownerKey != null) {
      entries++;
      int bpos = reserveLength(bout, 506342240);
      ownerKey.toBytes(bout);
      patchLength(bout, bpos);
    }

    if (name != null) {
      entries++;
      int bpos = reserveLength(bout, 3373707);
      BinaryCodec.writeUtf16String(name, bout);
      patchLength(bout, bpos);
    }

    // Stores the final entry count, here between 0 and 5, into the byte reserved above.
    writeEntries(bout, entries, tBpos, tag);

    return (tag + 1);
  }

}
