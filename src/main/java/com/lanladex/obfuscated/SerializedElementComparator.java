/*
 * Orders SerializedElements by the natural ordering of their elements' content; any other object
 * makes the cast throw ClassCastException.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

class SerializedElementComparator implements Comparator {

	public int compareElements(SerializedElement e1, SerializedElement e2) {
		return e1.getElement().getContent().compareTo(
				e2.getElement().getContent());
	}

	public int compare(Object o1, Object o2) {
		return compareElements((SerializedElement) o1, (SerializedElement) o2);
	}

}
