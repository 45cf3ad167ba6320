package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Step that finds the entries of one folder (rootKey) by name. Given a name, it asks for the
 * element stored under that name in the folder, so the transaction fetches and locks it. During
 * the transaction it keeps the names taken or freed by the transaction itself, so later lookups
 * in the same run see them before the folder's own entries.
 */
public class BaseTargetFinder extends AbstractElementHandler
{
    protected ElementKey rootKey;
    private FileName name;
    /**
     * Name to key as changed by this transaction; a null value marks a name freed by it.
     */
    private Map changedNames = new HashMap();

    public BaseTargetFinder(ElementKey rootKey)
    {
        this(null, rootKey);
    }

    public BaseTargetFinder(FileName name, ElementKey rootKey)
    {
        this.name = name;
        this.rootKey = rootKey;
    }

    /**
     * For the folder itself, returns the key of the link entry under the searched name, if there
     * is one, else the keys of its named children: the transaction fetches them, so the child of
     * the name is examined (EntryTargetFinder.isTarget) and lookup reads their names.
     */
    @Override
    public Collection handleElement(Element2 el, boolean collectAll)
    {
        if (collectAll && rootKey.equals(el.getKey()))
        {
            ElementSet entries = ((FolderNode) el).getPageCache();
            ElementRecord2 record = name == null || entries == null ? null : entries.findByTag(name);
            if (record != null)
            {
                return Collections.singletonList(record.getTargetKey());
            }
            return new ArrayList(((FolderNode) el).getKeySet().getKeys(ElementTypeCodes.GROUP_BMM));
        }
        return null;
    }

    /**
     * The key stored under the name in the folder, or null when the name is free.
     */
    public ElementKey lookup(FolderNode folder, FileName n)
    {
        if (changedNames.containsKey(n))
        {
            return (ElementKey) changedNames.get(n);
        }
        return findInFolder(folder, n);
    }

    /**
     * The name itself when it is free in the folder, otherwise the first free copy name after it.
     */
    public FileName createUniqueName(FolderNode folder, FileName n)
    {
        FileName candidate = n;
        while (lookup(folder, candidate) != null)
        {
            candidate = candidate.nextCopy();
        }
        return candidate;
    }

    /**
     * Records that the name now refers to the key in the folder, and links the key into the
     * folder's key list (a named child type in name order among the others of its run, which
     * BinarySearchIterator searches by name): the transactions that create a child
     * (CreateFolderTransaction, Message116, ElementCopyOperation) add it no other way.
     */
    public void register(FolderNode folder, FileName n, ElementKey key)
    {
        ElementList2 keys = folder.getKeySet();
        if (key.isOfSharedTypes())
        {
            List named = keys.getKeys(ElementTypeCodes.GROUP_BMM);
            int position = 0;
            while (position < named.size() && n.compareNames(((BaseElement) folder.getEntryStore().getEntryByKey(
                    new KeyKey(folder.getOwnerKeyFor((ElementKey) named.get(position)), (ElementKey) named.get(position)))).getName()) >= 0)
            {
                position++;
            }
            keys.putKey(key, position);
        }
        else
        {
            keys.addKey(key);
        }
        changedNames.put(n, key);
    }

    /**
     * Records that the names the key is stored under in the folder refer to it, so a later rebind
     * frees them.
     */
    public void register(FolderNode folder, ElementKey key)
    {
        ElementSet entries = folder.getPageCache();
        if (entries != null)
        {
            for (Iterator iterator = entries.findAllByKey(key).iterator(); iterator.hasNext();)
            {
                ElementRecord2 record = (ElementRecord2) iterator.next();
                changedNames.put(record.getContent(), key);
            }
        }
    }

    /**
     * Moves the key to a new name in the folder: its old names are freed and the new one refers
     * to it.
     */
    public void rebind(FolderNode folder, FileName n, ElementKey key)
    {
        remove(folder, key);
        register(folder, n, key);
    }

    /**
     * Records that every name the key had in the folder is free now.
     */
    public void remove(FolderNode folder, ElementKey key)
    {
        for (Iterator iterator = changedNames.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (key.equals(entry.getValue()))
            {
                entry.setValue(null);
            }
        }
        ElementSet entries = folder.getPageCache();
        if (entries != null)
        {
            for (Iterator iterator = entries.findAllByKey(key).iterator(); iterator.hasNext();)
            {
                ElementRecord2 record = (ElementRecord2) iterator.next();
                changedNames.put(record.getContent(), null);
            }
        }
    }

    /**
     * The key of the link entry or of the named child (not deleted) under the name in the folder.
     */
    private static ElementKey findInFolder(FolderNode folder, FileName n)
    {
        ElementSet entries = folder.getPageCache();
        ElementRecord2 record = entries == null ? null : entries.findByTag(n);
        if (record != null)
        {
            return record.getTargetKey();
        }
        for (Iterator iterator = folder.getKeySet().getKeys(ElementTypeCodes.GROUP_BMM).iterator(); iterator.hasNext();)
        {
            ElementKey key = (ElementKey) iterator.next();
            BaseElement child = (BaseElement) folder.getEntryStore().getEntryByKey(new KeyKey(folder.getOwnerKeyFor(key), key));
            if (child.getName().equals(n) && !child.isDeleted())
            {
                return key;
            }
        }
        return null;
    }
}
