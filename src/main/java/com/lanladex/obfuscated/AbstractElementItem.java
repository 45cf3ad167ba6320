/*
 * Base for context items whose key is an identity-type element key. Access and sharing checks read
 * the password key held by the element's FolderKeyRing context. When a path starts with the
 * recycle bin's trash id, path resolution retries through a special element found under key tag
 * 27. Several queries answer with fixed values or exceptions, and subclasses supply rendering,
 * titles, placeholder status, change handling, key support and child keys.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.NotPossibleException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.service.model.ItemEmptyException;

public abstract class AbstractElementItem extends ContextItem
{

	public AbstractElementItem(final KeyKey elementKey)
	{
		super(elementKey);
		assert elementKey.elem.isIdentityType();
	}

	@Override
	public RootFolder getHandler()
	{
		return ElementFacade.getRootFolder();
	}

	public DropTargetFolder getRootNode() throws ItemEmptyException
	{
		throw new NotPossibleException();
	}

	public abstract KeyedElement6 getRenderer();

	@Override
	public Password getParentAccessKey()
	{
		// Assumes the element's context is a FolderKeyRing; any other context fails with
		// ClassCastException.
		return ((FolderKeyRing) getElement().getContext())
				.getPasswordKey();
	}

	@Override
	public LockState getParentDisplayInfo() throws ItemEmptyException
	{
		throw new ItemEmptyException();
	}

	public RecycleBinItem loadSpecialElement() throws BaseFailureException
	{
		ElementKey id = getElement().getKeySet().findKey((byte) 27);
		// A missing key becomes BaseFailureException, which resolvePathWithTimeout turns back into
		// its original failure.
		if(id == null)
		{
			throw new BaseFailureException();
		}
		return (RecycleBinItem) ElementFacade.getInstance()
				.getNodeInContext(getElement(), id);
	}

	public abstract String getTitle() throws ItemEmptyException;

	public boolean isVirtual()
	{
		return false;
	}

	@Override
	public boolean isSharedWithMe()
	{
		return ((FolderKeyRing) getElement().getContext())
				.hasPasswordKey();
	}

	@Override
	public boolean isAccessibleBy(Password key2)
	{
		// A null key is never accessible.
		if(key2 != null
				&& key2.equals(((FolderKeyRing) getElement()
				.getContext()).getPasswordKey()))
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isSameElement(ContextItem other)
	{
		return false;
	}

	@Override
	public boolean hasBinFlag() throws ItemEmptyException
	{
		return hasChildren();
	}

	public boolean isExclusive()
	{
		return false;
	}

	@Override
	public boolean isFolder()
	{
		return false;
	}

	@Override
	public AbstractItem resolvePathWithTimeout(NamePath path, long timeout)
			throws NoMatchFoundException, ItemEmptyException,
			InterruptedException
	{
		try
		{
			return super.resolvePathWithTimeout(path, timeout);
		}
		catch(TaskFailedException e)
		{
			// Only paths starting with the trash id get the fallback; if the special element
			// cannot be loaded, the original TaskFailedException is rethrown.
			if(!path.first().equals(RecycleBin.trashId))
			{
				throw e;
			}
			// fall back to the recycle bin for the trash id
			try
			{
				return loadSpecialElement();
			}
			catch(BaseFailureException e1)
			{
				throw e;
			}
		}
	}

	public boolean isVisibleTo(AbstractItem item) throws ItemEmptyException
	{
		boolean visible;
		// Public items, user containers and groups are visible to all; any other item is visible
		// only when its owner key equals this item's key.
		if(!item.isPublic()
				&& !(item instanceof UserContainer)
				&& !(item instanceof GroupItem))
		{
			visible = item.getOwnerKey().equals(
					getKey());
		}
		else
		{
			visible = true;
		}
		return visible;
	}

	@Override
	public SizeInfo getSizeInfo()
	{
		SizeInfo status = super.getSizeInfo();
		// Nothing transferred and no timeout yields null, so callers must check for it.
		if(status.getTransferred() == 0 && !status.isTimedOut())
		{
			status = null;
		}
		return status;
	}

	public abstract boolean isPlaceholder();

	public abstract void applyChange(Account account,
			ChangeEvent event, ElementKey parent, String localName)
			throws ItemEmptyException;

	public boolean canWriteAccess() throws ItemEmptyException
	{
		boolean isWriteable;
		ElementKey elementKey = getKey();
		// User and billing keys are always writable; other keys go through can(WRITE).
		if(elementKey.isUserType()
				|| elementKey.isBillingType())
		{
			isWriteable = true;
		}
		else
		{
			isWriteable = can(
					EWriteAccessType.WRITE);
		}
		return isWriteable;
	}

	public abstract boolean supportsKey(final ElementKey key);

	public Signature getBackingNode()
			throws ItemEmptyException
	{
		try
		{
			// Assumes the element is an ElementStore; an ElementException is wrapped in
			// ItemEmptyException with the cause kept.
			return ((ElementStore) getElement()).findLinkAccess();
		}
		catch(ElementException e)
		{
			throw new ItemEmptyException(e);
		}
	}

	public abstract ElementKey[] getChildKeys();

}
