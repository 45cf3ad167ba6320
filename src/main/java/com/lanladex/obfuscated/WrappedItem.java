/*
 * Stands in for an item identified by a KeyKey and resolves the real AbstractItem only on demand.
 * Identity-type keys are resolved through ElementFacade. Other keys are resolved as a child of the
 * context, falling back to ElementFacade when the context is empty. Most queries and operations
 * forward to loadItem(). The context is filled from the resolved item's handler the first time it
 * is needed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.item.util.EDeleteType;

public class WrappedItem extends AbstractItem2
{
    /**
     * Set by every constructor; its elem is returned by both getKey and computeKey.
     */
    private KeyKey fullKey;

    public WrappedItem(final ElementSource directory, final ElementKey key, final ConfirmedColumn name)
    {
        this(directory, key);
        setHandler(name);
    }

    public WrappedItem(final ElementSource directory, final ElementKey key)
    {
        // No resolved item is passed; createItem supplies it later from the key.
        super(directory, null);

        assert key != null : key;
        // Checked only with assertions enabled. The one-argument-key constructors therefore expect
        // identity-type keys, which createItem resolves globally.
        assert key.isIdentityType();

        this.fullKey = new KeyKey(key);
    }

    public WrappedItem(final ElementSource directory, final KeyKey fullKey)
    {
        super(directory, null);
        assert fullKey != null : fullKey;
        this.fullKey = fullKey;
    }

    public WrappedItem(final AbstractItem item)
    {
        // The item is passed directly and the context is null, so getContext later takes it from
        // the item's handler.
        super(null, item);

        assert item != null;

        this.fullKey = item.getFullKey();
    }

    @Override
    protected AbstractItem createItem()
    {
        if (this.fullKey.elem.isIdentityType())
        {
            return (AbstractItem) ElementFacade.getInstance().getNode(this.fullKey);
        }
        else
        {
            try
            {
                // The cast assumes the context is a ContextItem whenever the key is not
                // identity-type.
                return ((ContextItem) super.getContext()).getChildByKey(this.fullKey.elem);
            }
            catch (final ItemEmptyException e)
            {
                // When the context has no such child, ElementFacade looks the item up by the full
                // key instead.
                return (AbstractItem) ElementFacade.getInstance().getItemByKey(this.fullKey);
            }
        }
    }

    @Override
    public ElementSource getContext()
    {
        // store the context after resolving the item once
        if (super.getContext() == null)
            setContext(this.loadItem().getHandler());

        return super.getContext();
    }

    @Override
    public ContextItem getParent()
    {
        ElementSource dir = getContext();
        // Falls back to the resolved item's handler when the context is not a ContextItem.
        return (dir instanceof ContextItem) ? (ContextItem) dir
                : this.loadItem().getHandler();
    }

    @Override
    public String toString()
    {
        return "Wrapped Item: " + this.getNameString();
    }

    @Override
    public void setProperties(final FileName name) throws ItemEmptyException
    {

        assert this.isHidden() : this.loadItem().getWriteAccessScope() + ", " + this;

        final FileName fp = getProperties();
        // Nothing is linked when the name is unchanged. A failed link leaves the old name, and the
        // method returns normally.
        if (!fp.equals(name))
            try
            {
                getParent().linkChild(this.loadItem(), name);
            }
            catch (final TransactionFailedException e)
            {
                // ignored
            }
    }

    @Override
    public boolean checkDeletable() throws ItemEmptyException
    {
        return loadItem().isDeletable();
    }

    /**
     * Asks the wrapped item; if it is empty, the parent's write access and the
     * item's key decide.
     */
    @Override
    public boolean isDeletable() throws ItemEmptyException
    {
        try
        {
            return loadItem().isDeletable();
        }
        catch (final ItemEmptyException e)
        {
            if (getParent().getWriteAccessScope().can(EWriteAccessType.WRITE)
                    && loadItem().isDeletableKey())
                return true;
        }
        return false;
    }

    @Override
    public boolean isHidden() throws ItemEmptyException
    {
        // True only when the resolved item both allows EDIT_ELEMENT and is deletable by key.
        return (loadItem().can(EWriteAccessType.EDIT_ELEMENT) && loadItem()
                .isDeletableByKey());
    }

    @Override
    public ElementKey computeKey()
    {
        return this.fullKey.elem;
    }

    @Override
    public ElementKey getKey()
    {
        return this.fullKey.elem;
    }

    @Override
    public ElementKey getParentKey() throws ItemEmptyException
    {
        // Without a stored context, the parent key comes from the resolved item rather than from
        // the superclass.
        if (super.getContext() == null)
            return loadItem().getParentKey();
        else
            return super.getParentKey();
    }

    @Override
    public ElementRecord2 rename(final ElementKey grandParent, final ElementKey parent) throws ItemEmptyException
    {
        FileName properties = this.loadItem().getElementName();
        // The record takes parent first and grandParent third, the reverse of this method's
        // parameter order.
        return new ElementRecord2(parent, properties, grandParent, loadItem()
                .getOwnerAccessInfo());
    }

    @Override
    public KeyKey getFullKey()
    {
        return this.fullKey;
    }
    
    @Override
    public EDeleteType prepareDelete(EDeleteType delete) throws ItemEmptyException
    {
        // Delegates to the resolved item, which decides the delete type actually used for the
        // requested one.
        return loadItem().resolveDeleteType(delete);
    }
}
