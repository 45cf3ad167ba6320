/*
 * Classifies what is being shared and maps each kind to localized share texts. create picks the
 * kind from an item array, while getEmailMessageBody and getCount look up message keys for it.
 */
package com.lanladex.service.user;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.obfuscated.AbstractItem;
import com.lanladex.obfuscated.Locales;
import com.lanladex.obfuscated.ShareableItem;
import com.lanladex.obfuscated.GroupItem;
import com.lanladex.obfuscated.UserContainer;
import com.lanladex.obfuscated.LocalizedMessages;
import com.lanladex.obfuscated.FilePreview;

public enum EShareType {
	FILE, FILES, FOLDER, USER, GROUP, MULTI;
	/**
	 * The key is built from the lowercased constant name, so FOLDER with own set to true gives
	 * ShareDialog.folder.own.
	 */
	public String getEmailMessageBody(boolean own) {
		if (own)
			return LocalizedMessages.getString("ShareDialog." + toString().toLowerCase(Locales.defaultLocale) + ".own");
		else
			return LocalizedMessages.getString("ShareDialog." + toString().toLowerCase(Locales.defaultLocale));
	}

	/**
	 * An empty array is rejected; one item is classed by its type, several give FILES only when
	 * all are FilePreview.
	 */
	public static EShareType create(AbstractItem[] items) throws FeedbackException {
		if (items.length == 0)
			throw new FeedbackException();
		if (items.length == 1) {
			// The checks run in order, so an item that is both a UserContainer and a GroupItem is
			// classed as USER.
			if (items[0] instanceof UserContainer)
				return USER;
			if (items[0] instanceof GroupItem)
				return GROUP;
			if (items[0] instanceof ShareableItem)
				return FOLDER;
			if (items[0] instanceof ShareableItem)
				return FOLDER;
			return FILE;

		} else {
			// The first item that is not a FilePreview ends the loop with MULTI.
			for (final AbstractItem item : items)
				if (!(item instanceof FilePreview))
					return MULTI;
			return FILES;
		}
	}

	/**
	 * Every constant uses the same key, and only num changes the text.
	 */
	public String getCount(int num) {
		return LocalizedMessages.getString("EShareType.NumFiles", num);
	}
}
