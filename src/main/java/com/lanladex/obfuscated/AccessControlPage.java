package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * GUI dialog for entering credentials.
 * 
 * @see AccessControlFacade
 */
public class AccessControlPage extends ShareDialogPanel {
    /** Radio button for access to anybody. */
    public Button anonymousButton;

    /** Radio button for access with a password. */
    public Button passwordButton;

    /** Radio button for access by username. */
    public Button userButton;

    /** Label containing the short summary of persons which this configuration applies to. */
    public Label nameLabel;

    /** Label containing the short summary of groups which this configuration applies to. */
    public Label descriptionLabel;

    /** Label containing the currently selected password. */
    public CLabel passwordValueLabel;

    /** Link which should be clicked to change the password setting. */
    public Link changeLink;

    /** Images which have to be disposed when the panel is disposed. */
    public ArrayList loadedImages;

    /** Local copy of the copy16 icon. */
    CountedImage copyIcon = new ImageLoader3("actions/copy.gif").load();

    /**
     * Constructs a new AccessControlPage.
     * 
     * @param ownedTabContainer
     *            The main window.
     * @param parent
     *            The parent composite.
     * @param model
     *            Model for the credentials.
     * @throws FeedbackException
     *             if access to the {@link AccessControlFacade} or language files failed.
     */
    public AccessControlPage(MultiPageWindow ownedTabContainer, Composite parent, AccessControlFacade model) throws FeedbackException {

        // The 4 matches the four-column grid assumed below: icon plus a three-column radio button,
        // or an empty cell, label, value and link.
        super(ownedTabContainer, parent, model, 4);

        // Must exist before createOptionButton runs, because each loaded icon is added to it for
        // disposal.
        loadedImages = new ArrayList();

        anonymousButton = createOptionButton(parent, FontCache.getInstance(), "folder/FP_32.png", model.getLabelThirteen(), model.getLabelFourteen(),
                model.isRestricted());

        // spacing for the password / username section
        WidgetFactory.createTallLabel(parent, false, 5);

        passwordButton = createOptionButton(parent, FontCache.getInstance(), "folder/FF_32.png", model.getLabelFifteen(), null, model.isPrivateFolder());
        // The user and group rows are enabled only for private folders.
        nameLabel = createLinkRow(parent, model.getLabelSixB(), model.getSummaryText(), new SettingsDialogListener(this), model.isPrivateFolder());

        // The group row is created only when a group grant exists, so descriptionLabel stays null
        // otherwise and every use checks for null.
        if (model.hasGroupGrant()) {
            descriptionLabel = createLinkRow(parent, model.getLabelSevenB(), model.getGroupSummary(), new AccessSettingsListener(this),
                    model.isPrivateFolder());
        }
        passwordValueLabel = createPasswordRow(parent, LocalizedMessages.getString("AccessControlDialog.password2"), ((AccessControlFacade) getModel())
                .getPasswordText(), new ToggleListener(this), model.isPrivateFolder());

        // spacing for the user section
        WidgetFactory.createTallLabel(parent, false, 5);

        userButton = createOptionButton(parent, FontCache.getInstance(), "folder/FU_32.png", model.getLabelNineteen(), model.getSharedLabel(), model
                .isAllowed());

        // spacing for the persons section
        WidgetFactory.createTallLabel(parent, false, 5);

        // set options
        applyStatus(model);

        passwordButton.addSelectionListener(new SelectionForwarder4(this));

        WidgetFactory.createFillLabel(parent, true);

        // Button row
        Composite buttonComposite = WidgetFactory.createPaddedComposite(parent, 3, false, 0);
        buttonComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));

        WidgetFactory.createEmptyLabel(buttonComposite).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // the button order depends on the mode
        if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 1) {
            addCancelButton(buttonComposite);
            addPreferencesLink(buttonComposite);
        }
        else {
            addPreferencesLink(buttonComposite);
            addCancelButton(buttonComposite);
        }

    }

    /**
     * Add a button to the passed composite which opens the preferences dialog.
     * 
     * @param buttonComposite
     *            the composite which will hold the button.
     */
    private void addPreferencesLink(Composite buttonComposite) {
        WidgetFactory.createActionButton(buttonComposite, LocalizedMessages.getString("PreferencesFacade.1"), new PreferencesLinkListener(this, buttonComposite)); //$NON-NLS-1$
    }

    /**
     * Sets the right options according to the passed model.
     * 
     * @param model
     *            The model as returned by
     *            {@link AccessControlFacade#getStatus()}.
     */
    private void applyStatus(AccessControlFacade model) {
        // Status 1 is anonymous, 2 password, 3 user, matching the action codes in
        // getSelectedAccess. Any other status leaves the selection unchanged.
        switch (model.getStatus()) {
        case 1:
            anonymousButton.setSelection(true);
            passwordButton.setSelection(false);
            userButton.setSelection(false);
            setLabelFont(false);
            break;
        case 2:
            anonymousButton.setSelection(false);
            passwordButton.setSelection(true);
            userButton.setSelection(false);
            // Only password mode shows the row labels in bold.
            setLabelFont(true);
            break;
        case 3:
            anonymousButton.setSelection(false);
            passwordButton.setSelection(false);
            userButton.setSelection(true);
            setLabelFont(false);
            break;
        }
    }

    /**
     * Set the font for the three labels, <code>nameLabel</code>,
     * <code>descriptionLabel</code> and <code>passwordValueLabel</code>.
     * 
     * @param bold
     *            If true, a bold font is used. Else, plain.
     */
    void setLabelFont(boolean bold) {
        Font font = bold ? FontCache.getInstance().getBoldFont() : FontCache.getInstance().getSystemFont();
        nameLabel.setFont(font);
        passwordValueLabel.setFont(font);
        if (descriptionLabel != null) {
            descriptionLabel.setFont(font);
        }
    }

    /**
     * Adds a password row to the table at the current position.
     * 
     * @param parent
     *            Parent containing the password row.
     * @param label
     *            Label for the row.
     * @param password
     *            Password defined by the link.
     * @param sSelectionListener
     *            Listener executed when the button for changing the password
     *            setting is clicked.
     * @param bEnabled
     *            are the text fields enabled?
     * @return The added {@link CLabel}.
     */
    private CLabel createPasswordRow(Composite parent, String label, String password, SelectionAdapter sSelectionListener, boolean bEnabled) {
        // Add the typical
        // one-column-synch-thingy
        WidgetFactory.createEmptyLabel(parent);

        // Add the label
        Label cPasswordLabel = WidgetFactory.createFormLabel(parent, label);
        cPasswordLabel.setEnabled(bEnabled);
        ((GridData) cPasswordLabel.getLayoutData()).horizontalIndent = 15;

        CLabel cPasswordValue = WidgetFactory.createCLabel(parent, password);
        ((GridData) cPasswordValue.getLayoutData()).widthHint = 40;
        // The context menu lets the user copy the shown password value.
        Menu popup = new Menu(parent);
        MenuItem copyLink = new MenuItem(popup, SWT.PUSH);
        copyLink.setText(DialogMessages.getCopyLink());
        copyLink.setImage(copyIcon.getImage());
        copyLink.addSelectionListener(new CopyLabelListener(this, cPasswordValue));
        cPasswordValue.setMenu(popup);
        cPasswordValue.setEnabled(bEnabled);

        // Add the link
        changeLink = WidgetFactory.createLinkWithText(parent, ((AccessControlFacade) getModel()).getPasswordButtonLabel());
        changeLink.addSelectionListener(sSelectionListener);
        changeLink.setEnabled(bEnabled);

        return cPasswordValue;
    }

    /**
     * Adds a general username/friends row to the table at the current position.
     * 
     * @param parent
     *            Parent containing the password row.
     * @param label
     *            Label for the row.
     * @param labelText
     *            Text to be displayed beneath the label.
     * @param selectionListener
     *            Listener executed when the button for changing the setting is
     *            clicked.
     * @param enabled
     *            are the text fields enabled?
     * @return The label which can be changed by invoking
     *         {@link org.eclipse.swt.widgets.Widget#setText(String)}.
     */
    private Label createLinkRow(Composite parent, String label, String labelText, SelectionAdapter selectionListener, boolean enabled) {
        // Add the typical
        // one-column-synch-thingy
        WidgetFactory.createEmptyLabel(parent);

        // Add the label
        Label nameLabel2 = WidgetFactory.createFormLabel(parent, label);
        nameLabel2.setEnabled(enabled);
        ((GridData) nameLabel2.getLayoutData()).horizontalIndent = 15;

        Label nameValueLabel = WidgetFactory.createLabelWithOptions(parent, WidgetFactory.escapeMnemonic(labelText), SWT.FILL, 1, true);
        ((GridData) nameValueLabel.getLayoutData()).horizontalIndent = 3;
        nameValueLabel.setEnabled(enabled);

        // Add the button
        Link nameLinkButton = WidgetFactory.createLinkWithText(parent, ((AccessControlFacade) getModel()).getSelectLabel());
        nameLinkButton.addSelectionListener(selectionListener);
        nameLinkButton.setEnabled(enabled);

        return nameValueLabel;
    }

    /**
     * Adds a radio button menu entry to the table at the current position.
     * 
     * @param parent
     *            Parent containing the radio button.
     * @param fonts
     *            Font provider.
     * @param imagePath
     *            Resource path to the icon.
     * @param title
     *            Title of the menu entry.
     * @param description
     *            Optional description to be displayed beneath the label.
     * @return The radio button which can be manipulated right away.
     */
    private Button createOptionButton(Composite parent, FontCache fonts, String imagePath, String title, String description, boolean bEnabled) {

        CountedImage inviteIcon = (new ImageLoader3(imagePath)).load();
        loadedImages.add(inviteIcon);
        // The icon is greyed out along with the button when the option is disabled.
        WidgetFactory.createImageLabel(parent, inviteIcon.getImage()).setEnabled(bEnabled);

        Button button = WidgetFactory.createButton(parent, SWT.RADIO);
        ((GridData) button.getLayoutData()).horizontalSpan = 3;
        button.setFont(fonts.getBoldFont());
        button.setText(title);
        button.setEnabled(bEnabled);

        if (description != null) {
            // Add the typical
            // one-column-synch-thingy
            WidgetFactory.createEmptyLabel(parent);
            Label descriptionLabel3 = WidgetFactory.createWrappingLabel(parent, description);
            descriptionLabel3.setEnabled(bEnabled);
            ((GridData) descriptionLabel3.getLayoutData()).horizontalSpan = 3;
            ((GridData) descriptionLabel3.getLayoutData()).horizontalIndent = 15;
        }

        return button;
    }

    public void widgetDisposed(DisposeEvent event) {
        super.widgetDisposed(event);
        // Releases every icon from createOptionButton and the copy icon; loadedImages is nulled
        // afterwards, so a second dispose would fail.
        for (Iterator iterator = loadedImages.iterator(); iterator.hasNext();) {
            CountedImage inviteIcon = (CountedImage) iterator.next();
            inviteIcon.dispose();
        }
        loadedImages = null;
        copyIcon.dispose();
    }

    /**
     * Returns the currently selected access control.
     * 
     * @see AccessControlFacade#getAction(int)
     * @throws FeedbackException
     *             if transmission or creation failed.
     */
    public Object getSelectedAccess() throws FeedbackException {
        // The user choice is checked first, so if more than one button were selected, user wins
        // over password over anonymous.
        if (userButton.getSelection()) {
            return ((AccessControlFacade) getModel()).getAction(3);
        }
        else if (passwordButton.getSelection()) {
            return ((AccessControlFacade) getModel()).getAction(2);
        }
        else if (anonymousButton.getSelection()) {
            return ((AccessControlFacade) getModel()).getAction(1);
        }
        // Reached only if no radio button is selected; with assertions off it returns null.
        assert false;
        return null;
    }

    /**
     * Presents an info dialog for the passed weblink.
     * 
     * @param webLink
     *            the weblink to present.
     * @param description
     *            the description for this weblink, e.g. "funny picture".
     */
    void showDialog(WeblinkItem webLink, final String description) {
        WeblinkDialog linkDialog = new WeblinkDialog(getControl().getShell(), webLink, description, ((AccessControlFacade) getModel()).getTargetName());
        linkDialog.open();
        // Blocks until the dialog is closed.
        linkDialog.waitForClose();
    }

    /**
     * Shows the title and message of a committed access change, if both are non-empty.
     * 
     * @param credentials
     *            String[0] contains the title. String[1] contains the
     *            message.
     */
    void applyEntries(String[] credentials) {
        // Both title and message must be non-empty; otherwise nothing is shown.
        if (credentials[0].compareTo("") != 0 && credentials[1].compareTo("") != 0) {
            FacadeApplication.getMainWindow().showMessage(getControl(), credentials[0], credentials[1]);
        }
    }

    /**
     * Refreshes the texts of the password, user and group rows from the model; the layout call
     * resizes the link for its new label.
     */
    public void refreshContent() {
        passwordValueLabel.setText(((AccessControlFacade) getModel()).getPasswordText());
        changeLink.setText(((AccessControlFacade) getModel()).getPasswordButtonLabel());
        changeLink.getParent().layout();

        nameLabel.setText(WidgetFactory.escapeMnemonic(((AccessControlFacade) getModel()).getSummaryText()));
        if (descriptionLabel != null) {
            descriptionLabel.setText(WidgetFactory.escapeMnemonic(((AccessControlFacade) getModel()).getGroupSummary()));
        }
    }

    public void refresh() {
        ((AccessControlFacade) getModel()).refresh();
        // The model is refreshed first so the status and texts read afterwards are current.
        applyStatus(((AccessControlFacade) getModel()));
        refreshContent();
    }

}
