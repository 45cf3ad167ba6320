/*
 * Enumerates the two view modes, THUMB and DETAIL, with no behaviour.
 */
package com.lanladex.common.facade;

public enum EView {
	THUMB,
	DETAIL
}
