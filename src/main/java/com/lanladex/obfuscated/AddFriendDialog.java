/*
 * Builds a dialog that shows one user's details as a single row in a six-column table, above a
 * multi-line message field and a smiley image, and on completion passes the typed message to the
 * controller's submitRequest. The grid has two columns: the table spans both, and the text field
 * and smiley share the next row. The table's columns and row are added after the superclass
 * constructor returns.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class AddFriendDialog extends ShellWindow<AddFriendController> {

	private Text messageText;
	Table userTable;

	public AddFriendDialog(Shell shell, AddFriendController addFriendController) {
		super(shell, addFriendController);
		// Runs after super(...), so the main panel and its OK button already exist by this point.
		this.getMainPanel().getOkButton().setFocus();
		// Needs userTable, which createContents assigns; the columns and the single row are added
		// here rather than when the table is created.
		populateFriendTable();
	}

	protected void createContents(Composite mainPanel, AddFriendController addFriendController) {
		mainPanel.setLayout(new GridLayout(2, false));

		userTable = WidgetFactory.createTable(mainPanel, 24);
		userTable.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		((GridData) userTable.getLayoutData()).horizontalSpan = 2;

		userTable.setHeaderVisible(true);
		// Both listeners receive this dialog rather than the table itself.
		registerListeners();

		messageText = WidgetFactory.createTextField(mainPanel, this.getController().getInitialMessage(), 1, SWT.WRAP
				| SWT.V_SCROLL | SWT.MULTI);
		// Height of one line in the field's font; with a 15-pixel line the hint below becomes 7 *
		// 15 = 105 pixels.
		int textHeight = measureTextHeight(messageText);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, true);
		gridData.heightHint = 7 * textHeight;
		messageText.setLayoutData(gridData);
		// Caps typed input at 120 characters, which bounds what waitForCompletion submits.
		messageText.setTextLimit(120);

		Label smiley = WidgetFactory.createPlainLabel(mainPanel, SWT.CENTER | SWT.BORDER);
		smiley.setImage(this.getController().getSmileyImage());
		gridData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		// Fixed 96 by 96 cell for the smiley; both grab flags are false, so it takes no extra
		// space when the dialog grows.
		gridData.heightHint = 96;
		gridData.widthHint = 96;
		smiley.setLayoutData(gridData);

	}

	@Override
	protected int getStyle() {
		// Mode 1 selects the first style mask and any other mode the second; both share 2048 and
		// 32, and the second adds bit 64.
		if ((FacadeApplication.getService(ItemFlagsProvider.class)).getMode() == 1) {
			return (2048 | 32);
		}

		return (2048 | 96);
	}

	private void registerListeners() {
		userTable.addMouseMoveListener(new HeaderTooltipListener(this));
		userTable.addMouseListener(new ItemClickListener(this));
	}

	private void populateFriendTable() {
		AddFriendController friendControler = getController();
		UserContainer user = friendControler.getUser();

		// Columns are created in order, and that order fixes the indexes 0 to 5 used for the row
		// below: icon, username, birthday, country, gender, user info. Only username and birthday
		// show header text; the four 24-pixel image columns carry a tooltip instead.
		TableColumn iconColumn = new TableColumn(userTable, SWT.NONE);
		iconColumn.setWidth(24);
		iconColumn.setToolTipText(LocalizedMessages.getString("AddFriendDialog.UserIcon"));

		TableColumn usernameColumn = new TableColumn(userTable, SWT.NONE);
		usernameColumn.setWidth(130);
		usernameColumn.setText(LocalizedMessages.getString("AddFriendDialog.Username"));

		TableColumn birthdayColumn = new TableColumn(userTable, SWT.NONE);
		birthdayColumn.setWidth(100);
		birthdayColumn.setText(LocalizedMessages.getString("AddFriendDialog.Birthday"));

		TableColumn countryColumn = new TableColumn(userTable, SWT.NONE);
		countryColumn.setWidth(24);
		countryColumn.setToolTipText(LocalizedMessages.getString("AddFriendDialog.Country"));

		TableColumn genderColumn = new TableColumn(userTable, SWT.NONE);
		genderColumn.setWidth(24);
		genderColumn.setToolTipText(LocalizedMessages.getString("AddFriendDialog.Gender"));

		TableColumn userInfoColumn = new TableColumn(userTable, SWT.NONE);
		userInfoColumn.setWidth(24);
		userInfoColumn.setToolTipText(LocalizedMessages.getString("AddFriendDialog.UserInfo"));

		try {
			if (false) {
				throw (ItemEmptyException) null;
			}
			// Exactly one row is added, describing the controller's user.
			TableItem tableItem = new TableItem(userTable, SWT.NONE);
			tableItem.setImage(0, friendControler.getUserIcon());

			tableItem.setText(1, user.getDisplayName());
			tableItem.setText(2, user.getDateString());

			// The country image is looked up by the country's code, not by the country object.
			tableItem.setImage(3, friendControler.getCountryImage(user.getCountry().getCode()));
			tableItem.setImage(4, friendControler.getGenderImage(user.getCount()));
			tableItem.setImage(5, friendControler.getUserInfoImage());

		}
		catch (ItemEmptyException ee) {
			return;
		}
	}

	@Override
	protected void waitForCompletion() throws FeedbackException {
		// Sends the field's current text to the controller; any FeedbackException it throws
		// propagates to the caller.
		this.getController().submitRequest(messageText.getText());
	}

	@Override
	public void refreshContent() { // member of parent
		// NOP
	}

	/**
	 * Returns the pixel height of one line in the control's current font.
	 */
	private int measureTextHeight(Control control) {
		GC gc = new GC(control);
		try {
			// The GC must use the control's font, otherwise the metrics would describe the GC's
			// default font.
			gc.setFont(control.getFont());
			FontMetrics metrics = gc.getFontMetrics();
			return metrics.getHeight();
		}

		finally {
			// Releases the GC's native resources on every path, including when measuring throws.
			gc.dispose();
		}

	}

	@Override
	protected void populateContent(Composite mainPanel, AddFriendController abstractDialog) {
		// Delegates to createContents, which builds the table, message field and smiley.
		createContents(mainPanel, abstractDialog);
	}

}
