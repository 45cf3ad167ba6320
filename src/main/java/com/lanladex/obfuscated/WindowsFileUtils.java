package com.lanladex.obfuscated;

import com.sun.jna.WString;
import com.lanladex.system.windows.jna.Kernel32Library;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class WindowsFileUtils implements PlatformFileSystem, FileSkipFilter {
  /**
   * Characters that are not allowed in a Windows file name component.
   */
  public static final char[] illegalChars =  "\\/|?*<\":>\r\n\t".toCharArray();

  public boolean isReparsePoint( final File file ) {
    // Other systems have no file attributes to ask; there the link is a symbolic link.
    if( !FacadeApplication.getService( ItemFlagsProvider.class ).isEnabled() ) {
      return Files.isSymbolicLink( file.toPath() );
    }
    WString path = new WString( file.getPath() );
    int attrs = Kernel32Library.INSTANCE.GetFileAttributesW( path );
    // -1 is INVALID_FILE_ATTRIBUTES, 0x400 is FILE_ATTRIBUTE_REPARSE_POINT
    if( (attrs!=-1) && (attrs&0x400)!=0 ) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * A link (reparse point) is never backed up or synchronized: descending into it could take its
   * target twice or loop back to a folder above it (BackupFilter.countFiles descends into every
   * accepted folder).
   */
  public boolean isExcluded( final File file ) {
    return isReparsePoint( file );
  }

  /**
   * True only when the file exists and its name matches the canonical name exactly, including
   * case. An IOException counts as false.
   */
  public boolean hasCanonicalName( final File file ) {
    if( file.exists() ){
      try {
        final String canonicalName = file.getCanonicalFile().getName();
        final String fileName = file.getName();
        return canonicalName.equals( fileName );
      } catch(final IOException ioe) {
        return false;
      }
    }
    return false;
  }

  public boolean isValidFileName( String relativePathComponent ) {
    for( char validChar : illegalChars ) {
      if( relativePathComponent.indexOf( validChar ) >= 0  ) {
        return false;
      }
    }
    // Windows names may not be empty or end in a space or a dot.
    return relativePathComponent.length() != 0 && !relativePathComponent.endsWith( " " ) && !relativePathComponent.endsWith( "." );
  }

  public String sanitizeFileName( String relativePathComponent ) {
    if( !isValidFileName( relativePathComponent ) ) {
      for( char validChar : illegalChars ) {
        relativePathComponent =  relativePathComponent.replace( validChar, '_' );
      }
      // Only one trailing dot or space is replaced. For example, "a.." becomes "a._", which still
      // ends with a dot.
      if( relativePathComponent.endsWith( "." ) || relativePathComponent.endsWith( " " ) ) {
        relativePathComponent = relativePathComponent.substring( 0, relativePathComponent.length()-1 ) + "_";
      }
      if( relativePathComponent.length() == 0 ) {
        relativePathComponent = "_";
      }
    }
    return relativePathComponent;
  }
}
