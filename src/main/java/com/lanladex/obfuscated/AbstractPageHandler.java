package com.lanladex.obfuscated;

// The pages of the HTTP front end (RootPageHandler, StatusPage and the other ProxyFactory pages) build their HTML between this header and footer.
public abstract class AbstractPageHandler {

	/**
	 * The start of an HTML page up to the open body; with the navigation, links to the start page
	 * and the status page follow.
	 */
	protected String pageHeader(boolean withNavigation) {
		String html = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">"
				+ "<title>Lanladex</title></head>\n<body>\n";
		if (withNavigation) {
			html += "<p><a href=\"/\">Start</a> | <a href=\"/status\">Status</a></p>\n";
		}
		return html;
	}

	protected String pageFooter() {
		return "\n</body></html>\n";
	}
}
