package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;

// The perspectives side panel: a button per perspective over a PerspectiveTree with one root per perspective, its context menu, hover overlay, click, resize and paint handlers, and the news count badge; its listeners read its fields.
public class PerspectiveComposite extends Composite {

	/** Whether the context menu is filled after the menu detection, on the display thread (mode 1). */
	static boolean deferMenuFill;

	final ActionBundler facadeHolder;
	final Theme theme;
	final PerspectiveTree tree;
	/** The perspective icons of the buttons, given back when the panel is disposed. */
	final Collection<CountedImage> perspectiveModels = new ArrayList<CountedImage>();
	/** Opens what the selected tree node points to. */
	final Runnable refreshTask = new TreeSelectionNavigator(this);
	private final BrowserNavigator facade;

	public PerspectiveComposite(Composite parent, Theme theme, BrowserNavigator facade, ActionBundler facadeHolder) {
		super(parent, SWT.NONE);
		this.theme = theme;
		this.facade = facade;
		this.facadeHolder = facadeHolder;
		deferMenuFill = FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 1;

		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		addDisposeListener(new ResourceDisposeListener(this));

		List<EPerspective> perspectives = new ArrayList<EPerspective>(Arrays.asList(EPerspective.values()));
		// WORLD is deprecated and has no root of its own.
		perspectives.remove(EPerspective.WORLD);

		ToolBar buttons = new ToolBar(this, SWT.FLAT);
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		for (EPerspective perspective : perspectives) {
			CountedImage icon = IconProvider.getPerspectiveIcon(perspective).load();
			perspectiveModels.add(icon);
			ToolItem button = new ToolItem(buttons, SWT.PUSH);
			button.setImage(icon.getImage());
			button.setToolTipText(perspective.getName());
			button.addSelectionListener(new TreeItemSelectionListener(this, perspective));
		}

		// A missing account leaves the roots without a container, as in PerspectiveTreeView.
		UserContainer container;
		try {
			// getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			container = ElementFacade.getAccountSettings();
		} catch (ItemEmptyException e) {
			container = null;
		}
		Map<EPerspective, AbstractItem2> roots = new EnumMap<EPerspective, AbstractItem2>(EPerspective.class);
		for (EPerspective perspective : perspectives) {
			roots.put(perspective, perspective.getRootItem());
		}
		tree = new PerspectiveTree(this, roots, facade, perspectives, container);
		tree.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The tree sits on a slightly darker shade of the widget background; the colour goes with
		// the tree.
		Color base = getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		Color background = new Color(getDisplay(), (int) (base.getRed() / 1.08), (int) (base.getGreen() / 1.08),
				(int) (base.getBlue() / 1.08));
		tree.getTree().setBackground(background);
		tree.getTree().addDisposeListener(new ColorDisposeListener(this, background));

		Menu contextMenu = new Menu(tree.getTree());
		tree.getTree().setMenu(contextMenu);
		tree.getTree().addMenuDetectListener(new TreeContextMenuListener(this, tree, contextMenu));
		tree.getTree().addListener(SWT.MouseDown, new TreeItemClickListener(this, tree));
		tree.getTree().addTreeListener(new LazyTreeExpandListener());
		TreeItemRenderer renderer = new TreeItemRenderer(this);
		tree.getTree().addListener(SWT.EraseItem, renderer);
		tree.getTree().addListener(SWT.PaintItem, renderer);
		tree.getTree().addControlListener(new ColumnWidthAdjuster(this, tree));
		tree.getTree().addControlListener(new ResizeRedrawAdapter(this, tree));
		tree.getTree().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				getDisplay().asyncExec(refreshTask);
			}
		});
		new TreeHoverInfoProvider(this, tree.getTree(), tree);
	}

	public BrowserNavigator getFacade() {
		return facade;
	}

	/**
	 * The number of news shown on the NEWS root's badge; none while nobody is logged in.
	 */
	int countItems() {
		try {
			return ClientSession2.getClientSession().getTransferManager().getFocusedItem().size();
		} catch (NotLoggedInModelException e) {
			return 0;
		}
	}

	/**
	 * The root item of the perspective, null when the tree has none for it.
	 */
	TreeItem findTreeItem(EPerspective perspective) {
		for (TreeItem item : tree.getTree().getItems()) {
			if (item.getData() instanceof PerspectiveRoot
					&& ((PerspectiveRoot) item.getData()).getPerspective() == perspective) {
				return item;
			}
		}
		return null;
	}
}
