/*
 * Adapts a file preview to the content-source interface: stream, name and size come from the
 * preview, and an empty item becomes an IOException, a placeholder name or a size of zero
 * respectively. No path is offered.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;
import java.io.InputStream;

/**
 * ContentSource that reads an element file.
 */
public class ItemInputSource implements ContentSource {
	private FilePreview source;

	public ItemInputSource(FilePreview source) {
		this.source = source;
	}

	public InputStream openStream() throws IOException {
		try {
			return new DownloadInputStream(source.getOrCreateContent(), true);
		} catch (ItemEmptyException e) {
			// initCause keeps the empty-item exception as the cause, since the no-argument
			// IOException constructor takes none.
			throw (IOException) new IOException().initCause(e);
		}
	}

	public String getName() {
		try {
			return source.getElementName().getName();
		} catch (ItemEmptyException e) {
			return "...";
		}
	}

	public long getSize() {
		try {
			// getSize throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			return source.getSize();
		} catch (ItemEmptyException e) {
			return 0L;
		}
	}

	public String getPath() {
		return null;
	}

}
