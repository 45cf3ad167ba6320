/*
 * Stores one link in a chain of key-change records: an array of EncryptedKeyBlock entries plus
 * keys pointing to the previous and next chain elements. Items are added through createItem or
 * insertItem and removed through removeItem. Each change also updates the ElementChain counter
 * passed in, and each insert or removal replaces the array with a new one of the adjusted length.
 * decryptItems and rekeyItems walk the array using a caller-supplied key. readBody and parseExtra
 * read and write the items and the two links as tagged rules, and must agree on the three TAG
 * constants.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * KeyChainElement holds a list of encrypted key changes.
 */
public class KeyChainElement extends Element2 {

  /**
   * Used only to report item decryption failures in decryptItems.
   */
  private final static Logger log = LoggerFactory.getLogger(KeyChainElement.class);

  /**
   * Built once at class load from a fixed byte string. It is passed to the superclass as this
   * element's type and reused as the key in tryUnlock.
   */
  public final static CipherKey typeId = CipherKey.deserialize(ByteBuffer.wrap(
      ByteFormat.fromHexString("0200A40B048836ECDD5F0DBECDD6238D3CC1")));

  /**
   * The links to the neighbouring chain elements; a null previousKey makes isFirst true, and
   * either link is written only when set.
   */
  private ElementKey previousKey;
  private ElementKey nextKey;
  /**
   * Stays null after the no-arg constructor until readBody fills it; parseExtra writes the items
   * rule only when this is non-null.
   */
  private EncryptedKeyBlock items[];

  /**
   * Counts failures across all decryptItems calls on this instance, so the error-versus-warn
   * throttling continues from one call to the next.
   */
  private int errorCount;

  public KeyChainElement() {
  }

  public KeyChainElement(GroupElement2 p_group) {
    // The tag 0x43 given to keyForTag is the same value getType returns, and new elements start
    // with an empty item array instead of null.
    super(p_group, typeId, keyForTag((byte) 0x43));
    items = new EncryptedKeyBlock[0];
  }

  public KeyChainElement(GroupElement2 p_group, ElementKey p_previousKey) {
    this(p_group);
    this.previousKey = p_previousKey;
  }
  
  public void rekeyItems(CipherKey p_oldKey, CipherKey p_newKey) {
    // Each block is replaced by a new one built from the old block, its key decrypted with
    // p_oldKey, and p_newKey. A KeyVersionException stops the loop with a runtime exception and
    // leaves the earlier items already replaced.
    for (int i = 0; i < items.length; i++) {
      try {
        EncryptedKeyBlock l_item = items[i];
        items[i] = new EncryptedKeyBlock(l_item, l_item.decryptKey(p_oldKey), p_newKey);
      } catch (KeyVersionException l_ex) {
        throw new ApplicationRuntimeException(l_ex);
      }
    }
  }
  
  @Override
  public ElementKey id() {
    return getElementKey();
  }

  public ElementKey getPreviousKey() {
    return previousKey;
  }

  public ElementKey getNextKey() {
    return nextKey;
  }

  @Override
  public ElementEvent createEvent() {
    ElementEvent result = null;
    try {
      KeyKey l_key = new KeyKey(getElementKey());
      // getEntryByKey does not declare the exception; this lets it be caught
      if (false) {
        throw (ElementException) null;
      }
      // If the entry lookup throws an ElementException, result stays null and createEvent returns
      // null instead of failing.
      result = new ElementEvent(getEntryStore().getEntryByKey(l_key), this, EEventType.GENERAL);
    } catch (ElementException l_ex) {
    }
    return result;
  }

  public void setNextKey(ElementKey p_nextKey) {
    this.nextKey = p_nextKey;
  }

  public boolean isFirst() {
    return previousKey == null;
  }

  public boolean isFull() {
    // Reports true once 500 or more items are held; insertItem itself does not enforce this limit.
    return items.length >= 500;
  }

  @Override
  public void tryUnlock(CipherKey p_newKey) {
    try {
      // p_newKey is not used: unlocking always goes through the superclass with typeId, and an
      // undecryptable element becomes an ApplicationRuntimeException.
      super.tryUnlock(typeId);
    } catch (ElementUndecryptableException e) {
      throw new ApplicationRuntimeException(e);
    }
  }

