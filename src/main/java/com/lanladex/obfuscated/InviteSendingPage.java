package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * The last page of the invite wizard: sends the invitation with its message to each contact in
 * the background and lists how each one went. The wizard can be finished once all are done.
 */
public class InviteSendingPage extends InterruptibleTask {

	private final AbstractElementItem item;

	private final ArrayList contacts;

	private final String message;

	private final Locale locale;

	private volatile boolean done;

	public InviteSendingPage(AbstractElementItem item, Collection contacts, String message, Locale locale) {
		this.item = item;
		this.contacts = new ArrayList(contacts);
		this.message = message;
		this.locale = locale;
	}

	@Override
	protected void start() {
		TaskScheduler.instance.scheduleLater(new InterruptibleTaskRunnable(this));
	}

	/**
	 * Invites the contacts one after the other. A failed invitation is noted in the summary and
	 * the next contact is invited; an interruption stops before the next one.
	 */
	void sendInvitations() throws InterruptedException {
		try {
			for (int i = 0; i < contacts.size(); i++) {
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
				Contact contact = (Contact) contacts.get(i);
				appendSummary(contact.getInvitingText());
				try {
					appendSummary(contact.inviteWithMessage(locale, item, message));
				} catch (FeedbackException e) {
					appendSummary(e.getMessage());
				}
				setProgress(100 * (i + 1) / contacts.size());
			}
		} finally {
			done = true;
			scheduleRefresh();
		}
	}

	/**
	 * Finishing is possible once every contact was handled.
	 */
	@Override
	public boolean canNavigate() {
		return done;
	}

	/**
	 * This is the last page: next finishes the wizard.
	 */
	@Override
	public boolean isLoaded() {
		return true;
	}
}
