package com.lanladex.obfuscated;

import java.io.IOException;

/**
 * Content with a length in bytes.
 */
public interface ReadableContent {

	long getLength() throws IOException;
}
