package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

/**
 * One labelled date picker row bound to a CalendarDateValue.
 */
public class DatePickerField implements GridRefreshable {

	private CalendarDateValue setting;
	private DateTime picker;

	public DatePickerField(Composite parent, CalendarDateValue setting) {
		this.setting = setting;
		WidgetFactory.createFormLabel(parent, setting.getName());
		picker = WidgetFactory.createDateTime(parent, SWT.DATE | SWT.DROP_DOWN | setting.getFlags());
		picker.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
		if (setting.hasDescription()) {
			picker.setToolTipText(setting.getDescription());
		}
		picker.setEnabled(setting.isWritable());
		picker.addFocusListener(new FocusLostAdapter(this));
		refresh();
	}

	public GridData getLayoutData() {
		return (GridData) picker.getLayoutData();
	}

	/**
	 * Pushes the picked date into the setting. If rejected, the picker is reset to the stored date
	 * before the error dialog opens.
	 */
	public void layoutContents() {
		Calendar date = Calendar.getInstance();
		date.clear();
		date.set(picker.getYear(), picker.getMonth(), picker.getDay());
		try {
			setting.setValue(date);
		} catch (FeedbackException e) {
			refresh();
			new FeedbackDialog(picker.getShell(), e).open();
		}
	}

	public void refresh() {
		Calendar date = (Calendar) setting.getValue();
		picker.setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
	}
}
