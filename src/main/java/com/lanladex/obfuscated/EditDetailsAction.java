/*
 * Menu action that opens the details view for the selected item. It is enabled only for a single
 * selection whose item is hidden, grants element editing, or is an editable user container, and
 * only while the time filter cannot move forward. It is shown only in file or group views, where
 * its label switches to the group wording for a group item.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.service.model.ItemEmptyException;

public class EditDetailsAction extends ActionItem {
    @Override
    public MenuAction initFacade(final MainWindow biz, final ActionContext ctx) {
        return (super.initWithName(biz, ActionFactory2.FILE_EDIT_DETAILS, ctx));
    }

    @Override
    public void performAction(final Selection buf, final int flags) {
        FacadeApplication.getMainWindow().openDetails(getShell(), buf.getSelectedItem());
    }

	@Override
	protected boolean checkEnabled() {
		// An ItemEmptyException raised while loading the selected item disables the action instead
		// of propagating.
		try {
		AbstractItem2 item = getSelection().getSelectedItem();
        TimeMachineFilter tidf = this.getMainFacade().getElementView().getTimeMachineFilter();
		return
				getSelection().isSingle() && 
        			(item.isHidden() ||
        			item.loadItem().getWriteAccessScope().can(EWriteAccessType.EDIT_ELEMENT) ||
        			(item.loadItem() instanceof UserContainer && item.loadItem().canEdit())) &&
        		!tidf.canMoveForward();
		} catch(ItemEmptyException e) {
			return false;
		}
	}

	@Override
	protected boolean checkVisible() {
		boolean visible = getMainFacade().getContext().isFileView() || getMainFacade().getContext().isGroupView();
		// The name is chosen again on every visibility check, so a changed selection relabels the
		// action between group and file details.
		if(visible)
			setName(getSelection().getSingleElement() instanceof GroupItem ? 
					ActionFactory2.FILE_EDIT_GROUP_DETAILS : ActionFactory2.FILE_EDIT_DETAILS);
		return visible;
	}
    
    @Override
    public boolean hasAccelerator() {
        return true;
    }
}
