/*
 * Holds one file's persistent state: its name, size, block list, current and pending revision and
 * a history of earlier revisions, plus a cipher context that ties its key to the owner folder's
 * files key. attachRevision installs a revision and registers its principal with a ShareContainer
 * under chunk code 1, or 2 for a pending one. archive and archiveAll move revisions out again,
 * with code 3 for an archived one. When no current revision is held, getOrFetchRevision rebuilds
 * one from the key set's type 41 content key. readBody and parseExtra store the fields as tagged,
 * length-prefixed records that use the same tags.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.meta.exception.ContentLostException;
import com.lanladex.domain.meta.exception.ContentsCheckNeededException;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Persistent representation of a file used to store its access data (i.e. keys) and blocks (the data segments needed to
 * get its contents).
 * 
 */
public class FileElement extends BaseElement {

  /**
   * Read and written as the file's name by getName and setName; null makes the next getName fall
   * back to takePendingName.
   */
  private FileName accessRights;

  private long size;

  /**
   * Set by attachRevision or readBody and cleared by removeRevisionKeys; most revision methods
   * dereference it without a null check.
   */
  private AccessEntry currentRevision;
  /**
   * Set only by attachRevision alongside a current revision, and cleared by archive.
   */
  private AccessEntry pendingRevision;

  /**
   * Created on demand by archive; lookups into it are always made relative to getCreatedAt().
   */
  private Message1007 revisionHistory;

  /**
   * Null while the content lives in a revision instead of blocks; attachRevision sets it to null.
   */
  private DataSegment[] blocks;

  /**
   * Raised by each setBlocks call, including one with null. attachRevision raises it by two, once
   * directly and once through setBlocks, so a count of 3 becomes 5.
   */
  private int revisionCount;
  /**
   * attachRevision clears it. While it is set and there is no current revision, getOrFetchRevision
   * throws instead of fetching.
   */
  private InputSource2 contentInfo;

  public FileElement(FolderNode owner, ElementBranch branch, FileName accessRights, boolean wasDeleted,
                     ElementKeyTracker keyTracker) {
    // The other constructor takes its boolean last, so wasDeleted reaches that constructor's
    // wasMoved parameter.
    this(owner, branch, accessRights, keyTracker, wasDeleted);
  }

