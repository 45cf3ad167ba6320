/*
 * Shows a FragmentNode's peers as a table, with a stats label below it and a button wired to a
 * SelectionRetryListener. The composite registers itself as the model's listener. Change notices
 * arrive through refreshContent, which posts a ConnectionRetryTask to the UI thread with
 * asyncExec. refreshTable rebuilds every row from the model's current fragments. createShell wraps
 * the composite in its own window.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class StatusComposite extends Composite implements ControlHolder,
		ControlListener {

	public StatusComposite(Composite parent, FragmentNode model) {
		super(parent, SWT.NONE);
		this.model = model;
		// Registration happens before any widget exists, so the model can call back before the
		// table is built.
		model.setListener(this);
		setLayout(new GridLayout(2, false));
		table = WidgetFactory.createTable(this, 0);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		data.grabExcessVerticalSpace = true;
		table.setLayoutData(data);

		table.setHeaderVisible(true);

		// Nine columns are created, so only the first nine titles are used.
		columns = new TableColumn[9];
		String[] titles = new String[] { LocalizedMessages
				.getString("FragmentStatusComposite.0"), //$NON-NLS-1$
				LocalizedMessages.getString("FragmentStatusComposite.1"),
				LocalizedMessages.getString("FragmentStatusComposite.2"),
				LocalizedMessages.getString("FragmentStatusComposite.3"),
				LocalizedMessages.getString("FragmentStatusComposite.4"), LocalizedMessages.getString("FragmentStatusComposite.5"), "Node IP address",
				LocalizedMessages.getString("FragmentStatusComposite.7"),
				LocalizedMessages.getString("FragmentStatusComposite.9"), "Server" };
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new TableColumn(table, 1);
			columns[i].setText(titles[i]);
			columns[i].setWidth(80);
		}
		status = WidgetFactory.createLabelWithOptions(this, "", SWT.FILL,
				2, true);
		Button ok = WidgetFactory.createButton(this, SWT.NONE);
		ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 2, 1));
		ok.addSelectionListener(new SelectionRetryListener(this, model));
		ok.setText(LocalizedMessages.getString("FragmentStatusComposite.8"));
		addControlListener(this);
		// Fills the table once at startup; later changes come through refreshContent.
		refreshTable();
	}

	private FragmentNode model;
	boolean refreshPending = false;
	private Table table;
	private TableColumn[] columns;
	private Label status;

	/**
	 * Notices are merged: while refreshPending is true, later calls post nothing. The disposed
	 * check comes first because getDisplay throws on a disposed widget.
	 */
	public synchronized void refreshContent() {
		if (!refreshPending && !isDisposed()) {
			refreshPending = true;
			getDisplay().asyncExec(new ConnectionRetryTask(this));
		}
	}

	void refreshTable() {
		if (!isDisposed()) {

			status.setText(model.getStats());
			// All rows are dropped and rebuilt, so row order follows the model's array and rows
			// for peers that left disappear.
			table.removeAll();
			PeerItem[] peers = model.getFragments();
			for (PeerItem peer : peers) {
				TableItem item = new TableItem(table, SWT.NONE);
				String[] texts = new String[9];
				texts[0] = peer.getPortText();
				texts[1] = peer.getPeerId();
				texts[2] = peer.getPeerAddress();
				// Column 3 always shows the fixed text "?", and column 7 gets no text because it
				// holds the peer's icon when there is one.
				texts[3] = "?";
				texts[4] = peer.getStatusText();
				texts[5] = peer.getAddressText();
				texts[6] = peer.getCountry();
				texts[8] = peer.getTransferStatusText();
				item.setText(texts);
				Image icon = peer.getIcon();
				if (icon != null)
					item.setImage(7, icon);
			}

		}
	}

	/**
	 * Creates an 800 by 800 resizable window whose FillLayout stretches the composite across it,
	 * then centers and opens it. The composite stays reachable through the shell, so no reference
	 * to it is kept.
	 */
	public static Shell createShell(FragmentNode model) {
		Display display = FacadeApplication.getDisplay();
		Shell shell = new Shell(display, SWT.TITLE | SWT.CLOSE | SWT.BORDER | SWT.RESIZE);
		shell.setLayout(new FillLayout());
		shell.setSize(800, 800);
		new StatusComposite(shell, model);

		shell.setText(model.getTitle());

		WidgetFactory.centerShell(shell);

		shell.open();
		return shell;
	}

	/**
	 * The ControlListener methods do nothing, though the constructor registers for them.
	 */
	public void controlMoved(ControlEvent e) {
	}

	public void controlResized(ControlEvent e) {
	}

	public Control getControl() {
		return this;
	}
}
