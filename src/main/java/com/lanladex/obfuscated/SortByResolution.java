/*
 * Orders view file items: ContextItem entries come before all others, and the rest sort by
 * ascending pixel area of their image info, with items that are not images counting as area 0.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

class SortByResolution
        implements Comparator
{

    SortByResolution()
    {
    }

    public int compareByArea(ViewFileItem item1, ViewFileItem item2) {
        // An ItemEmptyException thrown during the ContextItem checks makes the two items compare
        // as equal.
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
            // If fetching an item's storage info throws ItemEmptyException, its area stays 0, so
            // it sorts alongside items that are not images.
            int area1 = 0;
            try
            {
                com.lanladex.obfuscated.Extras info1 = item1.getEntry().getStorageInfo();
                if(info1 instanceof ImageFileInfo)
                {
                    area1 = ((ImageFileInfo)info1).getWidth() * ((ImageFileInfo)info1).getHeight();
                }
            }
            catch(ItemEmptyException e) { }
            int area2 = 0;
            try
            {
                com.lanladex.obfuscated.Extras info2 = item2.getEntry().getStorageInfo();
                if(info2 instanceof ImageFileInfo)
                {
                    area2 = ((ImageFileInfo)info2).getWidth() * ((ImageFileInfo)info2).getHeight();
                }
            }
            catch(ItemEmptyException e) { }
            // A 100x50 image against a 200x100 one gives 5000 - 20000, a negative result, so the
            // smaller image comes first.
            return area1 - area2;
        }
        catch(ItemEmptyException e)
        {
            return 0;
        }
    }

    public int compare(Object o1, Object o2)
    {
        return compareByArea((ViewFileItem)o1, (ViewFileItem)o2);
    }
}