  public FileElement(FolderNode owner, ElementBranch branch, FileName accessRights, ElementKeyTracker keyTracker,
                     boolean wasMoved) {
    super(BaseElement.keyForTag((byte) 18), owner, branch, keyTracker.getRevision(), wasMoved);
    // The folder must not be waiting for reencryption in the branch: the file takes its current
    // files key below.
    assert !owner.isDirtyPrivate(branch) : owner;
    this.accessRights = accessRights;
    // The context is built from this element's cipher key and the owner's current files key.
    setContext(new Message54(this.getCipherKey(), owner.getContext().getFilesKey()));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setOwnership(SafeFileName owner, ElementKey parentKey, long dirtyChildsAt) {
    super.setOwnership(owner, parentKey, dirtyChildsAt);
    // Without blocks the content comes from the current revision, so its expiry follows the
    // owner's dirtyChildsAt.
    if (!hasBlocks() && currentRevision != null) {
      currentRevision.setExpiry(dirtyChildsAt);
    }
  }

  public void setBlocks(DataSegment[] blocks, long fileSize) {
    this.revisionCount++;
    this.blocks = blocks;
    setSize(fileSize);
  }

  public int getRevisionCount() {
    return this.revisionCount;
  }

  /**
   * Each segment is cloned so that changes to the copy leave this element's blocks untouched; a
   * null block list gives null.
   */
  public DataSegment[] getBlocksCopy() {
    if (blocks == null) {
      return null;
    }
    DataSegment[] b = new DataSegment[blocks.length];
    for (int i = 0; i < b.length; i++) {
      b[i] = blocks[i].clone();
    }
    return b;
  }

  /**
   * Hands over the live block array rather than a copy, or an empty array when there are no
   * blocks.
   */
  public StampedFileView createInfo(long readableAt) {
    return new StampedFileView(readableAt, getSize(), getUpdatedAt(), getRevisionCount(),
                               blocks == null ? new DataSegment[0] : blocks);
  }

  public boolean hasContent() {
    // True when blocks exist or the history holds at least one item.
    return !(blocks == null && (revisionHistory == null || !revisionHistory.hasItems()));
  }

  public boolean isUnchangedAt(long time) {
    return revisionHistory == null || revisionHistory.findItemAbove(getCreatedAt(), time) == null;
  }

  public boolean hasBlocks() {
    return blocks != null;
  }

  @Override
  public boolean isDeletableNow(boolean full) {
    // Both the base rules and a readable content check must pass; content that still needs
    // checking or is lost blocks deletion.
    return super.isDeletableNow(full) && isContentReady();
  }

  public boolean isContentReady() {
    try {
      return checkContentReadable();
    } catch (ContentsCheckNeededException e) {
      return false;
    } catch (ContentLostException e) {
      return false;
    }
  }

  @Override
  public void ensureUsersNotPublic(EntryStore parent, CipherKey parentKey, CryptoNode parentContext) throws CryptreeException {
    if (!canRead()) {
      throw new CryptreeException("Element " + this + " is not readable");
    }
    getContext().reencrypt(getCipherKey(), parentContext);
  }

  @Override
  public boolean isDirtyPrivate(EntryStore owner) {
    try {
      // isPublic throws ElementException undeclared; this lets it be caught
      if (false) {
          throw (ElementException) null;
      }
      if (!super.isDirtyPrivate(owner)) {
        if (isPublic()) {
          return false;
        }
        try {
          // getEntryByKey throws ElementException undeclared; this lets it be caught
          if (false) {
              throw (ElementException) null;
          }
          FolderNode parent = (FolderNode) owner.getEntryByKey(getKeyKey());
          return parent.isShared();
        } catch (ElementException x) {
          return false;
        }
      }
      return true;
    } catch (ElementException x) {
      return false;
    }
  }

  @Override
  public void setCommitted(boolean value) {
    // The flag is mirrored onto the current revision's principal so that both agree.
    super.setCommitted(value);
    if (this.currentRevision != null) {
      AccessEntry cur = this.currentRevision;
      cur.getPrincipal().setCommitted(value);
    }
  }

  public boolean isRegistered() {
    // Needs a current revision that is registered and content that is not lost.
    return currentRevision != null && currentRevision.isRegistered() && !isContentLost();
  }

  @Override
  public boolean checkContentReadable() throws ContentLostException, ContentsCheckNeededException {
    // Without a current revision, the key set must at least hold a key of type 41, the one
    // fetchRevision reads content through.
    if (currentRevision == null) {
      return super.checkContentReadable() && getKeySet().containsType((byte) 41);
    }
    return super.checkContentReadable() && currentRevision.isRegistered();
  }

  /**
   * Requires a current revision, because its principal and redirect are used after the keys are
   * stripped. With a target share the revision is registered as archived and recorded in the
   * history. A pending revision not already in the history is reported in orphanedLocks, and the
   * pending revision is dropped either way.
   */
  public void archive(ShareContainer targetShare, ArrayList orphanedLocks, long archivedAt, boolean onlyPrivateKeys) {
    // Captured first because removeRevisionKeys sets currentRevision to null.
    final AccessEntry revision = currentRevision;
    removeRevisionKeys(onlyPrivateKeys);
    revision.setRedirect(getElementType(), getOwnerKey(), getUpdatedAt());
    if (targetShare != null) {
      targetShare.addChunk(getFullKey(), revision.getPrincipal(), (byte) 3);
      if (this.revisionHistory == null) {
        this.revisionHistory = new Message1007(true);
      }
      this.revisionHistory.add(revision, getCreatedAt(), archivedAt);
    }
    if (pendingRevision != null) {
      if (revisionHistory == null || !revisionHistory.contains(pendingRevision)) {
        orphanedLocks.add(new KeyEntry(pendingRevision.getPrincipal(), getFullKey()));
      }
      pendingRevision = null;
    }
  }

  /**
   * With onlyPrivate, every key type in GROUP_F is cleared; otherwise GROUP_F types that also
   * appear in GROUP_G are kept.
   */
  private void removeRevisionKeys(boolean onlyPrivate) {
    if (onlyPrivate) {
      for (byte b : ElementTypeCodes.GROUP_F) {
        getKeySet().clearType(b);
      }
    } else {
      for (byte b : ElementTypeCodes.GROUP_F) {
        boolean removable = true;
        for (byte c : ElementTypeCodes.GROUP_G) {
          if (c == b) {
            removable = false;
            break;
          }
        }
        if (removable) {
          getKeySet().clearType(b);
        }
      }
    }
    setExtras(null);
    // Calls the base method directly: the override would also flip the committed flag on the
    // revision that is being detached.
    super.setCommitted(false);
    this.currentRevision = null;
  }

  public long getVersionTimeAt(long timestamp) {
    if (revisionHistory == null || !revisionHistory.hasItems()) {
      // With no history, every timestamp maps to the creation time.
      return getCreatedAt();
    }
    return revisionHistory.findLevel(getCreatedAt(), timestamp);
  }

  public long[] getHistoryTimes() {
    return (revisionHistory == null) ? new long[0] : revisionHistory.getLevels(getCreatedAt());
  }

  /**
   * With blocks, the result is the history items followed by the current or fetched revision. Two
   * history items give an array of three, with the current revision at index 2. Without blocks it
   * holds only the history.
   */
  public AccessEntry[] getAllRevisions() throws ElementNeverExistedException {
    if (this.blocks != null) {
      AccessEntry blob = getOrFetchRevision(true);
      if (revisionHistory == null) {
        return new AccessEntry[] { blob };
      }
      AccessEntry[] cascade = revisionHistory.getItems();
      AccessEntry[] all = new AccessEntry[cascade.length + 1];
      System.arraycopy(cascade, 0, all, 0, cascade.length);
      all[cascade.length] = blob;
      return all;
    }
    return revisionHistory == null ? new AccessEntry[0] : revisionHistory.getItems();
  }

  /**
   * Requires a current revision on entry. If its principal is in blobPrincipals, the private
   * revision keys are dropped, and a pending revision whose principal is not listed goes to
   * orphanedLocks. After the listed principals are inserted into the history, a missing current
   * revision is replaced by the latest history entry, which is then removed from the history.
   */
  public void archiveAll(ShareContainer targetShare, ArrayList orphanedLocks, ArrayList blobPrincipals) {
    if (blobPrincipals.contains(currentRevision.getPrincipal())) {
      removeRevisionKeys(true);
      if (pendingRevision != null && !blobPrincipals.contains(pendingRevision.getPrincipal())) {
        orphanedLocks.add(new KeyEntry(pendingRevision.getPrincipal(), getFullKey()));
      }
    }
    if (revisionHistory != null) {
      long createdAt = getCreatedAt();
      revisionHistory.insertAll(blobPrincipals, createdAt);
      if (currentRevision == null) {
        assert revisionHistory.hasItems();
        AccessEntry latest = revisionHistory.getLast();
        // The latest entry's target key becomes the new parent key; the name is left unchanged.
        attachRevision(targetShare, null, latest.getTargetKey(), latest, null, null);
        revisionHistory.remove(latest.getPrincipal(), createdAt);
      }
    }
    assert currentRevision != null;
    super.setContentsCheckNeeded(false);
  }

  /**
   * Both revision slots must be empty beforehand. The current revision's own expiry is passed to
   * setOwnership, and the file is marked committed only when that revision's principal is
   * embedded. Blocks are then dropped and the size taken from the principal. A link is returned
   * only when the owner key is of a GROUP_B type; otherwise the result is null.
   */
  public ElementLink2 attachRevision(ShareContainer targetShare, SafeFileName newName, ElementKey newParentKey,
                                     AccessEntry revision, AccessEntry pendingRevision, Extras extras) {
    assert currentRevision == null && this.pendingRevision == null;
    this.currentRevision = revision;
    currentRevision.setEmbedded(true);
    targetShare.addChunk(getFullKey(), currentRevision.getPrincipal(), (byte) 1);
    // Blocks are still set at this point, so the override's expiry update runs only if they were
    // already null.
    setOwnership(newName, newParentKey, currentRevision.getExpiry());
    if (currentRevision.getPrincipal().isEmbedded()) {
      setCommitted(true);
    }
    if (pendingRevision != null) {
      this.pendingRevision = pendingRevision;
      pendingRevision.setEmbedded(true);
      targetShare.addChunk(getFullKey(), this.pendingRevision.getPrincipal(), (byte) 2);
    }
    this.revisionCount++;
    this.contentInfo = null;
    setBlocks(null, revision.getPrincipal().getSize());
    setExtras(extras);
    if (this.getOwnerKey().isOfTypes(ElementTypeCodes.GROUP_B)) {
      return new ElementLink2(this);
    } else {
      return null;
    }
  }

  @Override
  public void updateKey(CipherKey oldParentKey, CipherKey key) {
    // The element must be readable. It is marked for re-encryption before the context takes the
    // old parent key and the new key.
    assert isReadable();
    markForReencryption();
    getContext().setKeys(getCipherKey(), oldParentKey, key);
  }

  /**
   * Holds the principals of the current revision, of the pending one if requested, and of the
   * history; being a set, repeated principals collapse to one.
   */
  public Set getRevisionKeys(boolean includePending) {
    Set revisionKeys = new HashSet();
    revisionKeys.add(this.currentRevision.getPrincipal());
    if (includePending && this.pendingRevision != null) {
      revisionKeys.add(this.pendingRevision.getPrincipal());
    }
    if (revisionHistory != null) {
      revisionHistory.addKeysTo(revisionKeys);
    }
    return revisionKeys;
  }

  @Override
  public ElementKey findKey(EntryStore sql, Set private_keys, Set private_immutables) {
    if (isDirtyPrivate(sql)) {
      private_keys.add(getKey());
      private_keys.add(id()); // parent
      for (ElementKey eid : (Set<ElementKey>) getAllKeys()) {
        if (eid.isImmutable()) {
          private_immutables.add(eid);
        } else {
          if (eid.getElementType() != 22) {
            private_keys.add(eid);
          }
        }
      }
      return id();
    } else {
      return null;
    }
  }

  @Override
  protected CipherKey buildKey(Transaction2 pTx) {
    // The parent folder has to be re-encrypted in the transaction first, if it is marked for it,
    // before its context can derive this element's key.
    FolderNode pe = (FolderNode) pTx.getEntryByKey(getKeyKey());
    pe.reencryptIfNeeded(pTx);
    // The final key comes from the parent's now up-to-date context combined with this element's
    // cipher key.
    CipherKey finalKey = getContext().deriveKey(pe.getContext(), getCipherKey());
    setKey(finalKey);
    ElementList2 keySet = getKeySet();
    // Each child element opened with type 32 is rekeyed under the new key. Null entries are
    // skipped, because missing children are handled by the error handler.
    for (Element2 e : (ArrayList<Element2>) keySet.openElements(pTx, this, getOwnerKey(), new ElementMissingErrorHandler(this), true,
                                          (byte) 32)) {
      if (e != null) {
        e.updateKey(finalKey, null);
      }
    }
    return finalKey;
  }

  public long getSize() {
    return this.size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  @Override
  public FileName getName() {
    if (this.accessRights == null) {
      setName(takePendingName());
    }
    // If both the stored and the pending name are null, the NOT_FOUND placeholder is returned
    // instead of null.
    return this.accessRights == null ? SafeFileName.NOT_FOUND : this.accessRights;
  }

  @Override
  public void setName(FileName byteName) {
    this.accessRights = byteName;
  }

  @Override
  public FolderNode getView() {
    return (FolderNode) super.getView();
  }

  public AccessEntry getPendingRevision() {
    return this.pendingRevision;
  }

  public AccessEntry getCurrentRevision() {
    return this.currentRevision;
  }

  public void addRevisionKeys(ArrayList blobLocks, long[] hiddenRevisionTimes) {
    if (revisionHistory != null) {
      // Without hidden times the history is trimmed by trimToLimit; otherwise extractBelow picks
      // the entries to remove. Each entry returned becomes a lock entry for this file.
      for (AccessEntry r : hiddenRevisionTimes == null ? revisionHistory.trimToLimit(getCreatedAt()) : revisionHistory.extractBelow(getCreatedAt(), hiddenRevisionTimes)) {
        blobLocks.add(new KeyEntry(r.getPrincipal(), getFullKey()));
      }
    }
  }

  private AccessEntry getFallbackRevision() throws ElementNeverExistedException {
    // Passing false makes fetchRevision read the content record with getEntryByKey rather than
    // findEntry.
    return getOrFetchRevision(false);
  }

  public AccessEntry getRevisionAt(long timestamp) throws ElementException {
    // Times before creation are rejected. Any later time uses the history first and falls back to
    // the current or fetched revision.
    if (timestamp < getCreatedAt()) {
      throw new ElementException("File does not exists at this time: " + ByteFormat.formatFullDateTime(timestamp) +
                                 ". Creation date: " + ByteFormat.formatFullDateTime(getCreatedAt()));
    }
    if (revisionHistory != null) {
      AccessEntry r = revisionHistory.findItemAbove(getCreatedAt(), timestamp);
      if (r != null) {
        return r;
      }
      return getFallbackRevision();
    }
    return getFallbackRevision();
  }

  /**
   * Returns the current revision when one is held. Otherwise it fetches one, unless contentInfo is
   * set, in which case it throws ElementNeverExistedException.
   */
  public AccessEntry getOrFetchRevision(boolean failIfMissing) throws ElementNeverExistedException {
    if (currentRevision == null) {
      if (contentInfo == null) {
        return fetchRevision(failIfMissing);
      } else {
        throw new ElementNeverExistedException(KeyKey.NULL);
      }
    }
    return currentRevision;
  }

  private AccessEntry fetchRevision(boolean isThrowOnMissing) throws ElementNeverExistedException {
    // Type 41 is the key under which the content record is stored for this file.
    ElementKey contentId = getKeySet().findKey((byte) 41);
    if (contentId == null) {
      DecryptingAttachment fetch = new DecryptingAttachment(getCipherKey());
      // The key is missing locally, so the entry is reloaded through the transactional cache with
      // a decrypting attachment; the reloaded copy's revision or content key is used instead.
      FileElement refresh = (FileElement) AppContext.getSession().getTransactionalCache().getEntry(fetch, getFullKey());
      if (refresh.getCurrentRevision() != null) {
        return refresh.getCurrentRevision();
      }
      contentId = refresh.getKeySet().findKey((byte) 41);
    }
    if (contentId == null) {
      throw new ElementNeverExistedException(KeyKey.NULL);
    }
    try {
      KeyKey k = new KeyKey(getOwnerKey(), contentId);
      // findEntry is called with true when failure on a missing record is wanted. Both checked
      // content exceptions are turned into ElementNeverExistedException.
      if (isThrowOnMissing) {
        ContentRecord blob = (ContentRecord) getEntryStore().findEntry(this, k, true);
        return new AccessEntry(DataNode.create(blob, checkContentReadable()), blob.resolveRef(), getUpdatedAt(),
                               checkContentReadable());
      } else {
        ContentRecord blob = (ContentRecord) getEntryStore().getEntryByKey(k);
        return new AccessEntry(DataNode.create(blob, checkContentReadable()), blob.resolveRef(), getUpdatedAt(),
                               checkContentReadable());
      }
    } catch (ContentsCheckNeededException x) {
      throw new ElementNeverExistedException(KeyKey.NULL);
    } catch (ContentLostException x) {
      throw new ElementNeverExistedException(KeyKey.NULL);
    }
  }

  @Override
  public byte getTypeCode() {
    return FileTypes.getFileType(getName());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public FileElement clone() {
    // The current and pending revisions are cloned so that the copy can change them independently.
    FileElement theClone = (FileElement) super.clone();
    theClone.currentRevision = currentRevision == null ? null : currentRevision.clone();
    theClone.pendingRevision = pendingRevision == null ? null : pendingRevision.clone();
    return theClone;
  }

  @Override
  public short getType() {
    return 1;
  }

  public FileElement() {
  }

  @Override
  public int readBody(ByteBuffer buffer) {
    int n = super.readBody(buffer);
    // Fields are count-prefixed. Each record carries an encoded short length and an int tag;
    // unknown tags are passed to addEntry, and checkReadLength then compares the bytes consumed
    // against len.
    final int count = buffer.get();
    for (int i = 0; i < count; i++) {
      final int len = BinaryCodec.readEncodedShort(buffer);
      final int tag = buffer.getInt();
      final int lim = buffer.position();
      switch (tag) {
        case 951530617:
          this.currentRevision = AccessEntry.fromBytes(buffer);
          break;
        case -133575103:
          this.revisionCount = BinaryCodec.readIntPlain(buffer);
          break;
        case 926934164:
          this.revisionHistory = (Message1007) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
          break;
        case -480326002:
          this.contentInfo = (InputSource2) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
          break;
        case 3373707:
          this.accessRights = FileName.internDeserialized(buffer);
          break;
        case 106438728:
          // A packed count of segments, followed by that many segments.
          int size = BinaryCodec.readPackedInt(buffer);
          this.blocks = new DataSegment[size];
          for (int j = 0; j < size; j++) {
            DataSegment b = DataSegment.fromBuffer(buffer);
            this.blocks[j] = b;
          }
          break;
        case -1383206285:
          this.pendingRevision = AccessEntry.fromBytes(buffer);
          break;
        case 3530753:
          this.size = BinaryCodec.readLong(buffer);
          break;
        default:
          addEntry(buffer, len, tag, n);
      }
      checkReadLength(buffer, lim, len, tag);
    }
    return n + 1;
  }

  @Override
  public int parseExtra(ByteBuffer content, ByteBuffer index) {
    // Writes each optional field only when it is non-null, while revisionCount and size are always
    // written. For a file with a current revision, a name and blocks but no history, contentInfo
    // or pending revision, c ends at 5.
    int n = super.parseExtra(content, index);
    byte c = 0;
    int lm = reserveByte(content);
    int iPos = reserveFieldCount(index);
    if (this.currentRevision != null) {
      c++;
      // The tag written here must match the case in readBody. patchLength fills in the length once
      // the payload has been written.
      int lp = reserveLength(index, 951530617);
      this.currentRevision.toBytes(index);
      patchLength(index, lp);
    }
    c++;
    int lp = reserveLength(index, -133575103);
    BinaryCodec.writeInt(this.revisionCount, index);
    patchLength(index, lp);
    if (this.revisionHistory != null) {
      c++;
      lp = reserveLength(index, 926934164);
      this.revisionHistory.toBytes(index);
      patchLength(index, lp);
    }
    if (this.contentInfo != null) {
      c++;
      lp = reserveLength(index, -480326002);
      this.contentInfo.toBytes(index);
      patchLength(index, lp);
    }
    if (this.accessRights != null) {
      c++;
      lp = reserveLength(index, 3373707);
      this.accessRights.toBytes(index);
      patchLength(index, lp);
    }
    if (this.blocks != null) {
      c++;
      lp = reserveLength(index, 106438728);
      BinaryCodec.writePackedInt(this.blocks.length, index);
      for (DataSegment b : blocks) {
        b.toBytes(index);
      }
      patchLength(index, lp);
    }
    if (this.pendingRevision != null) {
      c++;
      lp = reserveLength(index, -1383206285);
      this.pendingRevision.toBytes(index);
      patchLength(index, lp);
    }
    c++;
    lp = reserveLength(index, 3530753);
    BinaryCodec.writeLong(this.size, index);
    patchLength(index, lp);
    writeEntries(content, (byte) 0, lm, n);
    writeField(index, c, iPos, n);
    return n + 1;
  }

}
