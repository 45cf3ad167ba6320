/*
 * Source of a collection of untyped items.
 */
package com.lanladex.obfuscated;

import java.util.Collection;

public interface ItemSource {

	Collection getItems();

}
