/*
 * A Runnable that refreshes a property panel unless the panel is disposed. Before refreshing, it
 * clears the header when the model's current item differs from the previous one.
 */
package com.lanladex.obfuscated;

	class SelectionRefresher implements Runnable {

		final PropertyPanel target;
		SelectionRefresher(PropertyPanel target) {
			this.target = target;
		}
		
		
		public void run() {
			if (!target.isDisposed()) {
				// A selection is new unless previous equals current, or both are null. For
				// example, a previous of null with a current of X gives true.
				boolean newSelection = !(target.model.getPreviousItem()!=null && target.model.getPreviousItem().equals(target.model.getCurrentItem()))&&!(target.model.getPreviousItem()==null&&target.model.getCurrentItem()==null);
				if (newSelection) {
					target.header.clear();
				}
				target.refresh();
			}
		}

	}
