/*
 * Event sink that also filters and sorts lists of items.
 */
package com.lanladex.obfuscated;

import java.util.List;

public interface ItemFilter2 extends EventSink2 {
    public List filter(List list);
    public void sort(List list);
}
