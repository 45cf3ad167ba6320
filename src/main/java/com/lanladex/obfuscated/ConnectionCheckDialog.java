/*
 * Shows a connection check dialog: a read-only, wrapping text area with the controller's text and,
 * below it, a localized link with three external link tags whose selections go to
 * ConnectionHelpLinkListener. The base window's createShell and populateContent hooks cast the
 * controller to FileLoader and hand off to configureShell and buildContent. buildContent creates
 * both widgets and then calls refreshContent. Each refreshContent call re-reads the controller to
 * update the text, show the link once a router address exists and clear the wait cursor when the
 * check completes.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ConnectionCheckDialog extends ShellWindow
{
	private Text text;
	private Link configureLink;

	
    /**
     * Calls the base class createShell directly rather than the override below, so there is no
     * recursion; the minimum size keeps the dialog at least 400 by 280.
     */
    protected Shell configureShell(Shell parent, FileLoader controller, int index)
	{
		Shell result = super.createShell(parent, controller, index);
    	result.setMinimumSize(400, 280);
    	return result;
	}
    
	public ConnectionCheckDialog(Shell shell, FileLoader controller)
	{
		super(shell, controller);
	}

	protected void buildContent(final Composite composite, FileLoader controller)
	{
		((GridData)composite.getLayoutData()).minimumHeight = 210;
		((GridData)composite.getLayoutData()).minimumWidth = 600;
		composite.setLayout(new GridLayout(1, true));
		// The wait cursor stays on until refreshContent sees the controller complete.
		WidgetFactory.showWaitCursor(getControl().getShell());
		text = WidgetFactory.createTextField(composite, controller.getText(), 1, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		((GridData)text.getLayoutData()).grabExcessVerticalSpace = true;
		((GridData)text.getLayoutData()).grabExcessHorizontalSpace = true;
		((GridData)text.getLayoutData()).horizontalAlignment = SWT.FILL;
		((GridData)text.getLayoutData()).verticalAlignment = SWT.FILL;
		
		String openLinkText =  LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "configure");
		String passwordsLinkText =  LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "passwords");
		String helpLinkText =  LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "help");
		
		// The three link tags are filled into the localized template in this order: configure,
		// passwords, help.
		String translation = LocalizedMessages.getString("ConnectionCheckWindow.Configure", openLinkText, passwordsLinkText, helpLinkText);
		translation = LocalizedMessages.markExternalLinks(translation);
		
		configureLink = WidgetFactory.createLinkWithText(composite, translation);
		configureLink.addSelectionListener(new ConnectionHelpLinkListener( this, controller));		
		
		// Called once here so the text and link reflect the controller state right away; later
		// calls refresh them.
		refreshContent();
	}
	
	@Override
	public void refreshContent()
	{
		FileLoader controller = (FileLoader)getController();
		String log = controller.getRouterAddress();
		// The configure link is shown only once the controller has a log.
		configureLink.setVisible(log != null);
		text.setText(controller.getText());
		// Until the controller reports completion, each refresh leaves the wait cursor on.
		if (controller.isComplete())
		{
			WidgetFactory.clearWaitCursor(getControl().getShell());
		}
	}

	@Override
	protected Shell createShell(Shell parent, AbstractDialog controller, int index)
	{
		return configureShell(parent, (FileLoader)controller, index);
	}

	@Override
	protected void populateContent(Composite content, AbstractDialog controller)
	{
		// As in createShell, the cast needs a FileLoader controller; any other type throws
		// ClassCastException.
		buildContent(content, (FileLoader)controller);
	}
}
