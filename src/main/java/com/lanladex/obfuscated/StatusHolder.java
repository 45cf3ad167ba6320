package com.lanladex.obfuscated;

/**
 * Source of a pager: the page text, whether a previous or next page exists, the labels of the two
 * page buttons, and stepping or jumping between pages.
 */
public interface StatusHolder {

	boolean isVisible();

	/**
	 * The text shown between the page buttons.
	 */
	String getTitle();

	/**
	 * The label of the next page button.
	 */
	String getHint();

	/**
	 * The label of the previous page button.
	 */
	String getLabel();

	/**
	 * Goes to the previous page.
	 */
	void reset();

	/**
	 * Goes to the next page.
	 */
	void clear();

	/**
	 * True when there is a page after the current one.
	 */
	boolean isEnabled();

	/**
	 * True when there is a page before the current one.
	 */
	boolean isActive();

	/**
	 * Goes to the page with the given zero-based index.
	 */
	void setProgress(int page);
}
