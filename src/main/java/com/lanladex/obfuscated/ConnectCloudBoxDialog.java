/*
 * Collects a contract id, user name and password and uses them to link a remote box to the local
 * root folder. populateContent lays out a two-column form whose first row holds four short text
 * fields separated by dashes. updateOkButton, first called from initialize, enables OK only when
 * getContractId yields a full id and both other fields are non-empty. waitForCompletion fetches
 * the contract record, checks the user name against it, opens the element with the hashed
 * password, refuses anything that is not an Element3 or is already pending on the root folder, and
 * connects it while a status window is shown. Checked failures along the way reach the caller as
 * FeedbackException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.common.security.exception.InvalidSecretKeyException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ConnectCloudBoxDialog extends ShellWindow {

	/**
	 * One of four pieces of the contract id; getContractId joins them in the order part1, part2,
	 * part3, part4.
	 */
	Text contractIdPart3;

	Text contractIdPart4;

	Text contractIdPart1;

	Text contractIdPart2;

	Text passwordField;

	Text userNameField;

	/**
	 * Supplies the key pair whose decoder and encoder are passed to the connect and newOperation
	 * steps in waitForCompletion.
	 */
	KeyPairGeneratorThread keyProvider = new KeyPairGeneratorThread();

	public ConnectCloudBoxDialog(Shell parent) {
		super(parent, new ConnectCloudBoxWizardPage());
	}

	@Override
	protected void populateContent(Composite parent,
			AbstractDialog dialog) {

		// Each row has a label in the left column and its input in the right column.
		parent.setLayout(new GridLayout(2, false));

		// Contract Id
		Label label = WidgetFactory.createFormLabel(parent, LocalizedMessages.getString("ConnectCloudBoxDialog.ContractId"));
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Seven columns hold the four id fields with a dash label between each pair; zero margins
		// and one-pixel spacing keep the row flush with the other inputs.
		GridLayout gridLayout = new GridLayout(7, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 1;
		composite.setLayout(gridLayout);

		// part 1
		contractIdPart1 = WidgetFactory.createText(composite, SWT.BORDER | SWT.SINGLE);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		// Measures four characters in the text field's own font. The GC is a native resource, so
		// it is disposed right after measuring, and the same width hint is reused for all four
		// parts.
		GC gc = new GC(contractIdPart1);
		int expectedWidth = gc.stringExtent("XXXX").x; //$NON-NLS-1$
		gc.dispose();
		layoutData.widthHint = expectedWidth;
		contractIdPart1.setLayoutData(layoutData);
		// Focus starts on the first id part.
		contractIdPart1.setFocus();

		label = WidgetFactory.createFormLabel(composite, "-"); //$NON-NLS-1$
		contractIdPart2 = WidgetFactory.createText(composite, SWT.BORDER | SWT.SINGLE);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		layoutData.widthHint = expectedWidth;
		contractIdPart2.setLayoutData(layoutData);

		label = WidgetFactory.createFormLabel(composite, "-"); //$NON-NLS-1$
		contractIdPart3 = WidgetFactory.createText(composite, SWT.BORDER | SWT.SINGLE);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		layoutData.widthHint = expectedWidth;
		contractIdPart3.setLayoutData(layoutData);

		label = WidgetFactory.createFormLabel(composite, "-"); //$NON-NLS-1$
		contractIdPart4 = WidgetFactory.createText(composite, SWT.BORDER | SWT.SINGLE);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		layoutData.widthHint = expectedWidth;
		contractIdPart4.setLayoutData(layoutData);

		//User
		label = WidgetFactory.createFormLabel(parent,LocalizedMessages.getString("ConnectCloudBoxDialog.UserName")); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		userNameField = WidgetFactory.createText(parent, SWT.BORDER);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		userNameField.setLayoutData(layoutData);
		
		label = WidgetFactory.createFormLabel(parent, LocalizedMessages.getString("ConnectCloudBoxDialog.Password")); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		passwordField = WidgetFactory.createText(parent, SWT.PASSWORD | SWT.BORDER);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		passwordField.setLayoutData(layoutData);
		
		// Listeners
		contractIdPart1.addModifyListener(new SerialKeyModifyListener(this));
		contractIdPart2.addModifyListener(new CodeFieldListener2(this));
		contractIdPart3.addModifyListener(new AutoAdvanceListener(this));
		
		contractIdPart4.addModifyListener(new AutoFocusListener(this));
		
		userNameField.addKeyListener(new DialogKeyAdapter(this));
		passwordField.addKeyListener(new DialogKeyAdapter(this));
	}

	@Override
	protected void initialize() {
		// Sets the OK button's enabled state from the fields as they are when the dialog opens,
		// before any listener has fired.
		updateOkButton();
	}

	@Override
	protected void waitForCompletion() throws FeedbackException, InterruptedException {
		// Null unless all four parts hold exactly four characters; e.g. "AB12", "CD34", "EF56",
		// "GH78" give "AB12-CD34-EF56-GH78".
		String contractId = getContractId();

		try {
			// get throws ConnectionException undeclared; this lets it be caught
			if (false) {
				throw (ConnectionException) null;
			}

			StatusNode contractInfoNode = AppContext.getIdentity().fetch(
					new ProductKey(contractId));
			VersionedFileName contractInfo = (VersionedFileName) contractInfoNode.get();

			// Check UserName
			String usernameEntered = userNameField.getText();
			String usernameFromContractInfo = contractInfoNode.getOriginalName();

			// The entered name must equal the contract record's original name exactly, case
			// included; a mismatch reaches the caller as FeedbackException through the
			// InvalidFileNameException handler.
			if (!usernameEntered.equals(usernameFromContractInfo)) {
				throw new InvalidFileNameException(LocalizedMessages.getString("ConnectCloudBoxDialog.Err.UserContractMismatch"));
			}

			NamePath namePath = new NamePath(contractInfo);

			// Access CloudBox with password
			String hashedPassword = LoginPanel.digestToHex(passwordField
					.getText());

			// The key pairs the contract record with the hex digest of the typed password rather
			// than the typed text itself.
			NamedSecretKey key = new NamedSecretKey(contractInfo, hashedPassword);

			AbstractItem descriptor = ElementFacade.getInstance()
					.fetchElementWithPassword(namePath, key, false, false);

			// Anything other than an Element3 is rejected, and so is null, because instanceof is
			// false for null.
			if (!(descriptor instanceof Element3)) {
				throw new InvalidFileNameException(LocalizedMessages.getString("ConnectCloudBoxDialog.Err.NotCloudBox"));
			}

			Element3 cloudBox = (Element3) descriptor;

			// A box whose key is already among the root folder's pending keys is refused before
			// any connection is made.
			if (ElementFacade.getRootFolder().getPendingKeys().contains(cloudBox.getKey())) {
				throw new FeedbackException(LocalizedMessages.getString("ConnectCloudBoxDialog.Err.AlreadyLinked"), false);
			}

			StatusDialog statusWindow = WidgetFactory.createStatusDialog(getShell(),
					new ImageLoader3("statusbar/lock.png"), LocalizedMessages.getString("ConnectCloudBoxDialog.Progress.Connecting")); //$NON-NLS-1$

			try {
				CipherPair keyPair = keyProvider.getKeyPair();
				
				// The two steps wait for completion in turn. First the box is connected with the
				// account key and the pair's decoder, then the root folder records an operation
				// for the box's key with the matching encoder.
				cloudBox.connect(ElementFacade.getAccountSettings().getKey(),
						keyPair.getDecoder()).awaitCompletion();

				ElementFacade.getRootFolder().newOperation(cloudBox.getKey(),
						keyPair.getEncoder()).awaitCompletion();

			} catch (TransactionExecutionException ex) {
				// Rethrown so the finally block still closes the status window; the outer handler
				// then wraps it.
				throw ex;
			} finally {
				// Runs whether connecting succeeds or throws, so the status window is closed in
				// both cases.
				statusWindow.close();
			}

		} catch (InvalidFileNameException ex) {
			// Each checked failure becomes the cause of a FeedbackException, one of the two
			// checked types this method declares.
			throw new FeedbackException(ex);
		} catch (InvalidSecretKeyException ex) {
			throw new FeedbackException(ex);
		} catch (ConnectionException ex) {
			throw new FeedbackException(ex);
		} catch (NoMatchFoundException ex) {
			throw new FeedbackException(ex);
		} catch (ItemEmptyException ex) {
			throw new FeedbackException(ex);
		} catch (TransactionExecutionException ex) {
			throw new FeedbackException(ex);
		}
	}

	/**
	 * Returns the four parts joined with dashes, or null when any part is shorter or longer than
	 * four characters; the characters themselves are not checked.
	 */
	private String getContractId() {
		if (contractIdPart1.getText().length() == 4
				&& contractIdPart2.getText().length() == 4
				&& contractIdPart3.getText().length() == 4
				&& contractIdPart4.getText().length() == 4) {
			return contractIdPart1.getText() + "-" + contractIdPart2.getText()
					+ "-" + contractIdPart3.getText() + "-"
					+ contractIdPart4.getText();
		} else {
			return null;
		}
	}

	/**
	 * OK needs a complete contract id plus a non-empty password and user name; e.g. three
	 * four-character parts and one three-character part keep it disabled.
	 */
	final void updateOkButton() {
		getMainPanel().getOkButton().setEnabled(
				getContractId() != null && passwordField.getText().length() > 0
						&& userNameField.getText().length() > 0);
	}


}
