package com.lanladex.obfuscated;

// Hidden debug menu DisplayFilter opens with Ctrl+Shift+D or F: a pop-up over the active shell with the debug actions, plus the user actions of a cloudbox under the focus.

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

public class DebugMenuAction extends AbstractItemContainer {

	public DebugMenuAction() {
		initWithName(FacadeApplication.getMainWindow().getActionSet(), "Debug", null);
	}

	@Override
	public MenuAction[] loadItems() {
		MainWindow main = getMainFacade();
		List items = new ArrayList();
		items.add(new FindItemByKeyAction().initFacade(main, null));
		items.add(new ShowMetadataAction().initFacade(main, null));
		items.add(new DebugCryptreeCheckAction().initFacade(main, null));
		items.add(new DebugGenerateExceptionAction().initFacade(main, null));
		items.add(new DebugNetworkStatsAction().initFacade(main, null));
		items.add(new DebugWakeTransfersAction().initFacade(main, null));
		items.add(new PacketLossMeterAction().initFacade(main, null));
		items.add(new MainFacadeAction(this).initWithName(main, "Reset main window", null));
		AbstractItem focus = getSelection().getFocusElement();
		if (focus instanceof Element3) {
			items.add(new UsersLinkingAction(this, (Element3) focus).initWithName(main, "Users linking", null));
			items.add(new UnlinkUserAction2(this, (Element3) focus).initWithName(main, "Unlink user", null));
		}
		return (MenuAction[]) items.toArray(new MenuAction[items.size()]);
	}

	public Popup getPopup() {
		return new Popup();
	}

	/** The pop-up menu of the debug actions. */
	public class Popup {

		/**
		 * Shows the menu over the active shell; the modifiers of the key that asked for it select
		 * nothing further.
		 */
		public void show(int stateMask) {
			new PopupMenu(getItems(), SWT.PUSH).show();
		}
	}
}
