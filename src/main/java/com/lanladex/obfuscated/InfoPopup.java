/*
 * Builds a popup shell that shows a ProUserSection model: an accent header with a status label, a
 * badge and a close icon, three text labels, and a row of two links. showAt sizes, places and
 * opens the shell, and only then attaches it to the model. refreshContent reads the texts from the
 * model again. Once the model offers an upgrade hint, the link row is replaced for good by a
 * single help link. Link clicks go to model.handleLink, disposing the shell disposes the model,
 * and feedback errors are passed to FacadeApplication.asyncExecWidget.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class InfoPopup implements FeedbackListener, DisposeListener, MouseListener, SelectionListener {

	private ProUserSection model;
	Shell shell;
	private Theme theme;
	private ClickableStatusLabel itemList;
	private Composite buttonRow;
	private Link helpLink;
	private Label headerLabel;
	private Label subtitleLabel;
	private Label footerLabel;
	
	public InfoPopup(final Shell parent, final ProUserSection model) {
		// With only SWT.BORDER the shell has no title bar; the close icon's mouseDown closes it.
		shell = new Shell(parent, SWT.BORDER);
        this.model = model;	
        theme = Theme.getInstance(shell.getDisplay());
        // Registered so that model.dispose runs however the shell goes away.
        shell.addDisposeListener(this);
        // Two columns: a spacer in the first column spans four rows, and the header, subtitle,
        // footer and the link row or help link fill the second.
        shell.setLayout(new GridLayout(2, false));
        shell.setBackground(theme.getBackgroundColor());
    	// INHERIT_FORCE makes all children paint on the shell's background, as the accent area
    	// does further down.
    	shell.setBackgroundMode(SWT.INHERIT_FORCE);
    	
    	Composite upgradeArea = WidgetFactory.createPaddedCompositeSpan(shell, 3, false, 0, 0);
    	// Spans both columns and holds status label, badge and close icon; its minimum width is
    	// 300 pixels.
    	upgradeArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
    	((GridData)upgradeArea.getLayoutData()).minimumWidth = 300;
    	upgradeArea.setBackground(theme.getAccentBackground());
    	upgradeArea.setBackgroundMode(SWT.INHERIT_FORCE);
    	
        itemList = new ClickableStatusLabel(upgradeArea, model.getContent(), theme.getAccentForeground(), true);
		// Refreshed before the first pack so the label's size reflects its content.
		itemList.refresh();
		itemList.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		new ProBadgeLabel(upgradeArea, 6);
        Label label = WidgetFactory.createPlainLabel(upgradeArea, SWT.NONE);
        label.setImage(model.getIcon());
        // END alignment with horizontal grab pushes the close icon to the right edge.
        label.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        label.addMouseListener(this);
        label.setToolTipText(LocalizedMessages.getString("dialog.close"));
        
        Label proSpacer = WidgetFactory.createPlainLabel(shell, SWT.NONE);
        // Spans the four rows below the header, and its 16-pixel width hint indents the text
        // column.
        proSpacer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 4));
        ((GridData)proSpacer.getLayoutData()).widthHint = 16;
        
        headerLabel = WidgetFactory.createFormLabel(shell, model.getTotalText());
        ((GridData)headerLabel.getLayoutData()).horizontalAlignment = SWT.FILL;
        subtitleLabel = WidgetFactory.createFormLabel(shell, model.getEarnedText());
        ((GridData)subtitleLabel.getLayoutData()).horizontalAlignment = SWT.FILL;
        footerLabel = WidgetFactory.createFormLabel(shell, model.getPurchasedText());
        ((GridData)footerLabel.getLayoutData()).horizontalAlignment = SWT.FILL;
        

        // Three columns hold the first link, the badge and the second link, in that order.
        buttonRow = WidgetFactory.createPaddedComposite(shell, 3, false, 0);
        buttonRow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        ((GridData)buttonRow.getLayoutData()).verticalIndent = 10;
        Link link = WidgetFactory.createLinkWithText(buttonRow, model.getProLink1Text());
        link.addSelectionListener(this);
        
        ProBadgeLabel proBadgeLabelRight = new ProBadgeLabel(buttonRow, SWT.NONE);
		// The second link's 400-pixel width hint matches the help link that later replaces this
		// row.
		Link link2 = WidgetFactory.createLinkWithText(buttonRow, model.getProLink2Text());
		((GridData)link2.getLayoutData()).widthHint = 400;
        link2.addSelectionListener(this);
        
        proBadgeLabelRight.getGridData().verticalIndent = 1;
	}

	public void showAt(Point location) {
		// Packing before setLocation and open sizes the shell to its content.
		shell.pack();
		shell.setLocation(location);
		shell.open();
		shell.forceFocus();
		shell.addFocusListener(new FocusLostListener(this));
		// Attached last, after the shell is open and focused.
		model.attach(this);
	}

	public void mouseDoubleClick(MouseEvent e) {
	}

	/**
	 * Any press on the close icon closes the shell; mouseUp and mouseDoubleClick are left empty.
	 */
	public void mouseDown(MouseEvent e) {
		shell.close();
	}

	public void mouseUp(MouseEvent e) {
		
	}
	
	public void widgetDisposed(DisposeEvent event) {
		model.dispose();
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}

	public void refreshContent() {
		String link3 = model.getUpgradeHint();
		if (link3 != null) {
			// replace the link row with the upgrade hint link
			if (buttonRow != null) {
				buttonRow.dispose();
				buttonRow = null;
			}
			if (helpLink == null) {
				helpLink = WidgetFactory.createLinkAligned(shell, link3, SWT.NONE);
				((GridData)helpLink.getLayoutData()).widthHint = 400;
		        ((GridData)helpLink.getLayoutData()).verticalIndent = 10;
				helpLink.addSelectionListener(this);
			}
		} 
		
		headerLabel.setText(model.getTotalText());
		subtitleLabel.setText(model.getEarnedText());
		footerLabel.setText(model.getPurchasedText());

		itemList.refresh();
		// Layout and then pack, so changed label texts can resize the shell.
		shell.layout();
		shell.pack();
	}

	public void widgetDefaultSelected(SelectionEvent e) {		
	}

	public void widgetSelected(SelectionEvent e) {
		// For an SWT Link, e.text carries the clicked anchor's href or text; it is passed with the
		// parent's shell.
		model.handleLink(shell.getParent().getShell(), e.text);
	}

	public Control getControl() {
		return shell;	
	}

	public void onFeedback(final FeedbackException error) {
		FacadeApplication.asyncExecWidget(shell, new ShowErrorTask(this, error));
	}

}
