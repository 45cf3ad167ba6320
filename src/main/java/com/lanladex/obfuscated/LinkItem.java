/*
 * Item that stands for a Link2. Its keys and full key come from the link, while its parent key
 * comes from the context it was built with. createItem fetches the link's target through
 * ElementFacade, and rename and getParent rely on loadItem() for the name and handler. isFolder
 * always reports true.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.item.util.EDeleteType;

public class LinkItem extends AbstractItem2
{

    /**
     * Set once in the constructor; the non-null assert is checked only when assertions are
     * enabled.
     */
    protected Link2 linkTarget;

    public LinkItem(ElementSource context, Link2 src)
    {
        super(context, null);
        assert src != null;
        linkTarget = src;
    }

    protected AbstractItem createItem()
    {
        return ElementFacade.getInstance().fetchByRequest(linkTarget);
    }

    public boolean isFolder()
    {
        return true;
    }

    public String toString()
    {
        return (new StringBuilder("Link: ")).append(getNameString()).toString();
    }

    public Link2 getLinkTarget()
    {
        return linkTarget;
    }

    /**
     * Uses the link's intermediate key, while getKey returns its inner key; the two differ in
     * meaning.
     */
    public ElementKey computeKey()
    {
        return linkTarget.getIntermediateKey();
    }

    public ElementKey getKey()
    {
        return linkTarget.getInnerKey();
    }

    public ElementKey getParentKey()
        throws ItemEmptyException
    {
        return getContext().getContainerKey();
    }

    public ElementKey getSourceKey()
    {
        // Only ElementRecord2 links carry a source key; any other Link2 gives null.
        return linkTarget instanceof ElementRecord2 ? ((ElementRecord2)linkTarget).getParentKey() : null;
    }

    public ContextItem getParent()
    {
        return loadItem().getHandler();
    }

    public ElementRecord2 rename(ElementKey folderKey, ElementKey newContext) throws ItemEmptyException
    {
        // The new record takes the loaded item's name, folderKey and this same link target, so it
        // still points at the original target.
        return new ElementRecord2(newContext, loadItem().getElementName(), folderKey, getLinkTarget());
    }

    /**
     * The link records for the given items, as a folder receives them: each names the item's key
     * in the folder it comes from (rename(parent key, key), its link or access info).
     */
    public static ElementRecord2[] createElements(AbstractItem2[] items) throws ItemEmptyException
    {
        ElementRecord2[] records = new ElementRecord2[items.length];
        for (int i = 0; i < items.length; i++)
        {
            // Each record takes the item's parent key as folder key and its own key as new
            // context. For a LinkItem that context is the link's inner key. An ItemEmptyException
            // from any item ends the loop and no array is returned.
            records[i] = items[i].rename(items[i].getParentKey(), items[i].getKey());
        }
        return records;
    }

    public KeyKey getFullKey()
    {
        return getLinkTarget().getFullKey();
    }

    public EDeleteType prepareDelete(EDeleteType hint)
        throws ItemEmptyException
    {
        // A deletable link allows at most a DIRECT delete of whatever the hint permits. A link
        // that is not deletable gives NONE whatever the hint.
        if(isDeletable())
            return hint.restrictTo(EDeleteType.DIRECT);
        else
            return EDeleteType.NONE;
    }
}