  @Override
  public void unlockIn(EntryStore p_entries) {
    tryUnlock(null);
  }

  @Override
  public void accept(ElementObserver p_callback) {
    // The element is unlocked before the observer is told it was processed, so the callback sees
    // it already unlocked.
    unlockIn(null);
    p_callback.onElementProcessed(this);
  }

  /**
   * Create a new key change item, register its hard reference in the branch
   * and add it to this element.
   */
  public EncryptedKeyBlock createItem(
      ElementBranch p_elementBranch,
      ElementChain p_elementChain,
      CipherKey p_item,
      UserElement p_user, GroupMember p_groupMember) {
    // The hard reference is registered in the branch before the key block is built from it, the
    // given key and the user's key. insertItem then counts the block in the chain and appends it.
    KeyedElement l_hardReference = new KeyedElement(this, p_user, p_groupMember);
    p_elementBranch.addElement(l_hardReference);
    EncryptedKeyBlock l_change = new EncryptedKeyBlock(l_hardReference, p_item, p_user.getKey());
    insertItem(p_elementChain, l_change);
    return l_change;
  }

  public void insertItem(ElementChain p_elementChain, EncryptedKeyBlock p_change) {
    // A null chain skips the counter update but still appends. The append copies into an array one
    // slot longer, so n items become n + 1.
    if (p_elementChain != null) {
      p_elementChain.increment(p_change);
    }
    items = ArrayUtils.append(items, p_change, new EncryptedKeyBlock[items.length + 1]);
  }

  public ArrayList decryptItems(CipherKey p_key, int p_count) {
    // At most p_count items are tried, starting from the first: with p_count 10 and three items,
    // l_count is 3. An item that fails to decrypt is logged and skipped, so the list can be
    // shorter than l_count.
    int l_count = Math.min(p_count, items.length);
    ArrayList l_result = new ArrayList();
    for (int i = 0; i < l_count; i++) {
      try {
        l_result.add(items[i].decryptKey(p_key));
      } catch (Throwable l_ex) {
        String l_description = "Keys: " + p_key + ", " + items[i].getElementKey() + ", " +
            getElementKey() + ", " + getKey();
        // The counter is tested and then incremented, so failures 1, 101, 201 and so on are logged
        // as errors and the rest as warnings. For example, the first failure sees 0 and becomes an
        // error, failures 2 to 100 see 1 to 99 and become warnings, and the 101st sees 100 and
        // becomes an error.
        if (errorCount++ % 100 == 0) {
          log.error(l_description, l_ex);
        } else {
          log.warn(l_description, l_ex);
        }
      }
    }
    return l_result;
  }

  public EncryptedKeyBlock removeItem(ElementChain p_chain, ElementKey p_key) {
    // Only the first item with a matching key is removed, and the array is copied one slot
    // shorter. p_chain is decremented without a null check whenever a match is found, and null is
    // returned when nothing matches.
    for (int i = 0; i < items.length; i++) {
      if (items[i].getElementKey().equals(p_key)) {
        EncryptedKeyBlock l_result = items[i];
        items = ArrayUtils.removeAt(items, i, new EncryptedKeyBlock[items.length - 1]);
        p_chain.decrement(l_result);
        return l_result;
      }
    }
    return null;
  }

  public EncryptedKeyBlock findItem(ElementKey p_key) {
    for (EncryptedKeyBlock l_change : items) {
      if (l_change.getElementKey().equals(p_key)) {
        return l_change;
      }
    }
    return null;
  }

  public int countActiveItems() {
    // Counts only the items whose isActive is true; items.length gives the total including
    // inactive ones.
    int l_count = 0;
    for (EncryptedKeyBlock l_change : items) {
      if (l_change.isActive()) {
        l_count++;
      }
    }
    return l_count;
  }

  public EncryptedKeyBlock[] getItems() {
    // Returns the field itself, so writing into the array changes this element's items.
    return items;
  }

  @Override
  public KeyChainElement clone() {
    KeyChainElement l_result = (KeyChainElement) super.clone();
    // The items array is copied so that adding to or removing from the clone leaves this element
    // unchanged; the EncryptedKeyBlock objects themselves are shared.
    l_result.items = items.clone();
    return l_result;
  }

