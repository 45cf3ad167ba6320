/*
 * Maps a search path whose first segment names a search context onto a real path: the my-files
 * context is replaced by the account's own element name, the friends and groups contexts are
 * stripped, and a root or any other path is returned unchanged.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ESearchContext;
import com.lanladex.service.model.ItemEmptyException;

public class SearchContextResolver {

	public static NamePath resolveRoot(final NamePath path) throws ItemEmptyException {
		if (path.isRoot()) {
			return path;
		} else if (ESearchContext.MY_FILES.getIdentifier().equals(path.first())) {
			return path.replaceFirst(ElementFacade.getAccountSettings().getElementName());
		} else if (ESearchContext.MY_FRIENDS.getIdentifier().equals(path.first())
		        || ESearchContext.MY_GROUPS.getIdentifier().equals(path.first())) {
			return path.tail();
		} else {
			return path;
		}
	}
}
