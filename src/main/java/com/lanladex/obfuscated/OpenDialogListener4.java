/*
 * A result processor that shows a ProCongratulationsPage over the facade's shell, but only when
 * the main window currently has an action set.
 */
package com.lanladex.obfuscated;

class OpenDialogListener4 implements ResultProcessor {

    final UploadErrorReporter host;

    OpenDialogListener4(final UploadErrorReporter host) {
        this.host = host;
    }

    public void process(ViewController2 facade) {
        if (FacadeApplication.getMainWindow().getActionSet() != null) {
            ProCongratulationsPage page = new ProCongratulationsPage();
            FacadeApplication.getMainWindow().showDialog(facade.getControl().getShell(), page);
        }
    }

}
