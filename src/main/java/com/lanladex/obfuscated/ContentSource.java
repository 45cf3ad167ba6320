/*
 * Abstracts a piece of content by name, path and size, and opens an InputStream over it.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.InputStream;

public interface ContentSource {

    String getName();

    InputStream openStream() throws IOException;

    long getSize();

    String getPath();

}
