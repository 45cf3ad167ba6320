// DialogHolder.confirmSync's window for a SyncFolderModel: the local folder (picked with a directory dialog) and the online folder's name; OK is enabled by the model's ValidityCondition.
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SyncFolderDialog extends ShellWindow {

	private Label localFolderLabel;

	Text nameText;

	public SyncFolderDialog(Shell parent, SyncFolderModel model) {
		super(parent, model);
	}

	protected void createContent(Composite body, SyncFolderModel model) {
		body.setLayout(new GridLayout(3, false));

		WidgetFactory.createFormLabel(body, model.getSelectFolderTitle());
		localFolderLabel = WidgetFactory.createFormLabel(body, WidgetFactory.escapeMnemonic(TextUtil.isEmpty(model.getSelectedPath()) ? "" : model.getSelectedPath()));
		localFolderLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		WidgetFactory.createAlignedActionButton(body, LocalizedMessages.getString("SynchronizeLanladexFolderDialog.SelectPath"), SWT.RIGHT, new SyncFolderBrowseListener(this));

		WidgetFactory.createFormLabel(body, model.getSelectLanladexFolderMessage());
		nameText = WidgetFactory.createText(body, SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		nameText.setText(model.getFolderName());
		nameText.addModifyListener(new TextChangeListener(this));
	}

	/**
	 * Lets the user pick the local folder; the name field follows it unless a name was typed.
	 */
	public void browseForFolder() {
		SyncFolderModel model = (SyncFolderModel) getController();
		DirectoryDialog directoryDlg = new DirectoryDialog(getShell());
		directoryDlg.setText(model.getSelectFolderTitle());
		directoryDlg.setMessage(model.getSelectFolderMessage());
		if (!TextUtil.isEmpty(model.getSelectedPath())) {
			directoryDlg.setFilterPath(model.getSelectedPath());
		}
		String path = directoryDlg.open();
		// A cancelled dialog returns null and leaves the folder unchanged.
		if (path != null) {
			String before = model.getFolderName();
			model.setSelectedPath(path);
			localFolderLabel.setText(WidgetFactory.escapeMnemonic(path));
			if (nameText.getText().equals(before)) {
				model.setAlternativeName(null);
				nameText.setText(model.getFolderName());
			}
			validate();
		}
	}

	@Override
	protected void validate() {
		ValidationResult result = ((SyncFolderModel) getController()).validateTarget();
		if (result != null) {
			setStatus(result.getSeverity(), result.getMessage());
		}
		super.validate();
		getMainPanel().updateButtons();
	}

	@Override
	protected void populateContent(Composite body, AbstractDialog dialog) {
		createContent(body, (SyncFolderModel) dialog);
	}
}
