/*
 * Lists the controller's new synchronization items under a message that gives their count. Each
 * item gets a check box, its full path and a "..." browse button, inside a vertically scrolling
 * area. Each check box and path label carries its SelectableItem as widget data. Check box changes
 * and browse clicks go to per-item listeners. refreshContent reads display names and paths back
 * from that data into the stored widgets. The generic overrides cast the controller to
 * NewSynchronizationsFacade and delegate to the typed methods.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SyncSelectionDialog extends ShellWindow {

	private ArrayList checkButtons;
	private ArrayList dateLabels;

	public SyncSelectionDialog(Shell parent, NewSynchronizationsFacade facade) {
		super(parent, facade);
	}

	protected Shell createShell(Shell parent,
			NewSynchronizationsFacade savedItem, int style) {
		Shell newShell = super.createShell(parent, savedItem, style);
		// Keeps the shell at least 400 by 420 pixels, so the message and the scroll area do not
		// collapse.
		newShell.setMinimumSize(400, 420);
		return newShell;
	}

	/**
	 * The lists are created again on each build, so refreshContent only sees the current widgets.
	 */
	protected void buildContent(Composite parent, NewSynchronizationsFacade facade) {
		this.checkButtons = new ArrayList();
		this.dateLabels = new ArrayList();

		GridLayout layout = new GridLayout(1, false);
		parent.setLayout(layout);

		List items = facade.getItems();

		Label messageLabel = WidgetFactory.createPlainLabel(parent, SWT.WRAP);
		messageLabel.setText(LocalizedMessages.getString(
				"NewSynchronizationsDialog.Message", items.size()));
		GridData gridData = new GridData(GridData.FILL,
				SWT.CENTER, true, false, 1, 1);
		// The width hint keeps the wrapping label from asking for its full single-line width,
		// which would widen the whole dialog.
		gridData.widthHint = 400;
		messageLabel.setLayoutData(gridData);

		ScrolledComposite sc = new ScrolledComposite(parent, SWT.V_SCROLL);
		sc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// With both expand flags set, the content fills the viewport and scrolls only when the
		// viewport is smaller than the minimum size set below.
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);

		parent.layout();

		Composite selectable = new Composite(sc, SWT.NONE);
		sc.setContent(selectable);

		// Each check box spans both columns on its own row; the path label and the browse button
		// then share the next row.
		GridLayout selectableLayout = new GridLayout(2, false);
		selectable.setLayout(selectableLayout);

		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			SelectableItem item = (SelectableItem) iterator.next();
			Button button = new Button(selectable, SWT.CHECK);
			button.setData(item);
			button.addSelectionListener(new CheckboxSelectionListener(this, item, button));
			gridData = new GridData(GridData.FILL,
					SWT.CENTER, true, false, 2, 1);
			// Adds space above each check box, so every item's two rows stand apart from the
			// previous item.
			gridData.verticalIndent = 14;
			button.setLayoutData(gridData);
			// escapeMnemonic keeps an "&" in a display name from being read as a keyboard mnemonic
			// marker.
			button.setText(WidgetFactory.escapeMnemonic(item.getDisplayName()));
			this.checkButtons.add(button);
			Label lastDateLabel = WidgetFactory.createFormLabel(selectable,
					item.getFullPath());
			lastDateLabel.setData(item);
			gridData = new GridData(GridData.FILL,
					SWT.CENTER, true, false, 1, 1);
			gridData.horizontalIndent = 10;
			lastDateLabel.setLayoutData(gridData);
			this.dateLabels.add(lastDateLabel);
			Button browseButton = new Button(selectable, SWT.NONE);
			browseButton.addSelectionListener(new FolderSelectionListener(this,
					item, lastDateLabel, messageLabel, parent, layout));
			browseButton.setText("...");
			gridData = new GridData(GridData.FILL,
					SWT.CENTER, false, false, 1, 1);
			gridData.widthHint = 76;
			browseButton.setLayoutData(gridData);
		}
		// The content's natural size becomes the scroll minimum, so the area scrolls once the
		// viewport is shorter than it.
		Point size = selectable.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		sc.setMinSize(size);

		((GridData) sc.getLayoutData()).heightHint = Math.min(size.y, 225);
	}

	@Override
	public void refreshContent() {
		Iterator iterator = this.checkButtons.iterator();
		while (iterator.hasNext()) {
			Button button = (Button) iterator.next();
			// Rewrites the labels from each widget's attached item, so renamed items show their
			// new names without rebuilding the dialog.
			button
					.setText(WidgetFactory
							.escapeMnemonic(((SelectableItem) button.getData())
									.getDisplayName()));
		}
		iterator = this.dateLabels.iterator();
		while (iterator.hasNext()) {
			Label label = (Label) iterator.next();
			label.setText(WidgetFactory
					.escapeMnemonic(((SelectableItem) label.getData())
							.getFullPath()));
		}
	}

	@Override
	protected Shell createShell(Shell parent, AbstractDialog savedItem,
			int style) {
		return this.createShell(parent, (NewSynchronizationsFacade) savedItem,
				style);
	}

	@Override
	protected void populateContent(Composite parent, AbstractDialog controller) {
		this.buildContent(parent, (NewSynchronizationsFacade) controller);
	}

}
