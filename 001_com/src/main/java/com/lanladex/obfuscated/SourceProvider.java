package com.lanladex.obfuscated;

/**
 * Interface for objects which provide a DataSource.
 *
 */
public interface SourceProvider {

    DataSource getSource();

}
