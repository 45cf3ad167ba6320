package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogManager;

// The pages of the HTTP front end that AppLauncher starts (HttpFrontend.start): the start page, the status page over the shared status sections, the launch link and the bundled files; a request goes to the page whose label is the longest prefix of its path. The log messages join the status sections while the application runs.
public class ServerTree {

	private final List<ProxyFactory> pages = new ArrayList<ProxyFactory>();

	/**
	 * The log messages, a section of the status page; LogHandlerRemover detaches it from the
	 * logging when the application stops.
	 */
	final HtmlLogHandler handler = new HtmlLogHandler();

	public ServerTree() {
		add(new RootPageHandler());
		add(new StatusPage(ListenerRegistry.getSharedInstance()));
		add(new LaunchProxyFactory());
		add(new StaticFileHandler("/static"));
		ListenerRegistry.getSharedInstance().add(handler);
		LogManager.getLogManager().getLogger("").addHandler(handler);
		AppState.getInstance().register(new LogHandlerRemover(this));
	}

	public synchronized void add(ProxyFactory page) {
		pages.add(page);
	}

	/**
	 * The start page (label "") matches every path and is the fallback; null only while no page is
	 * added.
	 */
	public synchronized ProxyFactory find(String uri) {
		ProxyFactory best = null;
		for (ProxyFactory page : pages) {
			String label = page.getLabel();
			if (uri.startsWith(label) && (best == null || label.length() > best.getLabel().length())) {
				best = page;
			}
		}
		return best;
	}
}
