/*
 * A list item for one stored file version, pairing a full key (whose element type is asserted to
 * be 18) with the KeyTable that describes the version. The underlying item is resolved lazily
 * through ElementFacade. The display name gets an "Earlier version of" prefix unless this
 * version's header hash matches the loaded file's. When the name can't be read, getFallbackName
 * builds a size-and-group description. If the group turns out to be deleted, markRemoved drops the
 * session entry once, after which the item reports itself locked.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.service.model.ItemEmptyException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EarlierVersionItem extends WrappedItem
{
    private final static Logger log = LoggerFactory.getLogger(EarlierVersionItem.class);
    
    private boolean removed;
    
    private KeyKey key;
    
    private KeyTable version;
    
    public EarlierVersionItem(ElementSource context, KeyKey key, KeyTable version)
    {
        super(context, key);
        
        this.key = key;
        this.version = version;
        this.removed = false;
        // This check runs only when assertions are enabled.
        assert key.elem.getElementType() == 18;
    }
    
    @Override
    protected AbstractItem createItem()
    {
        // The item is resolved from the full key through the facade singleton and cast to
        // AbstractItem.
        return (AbstractItem) ElementFacade.getInstance().resolveNode(null, key);
    }
    
    @Override
    public boolean isDeletable()
    {
        return true;
    }
    
    @Override
    public boolean isLocked()
    {
        // Locked becomes true only once markRemoved has actually removed the entry.
        return this.removed;
    }
    
    @Override
    public String getDisplayName(boolean forDisplay) throws ItemEmptyException
    {
        try
        {
            // loadItem throws InterruptedException undeclared; this lets it be caught
            if (false) {
                throw (InterruptedException) null;
            }
            FilePreview item = (FilePreview) this.loadItem();
            
            // Matching hashes mean this version is the current file, so it shows the plain name.
            if (item.getHashKey().equals(this.version.getHeader().getHashKey()))
            {
                return super.getDisplayName(forDisplay);
            }
            else
            {
                return new StringBuilder("Earlier version of ").append(super.getDisplayName(forDisplay)).toString();
            }
        }
        catch (InterruptedException e)
        {
            // Restoring the interrupt flag lets callers further up see the interruption; the plain
            // name is the fallback.
            Thread.currentThread().interrupt();
            return super.getDisplayName(forDisplay);
        }
    }
    
    @Override
    public ContextItem getParent()
    {
        try
        {
            // getHandler throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            return this.loadItem().getHandler();
        }
        catch (ItemEmptyException e)
        {
            // An item with no readable handler is placed under the root folder.
            return ElementFacade.getRootFolder();
        }
    }
    
    @Override
    public String getFallbackName()
    {
        // The size text comes first, followed by the group's name. If that name can't be read, the
        // text says either "deleted group" (which also triggers markRemoved) or "group without
        // access".
        String size = ByteFormat.formatByteSize(this.version.getSize());
        
        AbstractElementItem group = ElementFacade.getInstance().getElementItem(this.key.user);
        
        try
        {
            return size + " file in " + group.getNameString();
        }
        catch (ItemEmptyException e)
        {
            if (group.isDeleted())
            {
                this.markRemoved();
                
                return size + " file in deleted group";
            }
            else
            {
                return size + " file in group without access";
            }
        }
    }
    
    @Override
    public KeyKey getFullKey()
    {
        return this.key;
    }
    
    public void markRemoved()
    {
        // Removal happens at most once, and only for keys of the GROUP_C types. The flag is set
        // before the session call so that a repeat call does nothing.
        if (!this.removed && this.getKey().isOfTypes(ElementTypeCodes.GROUP_C))
        {
            this.removed = true;
            AppContext.getSession().removeEntry(this.key.user, new KeyEntry(this.version.getHeader(), this.key));
            
            log.info("Removing " + this.getFullKey() + ", " + this.version.getHeader());
        }
    }
}
