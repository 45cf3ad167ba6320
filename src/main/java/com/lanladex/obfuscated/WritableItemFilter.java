/*
 * Accepts only context items other than the recycle bin, drop-target roots and my-files folders,
 * and only if they are writable. Writable means not synchronized and not read-only. A private item
 * also needs a non-public container with write access.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.service.model.ItemEmptyException;

public class WritableItemFilter extends AcceptAllFilter {

    @Override
    public boolean accept(AbstractItem2 mainFacade, AbstractItem vItem) {

        if (vItem instanceof ContextItem && 
           !(vItem instanceof RecycleBinItem) && 
           !(vItem instanceof DropTargetFolder) && // not a DropTarget root
           !(vItem instanceof MyFilesFolder)) { 
           
            try {
                boolean isWritable = !vItem.isSynchronized() && !vItem.isReadOnlyAccess();
                if (isWritable && vItem.isPrivateType()) {
                    AbstractElementItem baseItem = vItem.getContainer();
                    isWritable = !baseItem.isPublic() && baseItem.can(EWriteAccessType.WRITE);
                }
                return isWritable;
            } catch (ItemEmptyException e) {
                // When the item's data is empty, the item is still accepted unless the exception
                // reports an access problem or a missing item.
                return !e.isAccessProblem() && !e.doesNotExist();
            }
        }
        
        return false;
    }

}
