package com.lanladex.obfuscated;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Opens the submit page of a social bookmarking or sharing service in the browser, filled in with
 * a shared item's address, title and, where the service takes them, description or tags.
 */
public final class SocialBookmarkLinks {

	private SocialBookmarkLinks() {
	}

	public static void shareFacebook(String url) {
		open("http://www.facebook.com/share.php?u=" + encode(url));
	}

	public static void bookmarkStumbleUpon(String url, String title) {
		open("http://www.stumbleupon.com/submit?url=" + encode(url) + "&title=" + encode(title));
	}

	public static void bookmarkYahoo(String url, String title, String description) {
		open("http://bookmarks.yahoo.com/toolbar/savebm?u=" + encode(url) + "&t=" + encode(title) + "&d="
				+ encode(description));
	}

	public static void shareNewsvine(String url, String title, String tags) {
		open("http://www.newsvine.com/_tools/seed&save?u=" + encode(url) + "&h=" + encode(title) + "&t="
				+ encode(tags));
	}

	public static void bookmarkLive(String url, String title) {
		open("https://favorites.live.com/quickadd.aspx?marklet=1&url=" + encode(url) + "&title=" + encode(title));
	}

	public static void shareDigg(String url, String title, String description) {
		open("http://digg.com/submit?url=" + encode(url) + "&title=" + encode(title) + "&bodytext="
				+ encode(description));
	}

	public static void bookmarkGoogle(String url, String title, String tags) {
		open("http://www.google.com/bookmarks/mark?op=edit&bkmk=" + encode(url) + "&title=" + encode(title)
				+ "&labels=" + encode(tags));
	}

	public static void bookmarkAsk(String url, String title) {
		open("http://myjeeves.ask.com/mysearch/BookmarkIt?v=1.2&t=webpages&url=" + encode(url) + "&title="
				+ encode(title));
	}

	public static void shareReddit(String url, String title) {
		open("http://reddit.com/submit?url=" + encode(url) + "&title=" + encode(title));
	}

	public static void shareTwitter(String url, String title) {
		open("http://www.twitter.com/home?status=" + encode(title + " " + url));
	}

	public static void bookmarkMisterWong(String url, String title) {
		open("http://www.mister-wong.com/index.php?action=addurl&bm_url=" + encode(url) + "&bm_description="
				+ encode(title));
	}

	public static void bookmarkDelicious(String url, String title) {
		open("http://del.icio.us/post?url=" + encode(url) + "&title=" + encode(title));
	}

	public static void shareMySpace(String url, String title) {
		open("http://www.myspace.com/Modules/PostTo/Pages/?u=" + encode(url) + "&t=" + encode(title));
	}

	public static void shareMixx(String url, String title) {
		open("http://www.mixx.com/submit?page_url=" + encode(url) + "&title=" + encode(title));
	}

	private static void open(String address) {
		FacadeApplication.getService(IconCache.class).loadImage(FacadeApplication.getDisplay(), address);
	}

	/**
	 * A missing value is sent as an empty parameter.
	 */
	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
