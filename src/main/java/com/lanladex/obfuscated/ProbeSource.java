/*
 * Access to a sequence of FileContext pages: count, size, emptiness, fullness and read-only flags,
 * and the first, last or an indexed page.
 */
package com.lanladex.obfuscated;

public interface ProbeSource
{
    boolean isEmpty();
    
    boolean isReadOnly();
    
    int getCount();
    
    int getSize();
    
    FileContext getFirst();
    
    FileContext pageAt(final int index);
    
    FileContext getLast();
    
    boolean isFull();
}
