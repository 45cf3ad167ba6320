/*
 * Menu action that mirrors its enabled state and accelerator label onto an optional
 * StatusListener2. updateEnabledState writes to the listener directly only on the SWT display
 * thread and otherwise queues an ActionRunnable carrying the requested flag. refresh() re-applies
 * isEnabled() and runs on each onItemChanged call.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

import org.eclipse.swt.widgets.Display;

public abstract class ActionItem extends MenuAction implements ElementEventListener {
	private StatusListener2 stateListener;

	@Override
	public ActionItem initWithName(MainWindow parent, String name, ActionContext context) {
		super.initWithName(parent, name, context);
		// Only a parent window without an explicit context subscribes this action to its element
		// navigator.
		if (parent != null && context == null) {
			parent.getContext().getElementNavigator().addListener(this);
		}
		return this;
	}

	public void setStateListener(StatusListener2 stateListener) {
		this.stateListener = stateListener;
	}

	protected void updateEnabledState(final boolean enableWindowState) {
		if (stateListener != null) {
			final Display display = FacadeApplication.getDisplay();

			// SWT widgets may only be touched on the display thread, so calls from other threads
			// are queued with asyncExec instead.
			if(Thread.currentThread() == display.getThread()) {
				// The listener is enabled only when both the window state and isEnabled() are
				// true.
				stateListener.setEnabled(enableWindowState && isEnabled());

				if (hasAccelerator()) {
					stateListener.setLabel(getName(), getAccelerator());
				}
			} else {
				display.asyncExec(new ActionRunnable(this, enableWindowState));
			}
		}
	}

	public void refresh() {
		if(stateListener != null) {
			stateListener.setEnabled(isEnabled());

			if (hasAccelerator()) {
				stateListener.setLabel(getName(), getAccelerator());
			}
		}
	}

	/**
	 * Returns true if this action display an accelerator.
	 * @return true if this action display an accelerator
	 */
	public boolean hasAccelerator() {
		// With false, the listener's label is never set by updateEnabledState or refresh.
		return false;
	}

	public void onItemChanged(Selection prior, Selection current) {
		refresh();
	}

	public void onElementEvent(AbstractItem item, EEventType eventType, Object context) {
	}
	
	public void onDataEvent(ContextItem node, EEventType eventType, Object context) {
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Does not call super.setEnabled; the flag only gates the listener through
		// updateEnabledState.
		updateEnabledState(enabled);
	}


}
