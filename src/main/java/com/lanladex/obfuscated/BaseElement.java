/*
 * Abstract base for stored elements that holds their metadata: two flag bytes, timestamps, the key
 * table, child keys, labels, a crypto context, a lock-state list, attachments and a cached stats
 * record. Both constructors must run inside a transaction; they create a StatsElement record, add
 * it to the branch and cache its version and stats, which updateHeader and getCacheInfo keep
 * current later. Unlocking, publish time and paths resolve upward through the info element
 * returned by getInfoIn, so each call recurses through the chain of parents. parseExtra splits the
 * fields over two buffers and readBody reads them back by id, whatever their order. Background
 * work is submitted to the key store's executor under an element key, either fire-and-forget or
 * waiting.
 */
package com.lanladex.obfuscated;

import com.lanladex.api.ApiItem;
import com.lanladex.common.compiler.serialization.InvalidKeyButAlreadyUnlockedException;
import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ContentLostException;
import com.lanladex.domain.meta.exception.ContentsCheckNeededException;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.exception.NullKeyElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class BaseElement extends Element2
{

    /**
     * Bit 0x80 of flags; it equals the (byte) -128 that isLockSizeUnlimited tests.
     */
    private static final byte DESCRIPTOR_FLAG_INF_LOCK_SIZE = (byte) (1 << 7);

    /**
     * Keys held by this element; getKeySet asserts it is non-null, and it is created in initialize
     * or read from the meta buffer.
     */
    private ElementList2 keyTable;
    /**
     * Name read by readBody and handed out once by takePendingName; parseExtra writes it only
     * while it is still non-null.
     */
    private FileName name;
    private SafeFileName container;
    /**
     * Null means the owner is the creator: getCreatorKey falls back to getOwnerKey, and
     * setOwnership stores a key only for GROUP_B owners.
     */
    private ElementKey creatorKey;
    /**
     * Bits as used below: 1 marks the element for re-encryption, 2 hidden, 4 committed, 8 and 16
     * restriction, 0x80 unlimited lock size.
     */
    private byte flags;
    /**
     * Zero or negative means live: isDeleted tests deletedAt > 0, and restoreFrom resets it to 0.
     */
    private long deletedAt;
    /**
     * Bits as used below: 1 content lost, 2 contents check needed, 32 blocked (set from the lock
     * list).
     */
    protected byte stateFlags;
    private long createdAt;
    private long updatedAt;
    /**
     * Zero means unset: getPublishTimeIn then asks the info element, and initPublishTime only
     * fills it while it is still 0.
     */
    private long publishTime;
    private String description;
    private Link2 accessInfo;
    /**
     * Newest first, because addChildKey prepends; null when there are none.
     */
    private ElementKey[] childKeys;
    /**
     * Cached stats of the record element, valid for version; updateHeader replaces both only with
     * a newer version.
     */
    private StatsData recordData;
    private int version;
    private ElementKey recordKey;
    private TimedName labels[];
    private Extras extras;
    private CryptoNode cryptoContext;
    private LockStateList lockInfo;
    private AttachmentList attachments;
    private KeyKey keyKey;
    protected boolean forcedPublic;

    /**
     * Copies three properties of the info element into the new flags, then runs initialize, which
     * also adds the stats record to the parent branch.
     */
    public BaseElement(ElementKey itemKey, BaseElement itemInfo, ElementBranch parent, long time, boolean hidden)
    {
        super(itemInfo, CipherKey.createNew(), itemKey);
        // The info element's signature lists the child types it accepts, so this element's type
        // must be among them.
        assert ArrayUtils.contains(itemInfo.getSignature(), getKey().getElementType());
        assert TransactionMonitor.isInTransaction();
        // A public info makes the element public from creation time; otherwise publishTime stays 0
        // and is inherited through getPublishTimeIn.
        if (itemInfo.isPublic())
            publishTime = time;
        // Bit 2 marks the element hidden; bit 8 copies the info element's restriction and the 0x80
        // bit its unlimited lock size.
        flags = hidden ? (byte) 2 : 0;
        if (itemInfo.isRestricted())
            flags |= 8;
        if (itemInfo.isLockSizeUnlimited())
            flags |= DESCRIPTOR_FLAG_INF_LOCK_SIZE;
        initialize(parent, time);
    }

    public BaseElement(ElementKey cellKey, ElementKey blobKey, ElementBranch transaction, long timeStamp)
    {
        super(cellKey, CipherKey.createNew(), blobKey);
        assert TransactionMonitor.isInTransaction();
        initialize(transaction, timeStamp);
    }

    /**
     * Sets the container; the row key is only kept when the owner is a group.
     */
    public void setOwnership(SafeFileName container, ElementKey rowKey, long time)
    {
        // Only a group owner keeps a separate creator; for any other owner the key is cleared, so
        // getCreatorKey reports the owner itself.
        if (getOwnerKey().isOfTypes(ElementTypeCodes.GROUP_B))
        {
            this.creatorKey = rowKey;
        }
        else
        {
            this.creatorKey = null;
        }
        this.updatedAt = time;
        this.container = container;
    }

    /**
     * Keeps an existing description and takes the other's only when this one has none; labels are
     * always combined through TimedName.mergeNames.
     */
    public void mergeFrom(BaseElement other)
    {
        if (description == null)
        {
            description = other.getDescription();
        }
        labels = TimedName.mergeNames(labels, other.labels);
    }

    /**
     * An element of type 11 adds its id to the given set and returns null; any other returns a new
     * one-element list with its id and leaves the set alone.
     */
    public Collection collectKeys(HashSet set)
    {
        ElementKey key = id();
        if (key.getElementType() == 11)
        {
            set.add(key);
            return null;
        }
        ArrayList<ElementKey> list = new ArrayList<>(1);
        list.add(id());
        return list;
    }

    /**
     * Elevates a poster scope for the element's creator: when the scope is GROUP_POSTER or
     * GROUP_POSTER_INVITOR and the current user's key equals getCreatorKey, the result is
     * GROUP_POSTER.elevateForModifier(); every other scope or user gets the scope unchanged.
     */
    public EWriteAccessScope getWriteScope()
    {
        EWriteAccessScope scope = getWriteAccessScope();
        if (scope != EWriteAccessScope.GROUP_POSTER && scope != EWriteAccessScope.GROUP_POSTER_INVITOR
                || !AppContext.getIdentity().getUserKey().equals(getCreatorKey()))
        {
            return scope;
        }
        return EWriteAccessScope.GROUP_POSTER.elevateForModifier();
    }

    public boolean isLockSizeUnlimited()
    {
        return Utils.hasFlags(flags, (byte) -128);
    }

    /**
     * A live element reports Long.MAX_VALUE, so comparing against any real time treats it as
     * deleted only after that time.
     */
    public long getDeletionTime()
    {
        return isDeleted() ? deletedAt : Long.MAX_VALUE;
    }

    /**
     * Gathers the key table's keys, the stats record key and every child key into one HashSet, so
     * a key held in two places appears once.
     */
    public Collection getAllKeys()
    {
        Set keys = new HashSet();
        keys.addAll(getKeySet().keys());
        ElementKey key = getRecordKey();
        if (key != null)
        {
            keys.add(key);
        }
        if (getChildKeys() != null)
        {
            ElementKey[] children;
            int length = (children = getChildKeys()).length;
            for (int i = 0; i < length; i++)
            {
                keys.add(children[i]);
            }
            return keys;
        }
        return keys;
    }

    public ElementKey getCreatorKey()
    {
        return creatorKey == null ? getOwnerKey() : creatorKey;
    }

    /**
     * Lazily creates the lock list, then recomputes flag bit 8 and state bit 32 from what the list
     * holds; an empty list is dropped to null so getLockInfo and parseExtra treat it as absent.
     */
    public void applyFlagChange(LockState change)
    {
        if (lockInfo == null)
        {
            lockInfo = new LockStateList(change);
        }
        else
        {
            lockInfo.add(change);
        }
        setFlag((byte) 8, lockInfo.hasSetContainer());
        setStateFlag((byte) 32, lockInfo.hasSetNonContainer());
        if (lockInfo.isEmpty())
        {
            lockInfo = null;
        }
    }

    public LockStateList getLockInfo()
    {
        return lockInfo;
    }

    /**
     * Shared by both constructors: creates the StatsElement for this element, caches its key,
     * version and stats, and adds it to the branch so it is stored together with the element.
     */
    private void initialize(ElementBranch transaction, long createdAt)
    {
        this.createdAt = createdAt;
        keyTable = new ElementList2();
        StatsElement record = new StatsElement(this);
        recordKey = record.getKey();
        setRecord(record);
        transaction.addElement(record);
    }

    /**
     * Takes the record's version and stats unconditionally, unlike updateHeader, which only
     * accepts a newer version.
     */
    public void setRecord(StatsElement record)
    {
        version = record.getVersion();
        recordData = record.getStats();
    }

    public void setPublished(boolean forcedPublic)
    {
        this.forcedPublic = forcedPublic;
    }

    public boolean isContentLost()
    {
        return Utils.hasFlags(stateFlags, (byte) 1);
    }

    /**
     * Clearing uses XOR only when bit 1 is set, so clearing an already cleared bit leaves the byte
     * unchanged.
     */
    public void setContentLost(boolean lost)
    {
        if (lost)
        {
            stateFlags |= 1;
        }
        else if (Utils.hasFlags(stateFlags, (byte) 1))
        {
            stateFlags ^= 1;
        }
    }

    public SafeFileName getContainer()
    {
        return container;
    }

    /**
     * Sets the time only once; later calls leave an existing non-zero time alone.
     */
    public void initPublishTime(long publishTime)
    {
        if (this.publishTime == 0L)
        {
            this.publishTime = publishTime;
        }
    }

    public final long getPublishTime()
    {
        return getPublishTimeIn(getEntryStore());
    }

    /**
     * A zero publishTime is resolved through the info element in the same store, recursing upward
     * until an element with its own time answers.
     */
    public long getPublishTimeIn(EntryStore store)
    {
        if (publishTime == 0L)
        {
            return getInfoIn(store).getPublishTimeIn(store);
        }
        return publishTime;
    }

    public boolean isSystemElement()
    {
        return false;
    }

    @Override
    public ElementEvent createEvent()
    {
        return new ElementEvent(this, null, EEventType.GENERAL);
    }

    protected void setCryptoContext(CryptoNode cryptoContext)
    {
        this.cryptoContext = cryptoContext;
    }

    public void setContext(CryptoNode context)
    {
        setCryptoContext(context);
    }

    @Override
    public CryptoNode getContext()
    {
        return cryptoContext;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * When both the current and the new labels are non-empty, each incoming label equal to a
     * current one is replaced in the caller's array by the current instance before storing it; for
     * example new [x, y] with current [y'] where y equals y' becomes [x, y']. Otherwise the array
     * is stored as given.
     */
    public void setLabels(TimedName[] labels)
    {
        if (this.labels != null && labels != null && labels.length != 0)
        {
            for (int i = 0; i < labels.length; i++)
            {
                TimedName existing = findLabel(labels[i]);
                if (existing != null)
                {
                    labels[i] = existing;
                }
            }
            this.labels = labels;
            return;
        }
        this.labels = labels;
    }

    /**
     * Requires this.labels to be non-null, which setLabels checks before calling; returns the
     * first equal label or null.
     */
    private TimedName findLabel(TimedName label)
    {
        TimedName[] current;
        int length = (current = this.labels).length;
        for (int i = 0; i < length; i++)
        {
            TimedName existing = current[i];
            if (label.equals(existing))
            {
                return existing;
            }
        }
        return null;
    }

    public TimedName[] getLabels()
    {
        return labels;
    }

    public void setAccessInfo(Link2 accessInfo)
    {
        this.accessInfo = accessInfo;
    }

    /**
     * Links to the source element only when this element has no access path yet and the source's
     * name is user-visible.
     */
    public void inheritLink(BaseElement source)
    {
        if (!hasAccessPath() && source.getName().isUserVisible())
        {
            setAccessInfo(new Link2(source.getOwnerKey(), source.getKey()));
        }
    }

    public Link2 getAccessInfo()
    {
        return accessInfo;
    }

    protected void setExtras(Extras extras)
    {
        this.extras = extras;
    }

    public Extras getExtras()
    {
        return extras;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * The thread-name check is an assert, so it only runs with assertions enabled.
     */
    public void setDescriptionFromMonitor(String description)
    {
        assert Thread.currentThread().getName().equals("TP Monitor");
        this.description = description;
    }

    public AttachmentList getAttachments()
    {
        return attachments;
    }

    /**
     * Creates the attachment list on the first attachment; until then getAttachments returns null
     * and parseExtra omits the field.
     */
    public void addAttachment(String key, ApiItem item, long time)
    {
        if (attachments == null)
        {
            attachments = new AttachmentList();
        }
        attachments.put(key, item, time);
    }

    public CryptoNode getCryptoContext()
    {
        return cryptoContext;
    }

    /**
     * Unlocks the element's info (its parent in the store) first, then this element from it.
     */
    @Override
    public void unlockIn(EntryStore store)
    {
        BaseElement info = getInfoIn(store);
        info.unlockIn(store);
        unlockFrom(info);
        assert isReadable();
    }

    /**
     * Makes the element readable in the given store and hands it to the listener as shown; the
     * indexer then lists its children and links.
     */
    public void loadInfo(EntryStore store, ItemChangeListener listener)
    {
        unlockIn(store);
        listener.onItemToggled(this, true);
    }

    public void addPathTo(PathVisitor callback)
    {
        assert callback != null;
        getEntryStore().setEntry(null, getKeyKey(), new ElementCallbackHandler2(this, callback));
    }

    /**
     * The given element's key must equal this element's id; otherwise
     * ElementUndecryptableException is thrown. With a match, this element's crypto context applies
     * the given element's context; an InvalidKeyButAlreadyUnlockedException is accepted when the
     * element is already readable.
     */
    @Override
    public void unlockFrom(Element2 element)
    {
        try
        {
            if (element.getKey().equals(id()))
            {
                try
                {
                    if (false)
                    {
                        throw (InvalidKeyButAlreadyUnlockedException) null;
                    }
                    BaseElement cryptoElement = (BaseElement) element;
                    CryptoNode ownContext = getCryptoContext();
                    assert ownContext != null : this;
                    ownContext.applyChange(this, cryptoElement.getCryptoContext());
                }
                catch (InvalidKeyButAlreadyUnlockedException e)
                {
                    assert isReadable();
                }
                return;
            }
            throw new ElementUndecryptableException(this);
        }
        catch (Throwable thrown)
        {
            // sneakyThrow rethrows any Throwable as is, checked exceptions included, without
            // wrapping.
            throw sneakyThrow(thrown);
        }
    }

    public Permissions getPermissions()
    {
        return getCryptoContext().getParentContext().getPermissions();
    }

    public BaseElement getView()
    {
        return (BaseElement) super.getParent();
    }

    public FolderNode getRoot()
    {
        return getView().getRoot();
    }

    public BaseElement getInfoIn(EntryStore store)
    {
        return (BaseElement) super.resolveIn(store);
    }

    public BaseElement resolveInfo(boolean local)
    {
        return (BaseElement) super.readElement(local);
    }

    /**
     * Returns no decryptor when the crypto context has no current key or reports a
     * KeyVersionException, so callers must handle null.
     */
    @Override
    protected Attachment getDelegate()
    {
        try
        {
            CipherKey transform = getCryptoContext().getCurrentKey();
            if (transform == null)
            {
                return null;
            }
            return new ElementDecryptor(getKey(), transform);
        }
        catch (KeyVersionException e)
        {
            return null;
        }
    }

    public abstract FileName getName();

    public abstract void setName(FileName name);

    /**
     * Returns the name read during deserialization and clears it.
     */
    public FileName takePendingName()
    {
        // The finally clause clears the field after the return value is taken, so a second call
        // returns null.
        try
        {
            return name;
        }
        finally
        {
            name = null;
        }
    }

    /**
     * Checks run in order: a pending contents check throws first, then lost content; with a key of
     * type 41 in the key table the result is the committed bit 4, otherwise true.
     */
    public boolean checkContentReadable() throws ContentLostException, ContentsCheckNeededException
    {
        if (isContentsCheckNeeded())
        {
            throw new ContentsCheckNeededException();
        }
        if (isContentLost())
        {
            throw new ContentLostException();
        }
        if (getKeySet().containsType((byte) 41))
        {
            return Utils.hasFlags(flags, (byte) 4);
        }
        return true;
    }

    public void setContentsCheckNeeded(boolean needed)
    {
        stateFlags = Utils.withFlag(stateFlags, (byte) 2, needed);
    }

    public boolean isContentsCheckNeeded()
    {
        return Utils.hasFlags(stateFlags, (byte) 2);
    }

    public void setCommitted(boolean available)
    {
        // Flips bit 4 only when its state differs from the argument, so it ends equal to
        // available; becoming available also clears the content-lost bit.
        if ((flags & 4) == 4 != available)
        {
            flags ^= 4;
        }
        if (available)
        {
            setContentLost(false);
        }
    }

    /**
     * Takes from the source only flag bits 2, 8 and 16 (mask 0x1a) and state bits 1 and 32 (mask
     * 0x21), so the re-encryption, committed and unlimited-lock-size bits and the check-needed bit
     * are not carried over.
     */
    public void copyFlagsFrom(BaseElement source)
    {
        flags = (byte) (source.flags & 0x1a);
        stateFlags = (byte) (source.stateFlags & 0x21);
        lockInfo = source.lockInfo == null ? null : source.lockInfo.clone();
    }

    public void setRestricted(boolean restricted) throws TransactionExecutionException
    {
        setRestriction(restricted ? (byte) 8 : (byte) 0);
    }

    public void setRestriction(byte restriction) throws TransactionExecutionException
    {
        // replaces bits 8 and 16 of the flags with the given value
        flags = (byte) (flags & 0x18 ^ flags | restriction);
        // For example flags 0x1A with restriction 0 become 0x02. When the element is no longer
        // restricted but the lock list holds a container entry, a locked last entry aborts the
        // change; otherwise an owner entry for flag 8 with two false values is appended.
        if (!isRestricted() && lockInfo != null && lockInfo.hasSetContainer())
        {
            if (lockInfo.lastContainer().isLocked())
            {
                throw new TransactionExecutionException("Flag locked");
            }
            lockInfo.add(new LockState(getOwnerKey(), (byte) 8, false, false));
        }
    }

    public boolean isDeleted()
    {
        if (deletedAt > 0L)
        {
            return true;
        }
        return false;
    }

    public void markDeleted(BaseElement info, long deletedAt)
    {
        // Stores the time and removes this key from the info element's key table; restoreFrom
        // reverses both.
        assert getKey().isDeletable();
        this.deletedAt = deletedAt;
        info.getKeySet().removeKey(getKey());
    }

    public void restoreFrom(BaseTargetFinder context, FolderNode info)
    {
        // Resetting deletedAt to 0 makes isDeleted false. The unique name must be set before
        // register so the info element records the name actually used.
        deletedAt = 0L;
        setName(context.createUniqueName(info, getName()));
        info.getKeySet().addKey(getKey());
        context.register(info, getName(), getKey());
    }

    /**
     * Sets bit 1, which reencryptIfNeeded later clears after building a new key.
     */
    public void markForReencryption()
    {
        assert !getOwnerKey().isServerKey();
        flags |= 1;
    }

    public boolean isRestricted()
    {
        if ((flags & 8) == 8)
        {
            return true;
        }
        return false;
    }

    public boolean isBlocked()
    {
        return Utils.hasFlags(stateFlags, (byte) 32);
    }

    /**
     * Dirty only while bit 1 is set and the element is not public, so a public element never gets
     * re-encrypted here.
     */
    @Override
    public boolean isDirtyPrivate(EntryStore store)
    {
        try
        {
            if (false)
            {
                throw (ElementException) null;
            }
            if ((flags & 1) == 1 && !isPublic())
            {
                return true;
            }
            return false;
        }
        catch (ElementException e)
        {
            return false;
        }
    }

    public boolean isHidden()
    {
        if ((flags & 2) == 2)
        {
            return true;
        }
        return false;
    }

    public byte getFlags()
    {
        return flags;
    }

    public byte getStateFlags()
    {
        return stateFlags;
    }

    /**
     * Applies Utils.withFlag to the public flag byte; applyFlagChange uses it for bit 8.
     */
    public void setFlag(byte flag, boolean set)
    {
        flags = Utils.withFlag(flags, flag, set);
    }

    protected void setStateFlag(byte flag, boolean set)
    {
        stateFlags = Utils.withFlag(stateFlags, flag, set);
    }

    @Override
    public void updateKey(CipherKey oldTransform, CipherKey newTransform)
    {
        throw new ApplicationRuntimeException();
    }

    /**
     * Builds a new key through the subclass's buildKey, then clears bit 1; the final assert checks
     * the element is no longer dirty.
     */
    public void reencryptIfNeeded(Transaction2 store)
    {
        if (isDirtyPrivate(store))
        {
            buildKey(store);
            if ((flags & 1) == 1)
            {
                flags ^= 1;
            }
            assert !isDirtyPrivate(store);
        }
    }

    public final NamePath getPath()
    {
        return getPathFor(getEntryStore());
    }

    /**
     * Recurses through the info elements, so the path is the parent's path followed by this
     * element's name.
     */
    public NamePath getPathFor(EntryStore store)
    {
        return new NamePath(getInfoIn(store).getPathFor(store), getName());
    }

    public NamePath getPathWithFlag(boolean local)
    {
        return new NamePath(resolveInfo(local).getPathWithFlag(local), getName());
    }

    public NamePath getDefaultPath()
    {
        return getPathWithFlag(false);
    }

    /**
     * Opens the folders above this element with the given credentials, as a transaction on the
     * element needs them loaded.
     */
    public void loadParentFolders(Attachment credentials) throws NullKeyElementException
    {
        EntryStore store = getEntryStore();
        // Opens each element on the key path in turn with the same credentials and owner key.
        for (ElementKey key : getKeyPath(store))
        {
            store.getByKeysWithContext(credentials, getOwnerKey(), key);
        }
    }

    public void runOperation(ElementAccess operation)
    {
        execute(getOwner(), new OperationTask(this, operation), false);
    }

    /**
     * Runs the task on the key store's executor after the owner's earlier tasks; with wait, the
     * caller waits until it has run.
     */
    public void execute(ElementStore owner, Runnable task, boolean wait)
    {
        // Without waiting, the task is submitted under the owner's key and the call returns at
        // once.
        if (!wait)
        {
            AppContext.getSession().getKeyStore().getExecutor().submit(owner.getKey(), task);
            return;
        }
        submitAndWait(owner.getKey(), task);
    }

    /**
     * Runs the task on the key store's executor under the given key and waits until it has run.
     */
    private static void submitAndWait(ElementKey key, Runnable task)
    {
        // The FutureTask wraps the task so get() can block until it has run. An interrupt restores
        // the thread's interrupt flag and returns without waiting further; a failure inside the
        // task is rethrown wrapped around its cause.
        FutureTask done = new FutureTask(task, null);
        AppContext.getSession().getKeyStore().getExecutor().submit(key, done);
        try
        {
            done.get();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException e)
        {
            throw new ApplicationRuntimeException(e.getCause());
        }
    }

    protected abstract CipherKey buildKey(Transaction2 transaction);

    /**
     * Registers the other element's crypto context as a child of this one under this element's
     * cipher key.
     */
    public void shareContextWith(BaseElement element)
    {
        getCryptoContext().addChild(getCipherKey(), element.getCryptoContext());
    }

    public long getCreatedAt()
    {
        return createdAt;
    }

    public void setModificationTime(long time)
    {
        this.updatedAt = time;
    }

    public long getUpdatedAt()
    {
        // A negative stored time is reported as 0.
        return Math.max(0L, updatedAt);
    }

    public ElementKey getOwnerKeyFor(ElementKey key)
    {
        return getOwnerKey();
    }

    public abstract byte getTypeCode();

    /**
     * Prepends the key: for [a, b], adding c gives [c, a, b]. Duplicates are not checked.
     */
    public void addChildKey(ElementKey key)
    {
        if (childKeys == null)
        {
            childKeys = new ElementKey[]{key};
        }
        else
        {
            ElementKey[] keys = new ElementKey[childKeys.length + 1];
            System.arraycopy(childKeys, 0, keys, 1, childKeys.length);
            keys[0] = key;
            childKeys = keys;
        }
    }

    /**
     * Replaces only the first matching key; childKeys must be non-null, since its length is read
     * directly.
     */
    public void replaceChildKey(ElementKey oldKey, ElementKey newKey)
    {
        for (int i = 0; i < childKeys.length; i++)
        {
            if (childKeys[i].equals(oldKey))
            {
                childKeys[i] = newKey;
                return;
            }
        }
        assert false;
    }

    /**
     * Returns how many keys follow the removed one, or -1 when there are no child keys or the key
     * is absent. For [a, b, c], removing b builds [a, c] and returns 2 - 1 = 1.
     */
    public int removeChildKey(ElementKey key)
    {
        int result = -1;
        if (childKeys != null)
        {
            for (int i = 0; i < childKeys.length; i++)
            {
                if (childKeys[i].equals(key))
                {
                    ElementKey[] keys = new ElementKey[childKeys.length - 1];
                    System.arraycopy(childKeys, 0, keys, 0, i);
                    if (i < keys.length)
                    {
                        System.arraycopy(childKeys, i + 1, keys, i, keys.length - i);
                    }
                    childKeys = keys;
                    if (result == -1)
                    {
                        result = childKeys.length - i;
                    }
                }
            }
            return result;
        }
        return result;
    }

    public ElementKey[] getChildKeys()
    {
        return childKeys;
    }

    public ElementKey getRecordKey()
    {
        return recordKey;
    }

    /**
     * Only a newer version replaces the cached stats, so an older or equal record leaves them
     * unchanged.
     */
    public void updateHeader(StatsElement record)
    {
        if (version < record.getVersion())
        {
            version = record.getVersion();
            recordData = record.getStats();
        }
    }

    public KeyKey getRecordKeyKey()
    {
        return new KeyKey(getOwnerKey(), recordKey);
    }

    /**
     * Without cached stats an empty StatsData is returned. When the stamp store holds a quota for
     * this version the cached stats are used; otherwise the record element is loaded for its
     * current stats, falling back to the cache on an ElementException.
     */
    public StatsData getCacheInfo()
    {
        if (recordData == null)
        {
            return new StatsData();
        }
        assert recordData != null;
        try
        {
            if (false)
            {
                throw (ElementException) null;
            }
            KeyKey key = getRecordKeyKey();
            if (AppContext.getSession().getStampStore().hasQuota(key, version))
            {
                return recordData;
            }
            return ((StatsElement) getEntryStore().getEntry(this, key)).getStats();
        }
        catch (ElementException e)
        {
            return recordData;
        }
    }

    /**
     * Releases this version in the stamp store; without a record key there is nothing to release.
     */
    public void publishVersion()
    {
        if (getRecordKey() != null)
        {
            AppContext.getSession().getStampStore().release(getRecordKeyKey(), version);
        }
    }

    /**
     * An element has an access path when its key table holds shared child-element keys or it has a
     * stored link.
     */
    public boolean hasAccessPath()
    {
        if (!hasSharedKeys() && accessInfo == null)
        {
            return false;
        }
        return true;
    }

    /**
     * Every element but a group (GroupElement2) can be shared, its own or one shared with the user.
     */
    public boolean isShareable()
    {
        return true;
    }

    /**
     * The folders add their cached children; other elements have sharers when their key table
     * holds share keys.
     */
    public boolean hasSharers(boolean recursive)
    {
        return hasSharedKeys();
    }

    /**
     * The number of child element keys in the key table; the flag is passed to the lookup as for
     * ElementList2.getKeys.
     */
    public int getChildCount(boolean withKey)
    {
        return getKeySet().getKeys(withKey, ElementTypeCodes.CHILD_ELEMENTS).size();
    }

    /**
     * The element types a child of this element may have; only folders take children.
     */
    public byte[] getSignature()
    {
        return new byte[0];
    }

    /**
     * Only folders keep a page cache of children.
     */
    public ElementSet getPageCache()
    {
        return null;
    }

    /**
     * Only a folder can be reached through the public key.
     */
    public boolean isPublicRoot()
    {
        return false;
    }

    public boolean isUnlocked()
    {
        return isReadable();
    }

    /**
     * Accessible is unlocked and, where writing is asked for, writable.
     */
    public boolean isAccessible(boolean requireWritable)
    {
        return isUnlocked() && (!requireWritable || canWrite(false));
    }

    /**
     * Writable when the user's write scope allows it, or through a fallback key anyone given it
     * may use.
     */
    public boolean canWrite(boolean fallback)
    {
        return fallback || getWriteScope() != EWriteAccessScope.NONE;
    }

    /**
     * The element is reported to the visitor at once; folders first unlock it where needed.
     */
    public void acceptVisitor(EntryStore entryStore, ItemChangeListener visitor)
    {
        visitor.onItemChanged(this, false);
    }

    /**
     * Unlocks the element with the given key, as folders do with their power key.
     */
    public void refreshReadable(CipherKey readKey) throws ElementUndecryptableException
    {
        tryUnlock(readKey);
    }

    /**
     * Requests this element and its children again, so the cache holds their latest versions.
     */
    public void refresh()
    {
        AbstractVisitor visitor = new AbstractVisitor();
        getEntryStore().setEntry(null, getFullKey(), visitor);
        for (ElementKey key : (List<ElementKey>) getKeySet().getKeys(ElementTypeCodes.CHILD_ELEMENTS))
        {
            getEntryStore().setEntry(null, new KeyKey(getOwnerKey(), key), visitor);
        }
    }

    public boolean hasSharedKeys()
    {
        return getKeySet().matchesAnyType(true, ElementTypeCodes.CHILD_ELEMENTS);
    }

    public boolean hasKey(byte kind)
    {
        if (getKeySet() != null && getKeySet().containsType(kind))
        {
            return true;
        }
        return false;
    }

    public ImageSource getKeyElement(byte kind) throws NullKeyElementException, ElementException
    {
        return (ImageSource) getEntryStore().getByKeysWithContext(this, getOwnerKey(), findKey(kind));
    }

    /**
     * Looks for a key of the given kind or higher up to 54, then for lower kinds down to 51.
     */
    private ElementKey findKey(byte kind)
    {
        // For kind 52 the search tries 52, 53, 54, then 51; for a kind above 54 only the second
        // loop runs, from kind - 1 down to 51. Returns null when no kind matches.
        ElementList2 table = getKeySet();
        for (byte current = kind; current <= 54; current++)
        {
            ElementKey key = table.findKey(current);
            if (key != null)
            {
                return key;
            }
        }
        for (byte current = (byte) (kind - 1); current >= 51; current--)
        {
            ElementKey key = table.findKey(current);
            if (key != null)
            {
                return key;
            }
        }
        return null;
    }

    public ImageSource getKeyElementWithoutLoad(byte kind) throws NullKeyElementException
    {
        return (ImageSource) getEntryStore().getByKeysChecked(this, getOwnerKey(), findKey(kind), false);
    }

    public ElementList2 getKeySet()
    {
        // The assert message carries owner, key and readability to help trace an element whose key
        // table was never set.
        assert keyTable != null : getOwnerKey() + ", " + getKey() + ", " + isReadable();
        return keyTable;
    }

    @Override
    public String toString()
    {
        return new StringBuilder(String.valueOf(super.toString())).append(", name: ").append(getName()).toString();
    }

    /**
     * Replaces the attachments, crypto context, key table, child keys, stats and lock list with
     * clones made by their own clone(); a null field stays null.
     */
    @Override
    public BaseElement clone()
    {
        BaseElement copy = (BaseElement) super.clone();
        copy.attachments = attachments == null ? null : attachments.clone();
        copy.cryptoContext = cryptoContext == null ? null : cryptoContext.clone();
        copy.keyTable = keyTable == null ? null : keyTable.clone();
        copy.childKeys = childKeys == null ? null : childKeys.clone();
        copy.recordData = recordData == null ? null : recordData.clone();
        copy.lockInfo = lockInfo == null ? null : lockInfo.clone();
        return copy;
    }

    public KeyedElementSource[] getOwners() throws ElementException
    {
        // For the owner, member keys are gathered and resolved one by one; deleted entries are
        // skipped and the array is trimmed, so three keys with one deleted yield two accounts.
        // Other users get only the owner.
        if (AppContext.getIdentity().getUserKey().equals(getOwnerKey()))
        {
            HashSet<KeyKey> keys = new HashSet<>();
            collectMemberKeys(keys);
            KeyedElementSource[] accounts = new KeyedElementSource[keys.size()];
            int i = 0;
            for (KeyKey key : keys)
            {
                try
                {
                    if (false)
                    {
                        throw (ElementDeletedException) null;
                    }
                    KeyedElementSource account = (KeyedElementSource) getEntryStore().getEntryByKey(key);
                    accounts[i++] = account;
                }
                catch (ElementDeletedException e)
                {
                }
            }
            if (i < accounts.length)
            {
                KeyedElementSource[] found = new KeyedElementSource[i];
                System.arraycopy(accounts, 0, found, 0, i);
                return found;
            }
            return accounts;
        }
        return new KeyedElementSource[]{getOwner()};
    }

    /**
     * The owner, everyone when public, and for the owner's own elements the keys it is shared
     * with and its members.
     */
    @Override
    public final void collectDependentKeys(Set set)
    {
        // The owner's key is always added, even when the user turns out not to be logged in.
        set.add(new KeyKey(getOwnerKey()));
        try
        {
            if (false)
            {
                throw (NotLoggedInException) null;
            }
            if (AppContext.getIdentity().getUserKey().equals(getOwnerKey()))
            {
                if (isPublic())
                {
                    set.add(KeyKey.WORLD);
                }
                else
                {
                    Collection collection = getSharedKeys();
                    if (collection != null)
                    {
                        // The shared-key collection is copied while holding its own lock, so it
                        // does not change during addAll.
                        synchronized (collection)
                        {
                            set.addAll(collection);
                        }
                    }
                    collectMemberKeys(set);
                }
            }
        }
        catch (NotLoggedInException e)
        {
        }
    }

    /**
     * Adds this element's share keys, then recurses into the view above it.
     */
    public void collectMemberKeys(Set set)
    {
        collectShareKeys(set);
        getView().collectMemberKeys(set);
    }

    public Collection getSharedKeys()
    {
        return AppContext.getSession().getKeyStore().getChildren(this);
    }

    public void collectShareKeys(Set set)
    {
        // Collecting is submitted to the share executor, and this method waits until it has run.
        if (getCryptoContext().isOwned())
        {
            submitAndWait(getKey(), new ShareKeysTask(this, set));
        }
    }

    public void unlockWith(CipherKey transform) throws ElementUndecryptableException
    {
        unlock(transform);
    }

    /**
     * Deletable only with a user-visible name, not yet deleted, show set, and no non-container
     * lock entry in the lock list.
     */
    public boolean isDeletableNow(boolean show)
    {
        if (getName().isUserVisible() && !isDeleted() && show)
        {
            if (lockInfo != null && lockInfo.hasSetNonContainer())
            {
                return false;
            }
            return true;
        }
        return false;
    }

    public boolean isPublicElement()
    {
        return isPublic();
    }

    @Override
    public boolean isPublic()
    {
        // Public when forced by setPublished or when the superclass reports it.
        if (!forcedPublic && !super.isPublic())
        {
            return false;
        }
        return true;
    }

    public boolean isShared()
    {
        return getView().isShared();
    }

    public Link2 getAccessInfoFor()
    {
        try
        {
            if (false)
            {
                throw (ElementException) null;
            }
            // A public element's link carries the power key from createKeyRef; otherwise, and on
            // an ElementException, the link holds only owner and key.
            return isPublic() ? createKeyRef() : new Link2(getOwnerKey(), getKey());
        }
        catch (ElementException e)
        {
            return new Link2(getOwnerKey(), getKey());
        }
    }

    public Link2 createKeyRef()
    {
        return new Link2(getOwnerKey(), getKey(), getPowerKey());
    }

    /**
     * Defaults to the element's cipher key; protected and not final, so a subclass can return
     * another key.
     */
    protected CipherKey getPowerKey()
    {
        return getCipherKey();
    }

    public BaseElement()
    {
    }

    /**
     * Reads the fields this class wrote after the superclass's own. Each field is located by its
     * integer id rather than by its position, so the order of the fields in the stream does not
     * matter. An id that is not listed here is handed to addEntry, and checkFieldEnd then
     * checks the buffer position against the declared length.
     */
    @Override
    public int readBody(ByteBuffer buffer)
    {
        int level = super.readBody(buffer);
        // The count is read as a signed byte, so only 0 to 127 fields are read.
        byte fieldCount = buffer.get();
        // each field is stored as length, id and value
        for (int i = 0; i < fieldCount; i++)
        {
            int length = BinaryCodec.readEncodedShort(buffer);
            int fieldId = buffer.getInt();
            // The position after id is kept so checkReadLength can compare how far the value was
            // read against its length.
            int position = buffer.position();
            switch (fieldId)
            {
                case -1937212653:
                    version = BinaryCodec.readInt(buffer);
                    break;
                case -1724546052:
                    description = BinaryCodec.readUtf16String(buffer);
                    break;
                case -1698396071:
                    accessInfo = Link2.fromBuffer(buffer);
                    break;
                case -1351683903:
                    cryptoContext = (CryptoNode) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
                    break;
                case -1289032093:
                    extras = Extras.readExtras(buffer);
                    break;
                case -1103403618:
                    stateFlags = BinaryCodec.readByte(buffer);
                    break;
                case -710299492:
                    deletedAt = BinaryCodec.readLong(buffer);
                    break;
                case -615513385:
                    creatorKey = ElementKey.createFromData(buffer);
                    break;
                case -602415628:
                    {
                        int count = BinaryCodec.readPackedInt(buffer);
                        childKeys = new ElementKey[count];
                        for (int j = 0; j < count; j++)
                        {
                            ElementKey key = ElementKey.createFromData(buffer);
                            childKeys[j] = key;
                        }
                        break;
                    }
                case -450004177:
                    attachments = AttachmentList.fromBuffer(buffer);
                    break;
                case -243562161:
                    createdAt = BinaryCodec.readLong(buffer);
                    break;
                case -190875433:
                    container = SafeFileName.fromBuffer(buffer);
                    break;
                case -166032504:
                    lockInfo = (LockStateList) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
                    break;
                case 3373707:
                    this.name = FileName.internDeserialized(buffer);
                    break;
                case 97513095:
                    flags = BinaryCodec.readByte(buffer);
                    break;
                case 110120761:
                    {
                        int count = BinaryCodec.readPackedInt(buffer);
                        labels = new TimedName[count];
                        for (int j = 0; j < count; j++)
                        {
                            TimedName label = TimedName.readTimedName(buffer);
                            labels[j] = label;
                        }
                        break;
                    }
                case 1014002320:
                    recordData = StatsData.fromBuffer(buffer);
                    break;
                case 1464125841:
                    publishTime = BinaryCodec.readLong(buffer);
                    break;
                case 1582704155:
                    recordKey = ElementKey.createFromData(buffer);
                    break;
                case 1620576106:
                    updatedAt = BinaryCodec.readLong(buffer);
                    break;
                case 1659526655:
                    keyTable = ElementList2.fromBytes(buffer);
                    break;
                case 1910583672:
                    keyKey = KeyKey.createFromData(buffer);
                    break;
                default:
                    addEntry(buffer, length, fieldId, level);
                    break;
            }
            checkReadLength(buffer, position, length, fieldId);
        }
        // Each class level adds one, so the result tells callers how many levels of the hierarchy
        // have been read.
        return level + 1;
    }

    @Override
    public int parseExtra(ByteBuffer buffer, ByteBuffer metaBuffer)
    {
        // Fields go into two buffers: buffer takes the record key, stats, version, child keys,
        // crypto context, lock list and state flags, while metaBuffer takes the rest. Each count
        // slot is reserved first and filled in by writeEntries and writeField at the end.
        int level = super.parseExtra(buffer, metaBuffer);
        byte count = 0;
        byte metaCount = 0;
        int start = reserveByte(buffer);
        int metaStart = reserveFieldCount(metaBuffer);
        // Each field is written as reserveLength with its id, the value, then patchLength, which
        // fills in the length once the value's size is known.
        int field;
        if (recordKey != null)
        {
            count++;
            field = reserveLength(buffer, 1582704155);
            recordKey.toBytes(buffer);
            patchLength(buffer, field);
        }
        if (recordData != null)
        {
            count++;
            field = reserveLength(buffer, 1014002320);
            recordData.toBytes(buffer);
            patchLength(buffer, field);
        }
        // Version, stateFlags, deletedAt, publishTime, flags, updatedAt and createdAt are always
        // written; other fields are skipped when null, so readBody leaves their defaults in place.
        count++;
        field = reserveLength(buffer, -1937212653);
        BinaryCodec.writeInt(version, buffer);
        patchLength(buffer, field);
        if (keyTable != null)
        {
            metaCount++;
            field = reserveLength(metaBuffer, 1659526655);
            keyTable.toBytes(metaBuffer);
            patchLength(metaBuffer, field);
        }
        if (this.childKeys != null)
        {
            count++;
            field = reserveLength(buffer, -602415628);
            BinaryCodec.writePackedInt(this.childKeys.length, buffer);
            ElementKey[] children;
            int length = (children = this.childKeys).length;
            for (int i = 0; i < length; i++)
            {
                children[i].toBytes(buffer);
            }
            patchLength(buffer, field);
        }
        if (container != null)
        {
            metaCount++;
            field = reserveLength(metaBuffer, -190875433);
            container.toBytes(metaBuffer);
            patchLength(metaBuffer, field);
        }
        if (cryptoContext != null)
        {
            count++;
            field = reserveLength(buffer, -1351683903);
            cryptoContext.toBytes(buffer);
            patchLength(buffer, field);
        }
        metaCount++;
        field = reserveLength(metaBuffer, -710299492);
        BinaryCodec.writeLong(deletedAt, metaBuffer);
        patchLength(metaBuffer, field);
        if (description != null)
        {
            metaCount++;
            field = reserveLength(metaBuffer, -1724546052);
            BinaryCodec.writeUtf16String(description, metaBuffer);
            patchLength(metaBuffer, field);
        }
        if (extras != null)
        {
            metaCount++;
            field = reserveLength(metaBuffer, -1289032093);
            extras.toBytes(metaBuffer);
            patchLength(metaBuffer, field);
        }
        metaCount++;
        field = reserveLength(metaBuffer, 1464125841);
        BinaryCodec.writeLong(publishTime, metaBuffer);
        patchLength(metaBuffer, field);
        if (lockInfo != null)
        {
            count++;
            field = reserveLength(buffer, -166032504);
            lockInfo.toBytes(buffer);
            patchLength(buffer, field);
        }
        metaCount++;
        field = reserveLength(metaBuffer, 97513095);
        BinaryCodec.writeByte(flags, metaBuffer);
        patchLength(metaBuffer, field);
        if (keyKey != null)
        {
            metaCount++;
            field = reserveLength(metaBuffer, 1910583672);
            keyKey.toBytes(metaBuffer);
            patchLength(metaBuffer, field);
        }
        if (attachments != null)
        {
            metaCount++;
            field = reserveLength(metaBuffer, -450004177);
            attachments.toBytes(metaBuffer);
            patchLength(metaBuffer, field);
        }
        metaCount++;
        field = reserveLength(metaBuffer, 1620576106);
        BinaryCodec.writeLong(updatedAt, metaBuffer);
        patchLength(metaBuffer, field);
        if (creatorKey != null)
        {
            metaCount++;
            field = reserveLength(metaBuffer, -615513385);
            creatorKey.toBytes(metaBuffer);
            patchLength(metaBuffer, field);
        }
        if (name != null)
        {
            metaCount++;
            field = reserveLength(metaBuffer, 3373707);
            name.toBytes(metaBuffer);
            patchLength(metaBuffer, field);
        }
        count++;
        field = reserveLength(buffer, -1103403618);
        BinaryCodec.writeByte(stateFlags, buffer);
        patchLength(buffer, field);
        if (this.labels != null)
        {
            metaCount++;
            field = reserveLength(metaBuffer, 110120761);
            BinaryCodec.writePackedInt(this.labels.length, metaBuffer);
            TimedName[] current;
            int length = (current = this.labels).length;
            for (int i = 0; i < length; i++)
            {
                current[i].toBytes(metaBuffer);
            }
            patchLength(metaBuffer, field);
        }
        if (accessInfo != null)
        {
            metaCount++;
            field = reserveLength(metaBuffer, -1698396071);
            accessInfo.toBytes(metaBuffer);
            patchLength(metaBuffer, field);
        }
        metaCount++;
        field = reserveLength(metaBuffer, -243562161);
        BinaryCodec.writeLong(createdAt, metaBuffer);
        patchLength(metaBuffer, field);
        // Counts stay well within a byte: at most 7 fields in buffer and 15 in metaBuffer.
        writeEntries(buffer, count, start, level);
        writeField(metaBuffer, metaCount, metaStart, level);
        return level + 1;
    }

    /**
     * The unchecked cast to T is erased, so any Throwable is thrown unchanged without being
     * declared; callers write throw sneakyThrow(...) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
