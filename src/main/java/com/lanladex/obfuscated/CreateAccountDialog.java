/*
 * Builds and runs an account-creation form. populateContent lays out username, email, password,
 * confirmation, hint, promo code and terms controls in a two-column grid and attaches listeners to
 * each field. updateOkButtonState enables OK only when every field meets its hard limits and the
 * terms box is ticked, while validate() reports the first failing check, with most checks gated by
 * strictValidation. waitForCompletion copies the entered values and calls the controller's
 * createAccount while a status dialog is shown, and it records success in completed, which callers
 * read through isCompleted, getUserName and getPassword.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.identity.users.PromocodeException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CreateAccountDialog extends ShellWindow<CreateAccountFacade> {
    private Text usernameField, emailField;
    private Text passwordField, passwordConfirmField;
    private Text passwordHintField;
    private Text promoCodeField;
    private TermsPanel termsPanel;

    /**
     * Set to true only after createAccount returns without throwing, and it stays false on any
     * failure.
     */
    private boolean completed;
    /**
     * username and password are copied from the fields at the start of waitForCompletion, before
     * the account call, so they hold the submitted values even if creation then fails.
     */
    private String username;
    private String password;

    /**
     * Starts as the controller's initial promo code and is overwritten with the field text on
     * submit.
     */
    private String defaultPromoCode;

    /**
     * Kept as a field so that setTabOrder can place the notice between the hint field and the
     * promo field.
     */
    private Composite passwordNoticeComposite;

    /**
     * While false, the validators skip the minimum-length, email and mismatch checks, and
     * validate() resets it to false once all four checks pass. It has package visibility, so code
     * outside this class can change it.
     */
    boolean strictValidation = false;

    public CreateAccountDialog(Shell cm, CreateAccountFacade controller) {
        super(cm, controller);
        defaultPromoCode = controller.getInitialPromoCode();
        completed = false;
    }

    protected Shell createShell(Shell cm, CreateAccountFacade controller, int style) {
        Shell sh = super.createShell(cm, controller, style);
        // Keeps the shell at least 400 by 420 pixels so the form cannot be resized any smaller.
        sh.setMinimumSize(400, 420);
        return sh;
    }

    protected void populateContent(Composite composite, CreateAccountFacade controller) {
        // Two columns, so each field row takes one label cell and one control cell.
        GridLayout gl = new GridLayout(2, false);
        gl.verticalSpacing = 3;
        gl.marginBottom = 8;

        composite.setLayout(gl);
        // Assumes the parent already carries GridData. Any other layout data type would throw
        // ClassCastException here.
        GridData gd = (GridData) composite.getLayoutData();
        gd.widthHint = 490;

        createUsernameField(composite);
        createEmailField(composite);

        // Filler labels separate the account, password, promo and terms groups.
        WidgetFactory.createFillLabel(composite, false);

        createPasswordField(composite);
        createPasswordConfirmField(composite);
        createPasswordHintField(composite);
        createPasswordNotice(composite);

        WidgetFactory.createFillLabel(composite, false);

        createPromoCodeField(composite, controller);

        WidgetFactory.createFillLabel(composite, false);

        createTermsSection(composite);

        // Must run last, because it reads every field and termsPanel, and these are null until the
        // create methods above have run.
        setTabOrder(composite);
    }

    @Override
    protected void initialize() {
        // Sets the starting state of the OK button. It needs populateContent to have created all
        // the fields and termsPanel first, or it throws NullPointerException.
        updateOkButtonState();
    }

    public void validate() {
        // && stops at the first failing check, so only that check's message is set and the
        // remaining checks are not run.
        if (validateUsername() && validateEmail() && validatePassword() && validatePasswordMatch()) {
            strictValidation = false;
        }

        // Runs whether or not the checks passed.
        super.validate();
    }

    public int getStyle() {
        ItemFlagsProvider iModel = FacadeApplication.getService(ItemFlagsProvider.class);
        // In read-only mode the dialog is application-modal with border, title and resize.
        // Otherwise the superclass style applies.
        if (iModel.isReadOnly()) return SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE | SWT.RESIZE;
        return super.getStyle();
    }

    private void setTabOrder(Composite composite) {
        // Tab order follows the visual order. The notice and terms composites each have their own
        // inner tab list.
        composite.setTabList(new Control[]{
                usernameField,
                emailField,
                passwordField,
                passwordConfirmField,
                passwordHintField,
                passwordNoticeComposite,
                promoCodeField,
                termsPanel.getComposite()}
        );
    }

    private void addValidationListener(Text control) {
        control.addModifyListener(new TextChangeListener3(this));
    }

    void updateOkButtonState() {
        boolean enabled = true;

        // These are hard limits that hold no matter what strictValidation is. Each &= keeps
        // enabled false once any one condition fails. Example: the username "abc" has length 3,
        // which is less than 4, so OK stays disabled however the other fields look.
        enabled &= usernameField.getText().length() >= 4 && UserName2.isValidUserName(usernameField.getText());


        enabled &= ByteFormat.isValidEmail(emailField.getText()) && !ByteFormat.isDisposableEmail(emailField.getText());

        // Counts the raw, untrimmed length, whereas validatePassword trims the text before
        // comparing it to 6.
        enabled &= passwordField.getText().length() >= 6;

        enabled &= passwordConfirmField.getText().equals(passwordField.getText());

        // OK also needs the terms checkbox to be ticked.
        enabled &= termsPanel.getAcceptCheckbox().getSelection();

        getMainPanel().getOkButton().setEnabled(enabled);
    }

    private void createTermsSection(Composite composite) {
        termsPanel = new TermsPanel(composite, false, getController().getTermsText());
        termsPanel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));

        // Inside the terms panel, tab moves from the checkbox to the link.
        termsPanel.getComposite().setTabList(new Control[]{termsPanel.getAcceptCheckbox(), termsPanel.getTermsLink()});

        termsPanel.getTermsLink().addSelectionListener(new InvokeSelectedAction(this));
        termsPanel.getAcceptCheckbox().addSelectionListener(new RefreshOnSelect(this));
    }

    private void createPromoCodeField(Composite composite, CreateAccountFacade controller) {
        String promoCodeText = LocalizedMessages.getString("CreateNewAccountDialog.PromoCode");
        // Prefilled with the controller's initial promo code. It is editable only if the
        // controller allows it, though a promo-code failure in waitForCompletion enables it.
        promoCodeField = WidgetFactory.createLabeledTextValue(composite, promoCodeText, controller.getInitialPromoCode());
        promoCodeField.setToolTipText(LocalizedMessages.getString("CreateNewAccountDialog.PromoCode.Tooltip"));
        promoCodeField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        promoCodeField.setEnabled(controller.isPromoCodeEditable());
    }

    private void createPasswordNotice(Composite composite) {
        // A bordered box drawn in the system info colours. INHERIT_FORCE makes its children draw
        // on the same background.
        passwordNoticeComposite = new Composite(composite, SWT.BORDER);

        GridData noticGd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        passwordNoticeComposite.setLayoutData(noticGd);
        passwordNoticeComposite.setBackgroundMode(SWT.INHERIT_FORCE);
        passwordNoticeComposite.setBackground(passwordNoticeComposite.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        passwordNoticeComposite.setForeground(passwordNoticeComposite.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));

        GridLayout noticeGl = new GridLayout();
        noticeGl.horizontalSpacing = 0;
        noticeGl.verticalSpacing = 0;
        passwordNoticeComposite.setLayout(noticeGl);

        Label passwordNotice = WidgetFactory.createWrappingLabel(passwordNoticeComposite, LocalizedMessages.getString("CreateNewAccountDialog.PasswordNotice"));
        passwordNotice.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The label and the link copy the box's foreground explicitly, because the background mode
        // carries over only the background.
        passwordNotice.setForeground(passwordNoticeComposite.getForeground());

        String messageText = LocalizedMessages.getString("FooterPane.moreinfo", LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, ButtonImages.getPasswordInfoUrl()));
        Link passwordMoreInfo = WidgetFactory.createLinkWithText(passwordNoticeComposite, LocalizedMessages.markExternalLinks(messageText));
        passwordMoreInfo.setForeground(passwordNoticeComposite.getForeground());
        passwordMoreInfo.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false));
        passwordMoreInfo.addSelectionListener(new EditSelectedAction(this));

        // Inside the notice, only the link can receive focus by tabbing.
        passwordNoticeComposite.setTabList(new Control[]{passwordMoreInfo});
    }

    private void createPasswordHintField(Composite composite) {
        WidgetFactory.createFormLabel(composite, LocalizedMessages.getString("FirstProfilePagePane.4"));
        passwordHintField = WidgetFactory.createText(composite, SWT.BORDER);
        passwordHintField.setToolTipText(LocalizedMessages.getString("FirstProfilePagePane.ToolTip.PasswordHint"));
        passwordHintField.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        ((GridData) passwordHintField.getLayoutData()).widthHint = 180;
        // The hint is not one of the OK conditions, yet edits to it get the same listener as the
        // password fields.
        addValidationListener(passwordHintField);
        // This empty label takes one grid cell ahead of the password notice composite.
        WidgetFactory.createPlainLabel(composite, SWT.NONE).setLayoutData(new GridData());
    }

    private void createPasswordConfirmField(Composite composite) {
        WidgetFactory.createFormLabel(composite, LocalizedMessages.getString("NewAccountPage2.17"));
        passwordConfirmField = WidgetFactory.createText(composite, SWT.BORDER | SWT.PASSWORD);
        passwordConfirmField.setToolTipText(LocalizedMessages.getString("FirstProfilePagePane.ToolTip.PasswordVerification"));
        passwordConfirmField.setLayoutData(new GridData(SWT.NONE, SWT.FILL, false, false));
        ((GridData) passwordConfirmField.getLayoutData()).widthHint = 180;
        passwordConfirmField.addFocusListener(new FocusLostHandler2(this));
        // The same listener type that addValidationListener attaches to the other fields.
        passwordConfirmField.addModifyListener(new TextChangeListener3(this));
    }

    private void createPasswordField(Composite composite) {
        WidgetFactory.createFormLabel(composite, LocalizedMessages.getString("NewAccountPage2.16"));
        passwordField = WidgetFactory.createText(composite, SWT.BORDER | SWT.PASSWORD);
        passwordField.setToolTipText(LocalizedMessages.getString("FirstProfilePagePane.ToolTipPassword"));
        passwordField.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));
        ((GridData) passwordField.getLayoutData()).widthHint = 180;
        addValidationListener(passwordField);
        passwordField.addFocusListener(new FocusLostAdapter2(this));
        // The password field ends up with two modify listeners: TextChangeListener3 through
        // addValidationListener, and ModifyTextListener.
        passwordField.addModifyListener(new ModifyTextListener(this));
    }

    private void createEmailField(Composite composite) {
        WidgetFactory.createFormLabel(composite, LocalizedMessages.getString("NewAccountPage2.18"));
        emailField = WidgetFactory.createText(composite, SWT.BORDER);
        emailField.setToolTipText(LocalizedMessages.getString("SecondProfilePagePane.Email"));
        emailField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        emailField.addFocusListener(new FocusLostHandler2(this));
        emailField.addModifyListener(new ValidatingTextListener(this));
    }

    private void createUsernameField(Composite composite) {
        WidgetFactory.createFormLabel(composite, LocalizedMessages.getString("NewAccountPage2.15"));
        usernameField = WidgetFactory.createText(composite, SWT.BORDER);
        usernameField.selectAll();
        // The username field starts with focus, so typing begins there.
        usernameField.setFocus();
        usernameField.setToolTipText(LocalizedMessages.getString("FirstProfilePagePane.ToolTipUsername"));
        usernameField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        usernameField.addFocusListener(new FocusLostValidator(this));
        usernameField.addModifyListener(new ValidatingModifyListener(this));
    }

    public void waitForCompletion() throws FeedbackException,
            InterruptedException {
        // Captured before the account call, so the getters return the submitted values even if the
        // call throws.
        username = usernameField.getText();
        password = passwordField.getText();
        defaultPromoCode = promoCodeField.getText();


        // The status dialog stays up while createAccount runs, and the finally block closes it on
        // every exit, whether success or exception.
        StatusDialog statusDialog = WidgetFactory.createStatusDialog(getShell(), new ImageLoader3("statusbar/lock.png"), LocalizedMessages.getString("CreateAccountWizardFacade.8"));
        try {
            // Argument order is password, confirmation, username, email, hint, promo code, which
            // differs from the on-screen order.
            getController().createAccount(
                    passwordField.getText(), passwordConfirmField.getText(),
                    usernameField.getText(), emailField.getText(),
                    passwordHintField.getText(), promoCodeField.getText());
            completed = true;
        }
        catch (FeedbackException e) {
            // A promo-code failure re-enables the promo field so that a code that arrived locked
            // can be corrected. The exception is still rethrown to the caller.
            if (e.getCause() instanceof PromocodeException) {
                promoCodeField.setEnabled(true);
            }
            throw e;
        } finally {
            statusDialog.close();
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    public String getPassword() {
        return this.password;
    }

    public String getUserName() {
        return this.username;
    }

    /**
     * Empty input passes, so a blank field shows no error. Invalid characters fail in every mode,
     * while fewer than 4 characters fail only in strict mode. For example, "abc" sets the
     * UserInfo.3 message with 4 as its argument.
     */
    private boolean validateUsername() {
        String userName = usernameField.getText();

        if (userName.length() > 0) {
            if (!UserName2.isValidUserName(userName)) {
                setStatus(MessageSeverity.ERROR, LocalizedMessages.getString("CreateNewAccountDialog.InvalidUsername"));
                return false;
            } else if (this.strictValidation && userName.length() < 4) {
                String notEnoughCharsError = LocalizedMessages.getString("UserInfo.3", 4);
                setStatus(MessageSeverity.ERROR, notEnoughCharsError);
                return false;
            }
        }
        return true;
    }

    private boolean validateEmail() {
        String emailStr = emailField.getText();

        // Checks only non-empty input, and only in strict mode. A malformed address and a
        // disposable one both get the same InvalidEmail message.
        if (emailStr.length() > 0 && this.strictValidation) {
            if (!ByteFormat.isValidEmail(emailStr) || ByteFormat.isDisposableEmail(emailStr)) {
                setStatus(MessageSeverity.ERROR, LocalizedMessages.getString("CreateNewAccountDialog.InvalidEmail"));
                return false;
            }
        }
        return true;
    }

    private boolean validatePassword() {
        String password = passwordField.getText();

        // The trimmed length is what counts. With strict mode on, "  ab  " has 6 characters but
        // trims to 2, so it fails.
        if (password.length() > 0 && this.strictValidation && password.trim().length() < 6) {
            String pwdTooShdrtError = LocalizedMessages.getString("CreateNewAccountDialog.PasswordTooShort");
            setStatus(MessageSeverity.ERROR, pwdTooShdrtError);
            return false;
        }

        return true;
    }

    private boolean validatePasswordMatch() {
        String password = passwordField.getText();
        String confirmed = passwordConfirmField.getText();

        // A mismatch is reported only once both fields have text, so the error does not appear
        // while the confirmation is still empty.
        if (password.length() > 0 && confirmed.length() > 0 && this.strictValidation && !password.equals(confirmed)) {
            String pwdMatchError = LocalizedMessages.getString("Error.CreateAccountWizardFacade.6");
            setStatus(MessageSeverity.ERROR, pwdMatchError);
            return false;
        }
        return true;
    }
}
