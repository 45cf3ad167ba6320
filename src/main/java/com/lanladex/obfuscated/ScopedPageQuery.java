package com.lanladex.obfuscated;

import com.lanladex.service.context.EScope;
import com.lanladex.service.model.NotLoggedInModelException;

/**
 * A page query for directories users and such
 * 
 */
public class ScopedPageQuery extends ItemList3
{

	private int pageSize;

	private EScope scope;

	private byte type;

	public ScopedPageQuery(final String label, final int pageSize)
	{
		// The shorter constructors set no scope and type 0, so such queries are never roots.
		this(label, pageSize, null, (byte) 0);
	}

	/**
	 * Creates a query page with the default page size of 100.
	 * 
	 * @param label
	 */
	public ScopedPageQuery(final String label)
	{
		this(label, 100, null, (byte) 0);
	}

	public ScopedPageQuery(final String label, final int pageSize, final EScope scope, final byte type)
	{
		super(label);
		this.type = type;
		this.pageSize = pageSize;
		this.scope = scope;
	}

	@Override
	public boolean isRoot()
	{
		// A query is a root exactly when it has a scope. getParent dereferences scope, so it may
		// only be called on a root.
		return scope != null ? true : false;
	}

	/**
	 * Returns the type.
	 * 
	 * @return the type
	 */
	public byte getType()
	{
		return type;
	}

	/**
	 * Creates the parent context from the scope.
	 */
	@Override
	public FileContext getParent() throws NotLoggedInModelException
	{
		return scope.createContext(getType());
	}

	/**
	 * Returns the pageSize.
	 * 
	 * @return the pageSize
	 */
	public int getPageSize()
	{
		return pageSize;
	}

	/**
	 * Returns always false.
	 * 
	 * @return false
	 */
	@Override
	public boolean isEditable()
	{
		return false;
	}
}
