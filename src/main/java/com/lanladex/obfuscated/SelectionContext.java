package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

// The action context of the perspective tree's context menu (TreeContextMenuListener): the selected node as the selection, in that node's perspective.
class SelectionContext implements ActionContext {

	final TreeContextMenuListener owner;

	private final Selection selection;

	private final Object data;

	SelectionContext(TreeContextMenuListener owner, Selection selection, Object data) {
		this.owner = owner;
		this.selection = selection;
		this.data = data;
	}

	public Selection getSelection() {
		return selection;
	}

	public EPerspective getPerspective() {
		return ((TreeNode) data).getPerspective();
	}
}
