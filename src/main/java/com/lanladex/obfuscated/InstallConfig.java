package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.common.security.exception.InvalidSecretKeyException;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.ModelException;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A link into the store ("files.example/<path>" for an item, "files.example/<page>" for a view),
 * with an optional access key and search; callers parse typed or pasted links with it, open what
 * a link names, and build the links of items and views.
 */
public class InstallConfig {

	public static final String HOST = "files.example"; //$NON-NLS-1$

	private static final String LOGIN_PAGE = "login"; //$NON-NLS-1$

	private static final String KEY = "key"; //$NON-NLS-1$

	private static final String LINK = "link"; //$NON-NLS-1$

	private static final String QUERY = "q"; //$NON-NLS-1$

	private static final String TYPE = "t"; //$NON-NLS-1$

	/** The access key a link carries, if any. */
	public static class Credentials {
		private final Password password;

		Credentials(Password password) {
			this.password = password;
		}

		public boolean hasPassword() {
			return password != null;
		}

		public Password getPassword() {
			return password;
		}
	}

	/** Either a view (scope) or an item path is named, never both. */
	private EScope scope;

	private NamePath path;

	private Credentials credentials;

	private boolean linked;

	private String query;

	private byte searchType;

	/** Parameters of the link that name neither the key nor the search. */
	private Map options;

	/** The item the path names, once it has been looked up. */
	private AbstractItem resolved;

	/**
	 * Parses a link, with or without "http://" or "https://" in front.
	 */
	public InstallConfig(String url) throws ProcessingException {
		if (url == null || !isUrl(url)) {
			throw new ProcessingException("not a link: " + url); //$NON-NLS-1$
		}
		String s = stripProtocol(url.trim()).substring(HOST.length());
		String params = null;
		int q = s.indexOf('?');
		if (q >= 0) {
			params = s.substring(q + 1);
			s = s.substring(0, q);
		}
		options = new LinkedHashMap();
		credentials = new Credentials(null);
		if (params != null) {
			parseParameters(params);
		}
		String location = decode(s);
		scope = scopeOf(location);
		if (scope == null) {
			try {
				path = new NamePath(location);
			} catch (InvalidFileNameException e) {
				throw new ProcessingException(e);
			}
		}
	}

	/**
	 * The location, key and search of the given link with other options.
	 */
	public InstallConfig(InstallConfig config, Map options) {
		scope = config.scope;
		path = config.path;
		credentials = config.credentials;
		linked = config.linked;
		query = config.query;
		searchType = config.searchType;
		this.options = options == null ? new LinkedHashMap() : options;
	}

	private void parseParameters(String params) throws ProcessingException {
		StringTokenizer st = new StringTokenizer(params, "&"); //$NON-NLS-1$
		while (st.hasMoreTokens()) {
			String param = st.nextToken();
			int eq = param.indexOf('=');
			String name = eq < 0 ? param : param.substring(0, eq);
			String value = eq < 0 ? "" : decode(param.substring(eq + 1)); //$NON-NLS-1$
			try {
				if (KEY.equals(name) || LINK.equals(name)) {
					credentials = new Credentials(new Password(value, false));
					linked = LINK.equals(name);
				} else if (QUERY.equals(name)) {
					query = value;
				} else if (TYPE.equals(name)) {
					searchType = Byte.parseByte(value);
				} else {
					options.put(name, value);
				}
			} catch (InvalidSecretKeyException e) {
				throw new ProcessingException(e);
			} catch (NumberFormatException e) {
				throw new ProcessingException(e);
			}
		}
	}

	public Map getOptions() {
		return options;
	}

	public Credentials getCredentials() {
		return credentials;
	}

	/**
	 * The path or page the link names, as shown to the user.
	 */
	public String getPath() {
		return scope != null ? pageOf(scope) : path.toString();
	}

	/**
	 * Views of the account and items opened without a key need a login; an item link with a key
	 * does not.
	 */
	public boolean requiresLogin() {
		return scope != null || !credentials.hasPassword();
	}

	/**
	 * Looks up the item the path names, with the link's key; the result is kept.
	 */
	private AbstractItem resolve() throws InterruptedException, TaskFailedException, ModelException, ProcessingException {
		if (scope != null) {
			throw new ProcessingException("the link names a view, not an item: " + this); //$NON-NLS-1$
		}
		if (resolved == null) {
			resolved = ElementFacade.getInstance().fetchElementWithPassword(path, credentials.getPassword(), false, false);
			resolved.waitUntilReady(0);
		}
		return resolved;
	}

