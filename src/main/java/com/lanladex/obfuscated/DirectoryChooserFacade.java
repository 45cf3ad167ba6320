/*
 * Dialog window for an Installer that shows either a path row with a change button or two option
 * checkboxes, depending on the ItemFlagsProvider mode. populateContent passes the controller to
 * createContents, which builds a three-column grid, and waitForCompletion reads the widgets back
 * and calls Installer.install. Only the branch that ran fills its widget fields, so
 * waitForCompletion treats a null field as unset, meaning no path or false. chooseDirectory is a
 * static helper that opens a directory dialog and returns a path only after creating the directory
 * and taking and releasing a lock in it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import quickbase.exception.BasicFileOperationDatabaseException;

public class DirectoryChooserFacade extends ShellWindow {
    private Button firstButton;
    private Button secondButton;
    /**
     * Null unless mode 2 built it; its text is the path passed to install.
     */
    Label pathLabel;
    
    public DirectoryChooserFacade(Shell parent, Installer t) {
        super(parent, t);
    }

    protected void createContents(final Composite composite, final Installer settingsController) {
        composite.setLayout(new GridLayout(3, false));
        
        // The label spans all three columns, and the width hint gives the wrapping label a
        // preferred width so its text wraps.
        Label l = WidgetFactory.createWrappingLabel(composite, settingsController.getComment());
        ((GridData)l.getLayoutData()).widthHint = 266;
        
        ((GridData)l.getLayoutData()).horizontalSpan = 3;
        
        ItemFlagsProvider provider = FacadeApplication.getService(ItemFlagsProvider.class);
        // Mode 2 shows the path label, the current base path and a change button; any other mode
        // shows the startup checkbox and, only when a desktop label exists, a second one.
        if(provider.getMode() == 2) {
            WidgetFactory.createFormLabel(composite, settingsController.getPathLabel());
            
            pathLabel = WidgetFactory.createFormLabel(composite, settingsController.getBasePathText());
            ((GridData)pathLabel.getLayoutData()).grabExcessHorizontalSpace = true;
            ((GridData)pathLabel.getLayoutData()).horizontalAlignment = SWT.FILL;
            
            Button button = WidgetFactory.createActionButton(composite, LocalizedMessages.getString("InstallerFacade.change"), new PathSelectionListener(this, composite));
            // The change button is disabled when no install is needed, so the shown path cannot be
            // changed then.
            button.setEnabled(settingsController.isInstallNeeded());            
        } else {
            // Both checkboxes start checked and span all three columns.
            firstButton = WidgetFactory.createCheckButton(composite, true, settingsController.getStartupLabel(), 3);
            ((GridData)firstButton.getLayoutData()).verticalIndent = 3;
            
            String second = settingsController.getDesktopLabel();
            if (second != null)
                secondButton = WidgetFactory.createCheckButton(composite, true, second, 3);
       }
    }

    public static String chooseDirectory(Shell shell, String oldPath) throws InterruptedException {
        DirectoryDialog dialog = new DirectoryDialog(shell);
        dialog.setFilterPath(oldPath);
        dialog.setText(LocalizedMessages.getString("InstallerFacade.path.title"));
        dialog.setMessage(LocalizedMessages.getString("InstallerFacade.path.message"));
        String path = dialog.open();
        if(path != null) {
            try {
                File file = new File(path);
                // The boolean result of mkdirs is not checked; write access is judged by whether a
                // DirectoryLock can be taken and released.
                file.mkdirs();
                new DirectoryLock(file, "test").release();
                return path;
            } catch (BasicFileOperationDatabaseException e) {
                FeedbackException ex = new FeedbackException(LocalizedMessages.getString("Error.InstallerDialog.NoWriteAccess", path), e);
                new FeedbackDialog(shell, ex).open();
            }
        }
        return null;
    }
    
    @Override
    protected void waitForCompletion() throws FeedbackException {
    	Installer installer = ((Installer)this.getController());
		try {
			// The first (startup) box becomes install's second argument and the second (desktop)
			// box its third; each is false when its box was not created.
			boolean disableForDurationOfSession = firstButton != null && firstButton.getSelection();
			boolean deleteObsoleteFiles = secondButton != null && secondButton.getSelection();
			// A null path is passed when the mode-2 branch did not run.
			installer.install(pathLabel == null ? null : pathLabel.getText(), disableForDurationOfSession, deleteObsoleteFiles);
		} catch (IOException e) {
            throw new FeedbackException(e);
		}
    }

    @Override
    protected void populateContent(Composite content, AbstractDialog initialFacade) {
        // The cast requires the controller to be an Installer, or a ClassCastException is thrown.
        this.createContents(content, (Installer) initialFacade);
    }
}
