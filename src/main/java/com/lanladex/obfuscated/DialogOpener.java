/*
 * Opens the login panel kept by a DialogHolder, or reuses it if one is still alive. A new panel
 * gets a fresh LoginFacade, a parent shell, a dispose listener and is then opened. A live panel
 * instead has its existing facade reconfigured with the new folder path and callback and is
 * brought to the front. It is released when a non-empty folder path is given. The holder's
 * operation is finished in every case.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;

class DialogOpener implements Runnable
{
    final DialogHolder host;
    private final String folderPath;
    private final InstallConfig callback;
    private final boolean flag;
    private final LoginManager viewOptions;
    private final boolean withParent;
    private final Control parentControl;

    DialogOpener(final DialogHolder host, final String folderPath, final InstallConfig callback, final boolean flag,
            final LoginManager viewOptions, final boolean b, final Control control)
    {
        this.host = host;
        this.folderPath = folderPath;
        this.callback = callback;
        this.flag = flag;
        this.viewOptions = viewOptions;
        this.withParent = b;
        this.parentControl = control;
    }

    public void run()
    {
        try
        {
            // A panel that was disposed counts as absent, so a closed dialog is rebuilt rather
            // than reused.
            if (this.host.loginPanel == null || this.host.loginPanel.isDisposed())
            {
                final LoginFacade loginDialogFacade = new LoginFacade(this.host.info,
                        this.folderPath, this.callback, this.flag, this.viewOptions);
                // With withParent the holder derives the parent from the control. Otherwise the
                // control's own shell is used, or no parent when there is no control.
                this.host.loginPanel = new LoginPanel2(
                        this.withParent ? this.host.resolveShellParent(this.parentControl)
                                : (this.parentControl != null ? this.parentControl.getShell()
                                        : null), loginDialogFacade);
                loginDialogFacade.init();
                this.host.loginPanel.addDisposeListener(new DisposeClearer(this));
                this.host.loginPanel.open();
            }
            else
            {
                // The cast holds because every panel created above gets a LoginFacade as its
                // controller.
                final LoginFacade facade = (LoginFacade) this.host.loginPanel
                        .getController();
                facade.configure(this.folderPath, this.callback);
                this.host.loginPanel.activate();
                if (this.folderPath != null && this.folderPath.length() > 0)
                    this.host.loginPanel.release();
            }
        }
        finally
        {
            // Runs whether the panel was opened, reused or an exception was thrown, so
            // finishOperation is never skipped.
            this.host.finishOperation();
        }
    }
}
