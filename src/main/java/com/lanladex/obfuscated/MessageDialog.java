package com.lanladex.obfuscated;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog with a single caption showing the controller's message.
 */
public class MessageDialog extends ShellWindow {

    /**
     * Creates a dialog showing the message of its controller.
     * 
     * @param parent
     *            the parent shell of the dialog
     * @param facade
     *            the facade for the dialog
     */
    public MessageDialog(final Shell parent, final StorageRequirementsFacade facade) {

        super(parent, facade);
    }

    /**
     * Creates the dialog's contents
     * 
     * @param parent
     *            the dialog's container
     * @param facade
     *            the dialog's controller
     */
    protected void createContents(final Composite parent, final StorageRequirementsFacade facade) {
        // One column, so the caption takes the full width.
        final GridLayout layout = new GridLayout(1, true);
        layout.makeColumnsEqualWidth = true;
        parent.setLayout(layout);

        // Reads the message from getController(), not from the facade argument; both must be the
        // same object.
        WidgetFactory.createCaptionWidgetWithText(parent, ((StorageRequirementsFacade) this.getController()).getMessage(), 1, true);

        // Packs to the message size before laying out the children.
        parent.pack();
        parent.layout();

    }

	/**
	 * Waiting is replaced by the facade's check-and-prompt step.
	 */
	@Override
	protected void waitForCompletion() {
		((StorageRequirementsFacade) this.getController()).checkAndPrompt();
	}

    @Override
    protected void populateContent(final Composite parent, final AbstractDialog dialog) {
        // The dialog passed in must be a StorageRequirementsFacade, or this cast fails.
        this.createContents(parent, (StorageRequirementsFacade) dialog);
    }
}
