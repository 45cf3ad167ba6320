package com.lanladex.obfuscated;

/**
 * A search hit on a link: the link's record as found in the folder that holds it, which is its
 * parent and the source it is listed in.
 */
public class ElementRecordNode extends ItemRelatedNode {

	private final ContextItem folder;

	public ElementRecordNode(ContextItem folder, ElementRecord2 record) {
		super(folder, record);
		this.folder = folder;
	}

	@Override
	public ContextItem getParent() {
		return folder;
	}
}
