/*
 * Banner composite with an icon label and a link that describe a posted group context. Both the
 * message and the icon come from the context status of the current context's root item.
 * refreshContent must be called to push them into the widgets. The banner owns the icon handle it
 * creates and releases it on refresh and on disposal.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.container.EContextStatus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * A banner showing an icon and a message for posted group contexts.
 *
 */
public class PostedGroupBanner extends Composite implements ControlHolder, DisposeListener
{
	/** Link for the message. */
	private Link link;
	/** Icon label.*/
	private Label iconLabel;
	/** The icon of this label if any. */
	private CountedImage currentImage;
	/* The context of this item. */
	private final MainWindow context;
	
	/**
	 * Constructs the item inside the given parent.
	 * @param parent
	 * @param context
	 */
	public PostedGroupBanner(Composite parent, MainWindow context)
	{
		super(parent, SWT.NONE);
		this.context = context;
		// Two columns hold the icon and the link; the label is created first so it takes the left
		// column.
		this.setLayout(new GridLayout(2, false));
		iconLabel = WidgetFactory.createPlainLabel(this, SWT.NONE);
		link = WidgetFactory.createLink(this, SWT.NONE);
		// Only the link grabs spare horizontal space, so the icon keeps its natural width.
		link.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	}

	public Control getControl()
	{
		return this;
	}

	public String getMessage()
	{
		// Returns null when there is no root item or its status is neither posted-group state. The
		// items message includes the name of the element view's folder.
		ContextItem root = context.getContext().getCurrentContext().getRootItem();
		if (root!= null && root.getContextStatus() == EContextStatus.POSTED_GROUP_ROOT)
		{
			return LocalizedMessages.getString("ViewMessage.POSTED_GROUP_ROOT");
		}
		else if (root != null && root.getContextStatus() == EContextStatus.POSTED_GROUP_ITEMS)
		{
			return LocalizedMessages.getString("ViewMessage.POSTED_GROUP_ITEMS", context.getElementView().getFolder().getName());
		}
		return null;
	}

	public boolean hasMessage()
	{
		return getMessage() != null;
	}
	
	public ImageLoader3 getIconRef()
	{
		// Shows the same small group icon for both posted-group states and nothing otherwise,
		// which matches the cases where getMessage returns text.
		ContextItem root = context.getContext().getCurrentContext().getRootItem();
		if (root != null)
		{
			EContextStatus status = root.getContextStatus();
			if (status == EContextStatus.POSTED_GROUP_ROOT || status == EContextStatus.POSTED_GROUP_ITEMS)
			{
				return new ImageLoader3("perspective/mygroups_small.png");
			}
		}
		return null;
	}
	
	public void refreshContent()
	{
		// The previous handle is disposed before a new one is created, so repeated refreshes do
		// not keep old images alive.
		if (currentImage != null)
		{
			this.currentImage.dispose();
			this.currentImage = null;
		}
		ImageLoader3 icon = getIconRef();
		if (icon != null)
		{
			this.currentImage = icon.createHandle();
			iconLabel.setImage(currentImage.getImage());
		}
		else
		{
			iconLabel.setImage(null);
		}
		link.setText(getMessage());
	}

	public void widgetDisposed(DisposeEvent e)
	{
		// Releases the icon handle held at disposal time.
		if (currentImage != null)
		{
			this.currentImage.dispose();
			this.currentImage = null;
		}
	}
}
