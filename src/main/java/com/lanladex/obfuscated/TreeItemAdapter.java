/*
 * Adapts a TreeNode2 for a tree row. Text comes from the name, the link from the subtitle and
 * visibility from whether the node can collapse, and toggle and refresh are passed to the node.
 * Its three icons are loaded together on first use and released together by dispose, after which
 * the next icon request loads them again.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Image;

public class TreeItemAdapter {

	private TreeNode2 item;
	private CountedImage collapsedIcon;
	private CountedImage expandedIcon;
	private CountedImage separatorIcon;

	public TreeItemAdapter(TreeNode2 item) {
		this.item = item;
	}

	public boolean isVisible() {
		return item.isCollapsible();
	}

	public boolean isExpanded() {
		return item.isExpanded();
	}

	public Image getIcon() {
		loadIcons();
		// Arrow down when expanded, arrow right when collapsed.
		return isExpanded() ? expandedIcon.getImage() : collapsedIcon.getImage();
	}

	private void loadIcons() {
		// separatorIcon stands for all three icons; they are set and cleared together, so checking
		// one is enough.
		if (separatorIcon == null) {
			separatorIcon = new ImageLoader3("misc/separator_gray.png").load();
			expandedIcon = new ImageLoader3("misc/arrow_down.png").load();
			collapsedIcon = new ImageLoader3("misc/arrow_right.png").load();
		}
	}

	/**
	 * A second call, or a call before any icon was loaded, does nothing.
	 */
	public void dispose() {
		if (separatorIcon != null) {
			separatorIcon.dispose();
			separatorIcon = null;
			expandedIcon.dispose();
			expandedIcon = null;
			collapsedIcon.dispose();
			collapsedIcon = null;
		}
	}

	public String getText() {
		return item.getName();
	}

	public Image getSeparatorIcon() {
		loadIcons();
		return separatorIcon.getImage();
	}

	public void toggle() {
		item.toggleExpanded();
	}

	public void refresh() {
		// Refreshing re-activates the node through onActivated.
		item.onActivated();
	}

	public String getLink() {
		return item.getSubtitle();
	}

	public TreeNode2 getItem() {
		return item;
	}

}
