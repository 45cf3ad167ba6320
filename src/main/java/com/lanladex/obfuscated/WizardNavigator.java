/*
 * Drives a wizard page by page, tracking a page index and moving the wizard's waiter limit with
 * it. next commits the navigator; if the wizard reports loaded it waits for completion, validates
 * and returns true, otherwise it raises limit and index by one and returns false. goBack lowers
 * both by one, and labels and enabled states come from the wizard.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

public class WizardNavigator extends FeedbackModel {
	@Override
	public boolean hasHint() {
		return true;
	}
	public WizardNavigator(AbstractNavigationState wizard) {
		this.wizard = wizard;
		pageIndex = 0;
	}
	private AbstractNavigationState getWizard() {
		return wizard;
	}
	public void goBack() throws FeedbackException {
		assert (isBackEnabled());
		// The limit is set before the index changes, so an exception from setLimit leaves
		// pageIndex as it was. Example: on page 2, going back sets limit 1 and then index 1.
		getWizard().getWaiter().setLimit(pageIndex - 1);
		--pageIndex;
	}
	/**
	 * 
	 * @return true if the wizard was finished, 
	 * false if it moved on to the next page
	 */
	public boolean next() throws FeedbackException, InterruptedException {
		assert (isNextEnabled()) :wizard + ", " + wizard.getTitle();
		getWizard().getNavigator().commit();
		if (getWizard().isLoaded()) {
			getWizard().getWaiter().waitForCompletion();
			validate();
			return true;
		} else {
			getWizard().getWaiter().setLimit(pageIndex + 1);
			++pageIndex;
			return false;
		}
		
	}
	
	@Override
	public void validate() throws FeedbackException  {
		super.validate();
	}
	
	public boolean isNextEnabled() {
        return getWizard().canNavigate();
    }
	public boolean isBackEnabled() {
		return getWizard().isBackEnabled();
	}
	
	public String getBackText() {
		return DialogMessages.getBackLabel();
	}
	
	public String getNextText() {
		return getWizard().isLoaded() ? DialogMessages.getFinishLabel()
			: DialogMessages.getNextLabel();
	}
	private AbstractNavigationState wizard;
	private int pageIndex;
}
