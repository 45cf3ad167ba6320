/*
 * Checked IOException subtype whose message, when one is given, is the path concerned.
 */
package com.lanladex.fsi;

import java.io.IOException;

@SuppressWarnings("serial")
public class AccessDeniedException extends IOException {
	public AccessDeniedException(String path) {
		super(path);
	}

	public AccessDeniedException() {
	}
}
