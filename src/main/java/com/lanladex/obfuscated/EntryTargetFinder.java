/*
 * Looks for the element named by folder among the elements visited under a parent and asks the
 * ConflictResolver what to do with it. It keeps the decision, the matching key and, on REPLACE,
 * the keys to be replaced. isTarget sets these for a live element with that name, and
 * handleElement can also set them from the root folder's page cache during a full collection.
 * Callers read the results through the getters afterwards.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.transactions.targetfinder.EDecision;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class EntryTargetFinder extends BaseTargetFinder
{
    private ConflictResolver finder;
    private ElementKey targetKey;
    private FileName folder;
    private EDecision decision;
    private long sourceSize;
    private long targetSize;
    private List replacedKeys;

    public EntryTargetFinder(ConflictResolver finder, FileName folder, long sourceSize, long targetSize, ElementKey parent)
    {
        // The base finder gets the folder name only when the resolver does not allow renaming;
        // otherwise it gets null.
        super(finder.allowsRename() ? null : folder, parent);
        this.folder = folder;
        this.targetSize = targetSize;
        this.sourceSize = sourceSize;
        this.finder = finder;
    }

    @Override
    public Collection handleElement(Element2 el, boolean collectAll)
    {
        // Only the root element, visited while collectAll is set, updates the decision from its
        // page cache before normal handling.
        if (collectAll && rootKey.equals(el.getKey()))
        {
            updateDecision(el);
        }
        return super.handleElement(el, collectAll);
    }

    protected void updateDecision(Element2 el)
    {
        // The cast assumes the root is a FolderNode; a missing page cache or no record tagged with
        // the folder name leaves decision and targetKey unchanged.
        ElementSet elementSet = ((FolderNode) el).getPageCache();
        if (elementSet != null)
        {
            ElementRecord2 elRecord = elementSet.findByTag(folder);
            if (elRecord != null)
            {
                targetKey = elRecord.getTargetKey();
                // Unlike isTarget, this passes 0 for the update time and the existing size, and
                // true for writability.
                decision = finder.decide(folder, targetKey, 0, 0, ElementKey.createDummy((byte) 18), sourceSize, targetSize, true);
                assert decision != EDecision.RENAME || finder.allowsRename();
            }
        }
    }

    @Override
    public TargetLockMode getLockMode(Element2 el)
    {
        return isTarget(el) ? TargetLockMode.TARGET : TargetLockMode.LOCK;
    }

    public boolean isTarget(Element2 el)
    {
        BaseElement basEl = (BaseElement) el;
        // Deleted elements never match, so a deleted entry with the same name is not treated as
        // the target.
        if (basEl.getName().equals(folder) && !basEl.isDeleted())
        {
            targetKey = el.getKey();
            long tsize = 0;
            Object object = basEl;
            // Only files contribute a size; any other element is compared with size 0.
            if (object instanceof FileElement)
            {
                tsize = ((FileElement) object).getSize();
            }
            decision = finder.decide(folder, el.getKey(), basEl.getUpdatedAt(), tsize, ElementKey.createDummy((byte) 18), sourceSize, targetSize, canWrite(el));
            if (decision == EDecision.REPLACE)
            {
                // On REPLACE the element's GROUP_F keys are kept for getReplacedKeys; other
                // decisions leave any earlier list in place.
                replacedKeys = basEl.getKeySet().getKeys(ElementTypeCodes.GROUP_F);
            }
            assert decision != EDecision.RENAME || finder.allowsRename();
            return true;
        }
        else
        {
            return false;
        }
    }

    private boolean canWrite(Element2 el)
    {
        try
        {
            if (false)
            {
                throw (ElementException) null;
            }
            // Any ElementException while reading the access scope counts as not writable.
            return el.getWriteAccessScope().can(EWriteAccessType.WRITE);
        }
        catch (ElementException e)
        {
            return false;
        }
    }

    public ElementKey[] getReplacedKeys()
    {
        return replacedKeys == null ? null : (ElementKey[]) replacedKeys.toArray(new ElementKey[replacedKeys.size()]);
    }

    public ElementKey[] getNonDummyReplacedKeys()
    {
        if (replacedKeys == null)
        {
            return null;
        }
        else
        {
            ArrayList list = new ArrayList();
            for (Iterator iterator = replacedKeys.iterator(); iterator.hasNext();)
            {
                ElementKey key = (ElementKey) iterator.next();
                // Keys of GROUP_G types are filtered out; null is still returned when nothing was
                // replaced.
                if (!key.isOfTypes(ElementTypeCodes.GROUP_G))
                {
                    list.add(key);
                }
            }
            return (ElementKey[]) list.toArray(new ElementKey[list.size()]);
        }
    }

    public EDecision getDecision()
    {
        return decision;
    }

    public ElementKey getTargetKey()
    {
        return targetKey;
    }

}
