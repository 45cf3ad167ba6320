package com.lanladex.obfuscated;

import java.io.IOException;

/**
 * An entry that is a file, with a length in bytes.
 */
public interface SizedItem extends ItemInfo {

	long getLength() throws IOException;
}
