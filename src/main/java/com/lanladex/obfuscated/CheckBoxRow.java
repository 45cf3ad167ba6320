package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * One checkbox row spanning the section, bound to a BooleanOption; a click is written to the option
 * at once.
 */
public class CheckBoxRow implements GridRefreshable {

	private BooleanOption setting;
	Button checkBox;

	public CheckBoxRow(Composite parent, BooleanOption setting) {
		this.setting = setting;
		checkBox = WidgetFactory.createButton(parent, SWT.CHECK);
		checkBox.setText(setting.getName());
		checkBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		if (setting.hasDescription()) {
			checkBox.setToolTipText(setting.getDescription());
		}
		checkBox.setEnabled(setting.isWritable());
		checkBox.addSelectionListener(new SelectionSyncListener2(this, setting));
		refresh();
	}

	public GridData getLayoutData() {
		return (GridData) checkBox.getLayoutData();
	}

	/**
	 * Pushes the checkbox state into the option. If rejected, the checkbox is reset to the stored
	 * value before the error dialog opens.
	 */
	public void layoutContents() {
		try {
			setting.setValue(checkBox.getSelection());
		} catch (FeedbackException e) {
			refresh();
			new FeedbackDialog(checkBox.getShell(), e).open();
		}
	}

	public void refresh() {
		checkBox.setSelection(((Boolean) setting.getValue()).booleanValue());
	}
}
