package com.lanladex.obfuscated;

/**
 * The load of a group the user is not a member of (GroupElement2.loadInto): its stamps are asked
 * for from the stamp store, and once their count arrives the group counts as loaded and the
 * listener is told it was fetched. A load the store could not serve goes on with no count, as
 * IndexingTask does.
 */
class ElementHolder2 implements ProgressListener6 {
	final GroupElement2 item;
	private final ElementLoadListener observer;

	ElementHolder2(GroupElement2 item, ElementLoadListener observer) {
		this.item = item;
		this.observer = observer;
	}

	public void onStep(int count) {
		item.loaded = true;
		observer.onAccepted(item, true);
	}

	public void onUpdate() {
		onStep(0);
	}
}
