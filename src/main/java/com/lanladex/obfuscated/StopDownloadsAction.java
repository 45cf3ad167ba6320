/*
 * Menu action that removes every selected row in a downloads pane. It is enabled exactly when the
 * pane's pause button exists and is enabled.
 */
package com.lanladex.obfuscated;

public class StopDownloadsAction extends MenuAction {

	private DownloadsPane pane;

	public MenuAction init(MainWindow context, ActionContext args, DownloadsPane pane) {
		super.initWithName(context, LocalizedMessages.getString("DownloadsPane.4"), args);
		this.pane = pane;
		// Returns this so creation and init can be chained.
		return this;
	}

	@Override
	protected boolean checkEnabled() {
		// Enabled exactly when the pane's pause button is; an uploads pane has none.
		return pane.pauseButton != null && pane.pauseButton.isEnabled();
	}

	@Override
	protected void performAction(Selection selection, int modifiers) {
		// Calls remove on each selected row in selection order; an empty selection does nothing.
		AbstractTransferItem[] selectedRows = pane.getSelectedRows();
		int j = selectedRows.length;
		for (int i = 0; i < j; i++) {
			selectedRows[i].remove();
		}
	}

	@Override
	public Sprite getIcon() {
		return new ImageLoader3("download/control_stop.png");
	}
}
