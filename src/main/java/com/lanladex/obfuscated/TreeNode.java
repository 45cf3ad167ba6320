/*
 * Shows one container element as a node of an SWT tree and loads its child nodes lazily. Until the
 * first load, children stays null and a placeholder child item lets the user expand the node.
 * expand, toggleExpanded and findNode load at once through loadTask, while events schedule
 * loadTask on the display timer. updateChildren rebuilds the child array from a list of entries.
 * Item events are handled on the display thread and re-post themselves there when they arrive
 * elsewhere.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.facade.browser.items.items.EFilterState;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.ItemEmptyException;

import java.util.List;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.TreeItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TreeNode extends ViewFileItem implements ItemFilter2, DisposeListener {
	
	static final Logger log = LoggerFactory.getLogger(TreeNode.class);
	
	private TreeItem treeItem;
	/**
	 * An empty child item, made only while children are unloaded and the entry has the bin flag;
	 * updateChildren disposes it on the first load.
	 */
	private TreeItem placeholderItem; //add this to have >0 children
	/**
	 * Null until the first load, then the child nodes in display order; an empty array means
	 * loaded with no children.
	 */
	private TreeNode[] children;
	private EPerspective perspective;

	private TreeNode(TreeNode parent, AbstractItem2 entry, EPerspective cache) {
		this(parent, entry, new TreeItem(parent.treeItem, SWT.NONE), cache);
	}

	protected TreeNode(ItemFilter2 factory, AbstractItem2 entry,
			TreeItem item, EPerspective cache) {
		super(factory, entry, null);
		assert entry.getKey().isOfTypes(ElementTypeCodes.GROUP_A) || entry.getKey().isIdentityType() ||
		entry.getKey().getElementType()==1: entry;
		this.treeItem = item;
		this.perspective = cache;
		registerListeners();
		// Storing the node as the item's data and listening for its disposal tie the node to the
		// widget; widgetDisposed releases what acquire takes below.
		item.setData(this);
		item.addDisposeListener(this);		
		acquire();
		refreshItem();
	}

	public EPerspective getPerspective(){
		return perspective;
	}
	
	public long getLastUpdated() {
		return Long.MAX_VALUE;
	}

	public boolean isActive() {
		return false;
	}

	public boolean isReady() {
		return false;
	}

	public void expand() {
		// Loads first, so the expanded item shows real children rather than the placeholder.
		ensureLoaded();
		treeItem.setExpanded(true);
	}

	public void toggleExpanded() {
		if (treeItem.getExpanded()){
			treeItem.setExpanded(false);
		}
		else {
			ensureLoaded();
			treeItem.setExpanded(true);
		}
	}

	private void registerListeners() {
		try {
			// The node subscribes weakly to each folder entry only for element type 15; an empty
			// entry leaves it without listeners. This runs again on each GENERAL event.
			if (getSelectedItem().getKey().getElementType() == 15) {
				for (FolderEntry g : (List<FolderEntry>) ((ShareableItem) getEntry()).getEntries()) {
					g.getListeners().addWeak(this);
				}
			}
		} catch (ItemEmptyException e) {
		}
	}

	public void onEvent(ElementHolder n, EEventType eventType, Object data) {
		// A FolderEntry with GENERAL or DELETED refreshes this node and is passed on to every
		// loaded child. A DELETED event from any other source is ignored, as are all other event
		// types not listed below.
		if (n instanceof FolderEntry && (eventType == EEventType.GENERAL || eventType == EEventType.DELETED)) {
			if (FacadeApplication.isDisplayThread()) {
				refreshActions();
				refreshItem();
				if (isLoaded()) {
					for (TreeNode node : children){
						node.onEvent(n, eventType, data);
					}
				}
			}
			else {
				// Off the display thread, the same call is re-posted through the widget, so the
				// widget work runs on the display thread.
				FacadeApplication.asyncExecWidget(getTreeItem(), new EventDispatchTask(this, n, eventType, data));
			}
		}
		else if (eventType == EEventType.GENERAL || eventType == EEventType.THUMBNAIL_CHANGED || eventType == EEventType.SHARING_STATUS){
			if (FacadeApplication.isDisplayThread()) {
				switch (eventType){
				case SHARING_STATUS:
					refreshActions();
					refreshItem();
					if (isLoaded()){
						for (TreeNode node : children){
							node.onEvent(n, eventType, data);
						}
					}
					break;
				case GENERAL:
					// GENERAL forces a delayed reload of loaded children, re-subscribes and tells
					// the host, then falls through to the label and action refresh that
					// THUMBNAIL_CHANGED does.
					if (isLoaded()){
						scheduleRefresh(true);
					}
					registerListeners();
					((ItemFilter2) getHost()).dispatchEvent(this,eventType);
					//FALLTHROUGH
				case THUMBNAIL_CHANGED:
					refreshActions();
					refreshItem();
				}
			}
			else {
				FacadeApplication.asyncExecWidget(getTreeItem(), new EventDispatchTask(this, n, eventType, data));
			}
		}
	}

	public TreeItem getTreeItem() {
		return treeItem;
	}

	private boolean isLoaded() {
		return children != null;
	}

	protected void refreshItem() {
		if (!treeItem.isDisposed()) {
			treeItem.setText(getName());
			treeItem.setImage(getCache().getImage());
			try {
				// The placeholder is added at most once and never after loading, so an unloaded
				// node with the bin flag still shows an expand arrow.
				if (!isLoaded() && placeholderItem == null && getEntry().hasBinFlag()) {
					placeholderItem = new TreeItem(treeItem, SWT.NONE);
				}
			} catch (ItemEmptyException e) {
			}
		}
	}

	@Override
	public ContextItem getEntry() throws ItemEmptyException {
		return (ContextItem)super.getEntry();
	}

	public void ensureLoaded() {
		if (!isLoaded()) {
			loadTask.run();
		}
	}

	protected void scheduleRefresh(boolean force) {
		if (!isDisposed() && (force || !isLoaded())) {
			// Unforced calls do nothing once loaded; the load runs 20 ms later on the display
			// thread.
			getTreeItem().getDisplay().timerExec(20, loadTask);
		}
	}

	protected List getVisibleChildren() throws ItemEmptyException {
		return getEntry().getChildrenByMask(getMainFacade().getElementView().getTimeMachineFilter().isActive(), ElementTypeCodes.GROUP_A);
	}

	public TreeNode findNode(Stack path) {
		if (path.isEmpty()) {
			return this;
		}
		// The top of the stack names the next child. With B on top of C, this node finds child B,
		// which then searches its own children for C. Any unmatched key, or a node that stays
		// unloaded, stops the search at the deepest node reached.
		expand();
		if (!isLoaded()) {
			return this;
		}
		ElementKey id = ((ContextItem) path.pop()).getKey();
		for (TreeNode node : children) {
			try {
				if (node.getEntry().getKey().equals(id)) {
					return node.findNode(path);
				}
			} catch (ItemEmptyException e) {
			}
		}
		return this;
	}

	public boolean isRoot() {
		return false;
	}

	@Override
	public boolean isDisposed() {
		return super.isDisposed() || treeItem.isDisposed();
	}

	private Runnable loadTask = new SortTask(this);

	final void updateChildren(List entries) throws ItemEmptyException {
		if (!isDisposed()) {
			if (children == null){
				children = new TreeNode[0];
				if (placeholderItem != null){
					placeholderItem.dispose();
					placeholderItem = null;
				}
			}
			int keep = Math.min(entries.size(), children.length);
			TreeNode[] newNodes = new TreeNode[entries.size()];
			int tnIndex = 0;
			// reuse the leading nodes whose keys are unchanged
			while (tnIndex < keep && ((AbstractItem2)entries.get(tnIndex)).computeKey().equals(children[tnIndex].getEntry().getKey())){
				newNodes[tnIndex] = children[tnIndex];
				++tnIndex;
			}
			boolean reassignDeleteParent = false;
			// The Tree's data is a NodeHolder; if the node it points at is among those disposed,
			// it is moved below to the new node with the same key.
			NodeHolder deleteParent = ((NodeHolder)this.treeItem.getParent().getData());
			ElementKey nextParentKey = deleteParent.getNode() != null ? deleteParent.getNode().getEntry().getKey() : null;
			for (int i=tnIndex;i<children.length;i++) {
				if (children[i].getEntry().getKey().equals(nextParentKey)) {
					reassignDeleteParent = true;
				}
				// Disposing the whole tail before creating items keeps SWT's appended items in the
				// same order as newNodes.
				children[i].treeItem.dispose();
			}
			for (int i=tnIndex;i<newNodes.length;i++) {
				newNodes[i] = new TreeNode(this, (AbstractItem2) entries.get(i), perspective);
				if (reassignDeleteParent && ((AbstractItem2)entries.get(i)).computeKey().equals(nextParentKey)) {
					// point the holder at the node that replaces the disposed one
					deleteParent.setNode(newNodes[i]);
				}
			}
			children = newNodes;
		}
	}
	
	public void widgetDisposed(DisposeEvent e) {
		release();
	}

	@Override
	protected Sprite createCacheSource() throws ItemEmptyException {
		ContextItem entry = getEntry();
		return entry instanceof AbstractElementItem ? IconProvider.getElementIcon(entry, false) : IconProvider.getDefaultIcon(entry, false);
	}
	
	@Override
	protected LazyImageItem[] createActions() {
		return null;
	}

	//COMMAND CONTEXT DELEGATION
	public MainWindow getMainFacade() {
		ItemFilter2 p = (ItemFilter2) getHost();
		return p.getMainFacade();
	}

	public void dispatchEvent(ViewFileItem child, EEventType et) {
		// Any child event reloads this node after the timer delay.
		scheduleRefresh(true);
	}

	public List filter(List children) {
		return ((ItemFilter2) getHost()).filter(children);
	}

	public void sort(List children) {
		((ItemFilter2) getHost()).sort(children);
	}

	public void unregister(ViewFileItem entry) {
		entry.filterState = EFilterState.OK;
	}
}
