package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Panel with sticky tabs and contents.
 * 
 */
public class TabbedPanel
{

	private Refreshable10 listener;

	private List items = new ArrayList();

	private ItemTitleCanvas selected;

	private Composite header;

	private Composite content;

	/**
	 * Creates a new tab folder, with header and content panel.
	 * 
	 * @param parent
	 */
	public TabbedPanel(final Composite parent, final Refreshable10 listener)
	{
		this.listener = listener;
		// The header fills vertically but not horizontally. The content, created next, takes the
		// remaining space in both directions.
		this.header = WidgetFactory.createPaddedComposite(parent, 1, true, SWT.BORDER);
		((GridLayout) this.header.getLayout()).verticalSpacing = 0;
		this.header.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		this.header.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		// Lets the tab titles inside the header take its list background.
		this.header.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, true);
		gd.horizontalIndent = 8;
		gd.verticalIndent = 8;
		this.header.setLayoutData(gd);
		this.content = new Composite(parent, SWT.NONE);
		StackLayout contentLayout = new StackLayout();
		contentLayout.marginHeight = 5;
		contentLayout.marginWidth = 5;
		content.setLayout(contentLayout);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		((GridData) content.getLayoutData()).verticalIndent = 3;
	}

	/**
	 * Returns the header.
	 * 
	 * @return the header
	 */
	Composite getHeader()
	{
		return this.header;
	}

	/**
	 * Adds an item.
	 * 
	 * @param item
	 */
	void addItem(final ItemTitleCanvas item)
	{
		this.items.add(item);
	}

	/**
	 * Selects the item at the given index and focuses the content.
	 * 
	 * @param index
	 */
	public void selectIndex(final int index)
	{
		// index must be within items, otherwise List.get throws.
		this.select((ItemTitleCanvas) this.items.get(index));
		this.content.setFocus();
	}

	/**
	 * Returns if the item is selected.
	 * 
	 * @param item
	 * @return if selected
	 */
	boolean isSelected(final ItemTitleCanvas item)
	{
		if (this.selected == item)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the next item. Or the same if there is none.
	 * 
	 * @param item
	 */
	ItemTitleCanvas getNext(final ItemTitleCanvas item)
	{
		final int index = this.items.indexOf(item);
		// An item that is unknown or last returns itself, so selectNext on the last tab re-selects
		// it.
		if ((index > -1) && (index < this.items.size() - 1))
		{
			return (ItemTitleCanvas) this.items.get(index + 1);
		}
		return item;
	}

	/**
	 * Returns the previous item. Or the same if there is none.
	 * 
	 * @param item
	 */
	ItemTitleCanvas getPrevious(final ItemTitleCanvas item)
	{
		final int index = this.items.indexOf(item);
		// An item at index 0 or not in the list returns itself.
		if ((index > 0) && (index < this.items.size() + 1))
		{
			return (ItemTitleCanvas) this.items.get(index - 1);
		}
		return item;
	}

	/**
	 * Selects previous tab item.
	 */
	void selectPrevious()
	{
		// Requires a current selection. With none, getPrevious returns null and select fails on
		// it.
		this.select(this.getPrevious(this.selected));
	}

	/**
	 * Selects next tab item.
	 */
	void selectNext()
	{
		this.select(this.getNext(this.selected));
	}

	/**
	 * Returns the items.
	 * 
	 * @return the items
	 */
	public List getItems()
	{
		return this.items;
	}

	/**
	 * Returns the selected.
	 * 
	 * @return the selected
	 */
	public ItemTitleCanvas getSelected()
	{
		return this.selected;
	}

	/**
	 * Sets the selected item.
	 * 
	 * @param item
	 *            the item to select
	 */
	void select(final ItemTitleCanvas item)
	{
		try
		{
			// Contents are created lazily on the first selection and kept afterwards.
			if (!item.hasContents())
			{
				item.createContents(this.content);
			}
			// If createContents throws above, the previous selection stays untouched. Otherwise
			// the old tab is deselected before the new one is marked.
			if (this.selected != null)
			{
				this.selected.deselect();
			}
			this.selected = item;
			this.selected.select();
			((StackLayout) this.content.getLayout()).topControl = this.selected.getContents();
			this.content.layout();
			this.listener.refresh();
		}
		catch (final FeedbackException e)
		{
			// The error is shown, then the whole shell closes, since the tab could not be shown.
			new FeedbackDialog(this.content.getShell(), e).open();
			this.content.getShell().close();
		}
	}
}
