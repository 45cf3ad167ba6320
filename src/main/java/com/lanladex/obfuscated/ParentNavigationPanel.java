/*
 * Provides a menu action that opens the parent of the main window's current context. It is enabled
 * only while that context has a parent, and it refreshes when the selection's base changes.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.event.EEventType;

/**
 * Navigation panel item to navigate to the parent folder of the current
 * selected node.
 * 
 */
public class ParentNavigationPanel extends ActionItem
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public MenuAction initFacade(MainWindow context,
			ActionContext parent)
	{
		return super.initWithName(context, ActionFactory2.NAVIGATION_PARENT,
				parent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean checkEnabled()
	{
		return getMainFacade().getContext().hasParent();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void performAction(Selection selection, int detail)
			throws FeedbackException
	{
		// The parent is checked again here, so running the action with no parent does nothing.
		if (getMainFacade().getContext().hasParent())
		{
			getMainFacade().getContext().openParent();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onItemChanged(Selection oldItem, Selection newItem)
	{
		// Bases are compared by reference, so selections that share the same base object skip the
		// refresh.
		if (oldItem.getBase() != newItem.getBase())
		{
			refresh();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onElementEvent(AbstractItem element, EEventType eventType,
			Object iface)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDataEvent(ContextItem folder, EEventType dataType,
			Object iface)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
	}
}
