/*
 * Item context bound to the bin scope of the given scope, with time travel turned off. Its parent
 * is the superclass's parent when the root is already a RecycleBinItem. Otherwise it is a new
 * SharedContainer over either the root folder itself or the special element loaded from the
 * folder's container. createHandle wraps the context in an ElementPage.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.NotLoggedInModelException;

public class SharedContainer extends ScopedItemContext
{
	public SharedContainer( ContextItem folder, EScope scope,
			EPerspective perspective )
	{
		super( folder, scope.getBinScope(), perspective );
	}

	@Override
	public FileContext getParentContext() throws NotLoggedInModelException
	{
		if ( getRootItem() instanceof RecycleBinItem )
			return super.getParentContext();
	
		final ContextItem folder = getRootItem().getHandler();
		// A root folder is its own home; otherwise the recycle bin of the folder's account is used.
		if ( folder.isRoot() )
			return new SharedContainer( folder, getScope(), getPerspective() );
	
		try
		{
			return new SharedContainer( folder.getContainer().loadSpecialElement(), getScope(), getPerspective() );
		}
		catch ( BaseFailureException e )
		{
			throw new ApplicationRuntimeException( e );
		}
	}

	@Override
	public boolean supportsTimeTravel()
	{

		return false;
	}

	@Override
	public NamedNode createHandle()
	{
		return new ElementPage( getTitle(), element, elementKey, getScope(), getPerspective() );
	}
}
