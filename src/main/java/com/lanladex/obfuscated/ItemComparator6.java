package com.lanladex.obfuscated;

import java.util.Comparator;

/**
 * Orders ElementRecord2 items by their contents' compareWith. Any other element type throws
 * ClassCastException.
 */
class ItemComparator6 implements Comparator{

    public int compareRecords( ElementRecord2 map, ElementRecord2 map1 )
    {
        return map.getContent().compareNames( map1.getContent() );
    }

    public int compare( Object obj, Object obj1 )
    {
        return compareRecords( (ElementRecord2)obj, (ElementRecord2)obj1 );
    }


}
