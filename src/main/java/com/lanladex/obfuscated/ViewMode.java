/*
 * Two view states, LOGIN and BROWSE; their ordinals follow this order.
 */
package com.lanladex.obfuscated;

public enum ViewMode {
	LOGIN,

	BROWSE
}
