/*
 * Orders ElementRecord2 items by comparing the names of their contents.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

class ItemComparator6 implements Comparator{

    public int compareRecords( ElementRecord2 map, ElementRecord2 map1 )
    {
        return map.getContent().compareNames( map1.getContent() );
    }

    public int compare( Object o1, Object o2 )
    {
        // Casts both arguments, so anything other than an ElementRecord2 throws
        // ClassCastException.
        return compareRecords( (ElementRecord2)o1, (ElementRecord2)o2 );
    }


}
