/*
 * An ItemNameLabel built from the Navigator that keeps the CommentModel that created it.
 */
package com.lanladex.obfuscated;

class OwnedChildTask extends ItemNameLabel {
	final CommentModel owner;

	OwnedChildTask (CommentModel owner, Navigator selected3Name) {
		super (selected3Name);
		this.owner = owner;
	}
}
