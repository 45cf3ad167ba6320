/*
 * Builds the text of a notification balloon from pending relation requests and unconsumed activity
 * notifications. Each constructor first folds relation notifications into summary through
 * appendLine. It then counts activity messages through countNotification, which counts comments
 * and keeps the last one, and counts new items per first key in countsByKey. The final message is
 * summary, then the new-items text, then the comment text, joined by newlines with empty parts
 * dropped. activate resets the scheduler, then opens the notification window.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

import gnu.trove.TObjectIntHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class NotifyTask extends MessageInfo {


	private int newItemCount = 0;
	private int commentCount = 0;
	private String summary;
	private String message;
	private AbstractItem lastComment;

	private NotificationScheduler listener;

	private TObjectIntHashMap countsByKey;


	public NotifyTask(NotificationScheduler listener) throws NotLoggedInModelException {
		super(LocalizedMessages.getString("NotificationListener.34"), ""); //$NON-NLS-1$ //$NON-NLS-2$
		this.listener = listener;
		
		this.countsByKey = new TObjectIntHashMap();

		RelationMenuBuilder provider = new RelationMenuBuilder();
		for (Iterator iter = provider.getPendingRequests().iterator(); iter.hasNext();) {
			ChangeEvent ev = (ChangeEvent)iter.next();
			
			ElementKey sender = provider.getKeyFor(ev);
			// Requests with no sender key are skipped.
			if (sender == null) continue;
			
			RelationNotification n = new RelationNotification(sender, ev);
			this.appendLine(n);
		}


		for (ActionHandle message2 : ClientSession2.getClientSession().getTransferManager().getFocusedItem().getFirstNotifications()) {
			countNotification(message2);
		}

		// compose
		this.message = join(this.summary, join(newItemsSummary(),
				commentSummary(), "\n"), "\n"); // //$NON-NLS-1$ //$NON-NLS-2$
	}

	public NotifyTask(NotificationScheduler notifier, ArrayList messages,
			Collection iMessages) {
		super(LocalizedMessages.getString("NotificationListener.34"), ""); //$NON-NLS-1$ //$NON-NLS-2$
		this.listener = notifier;
		this.countsByKey = new TObjectIntHashMap();

		for (Iterator iter = iMessages.iterator(); iter.hasNext();) {
			RelationNotification n = (RelationNotification) iter.next();
			appendLine(n);
		}

		for (Iterator iter = messages.iterator(); iter.hasNext();) {
			ActionHandle a = (ActionHandle) iter.next();
			countNotification(a);
		}
			// compose
		this.message = join(this.summary, join(newItemsSummary(),
				commentSummary(), "\n"), "\n"); // //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void appendLine(RelationNotification n) {
		try {
			// The first line goes in without a separator, and each later line follows a newline.
			if (this.summary == null)
			this.summary =n.getBalloonText();
			else  {
				String oldsummary =this.summary ;
				this.summary =oldsummary + "\n"  + n.getBalloonText(); //$NON-NLS-1$
			}
		} catch (ItemEmptyException e) {
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void countNotification(ActionHandle msg2) {
		// Consumed messages are counted nowhere.
		if (msg2.isConsumed())
			return;

		if (msg2.getStore().getType().isComment()) {
			commentCount++;
			// Only the most recent comment's item is kept; it names the target when exactly one
			// comment was counted.
			this.lastComment = (AbstractItem) ElementFacade.getInstance()
					.getNodeByKeys(msg2.getFirstKey(),
							msg2.getLastKey());
		} else {
			newItemCount++;
			ElementKey k = msg2.getFirstKey();
			// Adds one to the key's count, or inserts 1 for a new key. Three messages, two with
			// key A and one with key B, give {A:2, B:1} and newItemCount 3.
			countsByKey.adjustOrPutValue(k, 1, 1);
		}
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	private String commentSummary() {
		if (this.commentCount == 0)
			return ""; //$NON-NLS-1$

		String template;
		// One comment gets text naming its target; if the name cannot be read, a generic default
		// text is used instead.
		if (this.commentCount == 1) {
			try {
				return LocalizedMessages
						// @key jasper.public.notifications.comments-to
						.getString("NotificationBalloonFacade.comments.to", //$NON-NLS-1$
								this.lastComment.getElementName().getName());
			} catch (ItemEmptyException e) {
				template = LocalizedMessages.getString("NotificationBalloonFacade.3"); // default //$NON-NLS-1$
			}
		}
		else {
			template = LocalizedMessages.getString("NotificationBalloonFacade.numcomments", this.commentCount); //$NON-NLS-1$			
		}

		return template;
	}

	private String newItemsSummary() {
		if (this.countsByKey.isEmpty())
			return ""; //$NON-NLS-1$

		// More than five distinct keys collapse into one line with the total item count: seven
		// keys and twelve items give the text for twelve.
		if (this.countsByKey.size() > 5)
			return LocalizedMessages.getString(
					// @key jasper.public.notifications.new-many
					"NotificationBalloonFacade.new.many", //$NON-NLS-1$
					this.newItemCount);

		// Two slots that the NotificationTextBuilder callback fills for each key and count; they
		// are then joined with a blank line between them.
		final String[] summary = new String[] { "", "" };  //$NON-NLS-1$ //$NON-NLS-2$
		this.countsByKey.forEachEntry(new NotificationTextBuilder(this, summary));

		return join(summary[0], summary[1], "\n\n"); //$NON-NLS-1$
	}

	/**
	 * Treats null and empty the same: join("", "b", "\n") gives "b", and join("a", "b", "\n")
	 * gives "a", a newline, then "b".
	 */
	final String join(String summary, String summary2, String separator) {
		if (summary == null || summary.length() == 0)
			return summary2;

		if (summary2 == null || summary2.length() == 0)
			return summary;
		return summary + separator + summary2;
	}

	final String nameOf(ElementKey key) throws InterruptedException {
		try {
			AbstractElementItem node = (AbstractElementItem) ElementFacade
					.getInstance().getNodeByKeys(key, key);
			// Waits at most 3000 units for the node before reading its name; an empty item yields
			// "..." and an interruption propagates.
			node.waitUntilReady(3000);
			return node.getNameString();
		} catch (ItemEmptyException e) {
			return "..."; //$NON-NLS-1$
		}
	}

	@Override
	public void activate() {
		try {
			// The scheduler may be null. If the user is not logged in, activation stops without
			// opening a window.
			if (listener != null) listener.reset();

			new MessageWindow(new NotificationPage()).open();
		} catch (NotLoggedInModelException e) {
		}

	}

}
