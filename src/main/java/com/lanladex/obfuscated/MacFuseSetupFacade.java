/*
 * Setup dialog with Setup and Cancel buttons whose title, message and two-part header come from
 * localized strings. install passes the progress listener straight to the ComponentInstaller given
 * at construction, and onFinished does nothing.
 */
package com.lanladex.obfuscated;

public class MacFuseSetupFacade extends AbstractDialog {

    private ComponentInstaller installer;
    
    public MacFuseSetupFacade(ComponentInstaller installer) {
        super(new FeedbackModel(
                        DialogMessages.getSetup(),
                        DialogMessages.getCancel()));
        this.installer = installer;
    }

    public String getTitle() {
        return LocalizedMessages.getString("MacFuseSetupFacade.title");
    }

    public String getMessage() {
        return LocalizedMessages.getString("MacFuseSetupFacade.message");
    }

    @Override
    public DialogDescription getHeader() {
        return new DialogDescription(
                LocalizedMessages.getString("MacFuseSetupFacade.header1"),
                LocalizedMessages.getString("MacFuseSetupFacade.header2")
        );
    }
    
    public void onFinished() {
    }
    

    public void install(TaskProgressListener p) {
        installer.startInstallation(p);
    }
}
