package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

/**
 * Builds the listing entry for an item: files and folders are wrapped as content under the item's
 * name, anything else as a plain entry that cannot be opened.
 */
class ItemInfoBase {

	static ItemInfo create(FsiFileSystem fileSystem, AbstractItem item) throws ItemEmptyException {
		FileName name = item.getElementName();
		if (item instanceof FilePreview) {
			return ItemInfoWrapper.create(name, new RemoteFileContent(fileSystem, (FilePreview) item));
		}
		if (item instanceof ContextItem) {
			return ItemInfoWrapper.create(name, new DirectoryContent(fileSystem, (ContextItem) item));
		}
		return new ItemInfoWrapper(name, new NamedNode2(fileSystem, item));
	}
}
