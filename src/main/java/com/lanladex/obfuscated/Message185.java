/*
 * A transaction, keyed to the current user, that adds or removes the key-ring value at one index
 * as a child of each listed element's link. It sets that element's selection bit to match. Its
 * ReferenceTargetRule runs as an extra step and supplies the additional keys. When the rule holds
 * a pending key, the key-ring slot is cleared after the loop.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class Message185
  extends AbstractTransaction
{
  /**
   * Keys of the elements to update. Each key is looked up as an entry of the folder's key ring.
   */
  Collection elements;
  int index;
  boolean add;
  /**
   * A single rule instance, created with this transaction, that addSteps, getAdditionalKeys and
   * runSteps all share.
   */
  private ReferenceTargetRule keyIndex;

  public Message185(Collection elements, int index, boolean add)
  {
    super(AppContext.getIdentity().getUserKey());
    this.elements = elements;
    this.add = add;
    this.index = index;
    this.keyIndex = new ReferenceTargetRule(this);
  }

  @Override
  protected void addSteps(ArrayList steps) {
    super.addSteps(steps);
    steps.add(this.keyIndex);
  }

  @Override
  public ElementKey[] getAdditionalKeys()
  {
    return this.keyIndex.getTargets();
  }

  @Override
  protected void runSteps(ElementBranch storage) {
    // The first argument must be the FolderElement. The keyed value at index is fetched once and
    // reused for every element.
    FolderElement folder = (FolderElement)storage.getArguments()[0];
    KeyedValue keyIndex = folder.getKeyRing().getElement(this.index);
    Iterator iterator = this.elements.iterator();
    while (iterator.hasNext())
    {
      ElementSelection exSelection = folder.getKeyRing().getEntry((ElementKey)iterator.next());
      // Each link is stored under a KeyKey built from this transaction's element key and the
      // selection's primary element key.
      ElementLink values = (ElementLink)storage.getEntryByKey(new KeyKey(getElementKey(), exSelection.getPrimaryElementKey()));
      if (this.add)
        values.addChild(keyIndex);
      else
        values.removeChild(keyIndex);
      // The selection bit is updated together with adding or removing the child, so the link and the selection
      // agree.
      folder.getKeyRing().setSelection(exSelection.getElementKey(), exSelection.withBit(this.index, this.add));
    }

    // This runs after the loop, so the slot is cleared only once every link and bit has been
    // updated.
    if (this.keyIndex.pendingKey != null)
      folder.getKeyRing().clearAt(this.index);
  }

  @Override
  public short getType()
  {
    return 185;
  }

  public Message185() {
  }

  @Override
  public int readBody(ByteBuffer buffer) {
    // No tags are recognised here, so every entry is handed to addEntry with its length.
    int startPos = super.readBody(buffer);
    int entryCount = buffer.get();

    for (int i = 0; i < entryCount; ++i)
    {
      int length = BinaryCodec.readEncodedShort(buffer);
      int tag = buffer.getInt();
      int pos = buffer.position();

      switch (tag) {
      default:
        addEntry(buffer, length, tag, startPos);
      checkReadLength(buffer, pos, length, tag);
      }
    }
    return startPos + 1;
  }

  @Override
  public int writeBody(ByteBuffer buffer) {
    int startPos = super.writeBody(buffer);
    int markPos = 0;markPos = reserveByte(buffer);
    byte off = 0;
    writeEntries(buffer, off, markPos, startPos);
    return startPos + 1;
  }
}
