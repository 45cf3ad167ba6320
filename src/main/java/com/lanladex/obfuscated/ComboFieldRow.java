/*
 * Builds a labelled, read-only combo bound to a SelectableListOption and registers a
 * FocusLostAdapter with this row. layoutContents writes the combo's selection into the option;
 * refresh copies the option's index back into the combo.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class ComboFieldRow implements GridRefreshable {

	private SelectableListOption settings;
	private Combo combo;

	public ComboFieldRow(Composite parent, SelectableListOption settings) {
		this.settings = settings;
		WidgetFactory.createFormLabel(parent, settings.getName());
		combo = WidgetFactory.createComboWithItems(parent, settings.getOptionStrings(), settings.getSelectedIndex(), 3, settings.getFlags() | SWT.READ_ONLY);
		GridData layoutData = (GridData) combo.getLayoutData();
		// Fixed 80-pixel width that does not stretch with the grid.
		layoutData.widthHint = 80;
		layoutData.grabExcessHorizontalSpace = false;
		combo.setVisibleItemCount(40);

		combo.addFocusListener(new FocusLostAdapter(this));
	}

	public GridData getLayoutData() {
		return (GridData) combo.getLayoutData();
	}

	public void layoutContents() {
		try {
			settings.setSelectedIndex(combo.getSelectionIndex());
		} catch (FeedbackException e) {
			// On a rejected choice the combo is reset to the option's current index before the
			// error dialog opens.
			refresh();
			new FeedbackDialog(combo.getShell(), e).open();
		}
	}

	public void refresh() {
		combo.select(settings.getSelectedIndex());
	}
}
