package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * One labelled row of radio buttons bound to an OptionedItem, one button per option.
 */
public class RadioOptionGroup implements GridRefreshable {

	private OptionedItem setting;
	private Composite group;
	private Button[] buttons;

	public RadioOptionGroup(Composite parent, OptionedItem setting) {
		this.setting = setting;
		WidgetFactory.createFormLabel(parent, setting.getName());
		group = new Composite(parent, SWT.NONE);
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		String[] options = setting.getOptionStrings();
		buttons = new Button[options.length];
		FocusLostAdapter commit = new FocusLostAdapter(this);
		for (int i = 0; i < options.length; i++) {
			buttons[i] = WidgetFactory.createButton(group, SWT.RADIO);
			buttons[i].setText(options[i]);
			buttons[i].setEnabled(setting.isWritable());
			buttons[i].addFocusListener(commit);
		}
		refresh();
	}

	public GridData getLayoutData() {
		return (GridData) group.getLayoutData();
	}

	/**
	 * Pushes the selected option into the setting. If rejected, the buttons are reset to the stored
	 * option before the error dialog opens.
	 */
	public void layoutContents() {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].getSelection()) {
				try {
					setting.setSelectedIndex(i);
				} catch (FeedbackException e) {
					refresh();
					new FeedbackDialog(group.getShell(), e).open();
				}
				return;
			}
		}
	}

	public void refresh() {
		int selected = setting.getSelectedIndex();
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setSelection(i == selected);
		}
	}
}
