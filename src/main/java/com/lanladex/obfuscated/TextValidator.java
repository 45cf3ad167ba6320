package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Checks the homepage a group gives (SetTextAction, from the details dialog's homepage field; the
 * details pane shows it as the group's link): one web address (http, https or ftp), taken as http
 * when it names no protocol.
 */
public class TextValidator {

	public static String validate(String text) throws FeedbackException {
		String link = text.indexOf("://") < 0 ? "http://" + text : text;
		URL[] urls = InstallConfig.parseUrls(link);
		if (urls == null || urls.length != 1) {
			throw new FeedbackException(new MalformedURLException(text));
		}
		return link;
	}
}
