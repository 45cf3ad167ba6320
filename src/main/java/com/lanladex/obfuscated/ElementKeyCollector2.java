package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A path handler that returns the keys of the requested types of a target element.
 * The keys of encountered unavailable elements are collected, too.
 * Errors not due to an absent element are re-thrown, undecryptable elements optionally excepted.
 */
public class ElementKeyCollector2 extends AbstractElementHandler {

	/** The target element. */
	private ElementKey key;
	/** The target key types. */
	private byte[] types;
	/** The flag that controls whether an ElementUndecryptableException is ignored. */
	private boolean ignoreUndecryptable;
	/** The list of element keys of missing elements. */
	private ArrayList missingKeys;

	/**
	 * Constructs an instance.
	 * @param aKey the key of the requested element
	 * @param ignoreUndecryptableElements the flag that controls whether an ElementUndecryptableException is ignored
	 * @param keyTypes the requested key types
	 */
	public ElementKeyCollector2(ElementKey aKey, boolean ignoreUndecryptableElements, byte... keyTypes)
	{
		// Only checked when assertions are enabled; a null key would otherwise fail later inside
		// handleElement.
		assert (aKey != null);

		key = aKey;
		types = keyTypes;
		ignoreUndecryptable = ignoreUndecryptableElements;
		missingKeys = new ArrayList();
	}

	/**
	 * Returns the element's keys of the requested types if it is the target element.
	 * @param aElement a path element
	 * @param aStore a flag to suppress storing the element
	 * @return the selected keys, or an empty list if the element is not the target
	 */
	@Override
	public Collection handleElement(Element2 aElement, boolean aStore)
	{
		// Non-target elements give an empty list rather than null.
		Collection result = new ArrayList();

		if (aElement.getKey().equals(key)) {
			onMatch(aElement);

			BaseElement handledElement = (BaseElement)aElement;
			result = handledElement.getKeySet().getKeys(types);
		}
		return result;
	}

	/**
	 * This method is called if the current target element is the element to be processed.
	 * <p>One can override this method to do any additional processing on the element.
	 * <p>This implementation does nothing.
	 * @param aElement the current path element matching the target key
	 */
	protected void onMatch(Element2 aElement)
	{
		// do nothing
	}

	/**
	 * Handles path processing errors.
	 * Does not re-throw absent element errors, nor undecryptable element errors if those are to be ignored.
	 * @param aException an exception thrown during path processing
	 * @throws ElementException if the exception has to be re-thrown
	 */
	@Override
	public void rethrow(ElementException aException) throws ElementException
	{
		if (aException instanceof ElementNeverExistedException || aException instanceof ElementDeletedException) {
			// element not available: obtain the key from the exception and store it unless it is of the excluded types
			ElementKey missingKey = aException.getKey();
			// Missing keys of the GROUP_B types are not recorded.
			if (!missingKey.isOfTypes(ElementTypeCodes.GROUP_B)) {
				missingKeys.add(missingKey);
			}
		} else if (!(aException instanceof ElementUndecryptableException) || !ignoreUndecryptable) {
			throw aException;
		}
	}
}
