/*
 * Base for image descriptors whose identity is their class. hashCode is the class's hash, and
 * equals holds for any object of exactly the same class, so a cache keyed on sprites treats every
 * instance of a subclass as one key. load goes through CacheManager, subclasses supply
 * createImage, and createHandle wraps this sprite in a new CountedImage.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Image;

public abstract class Sprite {
    /**
     * Protected, so subclasses can change it; equals still compares only the class.
     */
    protected int hash = getClass().hashCode();
    
    @Override
    final public int hashCode() {
        return hash;
    }
    
    @Override
    public boolean equals(Object obj) {
        return obj == null || getClass().equals(obj.getClass()) == false ? false : true;
    }
    
    public CountedImage load() {
        return CacheManager.getCachedComponent(this);
    }
    
    protected CountedImage createHandle() {
        return new CountedImage(this);
    }
    
    protected abstract Image createImage();
    
    public boolean isIcon() {
        return true;
    }
    
    @Override
    public String toString() {
        return new StringBuilder().append("Sprite ").append(hash).toString();
    }
}