	/**
	 * The folder to open: the item itself, or the folder holding it when it is a file.
	 */
	public ContextItem getItem() throws InterruptedException, TaskFailedException, ModelException, ProcessingException {
		AbstractItem item = resolve();
		return item instanceof ContextItem ? (ContextItem) item : item.getHandler();
	}

	/**
	 * The file to select in the opened folder; null when the link names a folder.
	 */
	public AbstractItem getSelectedElement() throws InterruptedException, TaskFailedException, ModelException, ProcessingException {
		AbstractItem item = resolve();
		return item instanceof ContextItem ? null : item;
	}

	/**
	 * The file to select once the link's view has been made; null for a folder or a page.
	 */
	public AbstractItem getPerspective() {
		return resolved instanceof ContextItem ? null : resolved;
	}

	/**
	 * The view of the given folder, in its own scope and perspective.
	 */
	public FileContext toContext(ContextItem item) {
		return new ScopedItemContext(item, item.getDefaultScope(), item.getDefaultScope().getDefaultPerspective());
	}

	/**
	 * The view the link names: a page's view, a search, or the folder of the item.
	 */
	public FileContext getTarget() throws InterruptedException, TaskFailedException, ModelException, ProcessingException {
		try {
			if (scope != null) {
				if (query != null) {
					return new LocalSearchContext(query, scope.getDefaultPerspective(), searchType);
				}
				if (scope.name().endsWith("_HOME")) { //$NON-NLS-1$
					return scope.getDefaultPerspective().getHomeContext();
				}
				return scope.createContext(searchType);
			}
			ContextItem item = getItem();
			if (query != null) {
				return new LocalSearchContext(query, item.getDefaultScope().getDefaultPerspective(), searchType, item.getKey());
			}
			return toContext(item);
		} catch (ApplicationRuntimeException e) {
			// the page has no view of its own
			throw new ProcessingException(e);
		}
	}

	/**
	 * As getTarget, for callers that cannot wait to be interrupted: an interrupt ends the lookup
	 * as an empty item.
	 */
	public FileContext createContext() throws ModelException, NoMatchFoundException, ProcessingException {
		try {
			return getTarget();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ItemEmptyException(e);
		}
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer(HOST);
		if (scope != null) {
			result.append('/').append(encode(pageOf(scope)));
		} else {
			appendPath(result, path);
		}
		char sep = '?';
		if (credentials.hasPassword()) {
			result.append(sep).append(linked ? LINK : KEY).append('=').append(encode(credentials.getPassword().getPassword()));
			sep = '&';
		}
		if (query != null) {
			result.append(sep).append(QUERY).append('=').append(encode(query)).append('&').append(TYPE).append('=').append(searchType);
			sep = '&';
		}
		for (Iterator it = options.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			result.append(sep).append(e.getKey()).append('=').append(encode((String) e.getValue()));
			sep = '&';
		}
		return result.toString();
	}

