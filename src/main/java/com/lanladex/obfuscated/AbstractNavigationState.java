/*
 * Dialog state that forwards navigation questions to a RecoveryPage and builds its header lazily.
 * The header comes from the subclass's createState on the first getHeader call and is then cached.
 * attach installs a navigator and pushes that header into it, so createState runs no later than
 * the first attach.
 */
package com.lanladex.obfuscated;

public abstract class AbstractNavigationState extends AbstractDialog {

    private DialogDescription cachedState;

    private RecoveryPage navigator;

    public AbstractNavigationState(RecoveryPage navigator) {
        super(null);
        this.navigator = navigator;
    }

    /**
     * @param navigator the navigator to set
     */
    public void setNavigator(RecoveryPage navigator) {
        this.navigator = navigator;
    }

    @Override
    public FeedbackModel createDialogInfo() {
        return new WizardNavigator(this);
    }

    public boolean canNavigate() {
        // With no navigator set, navigation is reported as unavailable instead of failing.
        if (navigator != null && navigator.canNavigate()) {
            return true;
        }
        return false;
    }

    public boolean isBackEnabled() {
        if (navigator != null && navigator.isBackEnabled()) {
            return true;
        }
        return false;
    }

    public boolean isLoaded() {
        // Needs a navigator to be set, because this check has no null guard.
        return this.navigator.isLoaded();
    }

    @Override
    public DialogDescription getHeader() {
        if (cachedState == null) {
            cachedState = createState();
        }
        return cachedState;
    }

    protected abstract DialogDescription createState();

    public void attach(RecoveryPage navigator) {
        this.navigator = navigator;
        navigator.configureHeader(getHeader());
    }

    public RecoveryPage getNavigator() {
        return navigator;
    }

    public Waiter getWaiter() {
        return (Waiter) super.getListener();
    }
}
