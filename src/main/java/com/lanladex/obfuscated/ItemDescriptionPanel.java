/*
 * SWT panel that shows one comment model as a toolbar row (status label, badge and date), a
 * one-pixel separator, a read-only wrapping text area and a delete button. Links found in the
 * model's text are painted blue and underlined, and each link's URI is stored in its StyleRange
 * data so getLinkAt can return the link under the mouse. refresh pulls every shown value from the
 * model. When the model is hidden it collapses the panel by setting its height hint to zero
 * instead of disposing any widget. The constructor ends by calling refresh, so the model must be
 * able to answer before the panel is built.
 */
package com.lanladex.obfuscated;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;

public class ItemDescriptionPanel extends GridComposite
{
	private CommentModel			model;

	/**
	 * the composite containing the toolbar of this description
	 */
	private Composite				toolbarComposite;

	private ClickableStatusLabel	treeView;

	ProBadgeLabel breadcrumb;

	/**
	 * the label displaying the date of the event
	 */
	private Label					titleLabel;

	/**
	 * the view responsible of displaying the text of the note
	 */
	StyledText				textView;

	/**
	 * the button to (un)delete the note
	 */
	private Button					deleteButton;

	public ItemDescriptionPanel(final Composite parent, final Theme theme,
									  final CommentModel model)
	{
		super(parent, 1, false, 0, 0);
		this.model = model;
		this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		//create the composite holding the toolbar 
		toolbarComposite = WidgetFactory.createPaddedCompositeSpan(
				this, 3, false, 0, 0);
		toolbarComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,
				false));
		toolbarComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		// A one-pixel label in the shadow colour acts as a separator under the toolbar; heightHint
		// 1 keeps it a single line and verticalIndent 1 adds one pixel above it.
		Label topBorder = WidgetFactory.createPlainLabel(this, SWT.NONE);
		topBorder.setBackground(topBorder.getDisplay().getSystemColor(
				SWT.COLOR_WIDGET_NORMAL_SHADOW));
		GridData d = new GridData(SWT.FILL, SWT.TOP, true, false);
		d.verticalIndent = 1;
		d.heightHint = 1;
		topBorder.setLayoutData(d);
		// The listener goes on the parent, not this panel, so resizes of the surrounding area
		// reach the ResizeRefresher.
		parent.addControlListener(new ResizeRefresher(this, model));
		treeView = new ClickableStatusLabel(
				toolbarComposite, model.getView(),
				theme.getTableTheme(), true, true);
		treeView.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		breadcrumb = new ClickOpenComposite(
				this, toolbarComposite, 0, model);
		titleLabel = WidgetFactory.createFormLabel(
				toolbarComposite, model.getDateText());
		GridData date = new GridData(SWT.END, SWT.FILL, false, false);
		titleLabel.setLayoutData(date);
		// Read-only with wrapping, so the text can be selected and copied through the context menu
		// but not edited.
		textView = new StyledText(this, SWT.MULTI
				| SWT.READ_ONLY | SWT.WRAP);
		textView.setFont(FontCache.getInstance()
				.getSystemFont());
		final GridData textData = new GridData(SWT.FILL, SWT.FILL, true,
				false, 1, 1);
		textView.setLayoutData(textData);
		// The shared menu has to exist before the listeners below, because right-clicks on the
		// text view use it.
		addContextMenu(textView);
		textView.addMouseMoveListener(new CursorHoverListener(
				this));
		// Both the hover and click listeners get this panel so they can call getLinkAt on the text
		// view.
		textView.addMouseListener(new LinkClickListener(this));
		deleteButton = WidgetFactory.createButton(this, SWT.FLAT);
		deleteButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, true,
				false, 1, 1));
		deleteButton.setText(model.getTitle());
		deleteButton.addSelectionListener(new DeleteSelectionListener(
				this, model));
		// update widgets data/ visibilities according to model
		this.refresh();
	}

	protected String getLinkAt(final MouseEvent p_e)
	{
		try
		{
			// getOffsetAtLocation throws IllegalArgumentException for a point that is not over a
			// character, for example past the end of a line, and the catch turns that into null.
			final int offset = textView
					.getOffsetAtLocation(new Point(p_e.x, p_e.y));
			final StyleRange sr = textView
					.getStyleRangeAtOffset(offset);
			if(sr != null)
			{
				// The only style ranges come from refresh, where data is always a link URI, so
				// this cast holds.
				return (String)sr.data;
			}
			return null;
		}
		catch(final IllegalArgumentException iae)
		{
			//out of range
			return null;
		}
	}

	private void addContextMenu(final Control p_control)
	{
		// The menu is owned by this panel and is disposed with it. Setting it on both the control
		// and the panel lets a right-click on either offer the copy action.
		final Menu menu = new Menu(this);
		MenuItemAction.create(menu, model.getCopyAction(), 0);
		p_control.setMenu(menu);
		this.setMenu(menu);
	}

	/**
	 * Refresh the widgets data/ visibilities according to the model.
	 */
	public void refresh()
	{
		// Assumes the layout data is still the GridData set in the constructor; any other type
		// makes this cast fail.
		final GridData data = (GridData)this.getLayoutData();
		boolean visible = model.isVisible();
		if(visible)
		{
			breadcrumb.setContent(model.getTextContent());
			treeView.refresh();
			titleLabel.setText(model.getDateText());
			final String text = model.getText();
			final Collection links = InstallConfig.findLinks(model.getText());
			// setText drops earlier style ranges, so link styling from a previous refresh does not
			// carry over to the new text.
			textView.setText(text);
			final Color color = getDisplay().getSystemColor(SWT.COLOR_BLUE);
			for(final Iterator iterator = links.iterator(); iterator
					.hasNext();)
			{
				final UriRange l = (UriRange)iterator.next();
				final StyleRange r = new StyleRange();
				// Example: a link found at offset 10 with length 18 becomes a blue underlined
				// range covering characters 10 to 27, with the URI as its data.
				r.start = l.start;
				r.length = l.length;
				r.foreground = color;
				r.underline = true;
				r.data = l.uri;
				textView.setStyleRange(r);
			}
			deleteButton.setVisible(model.isDeletable());
			// Restores the natural height after a hidden state set it to 0; the two layout calls
			// then size the toolbar and panel to the new content.
			data.heightHint = SWT.DEFAULT;
			toolbarComposite.layout();
			this.layout();
		}
		else
		{
			// Only the hint changes here; the panel shrinks visibly once its parent lays out
			// again.
			data.heightHint = 0;
		}
	}
}
