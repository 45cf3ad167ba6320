/*
 * Dialog window showing a single SWT Tree with one PerspectiveRoot for each perspective in the
 * model. The roots are kept in pageMap, keyed by perspective, and share the account settings, or
 * null. Expand and selection listeners are added, and the selection the model remembers is then
 * reselected. setNode records the chosen node and pushes its perspective and entry back into the
 * model. The AbstractDialog overrides cast the model to FolderSelectionModel and delegate.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.ItemEmptyException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

/**
 * Tree view with one root per perspective
 */
public class PerspectiveTreeView extends ShellWindow implements NodeHolder {

	private Tree  tree;
	private TreeNode currentItem;
	private Map pageMap;

	public PerspectiveTreeView(Shell parent, FolderSelectionModel model) {
		super(parent, model);
	}
	
	protected Shell createShell(Shell parentDialog, FolderSelectionModel model, int style) {
		Shell dialog = super.createShell(parentDialog, model, style);
		// Keeps the dialog from shrinking below 400x420.
		dialog.setMinimumSize(400, 420);
		return dialog;
	}

	protected void buildContent(Composite parent, FolderSelectionModel model) {		// Setup Sizing
		
		((GridData)parent.getLayoutData()).minimumHeight = 280;
		parent.setLayout(new GridLayout());
		
		tree = WidgetFactory.createTree(parent, SWT.NONE);
		tree.setData(this);

		// Account settings, null if not available
		UserContainer container = null;
		try {
			// getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			container = ElementFacade.getAccountSettings();
		} 
		catch(ItemEmptyException e) {
			// Without account settings, every PerspectiveRoot gets a null container.
			container = null;
		}
		
		pageMap = new HashMap();
		// Unchecked cast: each folder must be an EPerspective, or iteration throws
		// ClassCastException.
		for(EPerspective p : (List<EPerspective>) model.getFolders()) {			
			pageMap.put(p, new PerspectiveRoot(
					model, 
					p.getRootItem(), 
					p, 
					tree, 
					container)
					);
		}
		
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tree.addTreeListener(new TreeExpandListener(this));
		tree.addSelectionListener(new TreeSelectionListener(this));
		
		// Must run after pageMap is filled, since it looks up the root for the model's
		// perspective.
		restoreSelection();
	}

	public TreeNode getNode() {
		return currentItem;
	}
	
	public void setNode(TreeNode item) {
		
		this.currentItem = item;
		ContextItem entry;
		try {
			// A node without an entry still sets the context, with its perspective and a null
			// entry.
			entry = item.getEntry();
		} catch (ItemEmptyException e) {
			entry = null;
		}
		((FolderSelectionModel) getController()).setContext(item.getPerspective(), entry);
	}

	public void restoreSelection() {
		// Null when the model's current perspective has no root in pageMap; nothing is then
		// restored.
		PerspectiveRoot root = (PerspectiveRoot)pageMap.get(((FolderSelectionModel) getController()).getPerspective());
		Stack items = ((FolderSelectionModel) getController()).buildAncestry();
		// The top of the ancestry stack must match the root's entry; the rest of the stack guides
		// findNode down the tree. An empty stack makes pop throw EmptyStackException.
		ContextItem oldSelection = (ContextItem)items.pop();

		try {
			// Restores only when the remembered top item has the same key as the root's entry.
			if(oldSelection != null && root != null
					&& root.getEntry().getKey().equals(oldSelection.getKey())) {
				TreeNode newSelection = root.findNode(items);
				tree.select(newSelection.getTreeItem());
				tree.showSelection();
				setNode(newSelection);
			}
		} catch (ItemEmptyException e) {
			// nothing to restore
		}
	}

	@Override
	protected Shell createShell(Shell parentDialog, AbstractDialog model, int style) {
		// The model must be a FolderSelectionModel, or the cast throws ClassCastException.
		return createShell(parentDialog, (FolderSelectionModel) model, style);
	}

	@Override
	protected void populateContent(Composite parent, AbstractDialog model) {
		buildContent(parent, (FolderSelectionModel) model);
	}
}
