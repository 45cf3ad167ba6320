/*
 * Groups a set of cache entries into one transaction. The constructor appends entries from the
 * parent index, records entries from the child chain as deletions, and takes the next version of
 * every element. Callers may then add new elements and call commit. Commit stages new entries as
 * pending, commits each existing entry against its matching element, deletes the removed entries
 * and finally commits all of them; any failure undoes all three groups. The records array lines up
 * index by index with files, holding the caller's entries first and added parents from
 * originalCount on, and the getters rely on this split.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementIsNotInCacheElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import lombok.SneakyThrows;

/**
 * A transaction over element cache entries.
 */
public class Transaction2 extends AbstractElementProvider implements
    ElementBranch
{

    private TransactionalElementCache fileFactory;
    /**
     * Maps element keys to the entries deleted on commit; when the caller passes a map,
     * child-chain entries are added into that same map.
     */
    private HashMap deletedFiles;
    /** all entries, including the parents */
    private ElementCacheEntry[] files;
    private ElementCacheEntry[] newFiles;
    private ElementStamp[] results;
    private Element2[] records;
    private ArrayList newRecords;
    private AbstractTransaction storage;
    private Collection remainingRecords;
    /**
     * Number of entries the caller gave; files and records hold these first, and added parents
     * from this index on.
     */
    private int originalCount;
    private ParentIndex parentChain;
    private MissingElementLoader childChain;

    public Transaction2(TransactionalElementCache fileFactory,
        AbstractTransaction storage,
        ElementCacheEntry[] entries,
        HashMap nextEntries, ParentIndex parentChain, MissingElementLoader childChain, HashMap deletedFiles)
    {
        super();
        this.fileFactory = fileFactory;
        this.storage = storage;
        this.originalCount = entries.length;
        // add parents if any
        if (parentChain != null) {
            // Sized for every parent, then trimmed when some parents are already among the
            // entries: 2 entries and 3 parents with one shared give 5 slots and 4 used, so the
            // array is resized to 4.
            files = new ElementCacheEntry[entries.length + parentChain.getEntries().length];
            System.arraycopy(entries, 0, files, 0, entries.length);
            int i = entries.length;

            ElementCacheEntry parents[] = parentChain.getEntries();
            for (int j = 0, n = parents.length; j < n; j++) {
                ElementCacheEntry parent = parents[j];
                if (!ArrayUtils.contains(entries, parent)) {
                    files[i++] = parent;
                }
            }
            if (i < files.length) {
                files = ArrayUtils.resize(files, new ElementCacheEntry[i]);
            }
        }
        else {
            files = entries;
        }

        this.deletedFiles = deletedFiles;
        this.parentChain = parentChain;
        this.childChain = childChain;
        if (childChain != null) {
            if (this.deletedFiles == null) {
                this.deletedFiles = new HashMap();
            }
            ElementCacheEntry[] list;
            // Entries of the child chain are treated as deletions, keyed by their element key.
            for (int j = 0, n = (list = childChain.getEntries()).length; j < n; j++) {
                ElementCacheEntry cacheEntry = list[j];
                this.deletedFiles.put(cacheEntry.getKey().elem, cacheEntry);
            }
        }
        this.records = new Element2[files.length];
        try {
            for (int i = 0; i < files.length; i++) {
                // Each record is the next version of its entry's element, so records[i] belongs to
                // files[i].
                this.records[i] = (Element2) files[i].getElement().nextVersion();
            }
        }
        catch (ElementException ex) {
            // Element errors become a runtime exception, so construction fails as a whole.
            throw new ApplicationRuntimeException(ex);
        }
        for (int i = 0, n = records.length; i < n; i++) {
            // Elements held or deleted by this transaction are dropped from nextEntries; values()
            // is a view backed by that map, so remainingRecords shows any later change to it.
            nextEntries.remove(records[i].getKey());
        }
        // only the deleted files given by the caller are excluded here
        if (deletedFiles != null) {
            for (Iterator iterator = deletedFiles.keySet().iterator(); iterator.hasNext();) {
                nextEntries.remove(iterator.next());
            }
        }
        remainingRecords = nextEntries.values();
        this.newRecords = new ArrayList();
    }

    /**
     * @param entryKey the full key of the element
     * @return the element of this transaction with the given key
     */
    @SneakyThrows
    public Element2 getEntryByKey(KeyKey entryKey)
    {
        // Searches existing and parent records first, then elements added through addElement; the
        // first full-key match wins.
        for (int i = 0, n = records.length; i < n; i++) {
            if (records[i].getFullKey().equals(entryKey)) {
                return records[i];
            }
        }
        for (Iterator iterator = newRecords.iterator(); iterator.hasNext();) {
            Element2 element = (Element2) iterator.next();
            if (element.getFullKey().equals(entryKey)) {
                return element;
            }
        }
        // Because && binds tighter than ||, this tests three cases: the element is deleted, is in
        // the parent chain, or is reported missing by the child chain; only then is it reported as
        // deleted rather than as absent from the cache.
        if (deletedFiles != null && deletedFiles.containsKey(entryKey.elem) || parentChain != null
            && parentChain.contains(entryKey.elem) || (childChain != null && childChain
            .isMissing(entryKey.elem))
            ) {
            throw new ElementDeletedException(entryKey);
        }
        else {
            throw new ElementIsNotInCacheElementException(entryKey);
        }
    }

    /**
     * Clean up the structure
     * 
     * @throws ElementException
     */
    public void clean() throws ElementException
    {
        if (parentChain != null) {
            // originalCount tells the parent index where the caller's records end.
            parentChain.clean(this.records, originalCount, this);
        }
        if (childChain != null) {
            childChain.clean(this);
        }
    }

    /**
     * @param element the element to be added to this transaction
     */
    public void addElement(Element2 element)
    {
        assert (element != null);
        // Only staged here; the element gets a cache entry during commit.
        newRecords.add(element);
    }

    /**
     * Commit the new entries and instruct all cache entries to do the same.
     * 
     * @throws TransactionExecutionException
     */
    public void commit() throws TransactionExecutionException
    {
        try {
            // First stage: new elements become pending on fetched or created entries; if a call
            // fails partway, the remaining slots stay null, and undo skips them.
            newFiles = new ElementCacheEntry[newRecords.size()];
            for (int i = 0; i < newRecords.size(); i++) {
                Element2 record = (Element2) newRecords.get(i);
                ElementCacheEntry file = fileFactory.getOrCreateEntry(storage, record.getFullKey());
                file.setPending(record);
                newFiles[i] = file;
            }

            // records and files have the same length, so results lines up with files.
            results = new ElementStamp[records.length];
            for (int i = 0; i < files.length; i++) {
                ElementCacheEntry file = files[i];
                // The matching element is looked up by key, and getEntryByKey finds it among
                // records before new elements.
                ElementStamp result = file.commitPending(getEntryByKey(file.getKey()));
                results[i] = result;
            }
            if (deletedFiles != null) {
                for (Iterator iterator = deletedFiles.values().iterator(); iterator.hasNext();) {
                    ElementCacheEntry file = (ElementCacheEntry) iterator.next();
                    file.delete();
                }
            }

            // we should finish this transaction
            completeAll();
        }
        catch (Exception ex) {
            // Any failure, including one from completeAll, undoes new, existing and deleted
            // entries before the error is wrapped.
            undo();
            throw new TransactionExecutionException(ex);
        }

    }

    /**
     * Commit the new entries and instruct all cache entries to do the same.
     */
    private void completeAll()
    {
        // Reached only after pending staging and deletes have all succeeded: new entries commit
        // first, then existing and parent entries, then deleted ones.
        for (ElementCacheEntry newFile : newFiles) {
            newFile.commit();
        }
        for (ElementCacheEntry file : files) {
            file.commit();
        }
        if (deletedFiles != null) {
            for (Iterator iterator = deletedFiles.values().iterator(); iterator.hasNext();) {
                ElementCacheEntry file = (ElementCacheEntry) iterator.next();
                file.commit();
            }
        }
    }

    /**
     * Restores the entry that would have been replaced upon commit.
     */
    private void undo()
    {
        for (ElementCacheEntry newFile : newFiles) {
            // Null when getOrCreateEntry failed before this slot was filled.
            if (newFile != null) {
                newFile.undo();
            }
        }
        for (ElementCacheEntry file : files) {
            file.undo();
        }
        if (deletedFiles != null) {
            for (Iterator iterator = deletedFiles.values().iterator(); iterator.hasNext();) {
                ElementCacheEntry file = (ElementCacheEntry) iterator.next();
                file.undo();
            }
        }
    }

    /**
     * @param type the type of the transaction
     * @return the transfer object
     */
    public TransactionRecord createSnapshot(short type)
    {
        ElementKey[] delKeys = null;
        if (deletedFiles == null) {
            // The snapshot gets an empty array when nothing is deleted, while getElementKeys
            // returns null in that case.
            delKeys = new ElementKey[] {};
        }
        else {
            delKeys = (ElementKey[]) deletedFiles.keySet().toArray(new ElementKey[deletedFiles.size()]);
        }
        // Records include parent elements, and results stays null until commit has run.
        return new TransactionRecord(type, storage.getElementKey(), newRecords,
            records, results, delKeys, remainingRecords);
    }

    /**
     * @return the entries handled
     */
    public Element2[] getArguments()
    {
        // Without added parents the records array itself is returned; otherwise the first
        // originalCount records are copied, for example 2 out of 4.
        if (records.length == originalCount) {
            return records;
        }
        else {
            Element2[] result = new Element2[originalCount];
            System.arraycopy(records, 0, result, 0, originalCount);
            return result;
        }
    }

    /**
     * @return the entries handled
     */
    public int getOriginalCount()
    {
        return originalCount;
    }

    /**
     * @return the entries to be written
     */
    public Element2[] getWriteTargets()
    {
        return (Element2[]) newRecords.toArray(new Element2[newRecords.size()]);
    }

    /**
     * @return the entries that were added as parents
     */
    public Element2[] getReadTargets()
    {
        // Parent elements sit from originalCount on, so the result is empty when no parents were
        // added.
        Element2[] result = new Element2[records.length - originalCount];
        System.arraycopy(records, originalCount, result, 0, result.length);
        return result;
    }

    /**
     * @return the entries deleted
     */
    public ElementKey[] getElementKeys()
    {
        if (deletedFiles == null) {
            return null;
        }
        return (ElementKey[]) deletedFiles.keySet().toArray(new ElementKey[deletedFiles.size()]);
    }

}
