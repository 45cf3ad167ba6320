/*
 * Transaction of type 105 that removes a set of element keys from a folder, together with per-key
 * records when the folder is a FolderNode. The constructor builds the steps that addSteps hands
 * on: a Message98 info step, an ElementKeyTracker for the folder key, and one SubscriptionFilter
 * child per key, all children sharing a single GrantList. runSteps removes the keys from the
 * folder, lets each child apply its changes and then sets folder ownership with the tracker's
 * revision. Before dispatch, purgeDeletedEntries asks the listener only for links still present in
 * the stamp store. After completion, complete re-registers the looked-up entries and sendChanges
 * records removals. readBody and writeBody serialize the four fields as id-tagged, length-prefixed
 * entries.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.exception.NullKeyElementException;
import com.lanladex.domain.meta.exception.UserDeletedException;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;
import com.lanladex.rmi.exception.SerializableException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * Transaction deleting the given element keys from a folder; type 105. flagsPerElement requires
 * folder to be an FolderNode.
 */
public class DeleteElementsTransaction extends AbstractTransaction {

  /**
   * Holds the keys, records and lookup results for the deleted elements; getAdditionalKeys,
   * getHistory, the purge and the completion steps all read from it.
   */
  protected Message98 elementsInfo;

  /**
   * Shared by every child SubscriptionFilter and returned by getTrigger when it is set; readBody
   * restores it only if its field is present.
   */
  private GrantList options;
  protected ArrayList childCommands;
  private ElementKey[] keys;
  /**
   * Records parallel to the keys; may be null, and when it is non-empty runSteps casts the folder
   * to FolderNode.
   */
  private ElementRecord2[] flagsPerKey;
  private ElementKeyTracker lockInfo;

  public DeleteElementsTransaction(BaseElement folder, ElementKey[] elements, ElementRecord2[] flagsPerElement) {
    super(folder);
    this.flagsPerKey = flagsPerElement;
    this.keys = elements;
    this.elementsInfo = new Message98(folder, keys, flagsPerKey);
    this.childCommands = new ArrayList();
    // Tracks the folder key; its revision is what runSteps passes to setOwnership.
    this.lockInfo = new ElementKeyTracker(folder.getKey());
    this.options = new GrantList(true);
    // One child per key, in key order; duplicate keys in elements give duplicate children.
    for (ElementKey element : elements) {
      childCommands.add(createChild(element));
    }
    // flagsPerElement is used only when the folder is an FolderNode; the cast in runSteps relies on
    // this.
    assert flagsPerElement == null || folder instanceof FolderNode;
  }

  @Override
  protected void checkWriteAccess(EWriteAccessType[] allRights, Element2[] out) throws TransactionExecutionException {
    try {
      super.checkWriteAccess(allRights, out);
    } catch (TransactionExecutionException e) {
      // If the requested rights are refused, access is checked again with CLEAR_TRASH alone, so a
      // caller who is allowed only to clear the trash can still delete; a second refusal
      // propagates.
      super.checkWriteAccess(new EWriteAccessType[] { EWriteAccessType.CLEAR_TRASH }, out);
    }
  }

  protected SubscriptionFilter createChild(ElementKey element) {
    return new SubscriptionFilter(options, element, true);
  }

  @Override
  protected void addSteps(ArrayList out) {
    // After the base steps, appends the info message, then the key tracker, then every child in
    // key order.
    super.addSteps(out);
    out.add(elementsInfo);
    out.add(lockInfo);
    out.addAll(childCommands);
  }

  @Override
  public ElementKey[] getAdditionalKeys() {
    return elementsInfo.getFoundKeys();
  }

  @Override
  protected AbstractRecord getTrigger() {
    // Falls back to the info message's result only when options is null, which can happen after
    // readBody if the options field was absent.
    return options == null ? elementsInfo.getResult() : options;
  }

