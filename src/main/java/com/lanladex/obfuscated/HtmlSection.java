package com.lanladex.obfuscated;

/**
 * Section rendered as an h2 heading followed by a paragraph.
 */
public abstract class HtmlSection implements Labeled {

	private final String name;

	public HtmlSection(String name) {
		this.name = name;
	}
	
	public abstract String getContent();

	public String getName() {
		return name;
	}
	
	/**
	 * Name and content are inserted without HTML escaping.
	 */
	public String getLabel() {
		String h1 = "<h2>" + getName() + "</h2>\n";
		String p = "<p>" + getContent() + "</p>";
		return h1 + p;
		
	}

	/**
	 * The value's text with the characters that HTML gives a meaning escaped, for a name put into
	 * a section's content.
	 */
	protected static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
