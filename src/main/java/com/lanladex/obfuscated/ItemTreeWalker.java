package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.Iterator;
import java.util.List;

/**
 * Walks a list of items depth first and shows each to a {@link BaseTask}; the task's answer decides
 * whether the walk goes into a context's children, skips them or stops. A context's children are
 * waited for at most as long as the task has time left.
 */
public class ItemTreeWalker {

	/** Whether deleted children are walked too; null walks them without. */
	private final Boolean includeDeleted;

	private final List items;

	public ItemTreeWalker(List items) {
		this(null, items);
	}

	public ItemTreeWalker(Boolean includeDeleted, List items) {
		this.includeDeleted = includeDeleted;
		this.items = items;
	}

	public void walk(BaseTask visitor) throws ItemEmptyException, FeedbackException, InterruptedException {
		walk(visitor, items);
	}

	/**
	 * @return false once the visitor asked to stop
	 */
	private boolean walk(BaseTask visitor, List level) throws ItemEmptyException, FeedbackException, InterruptedException {
		for (Iterator it = level.iterator(); it.hasNext();) {
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			Object next = it.next();
			AbstractItem item = next instanceof AbstractItem2 ? ((AbstractItem2) next).loadItem() : (AbstractItem) next;
			TraversalResult result = visitor.onEvent(item);
			if (result == TraversalResult.STOP) {
				return false;
			}
			if (result == TraversalResult.CONTINUE && item instanceof ContextItem) {
				ContextItem context = ((ContextItem) item).waitUntilReady(visitor.getTimeLeft());
				List children = context.listChildren(includeDeleted != null && includeDeleted.booleanValue(), true);
				if (!walk(visitor, children)) {
					return false;
				}
			}
		}
		return true;
	}
}