  @Override
  public short getType() {
    return 0x43;
  }




  /**
   * These tags identify the rules in the serialized body; readBody and parseExtra must use the
   * same values or a field is read back as an unknown entry.
   */
  private static final int TAG_ITEMS = 100348293;
  private static final int TAG_NEXT_KEY = 3377907;
  private static final int TAG_PREVIOUS_KEY = 3449395;

  /**
   * Reads the tagged fields of this element.
   */
  @Override
  public int readBody(ByteBuffer source) {
    // The body begins with one byte holding the rule count. Each rule then has an encoded-short
    // length, an int tag and its payload; the position is recorded after that header so
    // checkReadLength can compare the bytes consumed with the declared length.
    int l_bodyCount = super.readBody(source);

    int l_ruleCount = source.get();

    for (int l_i = 0; l_i < l_ruleCount; l_i++) {
      int l_length = BinaryCodec.readEncodedShort(source);
      int l_type = source.getInt();
      int l_position = source.position();
      switch (l_type) {
        case TAG_ITEMS: {
          // The items rule holds a packed count followed by that many blocks, and it replaces the
          // whole array rather than adding to it.
          int l_itemCount = BinaryCodec.readPackedInt(source);
          ArrayList<EncryptedKeyBlock> l_items = new ArrayList<EncryptedKeyBlock>();
          for (int l_j = 0; l_j < l_itemCount; l_j++) {
            EncryptedKeyBlock l_item = EncryptedKeyBlock.fromBytes(source);
            l_items.add(l_item);
          }
          items = l_items.toArray(new EncryptedKeyBlock[l_items.size()]);
        }
        break;
        case TAG_NEXT_KEY: {
          nextKey = ElementKey.createFromData(source);
        }
        break;
        case TAG_PREVIOUS_KEY: {
          previousKey = ElementKey.createFromData(source);
        }
        break;
        default: {
          // An unrecognized tag is passed to addEntry with its length, type and the superclass
          // body count instead of being parsed here.
          addEntry(source, l_length, l_type, l_bodyCount);
        }
      }
      checkReadLength(source, l_position, l_length, l_type);
    }
    // Returns one more than the superclass count, the same value parseExtra returns for this
    // level.
    return l_bodyCount + 1;
  }

  @Override
  public int parseExtra(
    ByteBuffer p_entriesBuffer, ByteBuffer p_dataBuffer) {
    int l_bodyCount = super.parseExtra(p_entriesBuffer, p_dataBuffer);

    int l_ruleCount = 0;
    // Placeholders for the rule count and the field count are reserved first and filled in by
    // writeEntries and writeField once the number of rules is known.
    int l_ruleCountOffset = reserveByte(p_entriesBuffer);
    int l_ruleSizeOffset = reserveFieldCount(p_dataBuffer);

    if (items != null) {
      l_ruleCount++;
      // reserveLength writes the tag and a length slot; patchLength fills in the slot after the
      // payload is written, which is the length readBody later checks.
      int l_offset = reserveLength(p_entriesBuffer, TAG_ITEMS);
      BinaryCodec.writePackedInt(items.length, p_entriesBuffer);
      for (EncryptedKeyBlock l_item : items) {
        l_item.toBytes(p_entriesBuffer);
      }
      patchLength(p_entriesBuffer, l_offset);
    }

    if (nextKey != null) {
      l_ruleCount++;
      int l_offset = reserveLength(p_entriesBuffer, TAG_NEXT_KEY);
      nextKey.toBytes(p_entriesBuffer);
      patchLength(p_entriesBuffer, l_offset);
    }

    if (previousKey != null) {
      l_ruleCount++;
      int l_offset = reserveLength(p_entriesBuffer, TAG_PREVIOUS_KEY);
      previousKey.toBytes(p_entriesBuffer);
      patchLength(p_entriesBuffer, l_offset);
    }

    // The count is stored as a byte; this level writes at most three rules.
    writeEntries(p_entriesBuffer, (byte) l_ruleCount, l_ruleCountOffset, l_bodyCount);
    // No fields are written to the data buffer at this level, only the zero count.
    writeField(p_dataBuffer, (byte) 0, l_ruleSizeOffset, l_bodyCount);

    return l_bodyCount + 1;
  }
}
