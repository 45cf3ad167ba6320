/*
 * Filter that accepts every entry except drop-target folders, personal-files folders and
 * recycle-bin items.
 */
package com.lanladex.obfuscated;

public class RelationFilter implements EntryFilter {

	public boolean accepts(AbstractItem entry) {
		if (!(entry instanceof DropTargetFolder) && !(entry instanceof MyFilesFolder)
				&& !(entry instanceof RecycleBinItem)) {
			return true;
		} else {
			return false;
		}
	}

}
