/*
 * Element-walk handler that records keys to mark restricted. Collection starts in handleElement at
 * rootKey, so that call must come first; before it, collectedKeys is null and collect and
 * applyLinks do nothing. Once collection has started, getLockMode calls collect, which records
 * each unrestricted element's key and requests a TARGET lock. applyLinks then sets every recorded
 * key restricted under a container.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Collects the keys of elements below rootKey that are not yet restricted, so applyLinks can mark them
 * restricted afterwards. Collection starts only when rootKey's folder is already restricted.
 */
public class KeyCollector2 extends AbstractElementHandler
{

    private ElementKey rootKey;
    /**
     * Returned as the first keys to visit from rootKey; they also seed collectedKeys.
     */
    private ElementKey childKeys[];
    /**
     * Null until rootKey is seen as a restricted folder; null keeps collect and applyLinks inert.
     */
    private ArrayList collectedKeys;

    public KeyCollector2(ElementKey firstKey, ElementKey otherKeys[])
    {
        rootKey = firstKey;
        childKeys = otherKeys;
    }

    /**
     * Returns the keys the walk should visit next, or null for none. Casts rootKey's element to
     * FolderNode, so that element must be one.
     */
    public Collection handleElement(Element2 element, boolean descend)
    {
        if(element.getKey().equals(rootKey))
        {
            if(((FolderNode)element).isRestricted())
            {
                ArrayList keys = new ArrayList(childKeys.length);
                ElementKey allKeys[] = childKeys;
                int count = allKeys.length;
                for(int index = 0; index < count; index++)
                {
                    ElementKey child = allKeys[index];
                    keys.add(child);
                }

                // The clone lets the returned list and the collected list grow separately. The
                // child keys themselves are collected, so applyLinks restricts them too.
                collectedKeys = (ArrayList)keys.clone();
                return keys;
            } else
            {
                return null;
            }
        }
        // After collection has started, a folder reached with descend false yields the keys of its
        // GROUP_C entries to visit.
        if(collectedKeys != null && !descend && (element instanceof FolderNode))
            return ((FolderNode)element).getKeySet().getKeys(ElementTypeCodes.GROUP_C);
        else
            return null;
    }

    public void handleError(ElementException exception)
        throws ElementException
    {
        // Rethrowing stops the walk at the first element error.
        throw exception;
    }

    public TargetLockMode getLockMode(Element2 element)
    {
        // collect records the key as a side effect, so each lock-mode query for an unrestricted
        // element adds its key again.
        if(collect(element))
            return TargetLockMode.TARGET;
        else
            return TargetLockMode.NONE;
    }

    public boolean collect(Element2 element)
    {
        // The cast throws ClassCastException for an element that is not a BaseElement.
        if(collectedKeys != null && !((BaseElement)element).isRestricted())
        {
            collectedKeys.add(element.getKey());
            return true;
        } else
        {
            return false;
        }
    }

    public void applyLinks(ElementKey container, ElementBranch applicator)
        throws TransactionExecutionException
    {
        if(collectedKeys != null)
        {
            // Every collected key is looked up under container and set restricted; a failed lookup or
            // a non-BaseElement result throws.
            for(Iterator key = collectedKeys.iterator(); key.hasNext(); ((BaseElement)applicator.getEntryByKey(new KeyKey(container, (ElementKey)key.next()))).setRestricted(true)) { }
        }
    }
}
