/*
 * Group node that creates GroupInvitationNode children only for nodes whose handler is an
 * invitable RelationNotification, returning null for every other node. It sets a TreeItemAdapter
 * state only when addSubscription is true, and it has no subtitle.
 */
package com.lanladex.obfuscated;

public class ViewFactory2 extends SortableGroupNode {

	public ViewFactory2(BrowserFacade host, ItemList3 root, boolean addSubscription) {
		super(host, root);
		if (addSubscription)
			setState(new TreeItemAdapter(this));
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	protected GroupInvitationNode createChild(EventSink2 host, AbstractItem2 node) {
		if (node.getHandler() instanceof RelationNotification && ((RelationNotification)node.getHandler()).isInvitable()) {
			return new GroupInvitationNode(host, node, (RelationNotification)node.getHandler(), this);
		}
		return null;
	}

}
