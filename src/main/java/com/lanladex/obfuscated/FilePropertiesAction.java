/*
 * Menu action that opens the properties dialog for the selection's focus element. initFacade
 * registers it under the file-properties action id, checkEnabled decides whether it is available,
 * and performAction wraps the element in a facade and asks the notifier to show it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

/**
 * Command which is used to display the properties dialog of the focused item
 */
public class FilePropertiesAction extends MenuAction
{

	@Override
	public MenuAction initFacade(MainWindow window, ActionContext context)
	{
	    return super.initWithName(window, ActionFactory2.FILE_PROPERTIES, context);
	}
	
    @Override
    protected void performAction(Selection selection, int attributes) throws FeedbackException
    {
        FilePropertiesFacade d = new FilePropertiesFacade(getCurrentElement());
        getNotifier().showFileProperties(getShell(), d);
    }

    private AbstractItem getCurrentElement()
    {
        return getSelection().getFocusElement();
    }

    @Override
    protected boolean checkEnabled()
    {
        AbstractItem item = null;
        try
        {
            if(false)
            {
                throw (ItemEmptyException) null;
            }
            item = getCurrentElement();

            // Disabled when nothing has focus, when the item's type code is 11, or when the item
            // reports itself unsupported; an ItemEmptyException also disables it.
            return item != null && item.getTypeCode() != 11
                && item.isSupported();
        }
        catch(ItemEmptyException e)
        {
            return false;
        }
    }

}
