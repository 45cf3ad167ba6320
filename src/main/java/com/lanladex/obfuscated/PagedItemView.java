/*
 * Shows the comments of the focused item five at a time in a fixed set of CommentModel slots, with
 * a toolbar for paging. It follows the element navigator's selection only while the window is in
 * offline mode, which isVisible reports. It registers weakly on the shown item's listeners and
 * recomputes the page count and slot contents when the item or its comments change. reset and
 * clear step one page back or forward. Events arriving off the display thread are re-posted to it
 * before any slot is touched.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotImplementedExceptio2;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.model.ItemEmptyException;

public class PagedItemView extends BaseView implements ElementEventListener,
VisibilityAware, MetaEventListener, StatusHolder {
	/**
	 * Slots per page, and also the divisor in the page-count calculation.
	 */
	private final static int PAGE_SIZE = 5;
	private MainWindow context;
	private int pageIndex;
	private int pageCount;
	private AbstractItem currentItem;
	private AbstractItem previousItem;
	private CommentEditor toolbar;
	/**
	 * The slots are created once in the constructor and reused; paging only changes which comment
	 * each slot holds.
	 */
	private CommentModel[] slots;

	public PagedItemView(MainWindow context) {
		this.context = context;
		this.toolbar = new CommentEditor(this);
		this.slots = new CommentModel[PAGE_SIZE];
		for (int i = 0; i < PAGE_SIZE; i++) {
			slots[i] = new CommentModel(this);
		}
		// Hooks into the navigator and shows the focused item only if the window is already in
		// offline mode.
		if (isVisible()) {
			Navigator2 nav = context.getContext().getElementNavigator();
			nav.addListener(this);
			showItem(nav.getSelection().getFocusElement());
		}
	}

	/**
	 * With show true while hidden, it selects the item if it is not focused, toggles offline mode
	 * and returns without registering. With show true while visible, it registers, selects the
	 * item and shows it, or the current focus when item is null. With show false, it unregisters
	 * from both the navigator and the item.
	 */
	public void setItem(final AbstractItem item, boolean show) {
		final Navigator2 nav = context.getContext().getElementNavigator();
		if (show) {
			if (!isVisible()) {
				if (item != nav.getSelection().getFocusElement()) {
					context.getElementView().selectItem(item, true);
				}
				context.toggleOfflineMode();
				return;
			}
			nav.addListener(this);
			notifyParentView();
			if (item != null && item != nav.getSelection().getFocusElement()) {
				context.getElementView().selectItem(item, true);
			}
			showItem(item == null ? nav.getSelection().getFocusElement() : item);
			fireChanged();
		} else {
			nav.removeListener(this);
			if (currentItem != null) {
				currentItem.getListeners().removeWeak(this);
				currentItem = null;
			}
			notifyParentView();
		}
	}

	private void notifyParentView() {
		LifecycleListener listener = (LifecycleListener) getListener();
		if (listener != null) {
			listener.onStart();
		}
	}

	public boolean isVisible() {
		return context.isOfflineMode();
	}

	public void setProgress(int progress) {
		throw new NotImplementedExceptio2();
	}

	private void showItem(AbstractItem item) {
		assert isVisible();
		updatePageCount(item);
		// Records the item shown before this call, even when the same item is shown again.
		this.previousItem = this.currentItem; 
		// The same item, or null both times, keeps the page but clamps it to the new last page. A
		// different item moves the listener registration to it and restarts at page 0.
		if (this.currentItem != null && this.currentItem.equals(item)
				|| this.currentItem == null && item == null) {
			// already showing the item
			if (this.pageIndex >= this.pageCount) {
				this.pageIndex = this.pageCount - 1;
			}
		} else {
			if (this.currentItem != null) {
				this.currentItem.getListeners().removeWeak(this);
			}
			this.currentItem = item;
			if (this.currentItem != null) {
				this.currentItem.getListeners().addWeak(this);
			}
			this.pageIndex = 0;
		}
		updateSlots();
	}

	/**
	 * A group item is paged only when hasFileAccess is true; any other item, or no item, counts as
	 * paged.
	 */
	public boolean isPaged() {
		if (currentItem instanceof GroupItem) {
			return ((GroupItem) currentItem).hasFileAccess();
		}
		return true;
	}

	private void updatePageCount(AbstractItem item) {
		try {
			// getCommentCount throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			if (item == null) {
				this.pageCount = 1;
			} else {
				// Ceiling division. For example, 12 comments give (11/5)+1 = 3 pages, and 0
				// comments give (-1/5)+1 = 1 page because Java division truncates toward zero.
				this.pageCount = ((item.getCommentCount() - 1) / PAGE_SIZE) + 1;
			}
		} catch (ItemEmptyException e) {
			this.pageCount = 1;
		}
	}

	private void updateSlots() {
		// Slot i shows comment pageIndex*5+i; page 2, for example, covers comments 10 to 14. An
		// ItemEmptyException from getCommentAt blanks only that slot.
		int offset = pageIndex * PAGE_SIZE;
		for (int i = 0; i < this.slots.length; i++) {
			try {
				if (isPaged()) {
					this.slots[i]
							.setComment(this.currentItem == null ? null
									: this.currentItem.getCommentAt(offset + i));
				} else {
					this.slots[i].setComment(null);
				}
			} catch (ItemEmptyException e) {
				this.slots[i].setComment(null);
			}
		}
		// The toolbar is shown only when the item is paged, matching the slots being blanked
		// otherwise.
		if (isPaged()) {
			getToolbar().setVisible(true);
		} else {
			getToolbar().setVisible(false);
		}
	}

	public CommentEditor getToolbar() {
		return this.toolbar;
	}

	public CommentModel getSlot(int index) {
		return this.slots[index];
	}

	public void dispose() {
		if (this.currentItem != null) {
			this.currentItem.getListeners().removeWeak(this);
			this.currentItem = null;
		}
	}

	/**
	 * True when a previous page exists.
	 */
	public boolean isActive() {
		if (this.pageIndex > 0) {
			return true;
		}
		return false;
	}

	/**
	 * True when a next page exists. With pageCount 3, only pages 0 and 1 qualify.
	 */
	public boolean isEnabled() {
		if (this.pageIndex < this.pageCount - 1) {
			return true;
		}
		return false;
	}

	public String getHint() {
		return LocalizedMessages
				.getString("CommentsFacade.3"); //$NON-NLS-1$
	}

	public String getLabel() {
		return LocalizedMessages
				.getString("CommentsFacade.4"); //$NON-NLS-1$
	}

	public void reset() {
		// Steps back one page, never below 0.
		this.pageIndex = Math.max(0, this.pageIndex - 1);
		updateSlots();
		fireChanged();
	}

	public void clear() {
		// Steps forward one page; isEnabled tells whether a next page exists.
		this.pageIndex += 1;
		updateSlots();
		fireChanged();
	}

	public String getTitle() {
		StringBuilder buf = new StringBuilder();
		// Displays the page one-based, for example "2 / 3" for pageIndex 1 of 3 pages.
		buf.append(this.pageIndex + 1).append(" / ").append(this.pageCount);//$NON-NLS-1$
		return buf.toString();
	}

	public Navigator getFrame() {
		return this.context.getContext();
	}

	public AbstractItem getCurrentItem() {
		return currentItem;
	}
	
	public AbstractItem getPreviousItem() {
		return this.previousItem;
	}

	public void onEvent(final ElementHolder src, EEventType action, final Object obj) {
		// Only GENERAL and COMMENT_CHANGED events from the shown item matter. On the display
		// thread, the count is recomputed, the page clamped and the slots refilled before the
		// parent listener's onStop runs.
		if ((action == EEventType.GENERAL || action == EEventType.COMMENT_CHANGED)
				&& src == this.currentItem) {
			if (FacadeApplication.isDisplayThread()) {
				updatePageCount(this.currentItem);
				if (this.pageIndex >= this.pageCount) {
					this.pageIndex = this.pageCount - 1;
				}
				updateSlots();
				LifecycleListener listener = (LifecycleListener) getListener();
				if (listener != null) {
					listener.onStop();
				}
			} else {
				// re-dispatch the event on the display thread
				FacadeApplication.asyncExecWidget(
								getListener() == null ? null : ((LifecycleListener) getListener())
										.getControl(),
										new EventDispatchTask2(this, src, action, obj));
			}
		}
	}

	public void onDataEvent(ContextItem folder, EEventType action, Object item) {
		// do nothing
	}

	public void onElementEvent(AbstractItem src, EEventType action,
			Object data) {
		// do nothing
	}

	/**
	 * Follows the navigator's new focus only while visible; selection changes made while hidden
	 * are ignored here.
	 */
	public void onItemChanged(Selection oldSelection, Selection newSelection) {
		if (isVisible()) {
			showItem(newSelection.getFocusElement());
			fireChanged();
		}
	}

	public void setEnabled(boolean enabled) {
	}
}
