/*
 * Builds the login form: a banner, a contract id split over four text fields joined by dashes,
 * username and password fields, a hidden error area, a remember checkbox and an OK button.
 * Listener objects receive this panel and drive it through its package-visible fields and methods.
 * updateOkEnabled enables OK only when buildContractId yields an id and both credentials are
 * non-empty. submitLogin stores the remember choice, disables OK and queues a LoginTask on the
 * display thread, while handleError and clearError show and hide the error area.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotPossibleException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

/**
 * Displays a login form for users to enter their contract credentials.
 */
public class LoginPanel extends Composite {


	CountedImage errorImage;


	CountedImage bannerImage;
	
	Button okButton;

	private Composite errorPanel;

	Text passwordText;

	Text usernameText;

	Text contractPart1;

	Text contractPart2;

	Text contractPart3;
	
	Text contractPart4;
	
	private Button rememberCheckbox;


	Link errorLink;

	
	/** parent controller */
	final MainWindow main;
	
	/**
	 * Builds the whole widget tree, wires the listeners and finally restores a remembered
	 * contract. Like any SWT widget construction, it must run on the display thread.
	 */
	public LoginPanel(Composite parent, MainWindow main) {
		super(parent, SWT.NONE);
		this.main = main;
		
		final GridLayout gridLayout = new GridLayout();
		
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		setLayout(gridLayout);

		final Composite composite = new Composite(this, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.marginHeight = 0;
		gridLayout_2.marginWidth = 0;
		composite.setLayout(gridLayout_2);
		composite.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

		final Label bannerLabel = new Label(composite, SWT.NONE);
		GridData g = new GridData(SWT.CENTER, SWT.TOP, true, false);
		g.verticalIndent = 10;
		bannerLabel.setLayoutData(g);
		bannerLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		this.bannerImage = new ImageLoader3("cloudbox/banner.png").load();
		bannerLabel.setImage(this.bannerImage.getImage());

		final Composite form = new Composite(composite, SWT.BORDER);
		g = new GridData(SWT.CENTER, SWT.TOP, true, true);
		g.verticalIndent = 20;
		g.widthHint = 400;
		form.setLayoutData(g);
		
		final GridLayout gridLayout_3 = new GridLayout(2, false);
		form.setLayout(gridLayout_3);
		form.addKeyListener(new EnterKeyListener3(this));
		
		final Label headerLabel = WidgetFactory.createFormLabel(form, LocalizedMessages.getString("CloudBox.Login.Login"));
		headerLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 2, 1));
		headerLabel.setFont(FontCache.getInstance().getHeaderFont());

		WidgetFactory.createFormLabel(form, LocalizedMessages.getString("CloudBox.Login.ContractId")).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		final Composite contractArea = new Composite(form, SWT.NONE);
		g = new GridData(SWT.FILL, SWT.FILL, true, false);
		contractArea.setLayoutData(g);
		final GridLayout gridLayout_1 = new GridLayout(7, false);
		gridLayout_1.horizontalSpacing = 1;
		gridLayout_1.marginWidth = 0;
		gridLayout_1.marginHeight = 0;
		contractArea.setLayout(gridLayout_1);

		
		// The first contract field is multi-line when the item-flags provider reports mode 0 and
		// single-line otherwise; the other three fields are always single-line.
		final int style = SWT.BORDER | 
				(FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 0 ? SWT.MULTI : SWT.SINGLE);
		this.contractPart1 = WidgetFactory.createText(contractArea, style);
		g = new GridData(SWT.FILL, SWT.FILL, true, false);
		// Measures the pixel width of "XXXX" once and reuses it as the width hint for all four
		// contract fields, matching the four-character parts that buildContractId expects.
		GC gc = new GC(this.contractPart1);
		int hint = gc.stringExtent("XXXX").x;
		// The GC holds a native graphics resource, so it is disposed as soon as the measurement is
		// done.
		gc.dispose();
		g.widthHint = hint;
		this.contractPart1.setLayoutData(g);
		this.contractPart1.setFocus();
		WidgetFactory.createFormLabel(contractArea, "-");
		this.contractPart2 = WidgetFactory.createText(contractArea, SWT.BORDER | SWT.SINGLE);
		g = new GridData(SWT.FILL, SWT.FILL, true, false);
		g.widthHint = hint;
		this.contractPart2.setLayoutData(g);
		WidgetFactory.createFormLabel(contractArea, "-");
		this.contractPart3 = WidgetFactory.createText(contractArea, SWT.BORDER | SWT.SINGLE);
		g = new GridData(SWT.FILL, SWT.FILL, true, false);
		g.widthHint = hint;
		this.contractPart3.setLayoutData(g);
		WidgetFactory.createFormLabel(contractArea, "-");
		this.contractPart4 = WidgetFactory.createText(contractArea, SWT.BORDER | SWT.SINGLE);
		g = new GridData(SWT.FILL, SWT.FILL, true, false);
		g.widthHint = hint;
		this.contractPart4.setLayoutData(g);

