package com.lanladex.obfuscated;

import com.lanladex.application.resources.SortedProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * The message texts of one locale, read from the messages file of the resources package whose
 * name ends in the given locale suffix ("" for the default locale, "_de", "_de_CH", ...).
 */
public class MessageBundle extends ResourceBundle {

	private static final String BASE_NAME = "/com/lanladex/application/resources/messages"; //$NON-NLS-1$

	private final SortedProperties messages = new SortedProperties();

	/**
	 * The strict flag (AppFlags.strictMode) changes nothing in how the file is read.
	 * @throws IOException when there is no messages file for the suffix or it cannot be read
	 */
	public MessageBundle(String localeSuffix, boolean strict) throws IOException {
		InputStream in = LocaleUtils.getResourceStream(BASE_NAME + localeSuffix + ".properties"); //$NON-NLS-1$
		try {
			this.messages.load(new InputStreamReader(in, "ISO-8859-1")); //$NON-NLS-1$
		} finally {
			in.close();
		}
	}

	/**
	 * A key not in the file yields null, so ResourceBundle.getString throws
	 * MissingResourceException.
	 */
	@Override
	protected Object handleGetObject(String key) {
		return this.messages.get(key);
	}

	@Override
	public Enumeration getKeys() {
		return Collections.enumeration(this.messages.keySet());
	}
}
