/*
 * Small shell window showing the controller's icon beside a link with its text in a two-column
 * grid. Mouse clicks on the icon and selections on the link go to handler objects given this
 * window and the composite. openLoginDialog opens the preferences dialog with argument 2 over the
 * composite's shell, and disposal releases the icon.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class ShareNotice extends ShellWindow {

	private CountedImage image;

	public ShareNotice(Shell parent, CacheFullFeedback controller) {
		super(parent, controller);
	}

	protected void populateContent(final Composite composite, CacheFullFeedback controller) {
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData());
		((GridData)composite.getLayoutData()).heightHint = 100;

		// Kept in a field so widgetDisposed can release it; fetched through getController() rather
		// than the parameter.
		this.image = ((CacheFullFeedback)getController()).getIcon();
		Label imageLabel = WidgetFactory.createImageLabel(composite, this.image.getImage());
		imageLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
		imageLabel.setCursor(new Cursor(null, SWT.CURSOR_HAND));
		imageLabel.addMouseListener(new ClickActivator(this, composite));

		final Link link = WidgetFactory.createLinkWithText(composite, ((CacheFullFeedback)getController()).getText());
		link.setLayoutData(new GridData());
		((GridData)link.getLayoutData()).horizontalIndent = 5;
		link.addSelectionListener(new LinkSelectionHandler(this, composite));
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		if (this.image != null) {
			this.image.dispose();
		}
	}

	public void openLoginDialog(Composite composite) {
		try {
			// A NotLoggedInModelException from opening is caught and ignored.
			PreferencesDialog.open(composite.getShell(), 2);
		} catch (NotLoggedInModelException e1) {
		}
	}

	@Override
	protected void populateContent(Composite composite, AbstractDialog controller) {
		// Routes the generic hook to the typed overload; the controller must be a
		// CacheFullFeedback or the cast fails.
		populateContent(composite, (CacheFullFeedback) controller);
	}

}
