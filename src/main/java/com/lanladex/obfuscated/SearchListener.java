package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

/**
 * Listener for search results.
 */
public interface SearchListener {

	/**
	 * The search found an item that matches the requested user element
	 */
	void notifyFoundItem(BaseElement item) throws NotLoggedInException;
	
	/**
	 * The search found a link that matches the requested user element or a downlink of it. 
	 */
	void notifyFoundLink(ElementRecord2 link, BaseElement originName);

	/**
	 * The search found a comment that matches originitem, regardless of its creator
	 */
	void notifyFoundComment(BaseElement originItem,
			CommentElement comment) throws ElementException;

	/**
	 * Notifies that the search is done now.
	 */
	void notifyFinished();

	/**
	 * Notifies that processing the search request caused a problem. 
	 */
	void notifyProblem(ElementException e);
}
