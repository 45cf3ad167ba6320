package com.lanladex.obfuscated;

/**
 * Interface for objects which provide the Network.
 *
 */
public interface SourceProvider {

    Network getSource();

}
