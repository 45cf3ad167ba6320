package com.lanladex.obfuscated;

// File menu action on a recycle bin: after a confirmation it removes everything in the bin for good.

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.item.util.EDeleteType;

public class ClearTrashAction extends MenuAction {

    @Override
    public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
        return super.initWithName(mainWindow, ActionFactory2.FILE_CLEAR_TRASH_ACTION, context);
    }

    private RecycleBinItem getBin() {
        AbstractItem item = getSelection().isSingle() ? getSelection().getSingleElement() : getSelection().getBaseElement();
        return item instanceof RecycleBinItem ? (RecycleBinItem) item : null;
    }

    @Override
    protected boolean checkVisible() {
        return getBin() != null;
    }

    @Override
    protected boolean checkEnabled() throws ItemEmptyException {
        RecycleBinItem bin = getBin();
        return bin != null && bin.hasChildren() && bin.getWriteAccessScope().can(EWriteAccessType.CLEAR_TRASH);
    }

    @Override
    protected void performAction(Selection selection, int modifierMask) {
        RecycleBinItem bin = getBin();
        if (bin != null && FacadeApplication.getMainWindow().confirm(getShell(),
                LocalizedMessages.getString("FileClearTrashAction.Name"),
                LocalizedMessages.getString("FileClearTrashAction.question"))) {
            bin.deleteItemsWith(null, EDeleteType.REMOVE_FROM_BIN, ServerClock.currentServerMillis(), true, bin.getChildren(true));
        }
    }
}
