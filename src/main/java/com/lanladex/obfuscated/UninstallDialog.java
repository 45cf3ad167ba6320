/*
 * Dialog window for the uninstaller: a three-column grid with a wrapping explanation label and an
 * unchecked checkbox for deleting data. Completion passes the checkbox state to the facade's
 * uninstall, while onLoad calls the facade's cancel.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class UninstallDialog extends ShellWindow {

    private Button deleteDataCheckbox;

    public UninstallDialog( Shell shell, UninstallerFacade facade ) {
        super( shell, facade );
    }

    protected void buildLayout( Composite content, final UninstallerFacade facade ) {
        content.setLayout( new GridLayout( 3, false ) );
        // The label spans all three columns with a width hint of 266, so its text wraps.
        Label textLabel = WidgetFactory.createWrappingLabel( content, LocalizedMessages.getString( "UninstallerDialog.0" ) );
        ( (GridData) textLabel.getLayoutData() ).widthHint = 266;
        ( (GridData) textLabel.getLayoutData() ).horizontalSpan = 3;
        deleteDataCheckbox = WidgetFactory.createCheckButton( content, false, LocalizedMessages.getString( "UninstallerDialog.1" ), 3 );
        ( (GridData) deleteDataCheckbox.getLayoutData() ).verticalIndent = 3;
    }

    /**
     * Reads the checkbox, so buildLayout must have run before completion.
     */
    @Override
    protected void waitForCompletion() {
        ( (UninstallerFacade) getController() ).uninstall( deleteDataCheckbox.getSelection() );
    }

    @Override
    protected void onLoad() {
        ( (UninstallerFacade) getController() ).cancel();
    }

    /**
     * Casts the controller, which must be an UninstallerFacade.
     */
    @Override
    protected void populateContent( Composite content, AbstractDialog controller ) {
        buildLayout( content, (UninstallerFacade) controller );
    }
}
