package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

/**
 * Interface for the creation of an {@link Element2}
 * 
 *
 */
public interface HandlerFactory {
	
    /**
     * Shared stateless instances; pick one of these rather than creating new factories.
     */
    public static final HandlerFactory primary = new PrimaryHandlerFactory();
    public static final HandlerFactory secondary = new SecondaryHandlerFactory();
    public static final HandlerFactory tertiary = new BlockingElementReceiver();

    /**
     * Creates an Element given the underlying DataHandler, its parent folder
     * and an associated symmetric key
     * 
     * @param dataHandler
     * @param parent the parent folder
     * @param contentKey the symmetric key associated with this element
     * @return the newly created Element
     */
    Element2 create(EntryStore dataHandler, Attachment parent, KeyKey contentKey);
}
