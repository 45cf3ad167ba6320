/*
 * Filters the items a browser view shows by a point in time, and keeps that point between bounds
 * taken from the current folder. It registers itself on the view's focus target and tracks a mode
 * (off, on, or disabled for shared containers) and a timestamp. matches decides item by item.
 * setTimeStamp, step, moveTo and toggleMode change the state and then make the view reapply its
 * filters or refresh. Each mode change is followed by updateBounds, which recomputes min and max
 * and clamps the timestamp into them.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.ModelException;

import java.util.Iterator;
import java.util.List;

/**
 * Class responsible for time filtering of containers
 *
 */
public class TimeMachineFilter extends BaseView implements ElementEventListener {

	private static byte MODE_OFF = 0;

	private static byte MODE_ON = 1;

	/**
	 * Disabled is set only when a SharedContainer is selected, and in that mode matches accepts
	 * every item.
	 */
	private static byte MODE_DISABLED = 2;

	private BrowserFacade view;

	private byte mode;

	private long timeStamp;

	private long min;

	private long max;

	private boolean showAll;

	public TimeMachineFilter(BrowserFacade a_view) {
		super();
		view = a_view;
		view.getFocusTarget().addListener(this);
		// Starting at Long.MAX_VALUE lets the first updateBounds clamp the timestamp down to max,
		// the present.
		timeStamp = Long.MAX_VALUE;
		updateMode(a_view.getContentModel(), null);
		updateBounds(folderOf(a_view.getContentModel()), null);
	}

	public boolean isShowAll() {
		return showAll;
	}

	/**
	 * filter boolean: nodes in the model to show in ui browsing mode
	 */
	public boolean matches(AbstractItem a_item) throws ItemEmptyException {
		if (mode == MODE_DISABLED) {
			return true;
		} else if (mode == MODE_ON) {
			// At the upper bound the view shows the present, so deletion times are ignored and
			// only trashed items can be hidden.
			if (timeStamp == max) {
				if (a_item.isTrashed() && !showAll) {
					return false;
				} else {
					return true;
				}
			} else if (timeStamp == min) {
				if (timeStamp > a_item.getCreationTime()) {
					return true;
				} else {
					return false;
				}
			} else if (timeStamp > a_item.getCreationTime() && 
					timeStamp <= a_item.getDeletionTime()) { 
				return true;
			} else {
				return false;
			}
		} else if (mode == MODE_OFF) {
			//basically it is correct to hide deleted files	
			if (a_item.isTrashed() && !(showAll && a_item.isReadOnlyAccess())) {
				return false;
			} else {
				return true;
			}			
		} else {
			assert false;
		}
		return true;
	}

	public long getMin() {
		return min;
	}

	public long getMax() {
		return max;
	}

	public void setTimeStamp(long a_timeStamp) {
		// Filters are reapplied and the title is updated only when the value changes; in verbose
		// mode the navigator is notified on every call.
		if (timeStamp != a_timeStamp) {
			timeStamp = a_timeStamp;
			view.reapplyFilters();
			view.getMainFacade().updateTitle();	
		}
		if (AppFlags.verbose) {
			view.getMainFacade().getNavigator().fireChanged();
		}
		
	}

	public long findTimeStamp(boolean forward) {		
		// The local timeStamp starts at max or min as the fallback and shadows the field;
		// this.timeStamp is the search origin passed to pickClosest.
		long timeStamp=forward ? max : min;

		// An empty item or a folder that fails to load is skipped, leaving the best stamp found so
		// far.
		try {
			ItemList3[] lists=view.getFolder().getItems(true);		
			
			for (ItemList3 itemList3 : lists) {
				List items=itemList3.getItems();
				for (Iterator iterator = items.iterator(); iterator.hasNext();) {
					AbstractItem2 item = (AbstractItem2) iterator.next();
					
					try {
						// getTimestamps throws ItemEmptyException undeclared; this lets it be caught
						if (false) {
							throw (ItemEmptyException) null;
						}
						long[] timeStamps=item.loadItem().getTimestamps();
						// instead of computing next tt change for each folder individually,
						// we instead compute the set union of all individual "next tt change" sets
						for (long stamp : timeStamps) {
							timeStamp=pickClosest(this.timeStamp, timeStamp, stamp, forward);					
						}
					} catch (ItemEmptyException e1) {
					}					
				}			
			}
		} catch (ModelException e) {
		}
		// Example, going forward from 1000 with max 5000 and item stamps 800, 1200 and 3000:
		// pickClosest keeps 1200 and the result is 1201, so an item created at 1200 now passes the
		// strict creation test in matches. If no stamp is at or after 1000, the result is
		// min(5000, 5001) = 5000.
		if (forward) {
			return Math.min(max, timeStamp + 1);
		} else {
			return Math.max(min, timeStamp - 1);
		}
		
	
	}
	
