/*
 * Menu entry for one history node. setup or setupWithState binds it to a window, view and node.
 * Running it asks the window's navigation context to go back (state 0) or forward (state 1) to
 * that node, but only when the entry is unchecked.
 */
package com.lanladex.obfuscated;

public class CheckedItemAction extends MenuAction {

	private NamedNode item;
	private boolean checked;
	// 0 goes back to the item, 1 goes forward to it
	private int state;

	/**
	 * Leaves state unchanged, which is 0 on a fresh instance, so the action goes back.
	 */
	public CheckedItemAction setup(MainWindow mainWindow,
			ActionContext view, NamedNode n) {
		super.initFacade(mainWindow, view);
		item = n;
		return this;
	}
	
	public CheckedItemAction setupWithState(MainWindow mainWindow,
			ActionContext view, NamedNode n, int s) {
		super.initFacade(mainWindow, view);
		item = n;
		state = s;
		return this;
	}


	@Override
	public String getName() {
		return ByteFormat.escapeAmpersands(item.getName());
	}

	@Override
	protected String formatAccelerator(String setting) {
		return ""; //$NON-NLS-1$
	}
	
	@Override
	protected boolean checkEnabled() {
		return true;
	}

	@Override
	protected boolean checkVisible() {
		return true;
	}

	@Override
	protected void performAction(Selection selection, int flags) {
		// A checked entry does nothing, and so does a state other than 0 or 1.
		if (!isChecked()) {
			switch (state) {
				case 0 : {
					getMainFacade().getContext().goBackTo(item);
					break;
				}
				case 1 : {
					getMainFacade().getContext().goForwardTo(item);
					break;
				} 
			}
		}

	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
