/*
 * Builds and drives a login window. populateContent hands the parent to createContents, which lays
 * out name and password fields, install options shown only when the controller reports no
 * installation, a password check box and a row of two links. refreshContent copies the
 * controller's state into these controls. waitForCompletion reads the controls and passes them to
 * the controller's login, moving focus to the user or password field on a LoginFeedbackException
 * before rethrowing it. login runs an account-creation dialog and, when it completes, logs in with
 * the new credentials and closes the window.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.LoginFeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginPanel2 extends ShellWindow implements Lifecycle2 {
    final static Logger log = LoggerFactory.getLogger(LoginPanel2.class);

    // layout
    Text                 userField;
    Text                 passwordField;
    /**
     * saveCheck and the option, label and composite fields below stay null unless createOptions
     * builds the install section, which is why readers null-check them.
     */
    Button               saveCheck;
    Button               option1Check;
    Button               option2Check;
    Button               passwordCheck;
    Composite            optionsComposite;
    private Link forgotLink;
    private Link registerLink;
    Label                optionsLabel;
    Label                accountLabel;
    private Label userLabel;
    private Label passwordLabel;

    /**
     * The controls must already exist here, because refreshContent reads them at once to fill them from
     * the controller state.
     */
    public LoginPanel2( Shell shell, LoginFacade controller )
    {
        super( shell, controller );
        refreshContent();
    }

    @Override
    protected void waitForCompletion() throws FeedbackException
    {
        try
        {
            // Both options count only when saving is chosen: with the save box unchecked and
            // option 1 checked, option1 is still false.
            boolean doSave = saveCheck != null && saveCheck.getSelection();
            boolean option1 = doSave && option1Check != null && option1Check.getSelection();
            boolean option2 = doSave && option2Check != null && option2Check.getSelection();
            // With no account label, the login gets a null target path.
            String targetPath = (accountLabel == null) ? null : accountLabel.getText();
            ( (LoginFacade)getController() ).login( readName(), readPassword(), targetPath, doSave, option1, option2, passwordCheck.getSelection() );
        }
        catch( LoginFeedbackException e )
        {
            // A user error wins: if the exception concerns both fields, only the user field is
            // selected and focused.
            if( e.isAboutUser() )
            {
                userField.selectAll();
                userField.setFocus();
            }
            else
            {
                if( e.isAboutPassword() )
                {
                    passwordField.selectAll();
                    passwordField.setFocus();
                }
            }
            // Rethrown so the caller still sees the failure after the focus has moved.
            throw e;
        }
    }

    protected void createContents( Composite parent, LoginFacade controller )
    {
        // Three equal columns: each form label takes one and each text field spans the other two.
        GridLayout layout = new GridLayout( 3, true );
        layout.marginWidth = 10;
        parent.setLayout( layout );

        userLabel = WidgetFactory.createFormLabel( parent, controller.getUsernameLabel() );
        userField = WidgetFactory.createTextField( parent, "", 2, SWT.NONE );
        // Select-all on focus is added to the user field only in mode 0.
        if( FacadeApplication.getService( ItemFlagsProvider.class ).getMode() == 0 )
        {
            userField.addFocusListener( new SelectAllOnFocus( this ) );
        }
        passwordLabel = WidgetFactory.createFormLabel( parent, controller.getPasswordLabel() );
        passwordField = WidgetFactory.createTextField( parent, "", 2, SWT.PASSWORD );

        createOptions( parent, controller );
        WidgetFactory.createFillLabel( parent, true );
        createLinks( parent, controller );

    }

    @Override
    protected int getStyle()
    {
        // Both styles are application modal; mode 1 gets a border and title only, any other mode
        // gets the standard dialog trim.
        return ( FacadeApplication.getService( ItemFlagsProvider.class ).getMode() == 1 ) ? SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE : SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM;
    }

    private void createOptions( Composite parent, final LoginFacade controller )
    {
        // The save check, the option area and the account label exist only when this is true.
        boolean doInstall = controller.isNotInstalled();
        if( doInstall )
        {
            // An empty label fills the first column so the check box spans columns two and three.
            WidgetFactory.createPlainLabel( parent, SWT.NONE );
            saveCheck = WidgetFactory.createCheckButton( parent, false, controller.getSetupLabel(), 2 );
            ( (GridData) saveCheck.getLayoutData() ).grabExcessHorizontalSpace = true;
            saveCheck.addSelectionListener( new ThumbnailIndentListener(this, parent) );

            String item1Text = controller.getStartupLabel();
            String item2Text = controller.getDesktopLabel();
            final String configLocation = controller.getInstallBasePath();

            // The option area is built only when at least one of the three texts is non-null.
            if( item1Text != null || item2Text != null || configLocation != null )
            {
                optionsLabel = WidgetFactory.createPlainLabel( parent, 0 );
                optionsLabel.setLayoutData( new GridData() );
                optionsComposite = WidgetFactory.createPaddedComposite( parent, 2, false, 0 );
                // The composite and its label start with a height hint of 0, so the option area
                // takes no height until something changes those hints.
                optionsComposite.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, false, 2, 1 ) );
                ( (GridData) optionsComposite.getLayoutData() ).heightHint = 0;
                ( (GridData) optionsLabel.getLayoutData() ).heightHint = 0;

                int INDENT = 16;
                if( item1Text != null )
                {
                    option1Check = WidgetFactory.createCheckButton( optionsComposite, true, item1Text, 2 );
                    ( (GridData) option1Check.getLayoutData() ).horizontalIndent = INDENT;
                    ( (GridData) option1Check.getLayoutData() ).grabExcessHorizontalSpace = true;
                }

                if( item2Text != null )
                {
                    option2Check = WidgetFactory.createCheckButton( optionsComposite, true, controller.getDesktopLabel(), 2 );
                    ( (GridData) option2Check.getLayoutData() ).horizontalIndent = INDENT;
                    ( (GridData) option2Check.getLayoutData() ).grabExcessHorizontalSpace = true;
                }

                if( configLocation != null )
                {
                    // The install base path shown here is the text waitForCompletion later sends
                    // as the target path.
                    accountLabel = WidgetFactory.createFormLabel( optionsComposite, configLocation );
                    ( (GridData) accountLabel.getLayoutData() ).horizontalIndent = 20;
                    ( (GridData) accountLabel.getLayoutData() ).horizontalAlignment = SWT.FILL;
                    ( (GridData) accountLabel.getLayoutData() ).grabExcessHorizontalSpace = true;
                    Link browseLink = WidgetFactory.createLinkWithText( optionsComposite, LocalizedMessages.getString( "InstallerFacade.change.link" ) );
                    browseLink.addSelectionListener( new PathBrowseListener( this ) );
                }
            }
        }
        WidgetFactory.createPlainLabel( parent, 0 );
        // Starts selected when the controller already has a password; refreshContent resets both
        // selection and enabled state right after construction.
        passwordCheck = WidgetFactory.createCheckButton( parent, controller.hasPassword(), controller.getConfirmLabel(), 2 );
        ( (GridData) passwordCheck.getLayoutData() ).grabExcessHorizontalSpace = true;
        // Disabled while installing; refreshContent later enables it only if the controller is
        // enabled and there is no save box or the save box is selected.
        passwordCheck.setEnabled( !doInstall && controller.isEnabled() );
        // When the option area exists, the check is moved up by twice the parent layout's margin
        // height, which with GridLayout's default margin of 5 is 10 pixels.
        if( optionsComposite != null )
        {
            ( (GridData) passwordCheck.getLayoutData() ).verticalIndent = -( (GridLayout) parent.getLayout() ).marginHeight * 2;
        }
    }

    private void createLinks( Composite parent, final LoginFacade controller )
    {
        // The links row spans all three columns and holds the left link, a stretching spacer and
        // the right link.
        Composite links = WidgetFactory.createPaddedComposite( parent, 3, false, 0 );
        links.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, false, 3, 1 ) );
        // forgotLink shows the controller's create-link text and registerLink the hint-link text;
        // refreshContent enables both with the controller.
        forgotLink = createLink( links, SWT.BEGINNING, controller.getCreateLink() );
        forgotLink.addSelectionListener( new SelectionHandler2(this, controller) );
        WidgetFactory.createPlainLabel( links, SWT.NONE ).setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, false ) );
        registerLink = createLink( links, SWT.END, controller.getHintLink() );
        registerLink.addSelectionListener( new HintLinkListener(this, controller, parent) );
    }

    public void release()
    {
        // ReleaseTask runs later, asynchronously, on the thread of this window's control.
        FacadeApplication.asyncExecWidget( getControl(), new ReleaseTask( this ) );
    }

    public void closeWindow()
    {
        dispose();
    }

    public void login( final LoginFacade controller, boolean alreadyAccepted )
    {
        // Does nothing while any child shell of this window is open.
        if( !hasOpenShells() )
        {
            // Because of short-circuiting, the welcome dialog is created only when the target path
            // is null or empty and alreadyAccepted is false.
            if(
                    controller.getTargetPath() != null && controller.getTargetPath().length() > 0 ||
                            alreadyAccepted ||
                            new WelcomeDialog( getShell() ).openAndCheckAccepted() )
            {
                // The account facade starts from the controller's target path, which may be null.
                final CreateAccountFacade createAccountFacade = new CreateAccountFacade( controller.getTargetPath() );
                CreateAccountDialog dialog = new CreateAccountDialog( getShell(), createAccountFacade );
                dialog.open();
                dialog.dispose();
                if( dialog.isCompleted() )
                {
                    // Marks the controller finished and fills both fields before the automatic
                    // login, so the new credentials stay in the window if that login fails.
                    controller.markFinished();
                    userField.setText( dialog.getUserName() );
                    passwordField.setText( dialog.getPassword() );
                    try
                    {
                        try
                        {
                            // A failed config merge is ignored and the login still goes ahead.
                            controller.mergeConfig( new InstallConfig( "files.example/myfiles" ) );
                        }
                        catch( ProcessingException ignore )
                        {
                        }
                        // Logs in with no target path, save and both options on, and the password
                        // flag off.
                        controller.login( dialog.getUserName(), dialog.getPassword(), null, true, true, true, false );
                        // The window closes only if login returns normally; on FeedbackException a
                        // feedback dialog opens and the window stays.
                        closeWindow();
                    }
                    catch( FeedbackException fe )
                    {
                        new FeedbackDialog( getShell(), fe ).open();
                    }
                }
            }
        }
    }

    private boolean hasOpenShells()
    {
        Shell[] shells = getShell().getShells();
        // Treats a null shell array like an empty one.
        return ( shells != null && shells.length > 0 );
    }

    private Link createLink( Composite parent, int hAlignment, String labelText )
    {
        Link link = WidgetFactory.createLink( parent, SWT.NONE );
        link.setText( labelText );
        // One column, horizontal alignment chosen by the caller, vertically centered, with no
        // extra space grabbed.
        link.setLayoutData( new GridData( hAlignment, SWT.CENTER, false, false, 1, 1 ) );
        return link;
    }

    public String readName( )
    {
        return userField.getText();
    }

    public String readPassword()
    {
        return passwordField.getText();
    }

    @Override
    public void refreshContent()
    {
        // Skipped once the content composite is disposed, since the controls can no longer be
        // updated.
        if( !getContentComposite().isDisposed() )
        {
            LoginFacade controller = (LoginFacade) getController();
            userField.setEnabled( controller.isEnabled() );
            passwordField.setEnabled( controller.isEnabled() );

            // Example: while installing with the save box still unchecked, this stays disabled
            // even if the controller is enabled.
            passwordCheck.setEnabled( controller.isEnabled() && ( saveCheck == null || saveCheck.getSelection() ) );
            if( saveCheck != null)
            {
                saveCheck.setEnabled( controller.isEnabled() );
            }
            // Selected exactly when the controller holds a password, whatever the initial value
            // from createOptions.
            passwordCheck.setSelection( controller.getPassword() != null );

            if( controller.getPassword() != null )
            {
                passwordField.setText( controller.getPassword() );
            }

            // A known name with no password puts focus on the selected password field; a known
            // name with a password leaves focus as it is; no name focuses the user field.
            if( controller.getName() != null && controller.getName().length() != 0 )
            {
                userField.setText( controller.getName() );
                if( controller.getPassword() == null )
                {
                    passwordField.selectAll();
                    passwordField.setFocus();
                }
            }
            else
            {
                userField.setFocus();
            }
            forgotLink.setEnabled( controller.isEnabled() );
            userLabel.setEnabled( controller.isEnabled() );
            passwordLabel.setEnabled( controller.isEnabled() );
            registerLink.setEnabled( controller.isEnabled() );
            // Lays the content out again and packs the shell so the window fits controls that
            // changed.
            getContentComposite().layout();
            getShell().pack();
        }
    }

    public void addDisposeListener( DisposeListener listener )
    {
        getControl().addDisposeListener( listener );
    }

    @Override
    protected void populateContent( Composite parent, AbstractDialog controller )
    {
        // The controller is cast to LoginFacade, so any other AbstractDialog throws
        // ClassCastException here.
        createContents( parent, (LoginFacade)controller );
    }
}
