package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

/**
 * Orders folders before other entries, then by pixel area, width times height, in ascending order.
 */
class SortByResolution
        implements Comparator
{

    SortByResolution()
    {
    }

    public int compareByArea(ViewFileItem item1, ViewFileItem item2) {
        try
        {
            if((item1.getEntry() instanceof ContextItem) && !(item2.getEntry() instanceof ContextItem))
            {
                return -1;
            }
            if(!(item1.getEntry() instanceof ContextItem) && (item2.getEntry() instanceof ContextItem))
            {
                return 1;
            }
            // Entries without image info, or with empty storage info, count as area 0.
            int i = 0;
            try
            {
                com.lanladex.obfuscated.Extras extras = item1.getEntry().getStorageInfo();
                if(extras instanceof ImageFileInfo)
                {
                    i = ((ImageFileInfo)extras).getWidth() * ((ImageFileInfo)extras).getHeight();
                }
            }
            catch(ItemEmptyException mediainfoemptyexception) { }
            int j = 0;
            try
            {
                com.lanladex.obfuscated.Extras extras1 = item2.getEntry().getStorageInfo();
                if(extras1 instanceof ImageFileInfo)
                {
                    j = ((ImageFileInfo)extras1).getWidth() * ((ImageFileInfo)extras1).getHeight();
                }
            }
            catch(ItemEmptyException mediainfoemptyexception1) { }
            // A subtraction; very large areas could overflow int and invert the order.
            return i - j;
        }
        catch(ItemEmptyException localemptyexception)
        {
            return 0;
        }
    }

    public int compare(Object o1, Object o2)
    {
        return compareByArea((ViewFileItem)o1, (ViewFileItem)o2);
    }
}