	/**
	 * Returns newCandidate only when it lies on the requested side of target (inclusive) and
	 * closer than actual; otherwise it keeps actual.
	 */
	private long pickClosest(long target, long actual, long newCandidate, boolean forward) {		
		if (forward) {			
			if (newCandidate >= target) {
				if (newCandidate < actual) {
					return newCandidate; 
				}
			}
		} else {			
			if (newCandidate <= target) {
				if (newCandidate > actual) {
					return newCandidate; 
				}
			}
		}
		return actual;	
	}
	
	private void updateBounds(ContextItem a_node, AbstractItem a_item) {
		// atEnd is captured before max changes, so a view pinned to the present keeps following
		// max as the server clock advances.
		boolean atEnd = timeStamp == max;
		min = computeMinStamp(a_node);
		try {
			// isTrashed throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			max = a_node != null && a_node.isTrashed() ? a_node.getDeletionTime() : 
				ServerClock.currentServerMillis();
		} catch (ItemEmptyException e) {
			max = ServerClock.currentServerMillis();
		}
		// Keeps min no greater than max so the clamp below has a valid range.
		if (max < min) { min = max; }
		if (atEnd || timeStamp > max) {
			timeStamp = max;
		} else if (timeStamp < min) {
			timeStamp = min;
		}
		try {
			// isTrashed throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// A selected item overrides the clamp: a trashed item sets the timestamp just before
			// its deletion so it still passes matches; otherwise non-verbose mode returns to max,
			// and verbose mode moves just past the item's creation time if the timestamp is not
			// already later.
			if (a_item != null) {
				if (a_item.isTrashed()) {
					timeStamp = a_item.getDeletionTime() - 1;
				} else {
					if (!AppFlags.verbose) {
						timeStamp = max;
					} else {					
						if (a_item.getCreationTime() >= timeStamp) {
							timeStamp = a_item.getCreationTime() +1;
						}
					}
				}
			}
		} catch (ItemEmptyException e) {
		}
	}

	public long computeMinStamp(ContextItem a_node) {
		try {
			// getCreationTime throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// Without a node, or when the node is empty, the lower bound is 100 days before server
			// time: 100 × 86,400,000 ms = 8,640,000,000 ms.
			return a_node == null ? ServerClock.currentServerMillis() - 
				100 * (24 * 60 * 60 * 1000L) :
				 a_node.getCreationTime();
		} catch (ItemEmptyException e) {
			return ServerClock.currentServerMillis() - 
					100 * (24 * 60 * 60 * 1000L);
		}
	}

	public boolean isTimeTravelAvailable() {
		if ((mode != MODE_DISABLED) && 
				view.getFolder().supportsTimeTravel()) {
				return true;
		} else {
			return false; 
		}
	}

	public void moveTo(long a_timestamp) {
		// Jumping to a time also switches the filter on, and updateBounds may then clamp the
		// requested timestamp into [min, max].
		if (mode == MODE_OFF) {
			mode = MODE_ON;
		}
		timeStamp = a_timestamp;
		updateBounds(folderOf(view.getContentModel()), null);
		view.refresh();
		this.fireChanged();
	}

	public void toggleMode() {
		assert mode != MODE_DISABLED;
		mode = (mode == MODE_OFF) ? MODE_ON : MODE_OFF;

		updateBounds(folderOf(view.getContentModel()), null);		
		view.refresh();
		fireChanged();
	}

