package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.List;

// The pages of the HTTP front end that AppLauncher starts (HttpFrontend.start): the start page, the status page over the shared status sections, the launch link and the bundled files; a request goes to the page whose label is the longest prefix of its path.
public class ServerTree {

	private final List<ProxyFactory> pages = new ArrayList<ProxyFactory>();

	public ServerTree() {
		add(new RootPageHandler());
		add(new StatusPage(ListenerRegistry.getSharedInstance()));
		add(new LaunchProxyFactory());
		add(new StaticFileHandler("/static"));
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