  @Override
  protected void runSteps(ElementBranch woc) throws TransactionSilentAbortException {
    BaseElement folder = (BaseElement) woc.getArguments()[0];
    for (ElementKey element : keys) {
      // Keys already marked deleted in the folder's key set are only logged; they are still
      // removed below with the rest.
      if (folder.getKeySet().isDeleted(element)) {
        log.error("Directly deleting a file which is in recyle bin.");
      }
    }
    folder.getKeySet().remove(keys);
    // Records are removed only for a non-empty flags array, so a null or empty array skips the
    // FolderNode cast.
    if (this.flagsPerKey != null && this.flagsPerKey.length > 0) {
      ((FolderNode) folder).removeRecords(this.flagsPerKey, this.elementsInfo.getLookupMap(), this.elementsInfo.getReferences());
    }
    for (Iterator it = this.childCommands.iterator(); it.hasNext();) {
      ((SubscriptionFilter) it.next()).applyChanges(getElementKey(), woc);
    }
    // Ownership is set last, after the keys, the records and the child changes, using the
    // tracker's revision.
    folder.setOwnership(getOwnerData(), getInstanceKey(), lockInfo.getRevision());
  }

  @Override
  protected void dispatchTo(ElementChangeListener listener, ElementKeyedRecord record,  ResultListener resultListener) throws ElementUndecryptableException, NullKeyElementException {
   // The purge runs before the base dispatch, so the listener is asked only about entries that
   // still exist.
   purgeDeletedEntries(listener);
   super.dispatchTo(listener, record, resultListener);
  }

  /**
   * Avoid notifying the client to fetch (for history restore) deleted entries
   *
   */
  @SuppressWarnings("unchecked")
  private void purgeDeletedEntries(ElementChangeListener listener) {
    // Without a lookup map there is nothing to filter.
    if (!this.elementsInfo.hasLookupMap()) {
      return;
    }
    for (Iterator it = this.elementsInfo.getLookupMap().entrySet().iterator(); it
        .hasNext();) {
      Entry entry = (Entry) it.next();
      ArrayList value = (ArrayList) entry.getValue();
      ArrayList undeleted = new ArrayList<ElementLink2>();
      for (Iterator it_value = value.iterator(); it_value.hasNext();) {
        ElementLink2 v = (ElementLink2) it_value.next();
        try {
          // checkElement throws ElementDeletedException for a deleted entry, which leaves it out
          // of undeleted; a normal return keeps it.
          AppContext.getSession().getStampStore().checkElement(new KeyKey((ElementKey) entry.getKey(), v.getElementKey()));
          //entry is not deleted
          undeleted.add(v);
        } catch (ElementDeletedException e) {
          //entry is deleted; do nothing; don't need to be fetched
        }
      }
      // A folder whose links are all deleted sends no notification at all.
      if (undeleted.isEmpty()) {
        continue;
      }
      try {
        //TODO: Do something more fancy, than just swallowing errors
        StampCallback c = new StampCallback(this);
        // Only the surviving links are passed (for links A, B and C with B deleted, A and C), then
        // the callback is awaited for their stamp tuples, which are stored for the folder key. A
        // deleted user skips that folder silently, while a SerializableException aborts the whole
        // purge as a RuntimeException.
        listener.notifyKeys(c, (ElementKey) entry.getKey(),
            (ElementLink2[]) undeleted.toArray(new ElementLink2[undeleted.size()]));
        ElementStampTupel[] tupels = (ElementStampTupel[]) c.awaitTuples();
        AppContext.getSession().getStampStore().storeStamps((ElementKey) entry.getKey(), tupels, true);
      } catch (UserDeletedException e) {
      //Nothing
      }
      catch (SerializableException e) {
        throw new RuntimeException(e);
      }
    }
  }

  @Override
  public ArrayList getHistory() {
    return elementsInfo.getReferences();
  }

  @Override
  protected synchronized void complete(Transaction2 context, ItemArrayMessage message) {
    // Each lookup-map link's cache entry is registered in the folder store; an entry failing with
    // ElementException is skipped, and not being logged in skips registration entirely.
    if (elementsInfo.hasLookupMap()) {
      try {
        ElementRegistry registry = AppContext.getIdentity().getSessionManager().getFolderStore();
        for (Iterator it = elementsInfo.getLookupMap().entrySet().iterator(); it.hasNext();) {
          Entry entry = (Entry) it.next();
          for (Iterator it_value = ((ArrayList) entry.getValue()).iterator(); it_value.hasNext();) {
            ElementLink2 v = (ElementLink2) it_value.next();
            try {
              // getEntry throws ElementException undeclared; this lets it be caught
              if (false) {
                  throw (ElementException) null;
              }
              //TODO: Refactor: Resurrection of registry objects
              registry.register((FileElement) AppContext.getSession().getTransactionalCache().getEntry(null, new KeyKey((ElementKey) entry.getKey(), v.getElementKey())));
            } catch (ElementException e) {
            }
          }
        }
      } catch (NotLoggedInException e) {
      }
    }
    // Runs whether or not registration succeeded.
    super.complete(context, message);
  }

