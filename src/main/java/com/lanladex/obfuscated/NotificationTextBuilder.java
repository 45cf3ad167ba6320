/*
 * Trove procedure that, for each key and count in a map, appends one localized line to a shared
 * two-slot text array and picks the slot by element type. The array is written in place, so the
 * caller reads the result from the array it passed in.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import gnu.trove.TObjectIntProcedure;

 class NotificationTextBuilder implements TObjectIntProcedure {
	 final NotifyTask formatter;

	private final String[] messages;

	NotificationTextBuilder(NotifyTask task, String[] texts) {
		formatter = task;
		messages = texts;
	}

	@Override
	public boolean execute(Object key, int count) {
		return appendNotification((ElementKey) key, count);
	}

	public boolean appendNotification(ElementKey user,
			final int notificationCount) {
			try {
				// type 11 marks user elements; their lines go to the first message
				if (user.isOfType((byte) 11)) {
					// The singular text is used only for a count of exactly 1; 0, or 2 and above,
					// use the general text.
					String msgKey = notificationCount == 1 ? "NotificationBalloonFacade.new.user.one" : "NotificationBalloonFacade.new.user";
					messages[0] = formatter.join(messages[0], LocalizedMessages.getString(msgKey, new Object[] {formatter.nameOf(user), notificationCount }), "\n");
				} else {
					messages[1] = formatter.join(messages[1], LocalizedMessages.getString("NotificationBalloonFacade.new.other", new Object[] {formatter.nameOf(user), notificationCount }), "\n");
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				// Returning false stops the Trove iteration, so the remaining entries are skipped
				// after an interrupt.
				return false;
			}
			
			return true;
		}
}