	/**
	 * True for a link into the store, with or without protocol; links to other sites are not.
	 */
	public static boolean isUrl(String text) {
		if (text == null) {
			return false;
		}
		String s = stripProtocol(text.trim()).toLowerCase();
		return s.equals(HOST) || s.startsWith(HOST + "/") || s.startsWith(HOST + "?"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * True for the login page, given as a page name or as a link.
	 */
	public static boolean isLoginPage(String text) {
		String s = stripProtocol(text.trim());
		if (isUrl(s)) {
			s = s.substring(HOST.length());
		}
		while (s.startsWith("/")) { //$NON-NLS-1$
			s = s.substring(1);
		}
		return s.equalsIgnoreCase(LOGIN_PAGE);
	}

	/**
	 * True for an absolute path in the store whose every part is a valid file name.
	 */
	public static boolean isValidPath(String text) {
		if (text == null || !text.startsWith("/")) { //$NON-NLS-1$
			return false;
		}
		StringTokenizer st = new StringTokenizer(text, "/"); //$NON-NLS-1$
		if (!st.hasMoreTokens()) {
			return false;
		}
		while (st.hasMoreTokens()) {
			if (!FileName.isValidName(st.nextToken())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The text without its markup, for plain-text places such as tooltips.
	 */
	public static String formatText(String text) {
		return HtmlUtil.stripTags(text);
	}

	/**
	 * The web links in pasted text, one per line or word; null when any part is not one.
	 */
	public static URL[] parseUrls(String text) {
		StringTokenizer st = new StringTokenizer(text);
		if (!st.hasMoreTokens()) {
			return null;
		}
		ArrayList urls = new ArrayList();
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			try {
				URL url = new URL(token);
				String protocol = url.getProtocol();
				if (!"http".equals(protocol) && !"https".equals(protocol) && !"ftp".equals(protocol)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					return null;
				}
				urls.add(url);
			} catch (MalformedURLException e) {
				return null;
			}
		}
		return (URL[]) urls.toArray(new URL[urls.size()]);
	}

	/**
	 * The links in a text, as UriRange spans over its words: links into the store and web links
	 * (http, https, ftp); punctuation closing a sentence is not part of the link.
	 */
	public static Collection findLinks(String text) {
		ArrayList links = new ArrayList();
		if (text == null) {
			return links;
		}
		int end = 0;
		while (end < text.length()) {
			int start = end;
			while (start < text.length() && Character.isWhitespace(text.charAt(start))) {
				start++;
			}
			end = start;
			while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
				end++;
			}
			int last = end;
			while (last > start && ".,;:!?)".indexOf(text.charAt(last - 1)) >= 0) { //$NON-NLS-1$
				last--;
			}
			String word = text.substring(start, last);
			if (word.length() > 0 && (isUrl(word) || parseUrls(word) != null)) {
				links.add(new UriRange(start, last - start, word));
			}
		}
		return links;
	}

	/**
	 * The link of an item; the key is added when given, as a link key or as a password.
	 */
	public static String buildPath(NamePath path, Password key, boolean linked) {
		StringBuffer result = new StringBuffer(HOST);
		appendPath(result, path);
		if (key != null) {
			result.append('?').append(linked ? LINK : KEY).append('=').append(encode(key.getPassword()));
		}
		return result.toString();
	}

	public static String buildUrl(NamePath path, Password key, boolean linked) {
		return buildPath(path, key, linked);
	}

	public static String buildUrl(String protocol, NamePath path, Password key, boolean linked) {
		return protocol + "://" + buildPath(path, key, linked); //$NON-NLS-1$
	}

	/**
	 * The link of a view; a search adds its query and type.
	 */
	public static String buildUrl(EScope scope, String query, byte searchType) {
		StringBuffer result = new StringBuffer(HOST).append('/').append(encode(pageOf(scope)));
		appendSearch(result, '?', query, searchType);
		return result.toString();
	}

	/**
	 * The link of a search within an item.
	 */
	public static String forItem(AbstractItem item, String query, byte searchType) throws ItemEmptyException {
		StringBuffer result = new StringBuffer(buildPath(item.getPath(), null, false));
		appendSearch(result, '?', query, searchType);
		return result.toString();
	}

	private static void appendSearch(StringBuffer result, char sep, String query, byte searchType) {
		if (query != null) {
			result.append(sep).append(QUERY).append('=').append(encode(query)).append('&').append(TYPE).append('=').append(searchType);
		}
	}

	private static void appendPath(StringBuffer result, NamePath path) {
		String[] names = path.toString().split("/"); //$NON-NLS-1$
		for (int i = 0; i < names.length; i++) {
			if (names[i].length() > 0) {
				result.append('/').append(encode(names[i]));
			}
		}
		if (path.length() == 0) {
			result.append('/');
		}
	}

	/**
	 * A page is named by its scope: "MY_FILES_HOME" is "myfiles", "GROUPS_SEARCH" is
	 * "groupssearch".
	 */
	private static String pageOf(EScope scope) {
		String name = scope.name().toLowerCase();
		if (name.endsWith("_home")) { //$NON-NLS-1$
			name = name.substring(0, name.length() - "_home".length()); //$NON-NLS-1$
		}
		return name.replace("_", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The scope of a one-part location that names a page; the empty location is the own files.
	 */
	private static EScope scopeOf(String location) {
		String s = location;
		while (s.startsWith("/")) { //$NON-NLS-1$
			s = s.substring(1);
		}
		while (s.endsWith("/")) { //$NON-NLS-1$
			s = s.substring(0, s.length() - 1);
		}
		if (s.length() == 0) {
			return EScope.MY_FILES_HOME;
		}
		EScope[] scopes = EScope.values();
		for (int i = 0; i < scopes.length; i++) {
			if (pageOf(scopes[i]).equalsIgnoreCase(s)) {
				return scopes[i];
			}
		}
		return null;
	}

	private static String stripProtocol(String text) {
		int i = text.indexOf("://"); //$NON-NLS-1$
		return i < 0 ? text : text.substring(i + 3);
	}

	/** Spaces become "%20", so that a link reads back with its spaces. */
	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8").replace("+", "%20"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (UnsupportedEncodingException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	private static String decode(String text) throws ProcessingException {
		try {
			return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (UnsupportedEncodingException e) {
			throw new ApplicationRuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new ProcessingException(e);
		}
	}
}