		WidgetFactory.createFormLabel(form, LocalizedMessages.getString("CloudBox.Login.Username")).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		this.usernameText = WidgetFactory.createText(form, SWT.BORDER);
		g = new GridData(SWT.FILL, SWT.FILL, true, false);
		this.usernameText.setLayoutData(g);

		WidgetFactory.createFormLabel(form, LocalizedMessages.getString("CloudBox.Login.Password")).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		this.passwordText = WidgetFactory.createText(form, SWT.BORDER | SWT.PASSWORD);
		g = new GridData(SWT.FILL, SWT.FILL, true, false);
		this.passwordText.setLayoutData(g);

		// Each contract field gets its own modify listener type, and the password field gets a
		// different key listener type than the username field.
		this.contractPart1.addModifyListener(new CodeTextListener(this));
		this.contractPart2.addModifyListener(new CodeEntryModifyListener(this));
		this.contractPart3.addModifyListener(new CodeFieldListener(this));
		this.contractPart4.addModifyListener(new PinCodeListener(this));
		this.usernameText.addKeyListener(new EnterKeyListener3(this));
		this.passwordText.addKeyListener(new SearchKeyListener(this));
		
		this.errorPanel = new Composite(form, SWT.NONE);
		g = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		g.verticalIndent = 5;
		this.errorPanel.setLayoutData(g);
		this.errorPanel.setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		this.errorPanel.setForeground(getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		this.errorPanel.setBackgroundMode(SWT.INHERIT_DEFAULT); //so that it has the above set background color
		GridLayout layoutError = new GridLayout(2, false);
		layoutError.marginHeight = layoutError.marginWidth = 2;
		this.errorPanel.setLayout(layoutError);
		((GridData)this.errorPanel.getLayoutData()).exclude = true;
		// Together with the exclude flag set just above, hiding the panel means the grid reserves
		// no space for it until handleError reverses both.
		this.errorPanel.setVisible(false);
		this.errorImage = new ImageLoader3("misc/error.png").load();
		final Composite errorPanel = this.errorPanel;
		this.addDisposeListener(new DisposeCleanupListener(this));
		WidgetFactory.createImageLabel(errorPanel, this.errorImage.getImage()).setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		this.errorLink = WidgetFactory.createLink(errorPanel, SWT.NONE);
		this.errorLink.setForeground(getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		g = new GridData(SWT.FILL, SWT.FILL, true, false);
		this.errorLink.setLayoutData(g);
		this.errorLink.addSelectionListener(new TextSelectionListener(this));

		this.rememberCheckbox = WidgetFactory.createStyledButton(form, SWT.CHECK);
		this.rememberCheckbox.setText(LocalizedMessages.getString("CloudBox.Login.RememberContract"));
		g = new GridData(SWT.LEFT, SWT.FILL, false, false, 2, 1);
		g.verticalIndent = 5;
		this.rememberCheckbox.setLayoutData(g);
		this.rememberCheckbox.addKeyListener(new EnterKeySubmitListener(this));

		this.okButton = new Button(form, SWT.PUSH);
		this.okButton.setText(LocalizedMessages.getString("CloudBox.Login.OK"));
		g = new GridData(SWT.RIGHT, SWT.CENTER, true, true, 2, 1);
		g.minimumWidth = 76;
		this.okButton.setLayoutData(g);
		this.okButton.addSelectionListener(new SimpleSelectionAdapter(this));
		
		// This runs before the remembered contract is restored, so OK starts disabled: every field
		// is empty at this point and buildContractId returns null.
		updateOkEnabled();

		//Read the remembered contract and set it in the textfield
		Message305 info = Message305.getCurrent();
		// Restores only when a current record exists, is marked remembered and has a name. The
		// whole name goes into the first contract field alone, and setText fires that field's
		// modify listener.
		if (info != null && info.isRemembered() && info.getName() != null) {
			this.rememberCheckbox.setSelection(true);
			this.contractPart1.setText(info.getName());
		}
	}


	/**
     * Sets the enabled state for the "Ok" Button
     */
	final void updateOkEnabled() {
		// Example: parts 1234, 5678, 9012 and 3456 with a username and password typed enable OK. A
		// three-character part or an empty password disables it.
		this.okButton.setEnabled(buildContractId() != null && this.passwordText.getText().length() > 0 && this.usernameText.getText().length() > 0);
	}

	/**
	 * Builds the contract id using the parts in {@link #contractPart1}, {@link #contractPart2}, ..., and returns
	 * it.
	 * @return the contract id, i.e. 1234-1234-1234-1234, or {@code null} if any of the parts does not contain 4 characters.
	 */
	final String buildContractId() {
		// Checks lengths only, not characters, and each part must be exactly four characters long,
		// so a five-character part also yields null.
		if (this.contractPart1.getText().length() == 4 &&
				this.contractPart2.getText().length() == 4 &&
				this.contractPart3.getText().length() == 4 &&
				this.contractPart4.getText().length() == 4) {
			return this.contractPart1.getText() + "-" + this.contractPart2.getText() + "-" + this.contractPart3.getText() + "-" + this.contractPart4.getText();
		} else {
			return null;
		}
	}



	/**
	 * Handles exception and displays error
	 * @param ex
	 */
	final void handleError(Exception ex) {
		// An ItemEmptyException caused by an ElementUndecryptableException shows the localized
		// password error text; any other exception shows its own message.
		if (ex instanceof ItemEmptyException && ex.getCause() != null && ex.getCause() instanceof ElementUndecryptableException) {
			this.errorLink.setText(LocalizedMessages.getString("CloudBox.Login.Err.Password"));
		} else {
			this.errorLink.setText(ex.getMessage());
		}
		// Showing the panel also clears exclude, then lays out both the form and its parent so the
		// extra height gets space.
		this.errorPanel.setVisible(true);
		((GridData)this.errorPanel.getLayoutData()).exclude = false;
		this.errorPanel.getParent().layout();
		this.errorPanel.getParent().getParent().layout();
	}
	
	
	


	/**
	 * Clears and hides the error message area
	 */
	final void clearError() {
		this.errorLink.setText("");
		this.errorPanel.setVisible(false);
		this.errorPanel.getParent().layout();
	}

	/**
	 * Returns the hex encoded digest of the UTF-8 bytes of the given text.
	 */
	public static String digestToHex(final String text) {
		// The digest engine comes from CryptoUtil.newDigest. Its digest size sets the size of the
		// result buffer, and the whole backing array is then hex-encoded.
		try {
			byte[] bytes = text.getBytes("UTF-8");
			DigestEngine wd = CryptoUtil.newDigest();
			ByteBuffer bb = ByteBuffer.wrap(bytes);
			wd.update(bb);
			ByteBuffer resultBuffer = ByteBuffer.allocate(wd.getDigestSize());
			wd.digestInto(resultBuffer);
			StringBuffer sb = new StringBuffer();
			for (byte b : resultBuffer.array()) {
				// Adding 0x100 and dropping the first character gives two lowercase hex digits per
				// byte. Byte 0x0A becomes 266, then "10a", then "0a"; byte -1 becomes 511, then
				// "1ff", then "ff".
				sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
			}

			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new NotPossibleException();
		}

	}


	
	final void submitLogin() {
		// With remember checked, the built contract id is stored as current, and it is null if the
		// id is incomplete. Otherwise a record with no name and remember false replaces the
		// current one.
		if (this.rememberCheckbox.getSelection()) {
			Message305.setCurrent(new Message305(buildContractId(), null, true));
		} else {
			Message305.setCurrent(new Message305(null, null, false));
		}
		// OK is disabled before the task is queued so a further click cannot submit again while
		// the task is pending. asyncExec runs LoginTask later on the display thread, after this
		// handler returns.
		this.okButton.setEnabled(false);
		this.okButton.getDisplay().asyncExec(new LoginTask(this));
	}




}
