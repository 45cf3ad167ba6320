/*
 * IOException subtype whose message is the source path passed in.
 */
package com.lanladex.fsi;

import java.io.IOException;

@SuppressWarnings("serial")
public class FileExistsException extends IOException {
	public FileExistsException(String source) {
		super(source);
	}
}
