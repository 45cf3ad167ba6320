/*
 * Builds a purchase dialog window with a text label above a two-column grid of buttons. Buy and
 * trade buttons are always added, each followed by its description, and an invite button is added
 * when manageGroup is set. The AbstractDialog overrides at the end cast the dialog to
 * PurchaseInfoDialog and forward to createShell and buildContent. The controller supplies the
 * action text and the button images. The constructor relies on buildContent having assigned label
 * and buttonsPanel by the time super returns.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 *         This class represents user interface dialog description for buy or
 *         trade purchases
 */
public class BuyTradeDialog extends ShellWindow {

	/**
	 * These fields have no initializer. If they are assigned during the super constructor, an
	 * explicit = null would run after super returns and wipe them.
	 */
	private Composite buttonsPanel;
    private Label label;
    
    public BuyTradeDialog(Shell parent, PurchaseInfoDialog dialog,
            boolean manageGroup) {
	    super(parent, dialog);
	    // The invite row is added after buy and trade, so it is the last row of the grid.
	    if (manageGroup) {
	    	addInviteButton(buttonsPanel);
	    }
	    // The label text is read from the controller once, at construction, so later changes to
	    // the action text are not shown.
	    this.label.setText(((PurchaseInfoDialog) getController()).getActionText());
    }
    
	protected Shell createShell(Shell parent, PurchaseInfoDialog dialog,
            int style) {
	    Shell shell = super.createShell(parent, dialog, style);
	    // Keeps the window at least 400 by 280 pixels.
	    shell.setMinimumSize(400, 280);
	    return shell;
	    
    }

	protected void buildContent(Composite content, PurchaseInfoDialog dialog) {
        // Setting up the layout
		content.setLayout(new GridLayout(1, false));
		// Creating the label component        
        this.label = WidgetFactory.createFormLabel(content, "");
        // Creating main buttons panel
        this.buttonsPanel = new Composite(content, SWT.NONE);
        // Two columns, so each button sits beside the description label created right after it.
        GridLayout layout = new GridLayout(2, false);
        this.buttonsPanel.setLayout(layout);
        
        addBuyButton(this.buttonsPanel);
        addTradeButton(this.buttonsPanel);
        ((PurchaseInfoDialog) getController()).getDialogInfo().setLabel(null);
        ((PurchaseInfoDialog) getController()).getDialogInfo().setDetail(DialogMessages.getClose());
        
    }
	
    private void addInviteButton(Composite buttonsPanel) {
        Button button = WidgetFactory.createNamedButton(buttonsPanel, 
		        LocalizedMessages.getString("BuyTradeDialog.Invite.Title"), SWT.PUSH); //$NON-NLS-1$
		button.setImage(((PurchaseInfoDialog) getController()).getGroupAddImage().getImage());
		// The cast assumes WidgetFactory gave the button GridData layout data. The widthHint of
		// 105 gives all three buttons the same width.
		GridData gd = (GridData) button.getLayoutData();
		gd.widthHint = 105;
		button.addSelectionListener(new OpenDialogSelectionListener(this));
        WidgetFactory
                .createFormLabel(
                        buttonsPanel,
                        LocalizedMessages
                                .getString("BuyTradeDialog.Invite.Text")); //$NON-NLS-1$
	
    }
    
    private void addTradeButton(Composite buttonsPanel) {
        Button button = WidgetFactory.createNamedButton(buttonsPanel, 
		        LocalizedMessages.getString("BuyTradeDialog.Trade.Title"), SWT.PUSH); //$NON-NLS-1$
		button.setImage(((PurchaseInfoDialog) getController()).getDriveImage());
		GridData gd = (GridData) button.getLayoutData();
		gd.widthHint = 105;
		button.addSelectionListener(new ShellSelectionListener(this));
        WidgetFactory
                .createFormLabel(
                        buttonsPanel,
                        LocalizedMessages
                                .getString("BuyTradeDialog.Trade.Text")); //$NON-NLS-1$
	
    }

    
	/**
	 * Adds the buy button to the panel and defines the behavour of the button.
	 * The passed Composite is the parent of the created button.
	 * 
	 * @param buttonsPanel
	 *            a Composite used to define the parent of the buy button
	 */
    private void addBuyButton(Composite buttonsPanel) {
	    Button button = WidgetFactory.createNamedButton(buttonsPanel, 
		        LocalizedMessages.getString("BuyTradeDialog.Buy.Title"), SWT.PUSH); //$NON-NLS-1$
		button.setImage(((PurchaseInfoDialog) getController()).getCartImage().getImage());
		GridData gd = (GridData) button.getLayoutData();
		gd.widthHint = 105;
		button.addSelectionListener(new OpenSelectionListener(this));
        WidgetFactory
                .createFormLabel(
                        buttonsPanel,
                        LocalizedMessages
                                .getString("BuyTradeDialog.Buy.Text")); //$NON-NLS-1$
    }

	// Start of the code duplication 
	@Override
	protected Shell createShell(Shell parent, AbstractDialog dialog, int style) {
		// Both overrides only cast and forward, so passing any dialog that is not a
		// PurchaseInfoDialog throws ClassCastException.
		return createShell(parent, (PurchaseInfoDialog)dialog, style);
	}

	@Override
	protected void populateContent(Composite cmp, AbstractDialog dialog) {
		buildContent(cmp, (PurchaseInfoDialog)dialog);
	}
	// End of the code duplication
}
