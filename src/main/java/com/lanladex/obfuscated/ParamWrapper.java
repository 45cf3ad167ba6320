/*
 * Adds no behaviour; it passes the tags and null type to TaggedBinaryObject.
 */
package com.lanladex.obfuscated;

public class ParamWrapper extends TaggedBinaryObject {

	public ParamWrapper(int workerTags, EmptyBaseRecord nullType) {
		super(workerTags, nullType);
	}

}
