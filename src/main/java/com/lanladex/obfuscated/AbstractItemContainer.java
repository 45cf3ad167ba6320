/*
 * Implements a menu action that opens a submenu whose entries a subclass supplies. performAction
 * asks getItems, which calls the abstract loadItems and maps each failure to a fallback array. The
 * two init overrides only narrow the return type to this class for chained calls.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractItemContainer extends MenuAction {

	private static final Logger log = LoggerFactory.getLogger(AbstractItemContainer.class);

	@Override
	public AbstractItemContainer initWithName(MainWindow mainFacade, String name, ActionContext env) {
		return (AbstractItemContainer) super.initWithName(mainFacade, name, env);
	}
	
	@Override
	public AbstractItemContainer initFacade(MainWindow mainFacade, ActionContext env) {
		return (AbstractItemContainer) super.initFacade(mainFacade, env);
	}

	@Override
	protected final void performAction(Selection nodes, int modifiers) {
		FacadeApplication.getMainWindow().showMenuActions(getItems());
	}

	/**
	 * Subclasses build the entries here; getItems is the only caller shown, and it absorbs any
	 * failure thrown from this method.
	 */
	public abstract MenuAction[] loadItems() throws ItemEmptyException;
	
	/**
	 * Interruption returns no items and keeps the interrupt flag set. Empty items and any other
	 * failure return a single report action instead.
	 */
	public final MenuAction[] getItems() {
		try {
			// makes the InterruptedException handler below valid
			if (false) {
				throw (InterruptedException) null;
			}
			return loadItems();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return new MenuAction[0];
		} catch (ItemEmptyException e) {
			return new MenuAction[] { new ReportPageAction()
					.initFacade(getMainFacade(), getActionContext()) };
		} catch (Throwable e) {
			log.error("getItems", e);
			return new MenuAction[] { new ReportPageAction()
					.initFacade(getMainFacade(), getActionContext()) };
		}
	}
	
}
