package com.lanladex.obfuscated;

/**
 * Reports every change of an item to the listener as a change of the target's parent.
 */
class DeferredRefreshListener implements ItemChangeListener {

	final ElementAccessHandler target;

	private final ItemChangeListener listener;

	DeferredRefreshListener(ElementAccessHandler target, ItemChangeListener listener) {
		this.target = target;
		this.listener = listener;
	}

	/**
	 * Removals are not forwarded.
	 */
	public void onItemRemoved(BaseElement item) {

	}

	public void onItemToggled(BaseElement item, boolean onOff) {
		// The listener always hears about the target's parent as a generic change, whichever item
		// changed.
		listener.onItemChanged(target.parent,
				true);
	}

	public void onItemChanged(BaseElement item, boolean generic) {
		listener.onItemChanged(target.parent,
				true);
	}
}
