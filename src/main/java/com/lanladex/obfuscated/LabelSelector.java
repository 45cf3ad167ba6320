/*
 * Shows the model's items as a row of selectable labels divided by "|" separators and mirrors the
 * model's selected index on them. select only forwards the index to the model; the highlight
 * changes when refresh runs. refresh clears the previously highlighted label and marks the label
 * at the model's current selection. A negative selection leaves no label highlighted.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LabelSelector {

	private ListItemsSelection model;
	private Composite container;
	private SelectableLabel[] labels;
	private int selectedIndex;

	public LabelSelector(Composite composite, ListItemsSelection model) {
		this.model = model;
		Object[] labelNames = model.getItems();
		// n labels plus n-1 separators need 2n-1 columns; for example, 3 items give 5 columns.
		this.container = WidgetFactory.createPaddedCompositeSpan(composite, labelNames.length * 2 - 1, false, 0, 2);
		this.labels = new SelectableLabel[labelNames.length];
		for (int labelNum = 0; labelNum < this.labels.length; labelNum++) {
			if (labelNum > 0) {
				addSeparator(this.container);
			}
			this.labels[labelNum] = new SelectableLabel(this.container, this, labelNames[labelNum].toString(), labelNum);
		}
		int selected = model.getSelection();
		if (selected >= 0) {
			this.labels[selected].setSelected(true);
		}
		// Recording the index here lets refresh clear exactly the label highlighted just above.
		this.selectedIndex = selected;
		refresh();
	}

	void addSeparator(Composite parent) {
		Label label = WidgetFactory.createPlainLabel(parent, 0);
		GridData gd = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		label.setText("|");
		gd.widthHint = 8;
		label.setLayoutData(gd);
	}

	public void select(int i) {
		this.model.setSelection(i);
	}

	public void setLayoutData(Object layoutData) {
		this.container.setLayoutData(layoutData);
	}

	public void refresh() {
		int i = this.model.getSelection();
		if (this.selectedIndex >= 0) {
			this.labels[this.selectedIndex].setSelected(false);
		}
		if (i >= 0) {
			this.labels[i].setSelected(true);
		}
		this.selectedIndex = i;
	}

}
