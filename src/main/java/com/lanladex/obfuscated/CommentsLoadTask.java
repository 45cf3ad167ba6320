/*
 * Comments entry for a file item. Its icon comes from IconProvider and depends on whether the task
 * has a selection. It matches only when the item's entry has at least one comment. When run, it
 * passes the entry to the paged view and then reapplies the task's filter.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;
import com.lanladex.service.model.ItemEmptyException;

public class CommentsLoadTask extends LazyImageItem {

	private ViewFileItem task;
	private PagedItemView handler;

	public CommentsLoadTask(PagedItemView handler, ViewFileItem task, int pos) {
		super(pos, EProperty.COMMENTS);
		this.handler = handler;
		this.task = task;
	}

	public int getCount() {
		return 0;
	}

	public void run() {
		try {
			handler.setItem(task.getEntry(), true);
		} catch (ItemEmptyException e) {
		}
		// The filter is reapplied even when the entry was empty and setItem was skipped.
		task.applyFilter(false);
	}

	public boolean matches(boolean localOnly, boolean ignoreTransient) {
		try {
			// An empty entry counts as no match.
			return task.getEntry().getCommentCount() > 0;
		} catch (ItemEmptyException e) {
			// ignore;
		}
		return false;
	}

	protected Sprite createImageSource() {
		return IconProvider.getCommentIcon(task.hasSelection());
	}
}