	public void setShowAll(boolean b) {
		showAll = b;
		view.reapplyFilters();
		view.getMainFacade().updateTitle();
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	@Override
	public void onDataEvent(ContextItem node, EEventType eventType, Object context) {
		// Only GENERAL and CONTENT_CHANGED events count, and only while the mode is on; the
		// event's node, not the view's folder, becomes the source of the bounds.
		if (eventType == EEventType.GENERAL || eventType == EEventType.CONTENT_CHANGED) {
			if (isVisible()) {
				updateBounds(node, null);
				fireChanged();
			}
		}

	}

	@Override
	public void onElementEvent(AbstractItem element, EEventType eventType, Object context) {
	}

	@Override
	public void setEnabled(boolean enabled) {
	}

	public void onContainerChanged(ContainerToolbarItems a_old, ContainerToolbarItems a_current, 
			AbstractItem a_selection) {
		// Folders are compared by reference, so switching between containers of the same folder
		// keeps the mode and timestamp; two empty containers both give null and also count as the
		// same.
		if (folderOf(a_old) != folderOf(a_current)) {
			updateMode(a_current, a_selection);
			updateBounds(folderOf(a_current), a_selection);
			fireChanged();
		}
	}

	/**
	 * Recomputes mode and bounds like onContainerChanged, but without firing change listeners.
	 */
	public void refreshFor(AbstractItem item) {
		ContainerToolbarItems current = view.getContentModel();
		updateMode(current, item);
		updateBounds(folderOf(current), item);
	}

	/**
	 * The container's folder, or null while it is empty; updateBounds takes both alike.
	 */
	private static ContextItem folderOf(ContainerToolbarItems container) {
		try {
			return container.getEntry();
		} catch (ItemEmptyException e) {
			return null;
		}
	}

	public boolean isAvailableOnNode() {
		try {
			ContextItem node = view.getContentModel().getEntry();
			return node != null && node.hasPendingSync();
		} catch (ItemEmptyException e) {
			return false;
		}
	}
	
	/**
	 * Updates the MODE of this {@link TimeMachineFilter} based upon the current application
	 * state. This method overrules MODE_OFF to MODE_ON in case an item has been selected which is deleted.
	 */
	private void updateMode(ContainerToolbarItems a_container,
			AbstractItem selected) {
		if (a_container.getSelectedContainer() instanceof SharedContainer) {
			mode = MODE_DISABLED;
		} else {
			// An unsupported container, or one leaving disabled mode, is reset to off first.
			// Verbose mode then forces on; otherwise a trashed folder or selection turns off into
			// on when the account settings have content. If getEntry throws ItemEmptyException,
			// the verbose step is skipped and the reset stands.
			if (!a_container.supportsTimeMachine() || mode == MODE_DISABLED) {
				mode = MODE_OFF;
			}
			try {
				boolean hasDeleted = (a_container.getEntry() != null && a_container.getEntry().isTrashed()) ||
						(selected != null && selected.isTrashed());
				if (AppFlags.verbose) {
					mode = MODE_ON;
				} else {			
					if (hasDeleted && ElementFacade.getAccountSettings().hasContent() && mode==MODE_OFF)
							mode = MODE_ON;
				}
			} catch (ItemEmptyException e) {
				// ignore
			}
		}
	}

	@Override
	public void onItemChanged(Selection old, Selection s) {
	}

	
	public String getTitle() {
		return LocalizedMessages.getString("TimeMachineFilter.Title", ByteFormat.formatDateAndTime(timeStamp));
	}

	public boolean isActive() {
		// Active in every mode except off without showAll, so disabled mode counts as active.
		if (mode == MODE_OFF) {
			if (!showAll) {
				return false;
			}
		}
		return true;
	}

	public boolean isVisible() {
		if (mode == MODE_ON) {
			return true;
		} else {
			return false;
		}
	}

	public boolean canMoveForward() {	
		return isActive() && getTimeStamp() < max;
	}

	public long getVisibleTimeStamp() {
		// Outside mode on it returns Long.MAX_VALUE, which is later than any real stamp.
		return mode == MODE_ON ? timeStamp : Long.MAX_VALUE;
	}

	public void step(boolean forward) {
		// setTimeStamp reapplies filters only when the value changes, but fireChanged is sent even
		// when findTimeStamp returns the current value.
		setTimeStamp(findTimeStamp(forward));
		fireChanged();
	}

}
