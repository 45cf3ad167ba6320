/*
 * Scoped item context for the My Files home. It is rooted at the root folder obtained from
 * ElementFacade, with MY_FILES_HOME scope and MY_FILES perspective. It reports itself as never
 * visible, and its handle is a MyFilesPerspective named after MY_FILES. Building it throws
 * ItemEmptyException if that root cannot be obtained.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;

public class MyFilesHomePerspective extends ScopedItemContext
{
    public MyFilesHomePerspective() throws ItemEmptyException
    {
        super(ElementFacade.getRootFolder().getRootFolder(), EScope.MY_FILES_HOME, EPerspective.MY_FILES);
    }

    @Override
    public MyFilesPerspective createHandle()
    {
        return new MyFilesPerspective(EPerspective.MY_FILES.getName());
    }

    @Override
    public boolean isVisible()
    {
        return false;
    }
}
