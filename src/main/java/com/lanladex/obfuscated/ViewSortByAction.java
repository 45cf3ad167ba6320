/*
 * Builds a "sort by" submenu: initFacade gives the container a fixed name through initWithName,
 * and loadItems returns one SortOrderAction for each sort mode. Every item is labelled with its
 * own localized string and carries the ESort value it applies.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.ESort;

public class ViewSortByAction extends AbstractItemContainer {

    @Override
    public AbstractItemContainer initFacade(MainWindow mainFacade, ActionContext aMenu) {
        // Returns whatever initWithName returns, using the fixed VIEW_SORT_BY name from
        // ActionFactory2 instead of a localized string.
        return super.initWithName(mainFacade, ActionFactory2.VIEW_SORT_BY, aMenu);
    }

    /**
     * Each call builds nine new actions, one for each ESort value listed. Each action takes this
     * container's main facade and action context as they are when loadItems runs.
     */
    @Override
    public MenuAction[] loadItems() {
        // The menu items appear in this array's order.
        return new MenuAction[]{
                    new SortOrderAction().init(this.getMainFacade(), LocalizedMessages.getString("ViewSortByDefaultAction.0"),
                    this.getActionContext(), ESort.DEFAULT),
                    new SortOrderAction().init(this.getMainFacade(), LocalizedMessages.getString("ViewSortByNameAction.0"),
                    this.getActionContext(), ESort.NAME),
                    new SortOrderAction().init(this.getMainFacade(), LocalizedMessages.getString("ViewSortByInsertionDateAction.0"),
                    this.getActionContext(), ESort.INSERTION_DATE),
                    new SortOrderAction().init(this.getMainFacade(), LocalizedMessages.getString("ViewSortByModificationDateAction.0"),
                    this.getActionContext(), ESort.MODIFICATION_DATE),
                    new SortOrderAction().init(this.getMainFacade(), LocalizedMessages.getString("ViewSortBySizeAction.0"),
                    this.getActionContext(), ESort.SIZE),
                    new SortOrderAction().init(this.getMainFacade(), LocalizedMessages.getString("ViewSortByTypeAction.0"),
                    this.getActionContext(), ESort.TYPE),
                    new SortOrderAction().init(this.getMainFacade(), LocalizedMessages.getString("ViewSortByViewAction.0"),
                    this.getActionContext(), ESort.VIEW),
                    new SortOrderAction().init(this.getMainFacade(), LocalizedMessages.getString("ViewSortByFavoriteAction.0"),
                    this.getActionContext(), ESort.FAVORITE),
                    new SortOrderAction().init(this.getMainFacade(), LocalizedMessages.getString("ViewSortByCommentAction.0"),
                    this.getActionContext(), ESort.COMMENTS)};
    }
}
