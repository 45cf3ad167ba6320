package com.lanladex.obfuscated;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * An HTTP response of the local web server: status line text, MIME type, extra header lines and
 * the body.
 */
public class ProxyConfig {
	public final String status;
	public final String mimeType;
	public final InputStream data;
	public final Properties header = new Properties();

	public ProxyConfig(String status, String mimeType, InputStream data) {
		this.status = status;
		this.mimeType = mimeType;
		this.data = data;
	}

	/**
	 * The text is sent UTF-8 encoded.
	 */
	public ProxyConfig(String status, String mimeType, String text) {
		this(status, mimeType, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	public void addHeader(String name, String value) {
		header.put(name, value);
	}
}
