/*
 * Navigation state for a find-friends dialog that keeps the model it was given. It supplies the
 * localized header and title and a FindFriendsStrings dialog info. It also provides one summary
 * page, created on first request.
 */
package com.lanladex.obfuscated;

public class FindFriendsDialogFacade extends AbstractNavigationState {
	
	private final FindFriendsModel model;

	private FriendsSummaryPage summaryPage;


	public FindFriendsDialogFacade(FindFriendsModel model) {
		super(model);
		this.model = model;
	}

	
	@Override
    protected DialogDescription createState() {
        return new DialogDescription(LocalizedMessages.getString("FindFriendsDialog.FindWizardHeader")); //$NON-NLS-1$
    }

	
	@Override
	public FeedbackModel createDialogInfo() {
		return new FindFriendsStrings();
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("FindFriendsDialog.Title"); //$NON-NLS-1$
	}

	public FindFriendsModel getFacade() {
		return model;
	}


	
	/**
	 * The page is created on the first call and the same instance is returned on every later call.
	 */
	public FriendsSummaryPage getState() {
	    if(summaryPage == null) {
	        summaryPage = new FriendsSummaryPage();
	    }
	    return summaryPage;
	}

}
