package com.lanladex.obfuscated;

import java.io.File;

/**
 * File name and file system checks that depend on the platform.
 */
public interface PlatformFileSystem {

  boolean isReparsePoint( File file );

  boolean hasCanonicalName( File file );

  boolean isValidFileName( String relativePathComponent );

  String sanitizeFileName( String relativePathComponent );
}
