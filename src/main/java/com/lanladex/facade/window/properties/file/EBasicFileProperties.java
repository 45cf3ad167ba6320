/*
 * Lists the basic file properties this package refers to, from name through child count.
 */
package com.lanladex.facade.window.properties.file;

public enum EBasicFileProperties {
	NAME,
	TYPE,
	LINK,
	SIZE,
	LOCATION_ON_DISK,
	SIZE_ON_DISK,
	STATUS,
	CREATED,
	MODIFIED,
	OWNER,
	VISIBILITY,
	NUM_CHILDREN
}
