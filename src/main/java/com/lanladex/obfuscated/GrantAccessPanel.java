/*
 * Backs an access-granting dialog whose model carries only a cancel label. Each action forwards to
 * the contact source, and grant hands that source's fetched contacts to the import page.
 */
package com.lanladex.obfuscated;

public class GrantAccessPanel extends AbstractDialog {

    private final ContactSource target;
    private final EmailContactImportPage granter;

    public GrantAccessPanel(ContactSource target, EmailContactImportPage granter) {
        // A model with no message and just a cancel label.
        super(new FeedbackModel(null, LocalizedMessages.getString("Invitable.Cancel")));
        this.target = target;
        this.granter = granter;
    }

    @Override
    public String getTitle() {
        return LocalizedMessages.getString("BrowserPopupFacade.grantAccess");
    }

    @Override
    public DialogDescription getHeader() {
        return null;
    }

    public void cancel() {
        target.fetchRequestToken();
    }

    public String getTargetName() {
        // The name shown is the source's authorization URL.
        return target.getAuthorizationUrl();
    }

    public void setMessage(String msg) {
        // The text is passed on to complete authorization on the source; this panel does not store
        // or display it.
        target.completeAuthorization(msg);
    }

    public void grant() throws AccessException {
        // Adds every contact of the target in a single call.
        granter.addContacts(target.fetchContacts());
    }
}
