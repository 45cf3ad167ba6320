/*
 * Message of type 2907 holding a list of FlaggedRecord children; it is built with one child or
 * empty. Its body follows the superclass body as tagged entries: a one-byte entry count, then per
 * entry an id and a payload whose length slot is reserved and patched afterwards. The children
 * entry carries a packed count followed by each child's own serialized form.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ElementList extends SerializableMessage {

  private ArrayList children = new ArrayList();

  public ElementList(FlaggedRecord flagedRecord) {
    super();
    addChild(flagedRecord);

  }
  public void addChild(FlaggedRecord child) {
    children.add(child);
  }

  public ArrayList getChildren() {
    return children;
  }

  @Override
  public short getType() {
    return 2907;
  }

  public ElementList() {
  }

  @Override
  public int readBody(ByteBuffer bin) {
    int tag = super.readBody(bin);
    byte entries = bin.get();
    for (int i = 0; i < entries; i++) {
      int tagInt = BinaryCodec.readEncodedShort(bin);
      int id = bin.getInt();
      int bpos = bin.position();

      switch (id) {
         case 1094603199:
            int size = BinaryCodec.readPackedInt(bin);
            // Reading replaces the whole list, so children read here are never merged with ones
            // added earlier.
            children = new ArrayList();

            for (int j = 0; j < size; j++) {
              FlaggedRecord child = (FlaggedRecord) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(bin);
              children.add(child);
            }
            break;

        default:
          // Ids this class does not know are passed to addEntry with their tag and the superclass
          // tag rather than being skipped silently.
          addEntry(bin, tagInt, id, tag);
          break;
      }
      // Runs after every entry, known or not, with the position where that entry's payload began.
      checkReadLength(bin, bpos, tagInt, id);

    }
    return (tag + 1);
  }

  @Override
  public int writeBody(ByteBuffer bout) {
    byte entries = 0;

    int tag = super.writeBody(bout);

    // Reserves the count byte; writeEntries receives its position and the final count once all
    // entries are written.
    int tBpos = reserveByte(bout);

    if (children != null) {
      ++entries;
      int bpos = reserveLength(bout, 1094603199);

      int size = children.size();
      BinaryCodec.writePackedInt(size, bout);

      for (FlaggedRecord child : (ArrayList<FlaggedRecord>) children) {
        child.toBytes(bout);
        --size;
      }

      // Checks that the loop consumed exactly the count already written, e.g. 3 written and 3
      // children serialized.
      assert size == 0;
      patchLength(bout, bpos);
    }

    writeEntries(bout, entries, tBpos, tag);
    return (tag + 1);
  }

}
