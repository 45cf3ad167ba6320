/*
 * Checked exception for a FileName that could not be matched, with the localized not-found message
 * built from a name. Every constructor ends in the three-argument one, which records whether the
 * cause is an ElementUndecryptableException and, if so, the undecryptable element's owner. The
 * BaseElement constructor instead marks the exception undecryptable when the source element cannot
 * decrypt, and keeps the list of candidate matches.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.util.ArrayList;

public class NoMatchFoundException extends Exception {

	private FileName node;

	private ElementStore owner;

	private boolean undecryptable;

	private BaseElement sourceElement;

	private ArrayList matches;

	public NoMatchFoundException(FileName n) {
		// With a null cause, undecryptable stays false and owner stays null.
		this(null, n);
	}

	public NoMatchFoundException(Exception e, FileName n) {
		this(e, n.getName(), n);
	}

	public NoMatchFoundException(Exception e, String name, FileName n) {
		super(LocalizedMessages.getString(
				"Error.NoMatchFoundException.NotFound", name), e);
		node = n;
		undecryptable = e instanceof ElementUndecryptableException;
		if (undecryptable) {
			Element2 temp = ((ElementUndecryptableException) e).getElement();
			// With no element, undecryptable stays true but owner stays null.
			if (temp != null) {
				try {
					// getOwner throws ElementException undeclared; this lets it be caught
					if (false) {
						throw (ElementException) null;
					}
					owner = temp.getOwner();
				} catch (ElementException e1) {
					// kommt nicht hierher
				}
			}
		}
	}

	public NoMatchFoundException(BaseElement e, ArrayList matches, FileName n) {
		this(null, n);
		sourceElement = e;
		this.matches = matches;
		if (!e.canDecrypt()) {
			undecryptable = true;
			try {
				// getOwner throws ElementException undeclared; this lets it be caught
				if (false) {
					throw (ElementException) null;
				}
				owner = e.getOwner();
			} catch (ElementException e1) {
				// kommt nicht hierher
			}
		}
	}

	public NoMatchFoundException(NoMatchFoundException e, String group) {
		// The wrapped exception becomes the cause, the message names the group instead of the
		// node, and the same matches list is reused.
		this(e, group, e.getNode());
		matches = e.matches;
	}

	public FileName getNode() {
		return node;
	}

	public boolean isUndecryptable() {
		return undecryptable;
	}

	public ElementStore getOwner() {
		return owner;
	}

	public boolean hasMatches() {
		// False both for a null list and for an empty one.
		if (matches != null && matches.size() > 0) return true;
		return false;
	}

}
