package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Paged dialog with an invitation page and a summary page
 */
public class InvitableDialog extends AbstractPagedComposite implements BooleanCallback2 {

	/**
	 * Create the dialog
	 * @param parent the shell
	 * @param wizard the wizard state
	 */
	public InvitableDialog(Shell parent, FindGroupsWizard wizard) {
		super(parent, wizard);
		// OK stays disabled until setFlag enables it.
		this.getMainPanel().getOkButton().setEnabled(false);
	}

	@Override
	protected FooterPane createMainPanel(Shell shell, FeedbackModel dialog) {
		FooterPane mainPanel = new IndexSelectionPanel(this, shell, dialog);
		mainPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return mainPanel;

	}

	@Override
	protected ControlHolder2 createPage(Composite parent, RecoveryPage page) {

		return new FindGroupsPanel(parent, (FindGroupsWizard) getController(), this);
	}

    /**
     * Creates a page for the given parent and state
     * @param nav The main navigation state
     * @param parent The SWT parent to create the page under
     * @param index The page index
     * @throws FeedbackException if page cannot be created
     * @return the new page
     */
    protected ControlHolder2 createPage(FindGroupsWizard nav, Composite parent, int index) throws FeedbackException {
    	// Index 0 is the invitation page and 1 the summary; any other index raises a localized
    	// error.
    	switch (index) {
    	case 0:
    		 return new FindGroupsPanel(parent, nav, this);
    	case 1:
    		return new SummaryPanel(parent, nav.getOptions(), this);
       default:
            throw new FeedbackException(
                    LocalizedMessages.getString("Error.Invitable.NoPage", Integer.valueOf(index)));
    	}
    	
    }

    @Override
    protected int getStyle() {
        // Style bits passed through to the dialog shell.
        return 2160;
    }

	@Override
	protected int getMinHeight() {		
		// Minimum dialog height in pixels.
		return 281 ;
	}

	/**
	 * Change save button's enabled state
	 */
	public void setFlag(boolean value) {
		this.getMainPanel().getOkButton().setEnabled(value);
	}    
		
	@Override
	protected ControlHolder2 createPageFor(AbstractNavigationState nav,
			Composite parent, int index) throws FeedbackException {

		return createPage((FindGroupsWizard) nav, parent, index);
	}
}
