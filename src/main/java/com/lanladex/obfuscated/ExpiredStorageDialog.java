/*
 * Window for expired storage. It shows a read-only message, a link to the storage overview, and
 * buy and trade buttons, each with a description. The message and free-space text come from the
 * ExpiredStorageFacade controller. populateContent casts the controller and delegates to
 * buildContents. waitForCompletion hands off to the facade's saveRecovery.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ExpiredStorageDialog extends ShellWindow {

	private Text overviewText;
	private Composite buttonPanel;
	private Label statusLabel;
	ExpiredStorageFacade storageInfo;

	public ExpiredStorageDialog(Shell shell, ExpiredStorageFacade controller) {
		super(shell, controller);
		storageInfo = controller;
		// overviewText and statusLabel are created in buildContents, so they must already exist
		// when super returns; otherwise these calls throw NullPointerException.
		overviewText.setText(getController().getMessage());
		statusLabel.setText(getController().getFreeSpaceMessage());
	}

	protected void buildContents(Composite parent, ExpiredStorageFacade controller) {
		parent.setLayout(new GridLayout(1, false));
		overviewText = WidgetFactory.createText(parent, SWT.READ_ONLY | SWT.MULTI | SWT.WRAP);
		overviewText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Giving the read-only text the widget background colour makes it look like a label rather
		// than an editable field.
		overviewText.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		addOverviewLink(parent);

		WidgetFactory.createFormLabel(parent, LocalizedMessages.getString("ExpiredStorageDialog.UpdateStorage"));
		buttonPanel = new Composite(parent, SWT.NONE);
		// Two columns let each button sit on the same row as the description label created right
		// after it.
		buttonPanel.setLayout(new GridLayout(2, false));


		addBuyButton(buttonPanel);

		addTradeButton(buttonPanel);
		statusLabel = WidgetFactory.createPlainLabel(parent, SWT.NONE);
		WidgetFactory.createFillLabel(parent, true);
	}

	private void addOverviewLink(Composite parent) {
		Link link = WidgetFactory.createLinkWithText(
				parent,
				LocalizedMessages.getString("ExpiredStorageDialog.StorageOverview",
						LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "overview")));
		link.addSelectionListener(new ShellSelectionListener2(this, parent));
		link.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
	}

	private void addTradeButton(Composite panel) {
		Button tradeButton = WidgetFactory.createNamedButton(panel, LocalizedMessages.getString("BuyTradeDialog.Trade.Title"), SWT.PUSH);
		// The cast on the next line requires createNamedButton to attach GridData; the 100-pixel
		// width hint gives the trade and buy buttons the same width.
		tradeButton.setImage(getController().getDriveImage());
		((GridData) tradeButton.getLayoutData()).widthHint = 100;
		tradeButton.addSelectionListener(new ShowDialogListener2(this));
		WidgetFactory.createFormLabel(panel, LocalizedMessages.getString("BuyTradeDialog.Trade.Text"));
	}

	private void addBuyButton(Composite panel) {
		Button extendButton = WidgetFactory.createNamedButton(panel, LocalizedMessages.getString("BuyTradeDialog.Buy.Title"), SWT.PUSH);
		extendButton.setImage(getController().getCartImage().getImage());
		((GridData) extendButton.getLayoutData()).widthHint = 100;
		extendButton.addSelectionListener(new WidgetSelectionListener(this));
		WidgetFactory.createFormLabel(panel, LocalizedMessages.getString("BuyTradeDialog.Buy.Text"));
	}

	@Override
	protected void waitForCompletion() {
		storageInfo.saveRecovery();
	}

	@Override
	public ExpiredStorageFacade getController() {
		return (ExpiredStorageFacade) super.getController();
	}

	@Override
	protected void populateContent(Composite content, AbstractDialog controller) {
		buildContents(content, (ExpiredStorageFacade) controller);
	}

}
