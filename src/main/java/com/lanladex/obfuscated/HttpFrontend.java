package com.lanladex.obfuscated;

// AppLauncher starts the HTTP front end with its pages; from then on the status HTTP server (StatusHttpServer) answers requests from these pages.
public class HttpFrontend {

	private static ServerTree pages;

	private HttpFrontend() {
	}

	public static synchronized void start(ServerTree tree) {
		pages = tree;
	}

	/**
	 * Null until start has run.
	 */
	static synchronized ServerTree getPages() {
		return pages;
	}
}
