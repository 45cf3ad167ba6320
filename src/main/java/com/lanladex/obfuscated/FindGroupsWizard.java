package com.lanladex.obfuscated;

/**
 * Wizard for finding groups, which creates its page on construction and its search options on first use.
 */
public class FindGroupsWizard extends AbstractNavigationState {
    private FindGroupsPage wizardModel;
    private GroupSearchOptions wizardOptions;

    public FindGroupsWizard() {
        // The page passed to the superclass is the same instance that getModel() returns.
        this(new FindGroupsPage());
    }

    private FindGroupsWizard(FindGroupsPage page) {
        super(page);
        this.wizardModel = page;
    }

    @Override
    protected DialogDescription createState() {
        return new DialogDescription(LocalizedMessages.getString("FindGroupsWizardFacade.header"));
    }

    @Override
    public String getTitle() {
        return LocalizedMessages.getString("FindGroupsWizardFacade.title");
    }

    @Override
    public FeedbackModel createDialogInfo() {
        return new FindFriendsActionItem(this);
    }

    public FindGroupsPage getModel() {
        // Set at construction and kept, so every call returns the same page.
        if (this.wizardModel == null) {
            this.wizardModel = new FindGroupsPage();
        }
        return this.wizardModel;
    }

    public GroupSearchOptions getOptions() {
        if (this.wizardOptions == null) {
            this.wizardOptions = new GroupSearchOptions();
        }
        return this.wizardOptions;
    }
}