  @Override
  protected void sendChanges(Element2[] deleted, Element2[] isolated, EventManager eventManager) {
    super.sendChanges(deleted, isolated, eventManager);
    // Removals are recorded only once the transaction is completed and only for key-table entries
    // with a non-null link array; a folder lookup that throws ElementException skips that entry.
    if (isCompleted()) {
      for (Iterator it = elementsInfo.getKeyTable().entrySet().iterator(); it.hasNext();) {
        Entry entry = (Entry) it.next();
        if (entry.getValue() == null)
          continue;
        try {
          FolderNode folder = (FolderNode) AppContext.getSession().getTransactionalCache().getByKeys(getElementKey(), (ElementKey) entry.getKey());
          AppContext.getIdentity().getSessionManager().getKeyCache().recordRemoval(folder, (Link2[]) entry.getValue());
        } catch (ElementException e) {
        }
      }
    }
  }

  @Override
  public short getType() {
    return 105;
  }

  public DeleteElementsTransaction() {
    super();
    //public ctr
  }

  @Override
  public int readBody(ByteBuffer buf) {
    int lastPos = super.readBody(buf);
    // The field count is read as a single signed byte.
    int totalFieldCount = buf.get();
    // Each field is a length, an int id and then its body; unknown ids go to addEntry, and
    // checkReadLength verifies the consumed length.
    for (int i = 0; i < totalFieldCount; i++) {

      int fieldLength = BinaryCodec.readEncodedShort(buf);
      int fieldId = buf.getInt();
      int fieldStart = buf.position();
      switch (fieldId) {

      case -214276271:
        int elementsLength = BinaryCodec.readPackedInt(buf);
        keys = new ElementKey[elementsLength];
        for (int i2 = 0; i2 < elementsLength; i2++) {
          ElementKey o;
          o = ElementKey.createFromData(buf);
          keys[i2] = o;
        }
        break;

      case -1420601579:
        options = (GrantList) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
        break;

      case 102977465:
        int flagsLength = BinaryCodec.readPackedInt(buf);
        this.flagsPerKey = new ElementRecord2[flagsLength];
        for (int i2 = 0; i2 < flagsLength; i2++) {
          ElementRecord2 o;
          o = ElementRecord2.readRecord(buf);
          this.flagsPerKey[i2] = o;
        }
        break;

      case 3198785:
        Message98 value = (Message98) GeneralSerializer.INSTANCE
            .getLanladexSerializer().deserialize(buf);
        this.elementsInfo = value;
        break;
      default:
        addEntry(buf, fieldLength, fieldId, lastPos);
        break;
      }
      checkReadLength(buf, fieldStart, fieldLength, fieldId);
    }
    return lastPos + 1;
  }

  @Override
  public int writeBody(ByteBuffer buf) {
    int li = super.writeBody(buf);
    // fc counts only the fields actually written and is passed with countPos to writeEntries, so
    // null fields are left out rather than written empty.
    byte fc = 0;
    int countPos = reserveByte(buf);
    if (options != null) {
      fc++;
      // Each field reserves a length slot tagged with its id and patches the length after writing
      // the body.
      int lengthPos = reserveLength(buf, -1420601579);
      options.toBytes(buf);
      patchLength(buf, lengthPos);
    }
    if (elementsInfo != null) {
      fc++;
      int lengthPos = reserveLength(buf, 3198785);
      elementsInfo.toBytes(buf);
      patchLength(buf, lengthPos);
    }
    if (flagsPerKey != null) {
      fc++;
      int lengthPos = reserveLength(buf, 102977465);
      BinaryCodec.writePackedInt(flagsPerKey.length, buf);
      for (ElementRecord2 foo : flagsPerKey) {
        foo.toBytes(buf);
      }
      patchLength(buf, lengthPos);
    }

    // readBody dispatches on the id, not on position, so this write order need not match its
    // switch.
    if (keys != null) {
      fc++;
      int lengthPos = reserveLength(buf, -214276271);
      BinaryCodec.writePackedInt(keys.length, buf);
      for (ElementKey foo : keys) {
        foo.toBytes(buf);
      }
      patchLength(buf, lengthPos);
    }

    writeEntries(buf, fc, countPos, li);
    return li + 1;
  }
}
