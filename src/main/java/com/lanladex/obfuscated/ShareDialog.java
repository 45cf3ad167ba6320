/*
 * Share page that explains how the selected item can be shared and shows or hides the link
 * controls to match. The constructor fills a grid of three columns: a description beside the
 * public and secret link buttons, then a link row with a copy button, then a filler and a close
 * button. refreshContent is the one refresh path. computeShareText picks one of three cases from
 * the selection, sets which controls are visible and returns the description text; the model's
 * share link then goes into the read-only text field. Feedback failures open a FeedbackDialog, and
 * an interrupt restores the thread's flag.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ShareDialog
        extends ShareDialogPanel {

    private Button publicLinkButton;

    private Button secretLinkButton;

    private Button copyButton;

    Text linkText;

    private Label linkLabel;

    private Label descriptionLabel;

    public ShareDialog(MultiPageWindow parent, Composite grid, ShareLinkDialogFacade item)
            throws FeedbackException {
        // The order of control creation sets each control's grid cell, so these calls must stay in
        // this order; the description spans two columns and two rows beside the two stacked link
        // buttons.
        super(parent, grid, item, 3);
        createLinkControls(grid);
        createCopyRow(grid);
        WidgetFactory.createFillLabel(grid, true);
        createCloseButton(grid);
        // Runs only after every control exists, because computeShareText changes the visibility of
        // each of them.
        refreshContent();
    }

    private Button createCloseButton(Composite parent) {
        // A spacer goes in before the close button, which is then aligned to the end of its cell.
        WidgetFactory.createSpacerLabel(parent, 2, 1);
        Button result = WidgetFactory.createNamedButton(parent, LocalizedMessages
                        .getString("ShareDialog.Close"), SWT.PUSH);
        ((GridData)result.getLayoutData()).horizontalAlignment = SWT.END;
        result.addSelectionListener(new CloseShellListener(this, parent));
        return result;
    }

    private void createLinkControls(Composite parent) {
        descriptionLabel = WidgetFactory.createPlainLabel(parent, 72);
        descriptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        // Three line breaks as a placeholder, so the label's first computed size is four lines
        // tall.
        descriptionLabel.setText("\n\n\n");
        ((GridData)descriptionLabel.getLayoutData()).verticalSpan = 2;
        ((GridData)descriptionLabel.getLayoutData()).horizontalSpan = 2;
        ((GridData)descriptionLabel.getLayoutData()).widthHint = 275;

        publicLinkButton = WidgetFactory.createNamedButton(parent, LocalizedMessages
                        .getString("ShareDialog.Create.PublicWeblink"), SWT.PUSH);
        publicLinkButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        publicLinkButton.addSelectionListener(new PublicLinkListener(this));

        secretLinkButton = WidgetFactory.createNamedButton(parent, LocalizedMessages
                        .getString("ShareDialog.Create.SecretWeblink"), SWT.PUSH);
        secretLinkButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        secretLinkButton.addSelectionListener(new SecretLinkListener(this));
    }
    
    private String computeShareText() throws FeedbackException {
        String result = "";

        try {
            final ItemSelection selection = ((ShareLinkDialogFacade)getModel())
                    .getSelectionHolder().getSelection();
            // Case one: a public selection, or one that is editable and not read-only for all,
            // shows the link directly; && binds tighter than ||, so this reads isPublic ||
            // (!isReadOnlyAll && isEditable).
            if (selection.isPublic() || !selection.isReadOnlyAll() && selection.isEditable()) {
                result = LocalizedMessages.getString("ShareDialog.UseLink");
                secretLinkButton.setVisible(false);
                publicLinkButton.setVisible(false);
                linkLabel.setVisible(true);
                linkText.setVisible(true);
                copyButton.setVisible(true);
            } else if (selection.isReadOnlyAll()) {
                // Case two: read-only for all; when there is a shared target, the public link
                // button appears and one extra line is added to the text.
                boolean canPublish = selection.hasSharedTarget();
                result = LocalizedMessages.getString("ShareDialog.ShareByKey");
                if (canPublish) {
                    result += "\n" + LocalizedMessages.getString("ShareDialog.CanPublish2");
                }
                secretLinkButton.setVisible(false);
                publicLinkButton.setVisible(canPublish);
                linkLabel.setVisible(true);
                linkText.setVisible(true);
                copyButton.setVisible(true);
            } else {
                // Case three: no link yet; the secret button shows when there is a target, the
                // public button when there is a shared target, and the whole link row is hidden.
                String devId = selection.isShared() 
                    ? LocalizedMessages.getString("ShareDialog.ShareInLanladex") 
                    : LocalizedMessages.getString("ShareDialog.PrivateFolder");
                result = devId +  "\n" +
                	LocalizedMessages.getString("ShareDialog.ToGetLink2");
                secretLinkButton.setVisible(selection.hasTarget());
                publicLinkButton.setVisible(selection.hasSharedTarget());
                linkText.setVisible(false);
                linkLabel.setVisible(false);
                copyButton.setVisible(false);
            }
            linkText.setText(this.linkText.getText()); // re-applies the current text
        } catch (ItemEmptyException e) {
            // An empty selection becomes a FeedbackException, which refreshContent shows in a
            // dialog.
            throw new FeedbackException(e);
        }
        return result;
    }

    /**
     * Brings this page to the front and fills it from the model.
     */
    public void open() throws InterruptedException {
        setVisible(true);
        refreshContent();
    }

    /**
     * Shares the given folder by key, as the secret link button does: asks for the key, starting
     * from the folder's own, then shares with it.
     */
    public void shareItem(ContextItem folder) throws FeedbackException {
        shareWith(promptForSelection(folder.getParentAccessKey()));
    }

    private void createCopyRow(Composite parent) {
        linkLabel = WidgetFactory.createEmphasisLabel(parent, LocalizedMessages
                .getString("ShareDialog.Link") + ": ", true);
        linkLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        // Read-only, so the link can be selected and copied but not edited.
        linkText = WidgetFactory.createText(parent, SWT.BORDER | SWT.READ_ONLY);
        linkText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        ((GridData)linkText.getLayoutData()).grabExcessHorizontalSpace = false;
        ((GridData)linkText.getLayoutData()).widthHint = 50;

        copyButton = WidgetFactory.createNamedButton(parent, LocalizedMessages
                        .getString("Share.Dialog.Copy"), SWT.PUSH);
        copyButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        copyButton.addSelectionListener(new DialogOpenListener(this, parent));
    }

    void copyToClipboard(Composite parent, Text linkText) {
        // A new Clipboard is made on the parent's display each time, and the text is placed as
        // plain text.
        final Clipboard clipboard = new Clipboard(parent.getDisplay());
        final String contents = linkText.getText();
        final TextTransfer transfer = TextTransfer.getInstance();
        // The data and transfer arrays are matched by index, so the single string goes with
        // TextTransfer.
        clipboard.setContents(new Object[] {contents}, new Transfer[] {transfer});
    }

    @Override
    public void refreshContent() {
        try {
            // The description is computed first because computeShareText also sets which link
            // controls are visible.
            descriptionLabel.setText(computeShareText());
            // The link is set even when case three hides the field.
            linkText.setText(((ShareLinkDialogFacade)getModel()).getShareLink());
        } catch (FeedbackException e) {
            new FeedbackDialog(getControl().getShell(), e).open();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the call stack can still see it.
            Thread.currentThread().interrupt();
        }
    }

	@Override
	public void refresh() {
		// Does the same work as refreshContent.
		refreshContent();
		
	}
}
