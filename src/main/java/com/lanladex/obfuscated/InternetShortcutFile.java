/*
 * Holds an Internet-shortcut text in memory as UTF-8 bytes, with the URL on its URL line. The file
 * is named after the URL's host plus ".url", and asking for its serial type throws.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.io.UnsupportedEncodingException;
import java.net.URL;

public class InternetShortcutFile extends InMemoryFile {
	private final URL url;

	public InternetShortcutFile(URL url) {
		super(getBytes(String.format("[InternetShortcut]\r\nURL=%s\n", url.toString())));
		this.url = url;
	}

	private static byte[] getBytes(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is required on every Java platform, so this is reached only on a broken
			// runtime.
			throw new Error(e);
		}
	}

	@Override
	public String getName() {
		// Only the host is used, so two URLs on the same host get the same name.
		return url.getHost() + ".url";
	}

	public short getType() {
		throw new ApplicationRuntimeException("Not supposed to be serialized");
	}
}
