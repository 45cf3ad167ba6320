/*
 * Decrypts elements reached through a public link. With no link payload the element is unlocked;
 * otherwise the payload is used to make it readable, and the element is marked published.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinkKeyFilter extends AbstractElementFilter {

	private static final Logger log = LoggerFactory.getLogger(LinkKeyFilter.class);

	private Link2 link;

	public LinkKeyFilter(Link2 link) {
		this.link = link;
		assert link.isPublic();
	}

	public void decrypt(Element2 element) throws ElementUndecryptableException {
		try {
			BaseElement baseElement = (BaseElement) element;
			if (link.getPayload() == null) {
				baseElement.unlock();
			} else {
				try {
					baseElement.refreshReadable(link.getPayload());
					baseElement.setPublished(true);
				} catch (ElementUndecryptableException e) {
					// The unlock fallback applies only once the application context is
					// initialized; before that, the decryption failure propagates.
					if (AppContext.isInitialized()) {
						// the link key does not decrypt the element; fall back to unlocking it from its parent
						baseElement.unlock();
					} else {
						throw e;
					}

				}
			}
		} catch (ElementUndecryptableException e) {
			throw e;
		} catch (ElementException e) {
			log.error(element + ", " + link, e);
			throw new ElementUndecryptableException(element, e);
		}

	}

}
