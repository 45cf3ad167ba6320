package com.lanladex.obfuscated;

import java.io.IOException;
import java.util.Collection;

/**
 * Content of a folder: its children, as ItemInfo entries.
 */
public interface FolderContent extends WritableContent {

	Collection getChildren() throws IOException;
}
