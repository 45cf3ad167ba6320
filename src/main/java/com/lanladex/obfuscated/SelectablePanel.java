package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * One cell of the ItemStatusPanel strip: an icon over a title. A click selects the cell, which
 * marks it, unmarks the cell selected before and shows the page of the same index.
 */
public class SelectablePanel extends Composite implements MouseListener {

	final ItemStatusPanel owner;
	final int index;
	Label imageLabel;
	Label titleLabel;
	private boolean selected;

	public SelectablePanel(ItemStatusPanel owner, Composite parent, String title, CountedImage icon, int index) {
		super(parent, SWT.NONE);
		this.owner = owner;
		this.index = index;
		setLayout(new GridLayout(1, false));
		setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		imageLabel = WidgetFactory.createPlainLabel(this, SWT.CENTER);
		imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		// the access-right cell of a selection without a shared folder has no icon (ItemModel2)
		imageLabel.setImage(icon == null ? null : icon.getImage());

		titleLabel = WidgetFactory.createPlainLabel(this, SWT.CENTER);
		titleLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		titleLabel.setText(title);

		addMouseListener(this);
		imageLabel.addMouseListener(this);
		titleLabel.addMouseListener(this);
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Marks this cell, unmarks the one selected before and shows this cell's page.
	 */
	public void select() {
		if (owner.cell != null && owner.cell != this && !owner.cell.isDisposed()) {
			owner.cell.setSelected(false);
		}
		owner.cell = this;
		setSelected(true);
		owner.itemModelSource.showPage(index);
	}

	void setSelected(boolean selected) {
		this.selected = selected;
		setBackground(selected ? getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION) : null);
		titleLabel.setForeground(selected ? getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT) : null);
		redraw();
	}

	public void mouseDown(MouseEvent e) {
		if (e.button == 1) {
			select();
		}
	}

	public void mouseUp(MouseEvent e) {
	}

	public void mouseDoubleClick(MouseEvent e) {
	}
}
