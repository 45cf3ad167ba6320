/*
 * Result processor held by an UploadErrorReporter. When run, it shows a localized pending-changes
 * message in the main window.
 */
package com.lanladex.obfuscated;

class PendingChangesListener implements ResultProcessor {
    final UploadErrorReporter owner;

    PendingChangesListener(UploadErrorReporter pendingOwner) {
        owner = pendingOwner;
    }

    /**
     * Ignores its argument and always shows the pending-changes warning.
     */
    public void process(ViewController2 reactionFacade) {
        // showMessage receives null first, then the PendingChanges text and then the
        // PendingWarning text.
        FacadeApplication.getMainWindow().showMessage(null, LocalizedMessages.getString("Error.DomainSupport.PendingChanges"), LocalizedMessages.getString("Error.DomainSupport.PendingWarning"));
    }
}
